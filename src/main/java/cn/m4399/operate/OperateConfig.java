/*
 * Holds SDK launch settings built through a fluent Builder whose public fields get their defaults
 * in its constructor. The Builder's orientation setters accept only the four landscape and
 * portrait ActivityInfo constants and silently ignore any other value, and build copies every
 * field into a new config. The config then derives values: the login orientation falls back to the
 * main orientation when it is unset (-1), the logo style enum becomes an index from 0 to 3, and
 * landscape or portrait is tested against both the plain and the sensor variants. All fields are
 * final except loginOrientation and the public supportExcess flag.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;

public class OperateConfig {
    /**
     * Logo style of the pop window
     */
    public enum PopLogoStyle {
        POPLOGOSTYLE_ONE,
        POPLOGOSTYLE_TWO,
        POPLOGOSTYLE_THREE,
        POPLOGOSTYLE_FOUR
    }

    /**
     * PopWin position
     */
    public enum PopWinPosition {
        POS_LEFT,
        POS_BOTTOM,
        POS_RIGHT,
        POS_TOP
    }

    private final Context appContext;

    private final boolean debugEnabled;

    private final int orientation;

    /**
     * -1 means unset; read it through getLoginOrientation, not directly.
     */
    private int loginOrientation;

    private final String gameKey;

    private final boolean forCloud;

    private final PopLogoStyle popLogoStyle;

    private final PopWinPosition popWinPosition;

    private final boolean smEnable;

    private final boolean compatNotch;

    /**
     * Public and mutable, so it can be changed after build; isSupportExcess reads its current
     * value.
     */
    public boolean supportExcess;

    /**
     * Copies the builder's fields at this moment, so later builder setter calls do not affect this
     * config.
     */
    public OperateConfig(Builder builder) {
        appContext = builder.context;
        debugEnabled = builder.debugEnabled;
        orientation = builder.orientation;
        loginOrientation = builder.loginOrientation;
        supportExcess = builder.supportExcess;
        gameKey = builder.gameKey;
        forCloud = builder.forCloud;
        popLogoStyle = builder.popLogoStyle;
        popWinPosition = builder.popWinPosition;
        smEnable = builder.smEnable;
        compatNotch = builder.compatNotch;
    }

    public boolean compatNotch() {
        return compatNotch;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getGameKey() {
        return gameKey;
    }

    public int getLoginOrientation() {
        // Example: with the builder default of -1 and orientation LANDSCAPE this returns
        // LANDSCAPE; after setLoginOrientation(PORTRAIT) it returns PORTRAIT.
        return loginOrientation == -1 ? orientation : loginOrientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPopLogoStyle() {
        // Maps styles in declaration order, from ONE to 0 through FOUR to 3; the default branch
        // also yields 0.
        switch (popLogoStyle) {
            case POPLOGOSTYLE_ONE:
                return 0;
            case POPLOGOSTYLE_TWO:
                return 1;
            case POPLOGOSTYLE_THREE:
                return 2;
            case POPLOGOSTYLE_FOUR:
                return 3;
            default:
                return 0;
        }
    }

    public PopWinPosition getPopWinPosition() {
        return popWinPosition;
    }

    public boolean getSMEnable() {
        return smEnable;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isForCloud() {
        return forCloud;
    }

    /**
     * Sensor variants count too, so SENSOR_LANDSCAPE is landscape; an orientation outside the four
     * accepted constants makes both this method and isPortrait return false.
     */
    public boolean isLandscape() {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    public boolean isPortrait() {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    public boolean isSupportExcess() {
        return supportExcess;
    }

    @NonNull
    @Override
    public String toString() {
        return "OperateConfig{"
                + "mDebugEnabled=" + debugEnabled
                + ", mOrientation=" + orientation
                + ", mGameKey='" + gameKey + '\''
                + ", mForCloud=" + forCloud
                + ", mPopLogoStyle=" + popLogoStyle
                + ", mPopWinPosition=" + popWinPosition
                + ", mSMEnable=" + smEnable
                + ", mLoginOrientation=" + loginOrientation
                + ", mCompatNotch=" + compatNotch
                + ", mSupportExcess=" + supportExcess
                + '}';
    }

    /**
     * The fields are public, so assigning them directly skips the orientation check that the
     * setters apply.
     */
    public static class Builder {
        public Context context;
        public boolean debugEnabled;
        public int orientation;
        /**
         * Sentinel for no separate login orientation, in which case the config reuses orientation.
         */
        public int loginOrientation = -1;
        public String gameKey;
        public boolean forCloud;
        public boolean supportExcess;
        public PopLogoStyle popLogoStyle;
        public PopWinPosition popWinPosition;
        public boolean smEnable;
        public boolean compatNotch;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in, so an activity given
            // here is not held by the config.
            this.context = context.getApplicationContext();
            initDefaults();
        }

        /**
         * gameKey, forCloud, compatNotch and loginOrientation are not set here: the first three
         * keep the Java defaults of null and false, and loginOrientation keeps its -1 initializer.
         */
        private void initDefaults() {
            debugEnabled = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            supportExcess = false;
            popLogoStyle = PopLogoStyle.POPLOGOSTYLE_ONE;
            popWinPosition = PopWinPosition.POS_LEFT;
            smEnable = true;
        }

        public OperateConfig build() {
            return new OperateConfig(this);
        }

        public Builder compatNotch(boolean compat) {
            compatNotch = compat;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setForCloud(boolean forCloud) {
            this.forCloud = forCloud;
            return this;
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        /**
         * 设置登陆时的方向
         *
         * @param loginOrientation {@link android.content.pm.ActivityInfo}
         */
        public Builder setLoginOrientation(int loginOrientation) {
            // Invalid values are dropped without error, e.g. SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            // is ignored and the previous value is kept.
            if (isValidOrientation(loginOrientation)) {
                this.loginOrientation = loginOrientation;
            }
            return this;
        }

        public Builder setOrientation(int orientation) {
            if (isValidOrientation(orientation)) {
                this.orientation = orientation;
            }
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle popLogoStyle) {
            this.popLogoStyle = popLogoStyle;
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition popWinPosition) {
            this.popWinPosition = popWinPosition;
            return this;
        }

        public Builder setSMEnable(boolean smEnable) {
            this.smEnable = smEnable;
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            this.supportExcess = supportExcess;
            return this;
        }

        /**
         * Accepts only landscape, portrait and their sensor forms; reverse, unspecified and every
         * other constant fail.
         */
        private boolean isValidOrientation(int orientation) {
            return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }
}
