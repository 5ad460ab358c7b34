/*
 * Shows a picture and a grid of share channels for it. With a path, the picture is previewed and
 * the channels are usable at once. With an empty path, a tip appears, a mask covers the channels,
 * and tapping the picture opens the system picker on the host activity with REQUEST_PICK_IMAGE.
 * The host must pass the picked URI to loadPreview, which shows it, removes the mask and replaces
 * sharedImagePath. The game-store channel is always listed; QQ, Weibo and WeChat are listed only
 * when their packages are installed. A tap dispatches on the item's label and sends an ACTION_SEND
 * intent whose stream URI comes from a media-store lookup or insert.
 */
package cn.m4399.operate.screenshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ActivityLauncher;
import cn.m4399.operate.AdapterViewHolder;
import cn.m4399.operate.AppInfoHelper;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.GameBoxDownloader;
import cn.m4399.operate.HolderAdapter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A dialog for sharing a captured picture to the game box, QQ, Weibo or WeChat.
 */
public class ShareDialog extends Dialog {

    /**
     * Explicit activity names that shareToApp sets as the intent component for QQ and WeChat.
     */
    public static final String QQ_JUMP_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";
    public static final String WECHAT_TIMELINE_ACTIVITY =
            "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    /**
     * The picker result goes to the host activity's onActivityResult, not to this dialog.
     */
    public static final int REQUEST_PICK_IMAGE = 8888;
    public final ImageView picView;
    public final TextView tipView;
    public final View channelMask;
    /**
     * Starts as the constructor's path and is replaced by loadPreview. Channel clicks read it when
     * tapped, so a picture picked later is what gets shared.
     */
    private String sharedImagePath;

    public ShareDialog(@NonNull final Activity activity, final String imagePath) {
        super(activity, ResUtils.styleId("m4399.Theme.Dialog.Base"));
        // Tapping outside does not close the dialog; only the close button or later code does.
        setCanceledOnTouchOutside(false);

        final View view = LayoutInflater.from(activity)
                .inflate(ResUtils.layoutId("m4399_ope_share_dialog"), null, false);
        setContentView(view);
        final ImageView closeView = (ImageView) view.findViewById(ResUtils.viewId("m4399_ope_share_iv_close"));
        picView = (ImageView) view.findViewById(ResUtils.viewId("m4399_ope_share_iv_pic"));
        tipView = (TextView) view.findViewById(ResUtils.viewId("m4399_ope_share_tv_tip"));
        tipView.setVisibility(TextUtils.isEmpty(imagePath) ? View.VISIBLE : View.GONE);
        final GridView channelGridView = (GridView) view.findViewById(
                ResUtils.viewId("m4399_ope_share_gv_channel"));
        channelMask = view.findViewById(ResUtils.viewId("m4399_ope_share_view_channel_mask"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // setupPicker uses picView and channelMask, so it must run after they are assigned above.
        setupPicker(activity, imagePath);
        sharedImagePath = imagePath;
        setupChannels(activity, imagePath, channelGridView);
    }

    private Intent createShareIntent(Activity activity, String imagePath) {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, queryImageUri(activity, new File(imagePath)));
        return share;
    }

    private Uri queryImageUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        Uri uri = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }

