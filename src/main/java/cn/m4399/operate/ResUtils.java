package cn.m4399.operate;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

/**
 * Looks up the SDK's resources by name and reads them. Res, support.Res and ResourceHelper are
 * the same helper under older names.
 */
public class ResUtils {
    public static Resources getResources() { return ApplicationHolder.getContext().getResources(); }
    public static Resources resources() { return getResources(); }

    public static int identifier(String name, String type) {
        return getResources().getIdentifier(name, type, ApplicationHolder.getContext().getPackageName());
    }

    public static int anim(String name) { return identifier(name, "anim"); }
    public static int animId(String name) { return anim(name); }
    public static int colorId(String name) { return identifier(name, "color"); }
    public static int getColorId(String name) { return colorId(name); }
    public static int dimenId(String name) { return identifier(name, "dimen"); }
    public static int drawable(String name) { return identifier(name, "drawable"); }
    public static int drawableId(String name) { return drawable(name); }
    public static int getDrawableId(String name) { return drawable(name); }
    public static int id(String name) { return identifier(name, "id"); }
    public static int idOf(String name) { return id(name); }
    public static int getId(String name) { return id(name); }
    public static int viewId(String name) { return id(name); }
    public static int getViewId(String name) { return id(name); }
    public static int layout(String name) { return identifier(name, "layout"); }
    public static int layoutId(String name) { return layout(name); }
    public static int getLayout(String name) { return layout(name); }
    public static int getLayoutId(String name) { return layout(name); }
    public static int string(String name) { return identifier(name, "string"); }
    public static int stringId(String name) { return string(name); }
    public static int getStringId(String name) { return string(name); }
    public static int style(String name) { return identifier(name, "style"); }
    public static int styleId(String name) { return style(name); }
    public static int getStyle(String name) { return style(name); }
    public static int getStyleId(String name) { return style(name); }

    public static int color(int id) { return getResources().getColor(id, null); }
    public static int color(String name) { return colorId(name); }
    public static int getColor(int id) { return color(id); }
    public static int getColor(String name) { return color(colorId(name)); }
    public static String colorByName(String name) { return String.format("#%06X", 0xFFFFFF & getColor(name)); }
    public static int dimen(String name) { return dimenId(name); }
    public static int getDimen(String name) { return dimen(name); }
    public static int getDimension(String name) { return dimen(name); }
    public static Drawable getDrawable(int id) { return getResources().getDrawable(id, null); }
    public static String getString(int id) { return getResources().getString(id); }
    public static String getString(String name) { return getString(string(name)); }
    public static String string(int id) { return getString(id); }
    public static String text(int id) { return getString(id); }
    public static String format(int id, Object... args) { return getResources().getString(id, args); }
    public static String format(String template, Object... args) { return String.format(template, args); }
    public static CharSequence formatString(int id, Object... args) { return format(id, args); }
    public static CharSequence getStringFormat(int id, int arg) { return format(id, arg); }
    public static Spanned fromHtml(String html) { return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY); }

    public static DisplayMetrics displayMetrics() { return getResources().getDisplayMetrics(); }
    public static int screenWidth() { return displayMetrics().widthPixels; }
    public static int screenHeight() { return displayMetrics().heightPixels; }
    public static float dp(int dp) { return dp * displayMetrics().density; }
    public static int dp2px(float dp) { return (int) (dp * displayMetrics().density + 0.5f); }

    public static String getMessage(String message) { return message; }
    public static int toColor(int color) { return color; }

    public static int navigationBarHeight() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : getResources().getDimensionPixelSize(id);
    }
}
