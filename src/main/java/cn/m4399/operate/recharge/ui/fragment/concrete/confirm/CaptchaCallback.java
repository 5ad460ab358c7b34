/*
 * Callbacks through which the captcha presenter reports request progress, request errors,
 * validation in progress and the validation result.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete.confirm;

public interface CaptchaCallback {
  /**
   * 展示加载中效果
   */
  void showProgress();

  /**
   * 验证码校验结果
   */
  void onCaptchaResult(boolean success, int retCode, String msg);

  /**
   * 获取验证码的请求返回时
   */
  void onCaptchaError(boolean fromServer, String msg);

  /**
   * 展示验证中效果
   */
  void showValidating();
}
