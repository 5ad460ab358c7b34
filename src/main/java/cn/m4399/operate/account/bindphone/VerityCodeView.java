/*
 * A clickable picture-captcha view. On construction and on every click it shows a spinner, fetches
 * a captcha through BindPhoneApi.fetchCaptcha, decodes the Base64 image text into a bitmap and
 * shows it. The view disables itself while loading, so a click cannot start a second fetch before
 * the first result arrives.
 */
package cn.m4399.operate.account.bindphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.component.progress.ProgressStyler;

public class VerityCodeView extends RelativeLayout implements View.OnClickListener {
    public ImageView captchaView;
    public ImageView loadingView;

    public VerityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(ResUtils.layoutId("m4399_ope_pic_code_loading"),
                this);

        loadingView = layout.findViewById(ResUtils.id("m4399_ope_id_pb_loading"));
        ProgressStyler.apply(loadingView,
                ResUtils.color(ResUtils.colorId("m4399_color_progress")), 0);

        captchaView = layout.findViewById(ResUtils.id("m4399_ope_id_img_verify_code"));

        // Clicking anywhere in the layout reloads the captcha.
        setOnClickListener(this);

        // try to acquire photo binary captcha after construction
        loadCaptcha();
    }

    /**
     * Used on both outcomes; it re-enables the view without showing the image, so after a failed
     * load the captcha stays hidden and a click retries.
     */
    private void hideLoading() {
        setEnabled(true);
        loadingView.setVisibility(GONE);
    }

    private void showCaptcha(Bitmap bitmap) {
        setEnabled(true);
        captchaView.setImageBitmap(bitmap);
        captchaView.setVisibility(VISIBLE);
    }

    /**
     * Hides the old image and disables the view so no click can start another fetch mid-request.
     */
    private void showLoading() {
        setEnabled(false);
        loadingView.setVisibility(VISIBLE);
        captchaView.setVisibility(GONE);
    }

    public void loadCaptcha() {
        showLoading();
        BindPhoneApi.fetchCaptcha(new ResultCallback<Void>() {
            @Override
            public void onResult(ApiResult<Void> response) {
                if (response.success()) {
                    hideLoading();

                    // On success the message is the image text from fetchCaptcha, decoded from
                    // Base64 into bytes and then into a bitmap.
                    byte[] decodedString = Base64.decode(response.message(),
                            Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory
                            .decodeByteArray(decodedString, 0,
                                    decodedString.length);
                    showCaptcha(decodedByte);
                } else {
                    hideLoading();
                    ToastUtils.showText(response.message());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        loadCaptcha();
    }
}
