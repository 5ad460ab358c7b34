package cn.m4399.operate.account.onekey.api;

import android.view.View;

import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;

/**
 * The configure of UI model.
 * Defined the UI response when
 * {@link LoginNonPassword#login(android.app.Activity, OnLoginFinishedListener, AccountNegotiation, LoginUiModel)}.
 * It gives the client model to custom UI.
 */
public class LoginUiModel {
  /**
   * The app logo resource.
   */
  public int appLogo;
  /**
   * The app name resource.
   */
  public int appNameRes = ResUtils.string("ct_account_default_app_name");
  /**
   * The app name text.
   */
  public String appNameText;
  /**
   * The activity layout resource of login activity.
   */
  public int loginActivityLayout = ResUtils.layout("ct_account_auth_activity");
  /**
   * The animation resource while starting login activity.
   */
  public int startEnterAnimation;
  /**
   * The animation resource while starting login activity.
   */
  public int startExitAnimation;
  /**
   * The animation resource while finishing login activity.
   */
  public int finishEnterAnimation;
  /**
   * The animation resource while finishing login activity.
   */
  public int finishExitAnimation;
  /**
   * The extended views of login activity.
   */
  public ExtendViewHolder[] extendViewHolders;
  /**
   * Both privacy layouts are resolved from resources at construction. Only the dialog layout has a
   * setter; the activity layout is changed through its public field.
   */
  public int privacyConfirmDialogLayout = ResUtils.layout("ct_account_privacy_dialog");
  public int privacyContentActivityLayout = ResUtils.layout("ct_account_privacy_webview_activity");

  /**
   * The app logo resource.
   *
   * @return the app logo resource value.
   * @see #appLogo() The app logo resource.
   */
  public int appLogo() {
    // Defaults to 0 until set, as do the four animation fields.
    return appLogo;
  }

  /**
   * The app logo resource.
   *
   * @param resource the app logo resource value.
   * @return the UI model.
   * @see #appLogo() The app logo resource.
   */
  public LoginUiModel appLogo(int resource) {
    appLogo = resource;
    return this;
  }

  /**
   * Config the app name with resource.
   *
   * @param resource the app name resource value.
   * @return the UI model.
   */
  public LoginUiModel appName(int resource) {
    // The app name can be given as a resource and as text. Each setter writes only its own field
    // and neither clears the other, so both can be set at once.
    appNameRes = resource;
    return this;
  }

  /**
   * Config the app name with text.
   *
   * @param text the app name text.
   * @return the UI model.
   */
  public LoginUiModel appName(String text) {
    appNameText = text;
    return this;
  }

  /**
   * The app name resource.
   *
   * @return the app name resource value.
   */
  public int appNameRes() {
    return appNameRes;
  }

  /**
   * The app name text.
   *
   * @return the app name text value.
   */
  public String appNameText() {
    return appNameText;
  }

  /**
   * The layout resource of login activity.
   *
   * @return the activity layout resource value of login activity.
   */
  public int loginActivityLayout() {
    return loginActivityLayout;
  }

  /**
   * The layout resource of login activity.
   *
   * @param resource the layout resource value of auth activity.
   * @return the UI model.
   */
  public LoginUiModel loginActivityLayout(int resource) {
    // Replaces the default resolved from ResUtils at construction.
    this.loginActivityLayout = resource;
    return this;
  }

  /**
   * Config layout resource for displaying extended view.
   *
   * @param holders the layout and listener.
   * @return the UI model.
   */
  public LoginUiModel extendView(ExtendViewHolder... holders) {
    // More than three holders only logs a warning; the whole array is still stored unchanged. Null
    // is stored as null, and calling with no arguments stores an empty array.
    if (holders != null && holders.length > 3) {
      Logger.warn("Only 3 extended view supported, ignore the excess");
    }
    extendViewHolders = holders;
    return this;
  }

  /**
   * Get extended views.
   *
   * @return the extended views.
   */
  public ExtendViewHolder[] extendViewHolders() {
    return extendViewHolders;
  }

  /**
   * Configure the animations of login activity when start screen.
   *
   * @param enter The animation resource to enter.
   * @param exit  The animation resource to exit.
   * @return the UI model.
   */
  public LoginUiModel startActivityAnimation(int enter, int exit) {
    // Enter and exit are always set together.
    this.startEnterAnimation = enter;
    this.startExitAnimation = exit;
    return this;
  }

  /**
   * The animation resource while starting login activity.
   *
   * @return the animation resource value.
   */
  public int startEnterAnimation() {
    return startEnterAnimation;
  }

  /**
   * The animation resource while starting login activity.
   *
   * @return the animation resource value.
   */
  public int startExitAnimation() {
    return startExitAnimation;
  }

  /**
   * The animation resource while finishing login activity.
   *
   * @return the animation resource value.
   */
  public int finishEnterAnimation() {
    return finishEnterAnimation;
  }

  /**
   * The animation resource while finishing login activity.
   *
   * @return the animation resource value.
   */
  public int finishExitAnimation() {
    return finishExitAnimation;
  }

  /**
   * Configure the animations of login activity when finish screen.
   *
   * @param enter The animation resource to enter.
   * @param exit  The animation resource to exit.
   * @return the UI model.
   */
  public LoginUiModel finishEnterAnimation(int enter, int exit) {
    // Same effect as finishActivityAnimation: both write the finish enter and exit pair.
    this.finishEnterAnimation = enter;
    this.finishExitAnimation = exit;
    return this;
  }

  /**
   * Configure the animations of login activity when finish screen.
   *
   * @param enter The animation resource to enter.
   * @param exit  The animation resource to exit.
   * @return the UI model.
   */
  public LoginUiModel finishActivityAnimation(int enter, int exit) {
    this.finishEnterAnimation = enter;
    this.finishExitAnimation = exit;
    return this;
  }

  public int privacyConfirmDialogLayout() {
    return privacyConfirmDialogLayout;
  }

  public LoginUiModel privacyConfirmDialogLayout(int layout) {
    // Replaces the default resolved at construction.
    this.privacyConfirmDialogLayout = layout;
    return this;
  }

  public int privacyContentActivityLayout() {
    return privacyContentActivityLayout;
  }

  /**
   * The extended view and its click listener.
   */
  public static final class ExtendViewHolder {
    /**
     * Immutable pair of a view resource id and its click listener, both stored as given.
     */
    public final int view;
    public final View.OnClickListener listener;

    public ExtendViewHolder(final int view, View.OnClickListener lis) {
      this.view = view;
      this.listener = lis;
    }
  }
}
