package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/** Asks to download (or update) the game box, and downloads it on yes. */
public class GameBoxPrompt {
    public static void show(Activity activity, Object message, boolean update) {
        if (!ActivityHelper.isAlive(activity)) {
            return;
        }
        new ConfirmDialog(activity, new AbsDialog.DialogBuilder()
                .negative(ResUtils.stringId("m4399_action_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .positive(ResUtils.stringId(update ? "m4399_ope_game_box_action_update" : "m4399_ope_game_box_action_download"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new AppDownloader().download(SdkContext.getInstance().config().gameBoxUrl,
                                        ActivityLauncher.GAME_BOX);
                            }
                        }), message instanceof CharSequence ? (CharSequence) message : String.valueOf(message)).show();
    }
}
