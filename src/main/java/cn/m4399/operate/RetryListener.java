/*
 * Closes the failure dialog and starts a new config load with the same activity and callback,
 * giving the caller another attempt.
 */
package cn.m4399.operate;

import android.content.DialogInterface;

public class RetryListener implements DialogInterface.OnClickListener {
  public final ConfigCallback configCallback;

  public RetryListener(ConfigCallback configCallback) {
    this.configCallback = configCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    configCallback.loader.load(configCallback.activity, configCallback.callback);
  }
}