            // The cursor is closed whether or not a row matched.
            cursor.close();
        }

        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return uri;
    }

    private void setupChannels(@NonNull final Activity hostActivity, final String imagePath,
            GridView channelGridView) {
        // Items are added in a fixed order: game store, QQ, Weibo, then WeChat.
        final List<ShareItem> shareItems = new ArrayList<>();

        shareItems.add(new ShareItem(
                ResUtils.getString(ResUtils.stringId("m4399_ope_game_store")),
                ResUtils.drawableId("m4399_ope_share_gamebox_icon")));

        if (AppInfoHelper.isInstalled("com.tencent.mobileqq")) {
            shareItems.add(new ShareItem(
                    ResUtils.getString(ResUtils.stringId("m4399_ope_share_qq")),
                    ResUtils.drawableId("m4399_ope_share_qq_icon")));
        }
        if (AppInfoHelper.isInstalled("com.sina.weibo")) {
            shareItems.add(new ShareItem(
                    ResUtils.getString(ResUtils.stringId("m4399_ope_share_weibo")),
                    ResUtils.drawableId("m4399_ope_share_weibo_icon")));
        }
        if (AppInfoHelper.isInstalled("com.tencent.mm")) {
            shareItems.add(new ShareItem(
                    ResUtils.getString(ResUtils.stringId("m4399_ope_share_wechat")),
                    ResUtils.drawableId("m4399_ope_share_weixin")));
        }

        // One column per item puts all channels on a single row of 1 to 4 cells.
        channelGridView.setNumColumns(shareItems.size());
        channelGridView.setAdapter(
                new HolderAdapter<>(channelGridView, shareItems,
                        ShareItemHolder.class,
                        ResUtils.layoutId("m4399_ope_share_item_channel")));
        channelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The channel is chosen by comparing the item label with the same string resources
                // used to build the items.
                final ShareItem item = (ShareItem) parent.getAdapter().getItem(position);
                if (item.label.equals(ResUtils.getString(ResUtils.stringId("m4399_ope_game_store")))) {
                    // If the game box is missing, the user is offered a download instead of
                    // sharing.
                    if (AppUtils.isGameBoxInstalled()) {
                        ActivityLauncher.shareToGameBox(hostActivity, sharedImagePath);
                    } else {
                        GameBoxDownloader.promptDownload(hostActivity, ResUtils.stringId("m4399_ope_box_down_msg_ask"));
                    }
                } else if (item.label.equals(ResUtils.getString(ResUtils.stringId("m4399_ope_share_qq")))) {
                    // Installation is checked again when tapped, through AppUtils, separately from
                    // the AppInfoHelper check that decided whether to list the item.
                    if (AppUtils.isQqInstalled()) {
                        shareToApp(hostActivity, "com.tencent.mobileqq",
                                QQ_JUMP_ACTIVITY,
                                sharedImagePath);
                    } else {
                        ToastUtils.show(ResUtils
                                .getString(ResUtils.stringId("m4399_ope_install_qq_worn")));
                    }
                } else if (item.label.equals(ResUtils.getString(ResUtils.stringId("m4399_ope_share_weibo")))) {
                    if (AppUtils.isWeiboInstalled()) {
                        // Weibo gets a package-restricted implicit intent, so the system picks the
                        // matching activity inside that package; QQ and WeChat get explicit
                        // components instead.
                        hostActivity.startActivity(
                                createShareIntent(hostActivity, sharedImagePath).setPackage(
                                        "com.sina.weibo"));
                    } else {
                        ToastUtils.show(ResUtils
                                .getString(ResUtils.stringId("m4399_ope_install_sina_worn")));
                    }
                } else if (item.label.equals(ResUtils.getString(ResUtils.stringId("m4399_ope_share_wechat")))) {
                    if (AppUtils.isWechatInstalled()) {
                        shareToApp(hostActivity, "com.tencent.mm",
                                WECHAT_TIMELINE_ACTIVITY,
                                sharedImagePath);
                    } else {
                        ToastUtils.show(ResUtils
                                .getString(ResUtils.stringId("m4399_ope_install_wechat_worn")));
                    }
                }
            }
        });
    }

    /**
     * Sends the share intent straight to one named activity of the given package.
     */
    private void shareToApp(Activity activity, String pkn, String activityName, String imagePath) {
        final Intent intent = createShareIntent(activity, imagePath);
        intent.setComponent(new ComponentName(pkn, activityName));
        activity.startActivity(intent);
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or no row.
     */
    private String queryImagePath(Uri uri) {
        String path = null;
        Cursor cursor = ApplicationHolder.getContext().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    private void setupPicker(@NonNull final Activity activity, String imagePath) {
        // An empty or null path switches the dialog into pick mode.
        if (TextUtils.isEmpty(imagePath)) {
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Let the user pick a picture from the system album
                    final Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
            });
            // The mask covers the channels until loadPreview removes it after a picture is picked.
            channelMask.setVisibility(View.VISIBLE);
        } else {
            // The preview loads straight from the file path.
            picView.setImageURI(Uri.fromFile(new File(imagePath)));
        }
    }

    /**
     * The host activity calls this with the URI from the REQUEST_PICK_IMAGE result.
     */
    public void loadPreview(Uri selectedImage) {
        InputStream input = null;
        try {
            input = ApplicationHolder.getContext().getContentResolver()
                    .openInputStream(selectedImage);
            final BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            // A decode with inJustDecodeBounds reads only the size into outWidth and produces no
            // bitmap.
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            final int originalWidth = onlyBoundsOptions.outWidth;
            final int screenWidth = ResUtils.screenWidth();
            int scale = originalWidth > screenWidth
                    ? originalWidth / screenWidth : screenWidth / originalWidth;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale * 4;

            // Show the preview
            picView.setImageURI(selectedImage);
            // The share path becomes the picked image's DATA path, or null when the media query
            // finds no row.
            sharedImagePath = queryImagePath(selectedImage);
            // With the view no longer clickable, further taps no longer reopen the picker.
            picView.setClickable(false);
            tipView.setVisibility(View.GONE);
            channelMask.setVisibility(View.GONE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * initViews looks up the cell views, then bind fills them; the extra label is shown only on
     * the game-store cell.
     */
    public static class ShareItemHolder extends AdapterViewHolder<ShareItem> {

        public ImageView icon;
        public TextView title;
        public TextView label;

        @Override
        public void bind(int position, ShareItem item) {
            icon.setImageResource(item.iconRes);
            title.setText(item.label);
            label.setVisibility(item.label.equals(
                    ResUtils.getString(ResUtils.stringId("m4399_ope_game_store"))) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void initViews(View view) {
            icon = (ImageView) view.findViewById(ResUtils.viewId("m4399_ope_share_item_iv"));
            title = (TextView) view.findViewById(ResUtils.viewId("m4399_ope_share_item_tv"));
            label = (TextView) view.findViewById(ResUtils.viewId("m4399_ope_share_item_tv_label"));
        }
    }
}
