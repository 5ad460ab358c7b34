/*
 * Receives the game-config response from the loader's HTTP request. On success the config is
 * stored on the loader. A retryable failure opens a dialog whose buttons hand control to
 * CancelListener or RetryListener. Any other failure is reported as an init.config log event.
 * Apart from the dialog case, the result is then passed on to the caller's callback.
 */
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

import java.util.Map;

public class ConfigCallback implements ResultCallback<GameConfig> {
  public final GameConfigLoader loader;
  public final ResultCallback callback;
  public final Activity activity;
  public final Map params;

  public ConfigCallback(GameConfigLoader configLoader, ResultCallback callback, Activity activity, Map params) {
    loader = configLoader;
    this.callback = callback;
    this.activity = activity;
    this.params = params;
  }

  @Override
  public void onResult(ApiResult<GameConfig> result) {
    if (result.isSuccess()) {
      // Save the config.
      loader.config = result.getData();
    } else {
      // Returning early here keeps the caller's callback from firing twice, since it fires later
      // through one of the dialog buttons.
      if (result.canRetry()) {
        new ConfirmDialog(
            activity,
            new AbsDialog.DialogBuilder()
                .title(ResUtils.stringId("m4399_ope_init_failure_dialog_title"))
                .negativeButton(ResUtils.stringId("m4399_action_cancel"), new CancelListener(this, result))
                .positiveButton(ResUtils.stringId("m4399_ope_retry"), new RetryListener(this))
        ).show();
        // Intercepted, waiting to take actions by user.
        return;
      } else {
        // Log the error.
        new LogEvent().name("init.config")
            .params(params)
            .code(result.getCode()).message(result.getMessage())
            .report();
      }
    }

    this.callback.onResult(result);
  }
}
