package cn.m4399.operate;

import java.util.ArrayList;
import java.util.List;

/** What a one-key privacy prompt shows: its layout, its text and the links inside that text. */
public class PrivacyPromptModel {
    public int layout = ResUtils.layout("ct_account_privacy_dialog");
    public String text = "";
    public final List<PrivacyLinks.Link> links = new ArrayList<>();

    public int layoutId() { return layout; }
}
