package com.fennevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.umeng.sdk.R;
import com.umeng.sdk.impl.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivateDialogTest {

    private int agreed;

    @Test
    public void shownOnce_agreeIsStoredAndCalledBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateDialog.AgreeListener listener = new PrivateDialog.AgreeListener() {
            @Override
            public void onAgree() {
                agreed++;
            }
        };
        new PrivateDialog(activity, "private_sq", listener).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cannel).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, agreed);

        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, agreed);
        assertTrue(PrefsUtil.contains("is_private_show"));

        ShadowDialog.reset();
        new PrivateDialog(activity, "private_sq", listener).show();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, agreed);
    }
}
