package cn.m4399.operate.permission;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.ResultCallback;

/** The requester under the name the cashier uses: request asks for a required permission. */
public class PermissionRequest extends PermissionRequester {
    public void request(FragmentActivity activity, ResultCallback<Void> callback, int rationaleId, String permission) {
        requestPermission(activity, callback, rationaleId, permission);
    }
}
