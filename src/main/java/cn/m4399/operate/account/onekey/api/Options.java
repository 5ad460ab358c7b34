package cn.m4399.operate.account.onekey.api;

import android.content.Context;

/**
 * The startup configuration of loginNonPassword way, it's necessary for {@link LoginNonPassword}.
 * <ol><lh>How to use:</lh>
 * <li>Follow me to find out how I do use:
 * {@link #appContext(Context)},
 * {@link #debuggable(boolean)}
 * </li>
 * </ol>
 */
public final class Options {
  /**
   * Fields are public, so the chained setters are not the only way to change them.
   */
  public Context mAppContext;
  public boolean mDebuggable;

  /**
   * The application context.
   *
   * @return the reference of the context.
   * @see #appContext(Context) The application context of opt.
   */
  public Context appContext() {
    return mAppContext;
  }

  /**
   * The application context.
   *
   * @param app the reference of the context.
   * @return the configuration.
   * @see #appContext() The application context of opt.
   */
  public Options appContext(Context app) {
    // The context is stored as passed, with no null check and no conversion to the application
    // context.
    this.mAppContext = app;
    return this;
  }

  /**
   * The debug switcher.
   *
   * @param enable saved the state of switcher.
   * @return the configuration.
   * @see #debuggable() The debug switcher.
   */
  public Options debuggable(boolean enable) {
    // Returns this for chaining; debuggable stays false unless set.
    this.mDebuggable = enable;
    return this;
  }

  /**
   * Return the status of debuggable.
   *
   * @return the configuration of debuggable. Default value: False.
   * @see #debuggable(boolean) The method to modify the state of switcher.
   */
  public boolean debuggable() {
    return this.mDebuggable;
  }
}
