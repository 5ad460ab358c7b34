package cn.m4399.operate.support.app;

import androidx.fragment.app.Fragment;
import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.permission.PermissionActivity;

public class AbsActivity extends FragmentActivity {
    public static Builder builder(Activity activity, Class<OperateActivity> classValue) { throw new UnsupportedOperationException("m4399"); }
    public static Builder launch(Activity activity, Class<OperateActivity> classValue) { throw new UnsupportedOperationException("m4399"); }
    public static Builder with(Activity activity, Class<PermissionActivity> classValue) { throw new UnsupportedOperationException("m4399"); }

    public static class Builder {
        public Builder extra(String string, int i) { throw new UnsupportedOperationException("m4399"); }
        public Builder extra(String string, CharSequence charSequence) { throw new UnsupportedOperationException("m4399"); }
        public Builder extra(String key, boolean value) { throw new UnsupportedOperationException("m4399"); }
        public Builder extras(Bundle bundle) { throw new UnsupportedOperationException("m4399"); }
        public Builder fragment(Class<? extends Fragment> fragmentClass) { throw new UnsupportedOperationException("m4399"); }
        public void start() { throw new UnsupportedOperationException("m4399"); }
    }
}
