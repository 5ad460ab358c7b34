/*
 * A fixed-size dialog that shows a notice's title and HTML message on the SDK's current activity.
 * The dialog cannot be cancelled by the back key or an outside tap, so a close icon wired in
 * initView is the way it dismisses. Links in the message are routed through
 * UrlClickMovementMethod.
 */
package cn.m4399.operate.account.notice;

import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SpannableHelper;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * The dialog of notification.
 */
public class NoticeDialog extends AbsDialog {
  public final String title;
  public String message;

  public NoticeDialog(String title, String message) {
    // The builder sets cancelable(false), and initView applies that flag to the dialog.
    super(SdkContext.getInstance().getActivity(),
        new DialogBuilder().width(ResUtils.dimen("m4399_dialog_width_medium"))
            .layout(ResUtils.layout("m4399_ope_notice_main"))
            .theme(ResUtils.style("m4399.Operate.Theme.Dialog.Content.Translucent"))
            .cancelable(false));
    this.title = title;
    this.message = message;
  }

  @Override
  public void initView() {
    setCancelable(builder.cancelable);
    setClickListener(ResUtils.id("m4399_ope_id_base_dialog_iv_close"),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // NoticeManager listens for this dismissal to read the "don't remind" checkbox.
            dismiss();
          }
        });

    updateContent();
  }

  @Override
  public void bindContent() {
    // An empty message leaves the text view untouched, but the title is still set below.
    if (SpannableHelper.notEmpty(message)) {
      //Supports line breaks without <br/>
      message = message.replace("\r\n", "<br/>");
      setText(ResUtils.id("m4399_ope_id_tv_message"),
          SpannableHelper.html(message));
      TextView tv = (TextView) findViewById(ResUtils.id("m4399_ope_id_tv_message"));
      // Without this, taps on links in the message would not open the in-app browser dialog.
      tv.setMovementMethod(new UrlClickMovementMethod());
    }
    setTitle(title);
  }
}
