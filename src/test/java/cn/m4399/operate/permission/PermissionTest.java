package cn.m4399.operate.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private FragmentActivity activity;
    private final List<Integer> results = new ArrayList<>();
    private final ResultCallback<Void> callback = new ResultCallback<Void>() {
        @Override
        public void onResult(ApiResult<Void> result) {
            results.add(result.code());
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(activity).setGameKey("k").build());
    }

    /** Runs the activity the request started; the fragment has asked the system by then. */
    private PermissionFragment openRequest() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity host = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        PermissionFragment fragment = (PermissionFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Manifest.permission.CAMERA, fragment.permission);
        return fragment;
    }

    @Test
    public void cashierRequestIsAnsweredAtOnceWhenGrantedAndThroughTheRequestOtherwise() {
        new PermissionRequest().request(activity, callback,
                ResUtils.stringId("m4399_rationale_storage_permission_for_screen"), Manifest.permission.CAMERA);
        PermissionFragment fragment = openRequest();
        // a required permission refused at once was refused by the system
        fragment.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PermissionRequester.RESULT_SYSTEM_DENIED, (int) results.get(0));
        assertTrue(fragment.requireActivity().isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new PermissionRequest().request(activity, callback, 0, Manifest.permission.CAMERA);
        assertEquals(PermissionRequester.RESULT_GRANTED, (int) results.get(1));
    }

    @Test
    public void optionalPermissionDeniedByTheUserIsReportedAsTheUsers() {
        new PermissionRequester().requestOptionalPermission(activity, callback,
                ResUtils.stringId("m4399_rationale_storage_permission_for_screen"), Manifest.permission.CAMERA);
        PermissionFragment fragment = openRequest();
        fragment.requestTimeMillis -= 2 * PermissionFragment.DENY_THRESHOLD_MS;
        fragment.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[" + PermissionRequester.RESULT_USER_DENIED + "]", results.toString());
    }
}
