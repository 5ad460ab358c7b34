package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

/**
 * Asks the user for the captcha a sign-in answer requires (layout m4399_ope_account_captcha): the
 * layer's message and picture, an input, confirm and cancel. Cancel ends with code 18.
 */
public class CaptchaVerifier {
    public CaptchaVerifier() {}

    public void verify(Activity activity, final LayerNode layer, String uid, final ResultCallback<CaptchaResult> callback) {
        new ActionDialog(activity, new AbsDialog.DialogBuilder()
                .contentLayout(ResUtils.layoutId("m4399_ope_account_captcha"))
                .title(TextUtils.isEmpty(layer.title) ? ResUtils.getString("m4399_ope_account_captcha_title") : layer.title)
                .cancelable(false)
                .negative(ResUtils.stringId("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onResult(new ApiResult<CaptchaResult>(18, false,
                                ResUtils.stringId("m4399_ope_login_failed_user_cancelled")));
                    }
                })
                .positive(ResUtils.stringId("m4399_action_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText input = ((ActionDialog) dialog).findViewById(ResUtils.id("m4399_ope_id_edt_verify_code"));
                        String captcha = input.getText().toString().trim();
                        if (captcha.isEmpty()) {
                            ToastUtils.show(ResUtils.stringId("m4399_ope_account_captcha_empty"));
                            return;
                        }
                        dialog.dismiss();
                        callback.onResult(new ApiResult<>(0, true, "", new CaptchaResult(captcha)));
                    }
                })) {
            @Override
            public void initView() {
                super.initView();
                setText(ResUtils.id("m4399_ope_id_tv_message"), layer.message);
                if (!TextUtils.isEmpty(layer.image)) {
                    byte[] png = Base64.decode(layer.image, Base64.DEFAULT);
                    ((ImageView) findViewById(ResUtils.id("m4399_ope_id_img_verify_code")))
                            .setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
                }
            }
        }.show();
    }
}
