package cn.m4399.operate;

import android.app.Activity;
import android.view.WindowManager;

public class OrientationHelper {
    /** After an orientation change: lets the window use the notch area when the config asks so. */
    public static void apply(Activity activity) {
        OperateConfig config = OperateCenter.getInstance().getConfig();
        if (config != null && config.compatNotch()) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
