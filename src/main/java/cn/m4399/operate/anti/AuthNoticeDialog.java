/*
 * Shows a dialog whose title, destroy and tip TextViews are filled with HTML-rendered text from a
 * NoticeInfo when initView runs. Touches outside the dialog do not dismiss it.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import cn.m4399.operate.NoticeInfo;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.realname.auth.AlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;

public class AuthNoticeDialog extends AlCloseDialog {
    private NoticeInfo info;

    public AuthNoticeDialog(Activity ctx, NoticeInfo info, AbsDialog.DialogBuilder builder) {
        super(ctx, builder);

        this.info = info;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        TextView titleTxt = (TextView) findViewById(ResUtils.id("m4399_ope_id_tv_title"));
        TextView destroyTxt = (TextView) findViewById(ResUtils.id("m4399_ope_id_tv_destroy"));
        TextView alertTxt = (TextView) findViewById(ResUtils.id("m4399_ope_id_tv_tip"));

        // Html.fromHtml turns the markup in each NoticeInfo string into styled text, so these
        // fields may hold tags and not only plain text.
        titleTxt.setText(Html.fromHtml(info.title));
        destroyTxt.setText(Html.fromHtml(info.destroyText));
        alertTxt.setText(Html.fromHtml(info.tipText));
    }
}
