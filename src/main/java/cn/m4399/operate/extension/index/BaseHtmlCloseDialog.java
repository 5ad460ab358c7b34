package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

/** An HtmlDialog with an error view that can close itself and the dialogs below it. */
public class BaseHtmlCloseDialog extends HtmlDialog {
    /** Null until a page fails to load. */
    public View errorView;

    public BaseHtmlCloseDialog(Activity activity, String url, int mode, AbsDialog.DialogBuilder builder) {
        super(activity, url, mode, builder);
        setOwnerActivity(activity);
    }

    @Override
    public void onPageLoaded(AlResult<Void> result) {
        super.onPageLoaded(result);
        if (!result.success()) {
            errorView = findViewById(ResUtils.id("m4399_id_error_view"));
        }
    }

    /** Closes this dialog and, through the user center's close broadcast, the ones below it. */
    public void closeAll() {
        dismiss();
        IndexDialogHelper.sendCloseBroadcast(getOwnerActivity());
    }

    /**
     * A page body that is a JSON error answer rather than a page (e.g. an expired session) is shown
     * as a toast and closes the dialog. The body comes JSON-quoted from the page's script.
     */
    public void onCheckResponse(String url, String content) {
        try {
            String body = content != null && content.startsWith("\"") ? new JSONObject("{\"v\":" + content + "}").getString("v") : content;
            if (body == null || !body.trim().startsWith("{")) {
                return;
            }
            JSONObject json = new JSONObject(body.trim());
            int code = json.optInt("code", 200);
            if (code != 100 && code != 200) {
                Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        } catch (JSONException ignored) {
        }
    }
}
