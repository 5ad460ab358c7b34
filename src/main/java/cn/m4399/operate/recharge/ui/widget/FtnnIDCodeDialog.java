package cn.m4399.operate.recharge.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.m4399.operate.ResUtils;

/**
 * The captcha the billing service asks for when orders look unusual: the image, a field for the
 * code, refresh and confirm. Status 0 clears the field for another try, 4 shows a loaded image;
 * showLoading hides the image while a new one loads.
 */
public class FtnnIDCodeDialog {
    private final Dialog dialog;
    private final ImageView image;
    private final EditText input;
    private final View loading;

    public FtnnIDCodeDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(ResUtils.layoutId("m4399_rec_dialog_id_code"));
        dialog.setCancelable(true);
        image = dialog.findViewById(ResUtils.id("m4399_rec_id_code_image"));
        input = dialog.findViewById(ResUtils.id("m4399_rec_id_code_input"));
        loading = dialog.findViewById(ResUtils.id("m4399_rec_id_code_loading"));
    }

    public void dismiss() { dialog.dismiss(); }

    public String getInputCode() { return input.getText().toString().trim(); }

    public void setCaptchaImage(Bitmap bitmap) { image.setImageBitmap(bitmap); }

    public void setOnConfirmListener(View.OnClickListener listener) {
        dialog.findViewById(ResUtils.id("m4399_rec_id_code_confirm")).setOnClickListener(listener);
    }

    public void setOnRefreshListener(View.OnClickListener listener) {
        dialog.findViewById(ResUtils.id("m4399_rec_id_code_refresh")).setOnClickListener(listener);
        image.setOnClickListener(listener);
    }

    public void setStatus(int status) {
        if (status == 0) {
            input.setText("");
        }
        loading.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
    }

    public void show() { dialog.show(); }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        image.setVisibility(View.INVISIBLE);
    }
}
