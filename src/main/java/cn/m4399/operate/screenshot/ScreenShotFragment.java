/*
 * Takes one screenshot of the device display and hands it to the share dialog. startCapture hides
 * the SDK floating controller, makes this fragment's window fully transparent, and asks the system
 * for screen-capture consent. onActivityResult answers that request: it mirrors the display into
 * an ImageReader, reads one frame, converts it to a Bitmap and tears the capture down. saveBitmap
 * writes the frame as a JPEG to the public Pictures folder and asks the media scanner to index it.
 * It then opens ShareDialog, shows the floating controller again and closes the fragment.
 * startCapture must run before onActivityResult, because only startCapture assigns
 * projectionManager.
 */
package cn.m4399.operate.screenshot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Captures the screen with {@link MediaProjection} and offers to share the picture.
 */
@TargetApi(21)
public class ScreenShotFragment extends AbsFragment {

    /**
     * Lets onActivityResult tell the screen-capture consent result apart from any other result
     * delivered to this fragment.
     */
    public static final int REQUEST_CODE = 10086;
    /**
     * Assigned in startCapture and read in onActivityResult, so the consent result can only be
     * handled by the instance that started the request.
     */
    public MediaProjectionManager projectionManager;

    /**
     * Save the capture , and show share dialog
     *
     * @param bitmap Captured bitmap.
     */
    private void saveBitmap(Bitmap bitmap) {
        // mkdir below creates only the last directory level, and its boolean result is not
        // checked; a failure surfaces later as the IOException from the stream.
        final File fileFolder = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!fileFolder.exists()) {
            fileFolder.mkdir();
        }
        // Named by the current millisecond timestamp, so captures taken in different milliseconds
        // never overwrite each other.
        final File file = new File(fileFolder, System.currentTimeMillis() + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the top of the JPEG 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Closing here makes the file complete before the scanner broadcast and the dialog
            // read it; closing FileOutputStream a second time in finally does nothing.
            fos.close();
            //Refresh the gallery
            ApplicationHolder.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

            // Reached only when the write succeeded; an IOException shows the failure toast
            // instead and opens no dialog.
            showShareDialog(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("screenshot IOException");
            ToastUtils.show(ResUtils.stringId("m4399_ope_screenshot_failure"));
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Runs after both success and failure, undoing the hide done in startCapture and ending
        // this fragment.
        SdkContext.getInstance().getFloatController().show();
        close();
    }

    /**
     * When the SDK activity is no longer alive, the file stays saved and indexed but no dialog
     * appears.
     */
    private void showShareDialog(String imagePath) {
        Activity activity = SdkContext.getInstance().getActivity();
        if (AppUtils.isActivityAlive(activity)) {
            new ShareDialog(activity, imagePath).show();
        }
    }

    @Override
    public int getLayoutId() {
        return ResUtils.layoutId("m4399_ope_permission_fragment");
    }

    @Override
    public void startCapture() {
        // Alpha 0 and dim 0 leave this window invisible with no shaded backdrop, so the host
        // screen shows unchanged while consent is asked and the frame is taken.
        Window window = getActivity().getWindow();
        SdkContext.getInstance().getFloatController().hide();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0f;
        lp.dimAmount = 0f;
        window.setAttributes(lp);

        projectionManager =
                (MediaProjectionManager) getActivity()
                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The consent screen's answer comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            Logger.debug("screenshot resultCode=" + resultCode + ",data=" + data);
            // With no data intent there is nothing to build a projection from, so the controller
            // is restored and the fragment closes without a toast.
            if (data == null) {
                SdkContext.getInstance().getFloatController().show();
                close();
                return;
            }
            final MediaProjection mediaProjection = projectionManager
                    .getMediaProjection(resultCode, data);
            // Only one frame is ever read, so a reader holding a single image at screen size in
            // RGBA_8888 is enough.
            final ImageReader imageReader =
                    ImageReader.newInstance(ResUtils.screenWidth(), ResUtils.screenHeight(),
                            PixelFormat.RGBA_8888, 1);
            // AUTO_MIRROR makes the virtual display copy the default display's content onto the
            // reader's surface.
            final VirtualDisplay virtualDisplay =
                    mediaProjection.createVirtualDisplay("ScreenShot", ResUtils.screenWidth(),
                            ResUtils.screenHeight(), ResUtils.getResources().getDisplayMetrics().densityDpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader
                                    .getSurface(), null, null);

            // Blocks this thread for 500 ms so the mirror can deliver a frame; if none has arrived
            // yet, acquireNextImage returns null and the branch below handles it.
            SystemClock.sleep(500);
            final Image image = imageReader.acquireNextImage();
            if (image == null) {
                // Failure path: the display, reader and projection are released before the
                // controller comes back and the toast shows.
                virtualDisplay.release();
                imageReader.close();
                mediaProjection.stop();
                SdkContext.getInstance().getFloatController().show();
                close();
                ToastUtils.show(ResUtils.stringId("m4399_ope_screenshot_failure"));
                return;
            }
            final int width = image.getWidth();
            final int height = image.getHeight();

            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            final int pixelStride = planes[0].getPixelStride();
            final int rowStride = planes[0].getRowStride();
            // Rows may be wider than the picture. For example, width 1080, pixelStride 4 and
            // rowStride 4352 give padding 4352 − 4320 = 32 bytes, so the temporary bitmap is 1080
            // + 8 = 1088 pixels wide.
            final int rowPadding = rowStride - pixelStride * width;
            final Bitmap bmp =
                    Bitmap.createBitmap(width + rowPadding / pixelStride, height,
                            Bitmap.Config.ARGB_8888);
            // The widened bitmap has exactly rowStride bytes per row, so each buffer row lands on
            // one bitmap row instead of drifting sideways.
            bmp.copyPixelsFromBuffer(buffer);
            // Crop the row padding off with the real width and height.
            final Bitmap finalBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);

            // The buffer belongs to the image, so the image is closed only after its pixels have
            // been copied; the projection is stopped before the file is written.
            image.close();
            virtualDisplay.release();
            imageReader.setOnImageAvailableListener(null, null);
            mediaProjection.stop();

            // saveBitmap also restores the floating controller and closes this fragment.
            saveBitmap(finalBitmap);
        }
    }
}
