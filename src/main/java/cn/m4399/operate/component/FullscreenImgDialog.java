/*
 * Shows one image on a black full-screen page inside a WebView added to the FullscreenDialog
 * container. buildHtml wraps the image source in a page that centers it and scales it to fit.
 * fillContent loads that page with the given base URL and lets a tap dismiss the dialog; the back
 * button dismisses it too.
 */
package cn.m4399.operate.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FullscreenImgDialog extends FullscreenDialog {
    private final String baseUrl;
    private final String imageSrc;

    /**
     * baseUrl resolves a relative imageSrc and may be null; imageSrc is placed into the img tag's
     * src attribute.
     */
    public FullscreenImgDialog(@NonNull Context context, @Nullable String baseUrl, @NonNull String imageSrc) {
        super(context);
        this.baseUrl = baseUrl;
        this.imageSrc = imageSrc;
    }

    /**
     * The source is HTML-escaped so quotes or angle brackets in it cannot break out of the src
     * attribute; String.valueOf turns a null source into the text "null".
     */
    @NonNull
    private String buildHtml(@NonNull String imageSrc) {
        return "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "    <title>fullscreen img</title>\n" +
                "    <style type=\"text/css\">\n" +
                "        html {\n" +
                "            height: 100%;\n" +
                "        }\n" +
                "\n" +
                "        body {\n" +
                "            height: 100%;\n" +
                "            margin: 0;\n" +
                "            background-color: black;\n" +
                "        }\n" +
                "\n" +
                "        .container {\n" +
                "            height: 100%;\n" +
                "            display: flex;\n" +
                "            align-items: center;\n" +
                "        }\n" +
                "\n" +
                "        .image {\n" +
                "            max-height: 100%;\n" +
                "            width: 100%;\n" +
                "            object-fit: contain;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "    <div class=\"container\">\n" +
                "        <img class=\"image\" src=\"" + TextUtils.htmlEncode(String.valueOf(imageSrc)) + "\" />\n" +
                "    </div>\n" +
                "</body>\n" +
                "\n" +
                "</html>";
    }

    /**
     * setCancelable(true) overrides the base constructor's false so the back key can close this
     * dialog as well.
     */
    @Override
    public void fillContent(@NonNull FrameLayout container) {
        // Any click to close the dialog.
        setCancelable(true);

        WebView webView = new WebView(container.getContext()) {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // The dialog closes when the finger lifts, so a tap anywhere on the image ends it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }

                // Every touch is consumed, so the page never scrolls or zooms under the finger.
                return true;
            }
        };
        // Null MIME type and encoding make the WebView treat the data as HTML; nothing is kept in
        // history.
        webView.loadDataWithBaseURL(baseUrl, buildHtml(imageSrc), null, null, null);

        container.addView(webView);
    }

    @Override
    public void onBackClicked() {
        dismiss();
    }
}
