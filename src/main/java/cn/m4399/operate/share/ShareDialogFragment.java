/*
 * Runs a share sheet for the ShareModel.ShareEntity passed in the arguments. It shows two channel
 * grids, internal and external, each filled from the entity's detail items when there are any and
 * from its picture items otherwise. A click goes to a ShareHelper that was built with this
 * fragment, and this fragment as ShareView loads the picture, swaps in picture channels and starts
 * the share. shareTo sends an explicit intent to the game-box app carrying the user's uid, token
 * and device id; any result closes the sheet. isImageShare, set by loadPicture, decides whether
 * that intent carries an image file or the entity's config. shareBitmap holds the loaded picture
 * for saving, and timer and timerTask guard the picture load with a timeout.
 */
package cn.m4399.operate.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.m4399.operate.GameBoxPrompt;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.provider.TimeMachine;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.NetworkUtils;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.Toast2;
import cn.m4399.operate.support.ViewFactory;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.network.AllowSameURLNetworkImageView;
import cn.m4399.operate.support.network.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ShareDialogFragment extends AbsFragment implements ShareView {
    /**
     * Argument key for the serialized entity; initView dereferences shareEntity right away, so
     * callers must supply it under this key.
     */
    public static String SHARE_ENTITY_KEY = "key_share_entity";
    private GridView externalGrid;
    private ShareChannelAdapter externalAdapter;
    /**
     * False until a picture loads through loadPicture; buildShareIntent uses it to choose between
     * "image" and "game" content.
     */
    private boolean isImageShare;
    private GridView internalGrid;
    private ShareChannelAdapter internalAdapter;
    private ShareModel.ShareEntity shareEntity;
    private ShareHelper shareHelper;
    /**
     * Stays null until loadPicture's transformer runs, so a "save" click before then passes null
     * to savePicture.
     */
    private Bitmap shareBitmap;
    private TimeMachine.Task timerTask;
    private TimeMachine timer;

    @Override
    public int getLayoutId() {
        return Res.getLayoutId("m4399_ope_share_layout");
    }

    @Override
    public boolean initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.shareEntity = (ShareModel.ShareEntity) arguments.getSerializable(SHARE_ENTITY_KEY);
        }
        return super.initData();
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void initView() {
        Activity activity = getActivity();
        if (activity != null) {
            // Passing 0 for both animations turns off the window transition, and orientation 1
            // locks the sheet to portrait until onDestroy restores the configured one.
            activity.overridePendingTransition(0, 0);
            activity.getWindow().setBackgroundDrawableResource(Res.getDrawableId("m4399_ope_share_dialog_bg"));
            activity.setRequestedOrientation(1);
        }
        this.shareHelper = new ShareHelper(this);
        ((TextView) findView(Res.getId("m4399_ope_id_tv_share_title"))).setText(this.shareEntity.title);
        this.internalGrid = (GridView) findView(Res.getId("m4399_ope_id_gv_share_internal"));
        // Detail items win when present, so an entity with 2 details and 3 pictures lists only the
        // 2 details here.
        this.internalAdapter = new ShareChannelAdapter(this.internalGrid, this.shareEntity.detailsInternal.size() > 0 ? this.shareEntity.detailsInternal : this.shareEntity.picsInternal, ShareChannelHolder.class, Res.getLayoutId("m4399_ope_share_channel_item"));
        this.internalGrid.setAdapter(this.internalAdapter);
        this.externalGrid = (GridView) findView(Res.getId("m4399_ope_id_gv_share_external"));
        this.externalAdapter = new ShareChannelAdapter(this.externalGrid, this.shareEntity.detailsExternal.size() > 0 ? this.shareEntity.detailsExternal : this.shareEntity.picsExternal, ShareChannelHolder.class, Res.getLayoutId("m4399_ope_share_channel_item"));
        this.externalGrid.setAdapter(this.externalAdapter);
        ShareModel.ShareEntity entity = this.shareEntity;
        updateDividers(entity.picsInternal, entity.picsExternal, entity.detailsInternal, entity.detailsExternal);
        TextView textView = (TextView) findView(Res.getId("m4399_ope_id_tv_share_cancel"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialogFragment.this.close();
            }
        });
        ShareModel.ShareEntity shownEntity = this.shareEntity;
        // The same detail-or-picture choice as the adapters above, so a clicked grid position
        // indexes the same list the adapter shows.
        bindChannels(shownEntity, shownEntity.detailsInternal.size() > 0 ? this.shareEntity.detailsInternal : this.shareEntity.picsInternal, this.shareEntity.detailsExternal.size() > 0 ? this.shareEntity.detailsExternal : this.shareEntity.picsExternal);
        // The picture is prepared only after a 300 ms delay and only when the entity has pictures
        // but no details at all.
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShareDialogFragment.this.hasPicsOnly()) {
                    ShareDialogFragment.this.shareHelper.preparePicture(ShareDialogFragment.this, ShareDialogFragment.this.shareEntity);
                }
            }
        }, 300);
    }

    @Override
    public void onClose() {
        super.onClose();
        if (getActivity() != null) {
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every returned result closes the sheet, whatever the request or result code.
        close();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onDestroy() {
        if (NetworkUtils.isActivityAlive(getActivity())) {
            // Undoes the portrait lock from initView by applying the orientation from the operate
            // config.
            getActivity().setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());
        }
        super.onDestroy();
    }

    @Override
    public void showToast(String str) {
        Toast2.show(str);
    }

    @Override
    public void bindChannels(final ShareModel.ShareEntity entity, final ArrayList<ShareModel.ItemEntity> internalItems, final ArrayList<ShareModel.ItemEntity> externalItems) {
        this.internalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Internal items always share by their func key; only the external grid has the
                // extra "make" and "save" actions.
                ShareDialogFragment.this.shareHelper.share(internalItems.get(position).func, entity);
            }
        });
        this.externalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String func = externalItems.get(position).func;
                // "make" and "save" are handled locally by ShareHelper, and any other func is
                // treated as a share channel key.
                if (func.equals("make")) {
                    ShareDialogFragment.this.shareHelper.makePicture(entity);
                } else if (func.equals("save")) {
                    ShareHelper helper = ShareDialogFragment.this.shareHelper;
                    Context context = ShareDialogFragment.this.getContext();
                    Bitmap bitmap = ShareDialogFragment.this.shareBitmap;
                    helper.savePicture(context, bitmap, entity);
                } else {
                    ShareDialogFragment.this.shareHelper.share(func, entity);
                }
            }
        });
    }

    @Override
    public void loadPicture(final ShareModel.ShareEntity entity, final Callback<Void> callback) {
        // With no url the load fails at once, before any dialog or timer exists, and the caller
        // gets AlResult.BAD.
        if (TextUtils.isEmpty(entity.url)) {
            Toast2.show(Res.getString("m4399_ope_share_pic_down_error"));
            this.isImageShare = false;
            callback.onResult(AlResult.BAD);
            return;
        }
        final AllowSameURLNetworkImageView allowSameURLNetworkImageView = (AllowSameURLNetworkImageView) findView(Res.getId("m4399_ope_id_niv"));
        final ProgressDialog progressDialog = ProgressDialog.create(getActivity(), Res.getString("m4399_ope_share_pic_progress"));
        // The timeout starts before the load, so a reply that never comes still ends in a toast, a
        // dismissed dialog and BAD.
        startTimeout(progressDialog, allowSameURLNetworkImageView, callback);
        ImageLoader.create(3).load(entity.url).transformers(new ImageLoader.Transformer[]{new ImageLoader.Transformer() {
            @Override
            public Drawable transform(BitmapDrawable bitmapDrawable) {
                // The unrounded bitmap is kept for saving and caching, while the rounded copy is
                // only what the view shows.
                ShareDialogFragment.this.shareBitmap = bitmapDrawable.getBitmap();
                // Unit 1 is density-independent pixels, so the corner radius is 8 dp in screen
                // pixels, 16 px on a density-2 screen.
                float applyDimension = TypedValue.applyDimension(1, 8.0f, Res.getResources().getDisplayMetrics());
                RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(Res.getResources(), ShareDialogFragment.this.shareBitmap);
                create.setCornerRadius(applyDimension);
                create.setAntiAlias(true);
                create.setDither(true);
                ShareDialogFragment.this.shareHelper.cachePicture(entity.url, ShareDialogFragment.this.shareBitmap);
                // Set before the callback, so any share the callback triggers builds an image
                // intent.
                ShareDialogFragment.this.isImageShare = true;
                callback.onResult(AlResult.OK);
                // Dismissing also stops and clears the timer, so a load that succeeds in time
                // never also reports the timeout's BAD.
                ShareDialogFragment.this.dismissShareDialog(progressDialog, allowSameURLNetworkImageView);
                // 8 is View.GONE, which hides the placeholder once the picture is in place.
                ShareDialogFragment.this.findView(Res.getId("m4399_ope_id_ll_placeholder")).setVisibility(8);
                return create;
            }
        }}).onError(new Callback<Void>() {
            @Override
            public void onResult(AlResult<Void> alResult) {
                Toast2.show(Res.getString("m4399_ope_share_pic_down_error"));
                ShareDialogFragment.this.isImageShare = false;
                callback.onResult(AlResult.BAD);
                ShareDialogFragment.this.dismissShareDialog(progressDialog, allowSameURLNetworkImageView);
            }
        }).into(allowSameURLNetworkImageView);
    }

    @Override
    public void showPictureChannels(ShareModel.ShareEntity entity) {
        // Replaces both adapters with the picture lists, whatever the grids showed before.
        this.internalAdapter = new ShareChannelAdapter(this.internalGrid, entity.picsInternal, ShareChannelHolder.class, Res.getLayoutId("m4399_ope_share_channel_item"));
        this.externalAdapter = new ShareChannelAdapter(this.externalGrid, entity.picsExternal, ShareChannelHolder.class, Res.getLayoutId("m4399_ope_share_channel_item"));
        this.internalGrid.setAdapter(this.internalAdapter);
        this.externalGrid.setAdapter(this.externalAdapter);
        // Only the internal divider is updated here; the external divider keeps the state
        // updateDividers gave it.
        findView(Res.getId("m4399_ope_id_share_internal_line")).setVisibility(entity.picsInternal.size() > 0 ? 0 : 8);
    }

    @Override
    public void shareTo(final String str, ShareModel.ShareEntity entity) {
        // The game-box app must be installed before anything else; without it the user gets the
        // download prompt.
        if (!NetworkUtils.isGameBoxInstalled()) {
            GameBoxPrompt.show(getActivity(), Res.fromHtml(Res.getString("m4399_ope_game_box_down_msg_ask")), false);
            return;
        }
        Intent buildShareIntent = buildShareIntent(str, entity.config);
        boolean resolvable = NetworkUtils.canHandle(buildShareIntent);
        // An installed app that can't handle the share action gets the update prompt instead, with
        // the last flag set to true.
        if (!resolvable) {
            GameBoxPrompt.show(getActivity(), Res.fromHtml(Res.getString("m4399_ope_game_box_update")), true);
            return;
        }
        // Each pair of channel keys needs its own app installed, as NetworkUtils checks, or the
        // entity's matching not-installed message is shown; other keys skip this check.
        switch (str) {
            case "qq":
            case "qzone":
                if (!NetworkUtils.isQQInstalled()) {
                    Toast2.show(entity.notQQ);
                    return;
                }
                break;
            case "wxhy":
            case "wxpyq":
                if (!NetworkUtils.isWeChatInstalled()) {
                    Toast2.show(entity.notWeChat);
                    return;
                }
                break;
        }
        if (!NetworkUtils.isActivityAlive(getActivity())) {
            return;
        }
        // Request code 0; onActivityResult closes the sheet whatever comes back.
        startActivityForResult(buildShareIntent, 0);
    }

    private boolean hasPicsOnly() {
        // True only with at least one picture item and no detail items, e.g. 2 internal pictures,
        // 0 external and no details.
        return (this.shareEntity.picsInternal.size() > 0 || this.shareEntity.picsExternal.size() > 0) && this.shareEntity.detailsInternal.size() <= 0 && this.shareEntity.detailsExternal.size() <= 0;
    }

    private Intent buildShareIntent(String channel, String shareData) {
        // The intent is bound to one package, so only that app can receive it, and canHandle in
        // shareTo depends on that app resolving the action.
        Intent intent = new Intent("com.m4399.gamecenter.action.SHARE");
        intent.setPackage("com.m4399.gamecenter");
        intent.putExtra("content_type", this.isImageShare ? "image" : "game");
        intent.putExtra("to_channel", channel);
        if (!this.isImageShare) {
            intent.putExtra("shareData", shareData);
        } else {
            String url = this.shareEntity.url;
            if (!TextUtils.isEmpty(url) && getActivity() != null) {
                // The file name is the text after the last slash, so ".../img/b.png" gives "b.png"
                // and ".../img?id=5" gives "img?id=5.jpg"; the path must match where the picture
                // was saved under the storage directory's pictures folder.
                String substring = url.substring(url.lastIndexOf("/"));
                String replace = substring.replace("/", "");
                if (!url.endsWith(".jpg") && !url.endsWith(".jpeg") && !url.endsWith(".png")) {
                    replace = replace + ".jpg";
                }
                intent.putExtra("image_uri", getShareUri(getActivity(), new File(ViewFactory.getInstance().getStorageDir() + File.separator + "pictures" + File.separator + replace)).toString());
            }
        }
        // Besides the content, every share carries the uid, client id, access token and device id
        // from AppProvider.
        intent.putExtra("shareData", shareData);
        AppProvider provider = AppProvider.getInstance();
        intent.putExtra("uid", provider.getUser().uid);
        intent.putExtra("client_id", provider.getSettings().game.clientId);
        intent.putExtra("access_token", provider.getUser().accessToken);
        intent.putExtra("device_id", AppProvider.getInstance().getDeviceId());
        return intent;
    }

    private Uri getShareUri(Context context, File file) {
        String packageName = context.getPackageName();
        StringBuilder sb = new StringBuilder();
        sb.append(packageName);
        sb.append(".operate.FileProvider");
        // The authority is the host package plus ".operate.FileProvider", e.g.
        // "com.example.game.operate.FileProvider", and it must match a provider the app declares.
        Uri uriForFile = FileProvider.getUriForFile(context, sb.toString(), file);
        // Flag 1 is the read grant, which the receiving app needs to open the content URI.
        context.grantUriPermission("com.m4399.gamecenter", uriForFile, 1);
        return uriForFile;
    }

    private void updateDividers(ArrayList<ShareModel.ItemEntity> picsInternal, ArrayList<ShareModel.ItemEntity> picsExternal, ArrayList<ShareModel.ItemEntity> detailsInternal, ArrayList<ShareModel.ItemEntity> detailsExternal) {
        View internalLine = findView(Res.getId("m4399_ope_id_share_internal_line"));
        boolean showExternal = false;
        // Each divider shows when either of its lists has an item; 0 is VISIBLE and 8 is GONE.
        internalLine.setVisibility(picsInternal.size() > 0 || detailsInternal.size() > 0 ? 0 : 8);
        View externalLine = findView(Res.getId("m4399_ope_id_share_external_line"));
        if (picsExternal.size() > 0 || detailsExternal.size() > 0) {
            showExternal = true;
        }
        externalLine.setVisibility(showExternal ? 0 : 8);
    }

    private void startTimeout(final Dialog dialog, final AllowSameURLNetworkImageView allowSameURLNetworkImageView, final Callback<Void> callback) {
        // Each call replaces the stored timer and task, so dismissShareDialog stops only the
        // latest one.
        this.timer = new TimeMachine(1L);
        this.timerTask = new TimeMachine.Task(10L) {
            @Override
            public void onTick(boolean finished, long start, long elapsed, long remaining) {
                // The task fires once elapsed reaches its limit; its own dismissShareDialog call
                // stops the timer, so it doesn't report BAD again.
                if (elapsed >= this.limit) {
                    Toast2.show(Res.getString("m4399_ope_share_pic_down_error"));
                    ShareDialogFragment.this.dismissShareDialog(dialog, allowSameURLNetworkImageView);
                    callback.onResult(AlResult.BAD);
                }
            }
        };
        this.timer.addTask(this.timerTask);
        this.timer.start();
    }

    public void dismissShareDialog(Dialog dialog, AllowSameURLNetworkImageView allowSameURLNetworkImageView) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The view is reset on every dismissal, success, error or timeout alike.
        allowSameURLNetworkImageView.reset();
        TimeMachine timeMachine = this.timer;
        // Clearing both fields makes a second dismissal skip the timer, so success, error and
        // timeout can each call this without stopping a timer twice.
        if (timeMachine != null && this.timerTask != null) {
            timeMachine.stop();
            this.timer.removeTask(this.timerTask);
            this.timer = null;
            this.timerTask = null;
        }
    }
}
