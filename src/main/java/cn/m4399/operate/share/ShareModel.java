/*
 * Fetches share settings from a server and manages the pictures used for sharing. requestShareInfo
 * sends the device and session state, and passes ShareEntity.class so the client builds that type
 * from the reply. ShareEntity.parse then fills button lists and prompt texts. savePicture writes a
 * bitmap into a "pictures" folder under the view factory's cache path, and clearPictures deletes
 * that folder. saveBitmapToGallery writes to the system image store only when a file with the
 * matching name already exists in that folder. A picture must therefore be saved with savePicture,
 * using the same path or URL, before a gallery save can succeed.
 */
package cn.m4399.operate.share;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import cn.m4399.operate.FileUtils;
import cn.m4399.operate.ResultChecker;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.NetworkUtils;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.ViewFactory;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonResponse;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享模块的 Model
 */
public class ShareModel {

    private static final String SHARE_URL = "https://m.api.example/openapiv2/share.html";

    /**
     * 请求分享信息
     *
     * @param callback 回调
     */
    public static void requestShareInfo(Callback<ShareEntity> callback) {
        // Both values come from the app provider singleton, so a session must exist before this
        // call.
        Map<String, String> params = new HashMap<>();
        params.put("device", AppProvider.getInstance().getDevice());
        params.put("state", AppProvider.getInstance().getSession().state);
        HttpClient.getInstance().url(SHARE_URL)
                .params(params)
                .request(ShareEntity.class, callback);
    }

