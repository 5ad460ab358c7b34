package cn.m4399.operate.permission;

import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.ResultCallback;

public class PermissionRequest {
    public PermissionRequest() {}
    public void request(FragmentActivity fragmentActivity, ResultCallback<Void> resultCallback, int i, String string) { throw new UnsupportedOperationException("m4399"); }
}
