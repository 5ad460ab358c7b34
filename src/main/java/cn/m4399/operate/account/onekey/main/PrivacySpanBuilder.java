package cn.m4399.operate.account.onekey.main;

import android.app.Activity;
import android.view.View;
import cn.m4399.operate.PrivacyLinks;
import cn.m4399.operate.PrivacyPromptModel;

public class PrivacySpanBuilder {
    public PrivacySpanBuilder() {}
    public Activity activityOf(View view) { throw new UnsupportedOperationException("m4399"); }
    public CharSequence build(PrivacyPromptModel privacyPromptModel) { throw new UnsupportedOperationException("m4399"); }
    public void openLink(Activity activity, PrivacyLinks.Link link) {}
}