    /**
     * 将指定的图片保存到应用内部
     *
     * @param path   图片路径
     * @param bitmap 图片 Bitmap
     */
    public static void savePicture(String path, Bitmap bitmap) {
        // The file name is the text after the last slash, e.g. "a/b/cat" gives "cat". The
        // extension check runs on the whole path and is case-sensitive, so "cat" becomes "cat.jpg"
        // and "x/y.PNG" becomes "y.PNG.jpg", while "x/y.png" stays "y.png".
        String picName = path.substring(path.lastIndexOf("/")).replace("/", "");
        if (!(path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png"))) {
            picName += ".jpg";
        }
        // This folder path is built the same way in clearPictures and saveBitmapToGallery, which
        // find pictures by it.
        String picturesPath = ViewFactory.getInstance().getCachePath() + File.separator + "pictures";
        // If the folder cannot be created, the bitmap is dropped and nothing is reported to the
        // caller.
        if (!FileUtils.createDirectory(picturesPath)) {
            return;
        }
        File picture = new File(picturesPath, picName);
        // Any exception while writing is swallowed, so the caller gets no signal of failure.
        try {
            // An existing file with the same name is kept as it is, so saving the same path twice
            // never overwrites the first picture.
            if (picture.exists()) {
                return;
            }
            FileOutputStream outStream = new FileOutputStream(picture);
            // The data is PNG whatever extension the name carries; PNG is lossless, so the quality
            // value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 清理图片
     */
    public static void clearPictures() {
        // Removes every picture saved by savePicture, so later gallery saves for those pictures
        // report BAD until they are saved again.
        String picturesPath = ViewFactory.getInstance().getCachePath() + File.separator + "pictures";
        FileUtils.deleteDirectory(picturesPath);
    }

    /**
     * 将分享到的图片保存到相册
     *
     * @param context  上下文
     * @param bitmap   图片
     * @param url      原图的 URL，用于推算缓存中的文件名
     * @param callback 图片保存结果的回调
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap, String url, Callback<Void> callback) {
        // The callback gets exactly one result on every path, BAD for each failed precondition.
        if (bitmap == null) {
            callback.onResult(AlResult.BAD);
            return;
        }
        // Uses the same naming rule as savePicture, so this URL must equal the path given there
        // for the cached file to be found.
        String picName = url.substring(url.lastIndexOf("/")).replace("/", "");
        if (!(url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png"))) {
            picName += ".jpg";
        }
        String picturesPath = ViewFactory.getInstance().getCachePath() + File.separator + "pictures";
        File picture = new File(picturesPath, picName);
        // 仅当缓存中已有该图片时才写入相册
        if (!picture.exists()) {
            callback.onResult(AlResult.BAD);
            return;
        }
        // On Android 6.0 and later, a missing write permission fails at once. Below that version,
        // the permission check's outcome is ignored.
        if (!NetworkUtils.hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callback.onResult(AlResult.BAD);
        } else {
            // Inserts an empty image row and writes the bitmap argument to the returned URI; the
            // cached file only gates the save and is not itself copied.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            OutputStream outStream;
            try {
                outStream = context.getContentResolver().openOutputStream(uri, "rw");
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.close();
                // compress returns false when encoding fails, which maps to BAD.
                callback.onResult(saved ? AlResult.OK : AlResult.BAD);
            } catch (IOException e) {
                // An IOException from opening or writing the stream gives BAD; other exception
                // types are not caught here.
                callback.onResult(AlResult.BAD);
                e.printStackTrace();
            }
        }
    }

    /**
     * Button lists start empty and only gain entries for sub-objects present in the reply; string
     * fields stay null when their section is missing.
     */
    public static class ShareEntity implements JsonResponse, Serializable {

        public String url;
        public ArrayList<ItemEntity> detailsInternal = new ArrayList<>(); // 详情内部按钮
        public ArrayList<ItemEntity> detailsExternal = new ArrayList<>(); // 详情外部按钮
        public ArrayList<ItemEntity> picsInternal = new ArrayList<>();    // 图片内部按钮
        public ArrayList<ItemEntity> picsExternal = new ArrayList<>();    // 图片外部按钮
        public String title;
        public String config;
        public String notGameBox;
        public String notQQ;
        public String notQZone;
        public String notWeChat;
        public String saveSuccess;
        public String saveFail;
        public String shareSuccess;

        /**
         * Absent keys are skipped, so detailsInternal holds zero to three items and
         * detailsExternal zero to five.
         */
        private void add(ArrayList<ItemEntity> list, JSONObject obj) {
            if (obj != null) {
                ItemEntity entity = new ItemEntity();
                entity.parse(obj);
                list.add(entity);
            }
        }

        @Override
        public void parse(JSONObject data) {
            if (data == null) {
                return;
            }
            // 分享按钮
            JSONObject detail = data.optJSONObject("detail");
            if (detail != null) {
                JSONObject insideDetail = detail.optJSONObject("4399");
                if (insideDetail != null) {
                    // The order of these add calls sets the button order, here feed, then group,
                    // then pm.
                    add(detailsInternal, insideDetail.optJSONObject("feed"));
                    add(detailsInternal, insideDetail.optJSONObject("group"));
                    add(detailsInternal, insideDetail.optJSONObject("pm"));
                }
                JSONObject outsideDetail = detail.optJSONObject("other");
                if (outsideDetail != null) {
                    add(detailsExternal, outsideDetail.optJSONObject("make"));
                    add(detailsExternal, outsideDetail.optJSONObject("qq"));
                    add(detailsExternal, outsideDetail.optJSONObject("qzone"));
                    add(detailsExternal, outsideDetail.optJSONObject("wxhy"));
                    add(detailsExternal, outsideDetail.optJSONObject("wxpyq"));
                }
            }
            // 分享图片
            JSONObject pic = data.optJSONObject("pic");
            if (pic != null) {
                JSONObject insidePic = pic.optJSONObject("4399");
                if (insidePic != null) {
                    add(picsInternal, insidePic.optJSONObject("feed"));
                    add(picsInternal, insidePic.optJSONObject("group"));
                    add(picsInternal, insidePic.optJSONObject("pm"));
                }
                JSONObject outsidePic = pic.optJSONObject("other");
                if (outsidePic != null) {
                    add(picsExternal, outsidePic.optJSONObject("save"));
                    add(picsExternal, outsidePic.optJSONObject("qq"));
                    add(picsExternal, outsidePic.optJSONObject("qzone"));
                    add(picsExternal, outsidePic.optJSONObject("wxhy"));
                    add(picsExternal, outsidePic.optJSONObject("wxpyq"));
                }
                // Set only when "pic" is present; optString gives an empty string if "url" is
                // missing inside it.
                url = pic.optString("url");
            }
            // 标题与提示文案
            JSONObject share = data.optJSONObject("share");
            if (share != null) {
                title = share.optString("title");
                notGameBox = share.optString("not_gamebox");
                notQQ = share.optString("not_qq");
                notQZone = share.optString("not_qq_space");
                notWeChat = share.optString("not_weixin");
                saveSuccess = share.optString("save_success");
                saveFail = share.optString("save_fail");
                shareSuccess = share.optString("share_success");
            }

            // Read at the top level, so it is filled even when every other section is absent.
            config = data.optString("config");
        }

        @Override
        public boolean isSuccess(int statusCode, JSONObject data) {
            // statusCode is not used; the check relies only on the body, with expected code 200
            // under "code" and data under "result".
            return new ResultChecker()
                    .checkCode(200, "code")
                    .dataKey("result")
                    .check(data);
        }
    }

    /**
     * One share button: its display name, its function key and the drawable id picked from that
     * key.
     */
    public static class ItemEntity implements Serializable {

        public String name;
        public int icon;
        public String func;

        public void parse(JSONObject data) {
            name = data.optString("name");
            func = data.optString("func");
            // optString returns an empty string rather than null, so the switch never sees null;
            // an empty or unknown func matches no case and icon stays 0.
            switch (func) {
                case "pm":
                    icon = Res.drawable("m4399_ope_share_pm_icon");
                    break;
                case "qq":
                    icon = Res.drawable("m4399_ope_share_qq_icon");
                    break;
                case "feed":
                    icon = Res.drawable("m4399_ope_share_feed_icon");
                    break;
                case "wxhy":
                    icon = Res.drawable("m4399_ope_share_wechat_icon");
                    break;
                case "wxpyq":
                    icon = Res.drawable("m4399_ope_share_wzone_icon");
                    break;
                case "qzone":
                    icon = Res.drawable("m4399_ope_share_qzone_icon");
                    break;
                case "group":
                    icon = Res.drawable("m4399_ope_share_group_icon");
                    break;
                case "save":
                    icon = Res.drawable("m4399_ope_share_save_icon");
                    break;
                case "make":
                    icon = Res.drawable("m4399_ope_share_generate_icon");
                    break;
            }
        }
    }
}
