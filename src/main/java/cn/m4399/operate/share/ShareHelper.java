package cn.m4399.operate.share;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.m4399.operate.Logger;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.Toast2;
import cn.m4399.operate.support.ViewFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The share sheet's actions: load the share picture and switch the grids to the picture
 * channels, keep the picture where the share intent points (storage dir/pictures/name), save it
 * to the gallery, and hand a channel to the sheet's shareTo.
 */
public class ShareHelper {
    private final ShareDialogFragment view;

    public ShareHelper(ShareDialogFragment view) {
        this.view = view;
    }

    /** Writes the picture under the name the share intent derives from its url. */
    public void cachePicture(String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        File file = new File(ViewFactory.getInstance().getStorageDir() + File.separator + "pictures", fileName(url));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(url.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.w("cannot cache share picture: " + e);
        }
    }

    /** "Make a picture": the picture is loaded and the picture channels are offered. */
    public void makePicture(ShareModel.ShareEntity entity) {
        preparePicture(view, entity);
    }

    public void preparePicture(final ShareDialogFragment fragment, final ShareModel.ShareEntity entity) {
        fragment.loadPicture(entity, new Callback<Void>() {
            @Override
            public void onResult(AlResult<Void> result) {
                if (result.success() && fragment.isAdded()) {
                    fragment.showPictureChannels(entity);
                    fragment.bindChannels(entity, entity.picsInternal, entity.picsExternal);
                }
            }
        });
    }

    public void savePicture(Context context, Bitmap bitmap, ShareModel.ShareEntity entity) {
        if (bitmap == null || context == null) {
            Toast2.show(entity.saveFail);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName(entity.url));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        boolean saved = false;
        if (uri != null) {
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Logger.w("cannot save share picture: " + e);
            }
        }
        Toast2.show(saved ? entity.saveSuccess : entity.saveFail);
    }

    public void share(String channel, ShareModel.ShareEntity entity) {
        view.shareTo(channel, entity);
    }

    private static String fileName(String url) {
        String name = TextUtils.isEmpty(url) ? "share" : url.substring(url.lastIndexOf('/') + 1);
        return url != null && (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png")) ? name : name + ".jpg";
    }
}
