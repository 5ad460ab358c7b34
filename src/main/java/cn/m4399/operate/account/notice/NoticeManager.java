/*
 * Decides whether to show the notice dialog and what happens after it. A stored flag gates
 * showNotice. The flag is cleared before the fetch, and on success the dialog is shown. On
 * dismiss, a ticked "don't remind" box reports the notice as closed, and the coupon fetch then
 * runs.
 */
package cn.m4399.operate.account.notice;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.account.notice.NoticeApi.NoticeInfo;
import cn.m4399.operate.coupon.NewCouponFetcher;

/**
 * The manager of notification.
 */
public class NoticeManager {
  /**
   * Created eagerly when the class loads; getInstance always returns this one object.
   */
  public static final NoticeManager INSTANCE = new NoticeManager();
  public static final String NOTICE_ENABLE_KEY = "key_notice_enable";

  public static NoticeManager getInstance() {
    return INSTANCE;
  }

  private boolean isNoticeEnabled() {
    // Defaults to true, so the first showNotice after install does fetch a notice.
    return Prefs.getBoolean(NOTICE_ENABLE_KEY, true);
  }

  public void setNoticeEnabled(boolean isEnabled) {
    Prefs.putBoolean(NOTICE_ENABLE_KEY, isEnabled);
  }

  /**
   * Display notice dialog, if needed.
   */
  public void showNotice() {
    if (!isNoticeEnabled()) {
      return;
    }

    // Disable before fetching, so the notice is tried only once.
    setNoticeEnabled(false);

    // A failed fetch is not retried later, because the flag is already false until
    // setNoticeEnabled(true) is called.
    NoticeApi.fetchNotice(new ResultCallback<NoticeInfo>() {
      @Override
      public void onResult(ApiResult<NoticeInfo> result) {
        if (result.isSuccess()) {
          final NoticeInfo info = result.getData();
          NoticeDialog dialog = new NoticeDialog(info.title, info.content);
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              // The checkbox lives in the notice layout; the dialog passed in is the NoticeDialog
              // that was just dismissed.
              CheckBox cb = (CheckBox) ((NoticeDialog) dialog).findViewById(ResUtils.id("m4399_ope_id_cb_select_not_tip"));
              if (cb.isChecked()) {
                // Notify notice closed.
                NoticeApi.sendCloseNotice(info.id);
              }
              // Runs on every dismissal, whether or not the box was ticked.
              NewCouponFetcher.fetch();
            }
          });
          dialog.show();
        } else {
          // Only result code 10605 leads on to the coupon fetch; any other failure ends the flow
          // here.
          if (result.getCode() == 10605) {
            NewCouponFetcher.fetch();
          }
        }
      }
    });
  }
}
