package cn.m4399.operate.support.app;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Base of the SDK's activities; builder(), launch() and with() start one hosting a fragment. */
public class AbsActivity extends FragmentActivity {
    public static Builder builder(Activity activity, Class<? extends AbsActivity> activityClass) { throw new UnsupportedOperationException("m4399"); }
    public static Builder launch(Activity activity, Class<? extends AbsActivity> activityClass) { throw new UnsupportedOperationException("m4399"); }
    public static Builder with(Activity activity, Class<? extends AbsActivity> activityClass) { throw new UnsupportedOperationException("m4399"); }

    public static class Builder {
        public Builder extra(String key, int value) { throw new UnsupportedOperationException("m4399"); }
        public Builder extra(String key, CharSequence value) { throw new UnsupportedOperationException("m4399"); }
        public Builder extra(String key, boolean value) { throw new UnsupportedOperationException("m4399"); }
        public Builder extras(Bundle extras) { throw new UnsupportedOperationException("m4399"); }
        public Builder fragment(Class<? extends Fragment> fragmentClass) { throw new UnsupportedOperationException("m4399"); }
        public void start() { throw new UnsupportedOperationException("m4399"); }
    }
}
