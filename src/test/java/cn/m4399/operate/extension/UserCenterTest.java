package cn.m4399.operate.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.ics.ComplaintDialog;
import cn.m4399.operate.extension.ics.CustomerServiceWebFragment;
import cn.m4399.operate.extension.person.ChangePasswordDialog;
import cn.m4399.operate.extension.person.PersonalSettingDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private SdkServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(activity).setGameKey("k").build());
        LoginState user = new LoginState();
        user.uid = "1001";
        user.state = "s1";
        SdkContext.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void personalCentreOpensTheChangePasswordPageAndClosesAsAWhole() {
        PersonalSettingDialog settings = new PersonalSettingDialog(activity);
        settings.show();
        TextView bindPhone = settings.findViewById(ResUtils.id("m4399_ope_id_ll_bind_phone"))
                .findViewById(ResUtils.id("m4399_ope_id_user_setting_prompt"));
        assertEquals(ResUtils.getString("m4399_ope_usercenter_action_bind_phone_sub_title"), bindPhone.getText().toString());

        settings.findViewById(ResUtils.id("m4399_ope_id_ll_center_pwd")).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());

        // the bar's close tool closes every user-centre window
        ((android.view.ViewGroup) page.findViewById(ResUtils.id("m4399_nav_tools"))).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        assertFalse(settings.isShowing());
    }

    @Test
    public void customerServiceFeedbackOpensTheComplaintPageForASignedInUserOnly() {
        new HtmlFragment.Builder().fragment(CustomerServiceWebFragment.class)
                .url(server.url() + "/web/service.html").show(activity);
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        CustomerServiceWebFragment page = (CustomerServiceWebFragment) host.getSupportFragmentManager().getFragments().get(0);

        page.jsInterface.startFeedback();
        await(() -> ShadowDialog.getLatestDialog() instanceof ComplaintDialog);
        ComplaintDialog complaint = (ComplaintDialog) ShadowDialog.getLatestDialog();
        assertTrue(complaint.url.startsWith(server.url() + "/web/complaintAdd.html?sdk_version="));
        complaint.dismiss();

        // signed out: the server refuses and only a toast tells it
        SdkContext.getInstance().clearUser();
        page.jsInterface.startFeedback();
        await(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        page.jsInterface.backToGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
