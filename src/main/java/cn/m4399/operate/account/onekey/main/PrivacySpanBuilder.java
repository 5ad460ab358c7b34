package cn.m4399.operate.account.onekey.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import cn.m4399.operate.PrivacyLinks;
import cn.m4399.operate.PrivacyPromptModel;

/** Makes each link's words in a privacy prompt's text open that link. */
public class PrivacySpanBuilder {
    public PrivacySpanBuilder() {}

    /** The activity a tapped text view lives in. */
    public Activity activityOf(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public CharSequence build(PrivacyPromptModel model) {
        SpannableString text = new SpannableString(model.text);
        for (final PrivacyLinks.Link link : model.links) {
            int start = model.text.indexOf(link.title);
            if (start < 0) {
                continue;
            }
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openLink(activityOf(widget), link);
                }
            }, start, start + link.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public void openLink(Activity activity, PrivacyLinks.Link link) {}
}
