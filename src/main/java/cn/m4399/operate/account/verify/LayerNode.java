package cn.m4399.operate.account.verify;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The verify layer of a sign-in answer that asks for a captcha (codes 101, 103, 104): its title,
 * message and the captcha picture (Base64) with its id, under "verify" or at the answer's top.
 */
public class LayerNode implements Serializable {
    public String title;
    public String message;
    public String image;
    public String captchaId;

    public LayerNode() {}

    public void load(JSONObject json, String message) {
        this.message = message;
        JSONObject layer = json == null ? null : json.optJSONObject("verify");
        if (layer == null) {
            layer = json == null ? new JSONObject() : json;
        }
        title = layer.optString("title");
        image = layer.optString("captcha");
        captchaId = layer.optString("captcha_id");
    }
}
