/*
 * Closes the dialog on cancel and hands the stored failed result to the caller's original
 * callback, so the load ends without retrying.
 */
package cn.m4399.operate;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {
  public final ConfigCallback configCallback;
  public final ApiResult result;

  public CancelListener(ConfigCallback configCallback, ApiResult result) {
    this.configCallback = configCallback;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    configCallback.callback.onResult(result);
  }
}
