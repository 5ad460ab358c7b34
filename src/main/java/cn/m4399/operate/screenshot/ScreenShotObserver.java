package cn.m4399.operate.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.permission.PermissionRequester;

/**
 * Watches the media store for new screenshots and posts their paths to a {@link Handler}
 * as {@link #MSG_SCREENSHOT} messages.
 */
public class ScreenShotObserver extends ContentObserver {

    /**
     * Java message for screenshot, callbacks for the screenshot(saved) path.
     *
     * @see #PATH_KEY
     */
    public static final int MSG_SCREENSHOT = 2002;

    /**
     * Key-value pair for the return the screenshot path stored in {@link Message}.
     *
     * @see #MSG_SCREENSHOT
     */
    public static final String PATH_KEY = "CAPTURE_SCREEN_PATH_KEY";

    /**
     * Key words that mark a screenshot path.
     */
    public static final String[] SCREENSHOT_KEYWORDS =
            {"screenshot", "screen_shot", "screen-shot", "screen shot",
                    "screencapture", "screen_capture", "screen-capture", "screen capture",
                    "screencap", "screen_cap", "screen-cap", "screen cap",
                    "截屏"};

    /**
     * The columns queried for a new image.
     */
    public static final String[] QUERY_COLUMNS =
            {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
    /**
     * Time window in seconds for a new image to count as a screenshot.
     */
    private static final int QUERY_DURATION = 5;
    /**
     * The content of database uri.
     */
    public final Uri uri;
    /**
     * Reference for {@link Handler}.
     */
    public final Handler handler;

    /**
     * @param uri     The content URI observed by this listener.
     * @param handler The handler that receives the screenshot messages.
     */
    public ScreenShotObserver(Uri uri, Handler handler) {
        // The handler passed to super makes onChange run on that handler's thread.
        super(handler);
        this.uri = uri;
        this.handler = handler;
    }

    private Context getContext() {
        return ApplicationHolder.getContext();
    }

    /**
     * Query the latest screenshot info in media database.
     *
     * @param uri The content of database.
     */
    private void queryLatestScreenshot(Uri uri) {
        Cursor cursor = null;

        try {
            // Rows whose DATE_ADDED, in seconds, falls between now - 5 and now, newest first, one
            // row only. Example: now = 1000000 s selects 999995 to 1000000.
            cursor = getContext().getContentResolver().query(uri, QUERY_COLUMNS,
                    MediaStore.Images.Media.DATE_ADDED + " <= ? and "
                            + MediaStore.Images.Media.DATE_ADDED + " >= ?",
                    new String[]{String.valueOf(System.currentTimeMillis() / 1000),
                            String.valueOf(System.currentTimeMillis() / 1000
                                    - QUERY_DURATION)},
                    MediaStore.Images.Media.DATE_ADDED + " desc limit 1");

            if (null == cursor) {
                return;
            }

            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String data = cursor.getString(index);
                notifyScreenshot(data);
            }
        } catch (Exception e) {
            // Any failure here, including one in the checks notifyScreenshot runs, is logged and
            // swallowed.
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Define the maybe screen-shot size.
     */
    private boolean isNearSize(int actual, int shifting) {
        // Strict tolerance of 300 px either way: for actual 1080 it accepts 781 to 1379.
        return shifting > actual - 300 && shifting < actual + 300;
    }

    /**
     * Whether it could be screenshot path.
     *
     * @param path The image path which should be filtered.
     */
    private boolean isScreenshotPath(String path) {
        // Matching ignores case. The extension test uses contains, so ".png" anywhere in the path
        // passes.
        path = path.toLowerCase();
        // 判断图片路径是否含有指定的关键字之一，如果有则认为是截屏
        boolean isScreenshot = false;
        if (path.contains(".jpg")
                || path.contains(".jpeg")
                || path.contains(".png")) {
            for (String screenshotPath : SCREENSHOT_KEYWORDS) {
                isScreenshot = path.contains(screenshotPath);
                if (isScreenshot) {
                    break;
                }
            }
        }
        return isScreenshot;
    }

    /**
     * If it can match the uri, save the path into Java message.
     */
    private void notifyScreenshot(String data) {
        // The cheap path test runs first, so the file is decoded only for likely screenshots.
        if (isScreenshotPath(data) && isScreenSized(data) && handler != null) {
            Message msg = new Message();
            msg.what = MSG_SCREENSHOT;
            Bundle bundle = new Bundle();
            bundle.putString(PATH_KEY, data);
            msg.setData(bundle);
            //Inform the client and back to client messages
            handler.sendMessage(msg);
        }
    }

    /**
     * Whether the content observer need to listen the changes.
     */
    private boolean canListen() {
        // Reads the same preference key as ScreenShotWatcher.NEVER_DISTURB_KEY, written out as a
        // literal.
        return OperateCenter.getInstance().isLogin()
                && !Prefs.getBoolean("KEY_NEVER_DISTURB", false);
    }

    /**
     * Check if the screenshot size is consistent with the screen resolution
     *
     * @return true if it matches
     */
    private boolean isScreenSized(String data) {
        // 尺寸匹配
        try {
            // Decodes the whole image to read its size. An undecodable file yields null, and the
            // exception that follows lands in the catch below.
            Bitmap bitmap = BitmapFactory.decodeFile(data);
            int realWidth = bitmap.getWidth();
            int realHeight = bitmap.getHeight();
            // 计算屏幕长和宽
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            int height = getContext().getResources().getDisplayMetrics().heightPixels;
            // 误差控制
            // 先试全屏长宽
            if (isNearSize(width, realWidth) && isNearSize(height, realHeight)) // ok
            {
                return true;
            }
            // 试试横向时候，长宽翻转
            if (!isNearSize(height, realWidth)) {
                return false;
            }
            return isNearSize(width, realHeight);

        } catch (Exception e) {
            // An image that cannot be read is treated as screen sized.
            e.printStackTrace();
            return true;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Forwards to the one-argument onChange.
        super.onChange(selfChange);

        // The config switch is checked before login, the opt-out or the permission.
        if (!SdkContext.getInstance().getConfig().screenshotEnabled) {
            return;
        }

        // Only a change reported for the external images collection or one of its items proceeds;
        // the query then runs on this observer's own uri.
        if (canListen() && uri.toString().startsWith("content://media/external/images/media")) {
            new PermissionRequester().requestPermission(
                    SdkContext.getInstance().getActivity(),
                    new ResultCallback<Void>() {
                        @Override
                        public void onResult(ApiResult<Void> result) {
                            // Only result code 16 leads to the query; every other code shows the
                            // failure toast.
                            if (result.getCode() == 16) {
                                queryLatestScreenshot(ScreenShotObserver.this.uri);
                            } else {
                                ToastUtils.show(ResUtils.stringId("m4399_ope_screenshot_failure"));
                            }
                        }
                    },
                    ResUtils.stringId("m4399_rationale_storage_permission_for_screen"),
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }
}
