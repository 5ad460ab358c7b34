/*
 * Holds the comment prompt settings parsed from a JSON response and is Serializable so
 * CommentDialogFragment can receive it through its arguments. parse takes the counters, content
 * and close-icon flag from the "auto" object, or from "manual" when "auto" is absent, fills three
 * ButtonEntity slots from the "buttons" array, and reads the result messages from "comment".
 * isSuccess decides whether the response may be parsed at all.
 */
package cn.m4399.operate.comment;

import cn.m4399.operate.ResponseChecker;
import cn.m4399.operate.support.network.JsonResponse;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentEntity implements JsonResponse, Serializable {
    public int times;
    public int totalTimes;
    public int cycle;
    public String content;
    public boolean closeVisible;
    public ButtonEntity topButtonEntity;
    public ButtonEntity negativeButtonEntity;
    public ButtonEntity positiveButtonEntity;
    public String unComment;
    public String commentSuccess;

    /**
     * Fills the counters and content from one prompt object; missing numbers read as 0 through
     * optInt.
     */
    private void parseButtonJson(JSONObject item) {
        times = item.optInt("times");
        totalTimes = item.optInt("total_times");
        cycle = item.optInt("cycle");
        content = item.optString("content");
        // The close icon is shown whenever a "btn_x" object is present, whatever it contains.
        closeVisible = item.optJSONObject("btn_x") != null;

        final JSONArray array = item.optJSONArray("buttons");
        topButtonEntity = new ButtonEntity();
        negativeButtonEntity = new ButtonEntity();
        positiveButtonEntity = new ButtonEntity();
        // Buttons are matched by position: index 0 is the top button, 1 the negative one and 2 the
        // positive one. Missing entries leave an empty ButtonEntity whose null name hides that
        // button in the dialog.
        if (array != null) {
            if (array.length() > 0) {
                topButtonEntity.parse(array.optJSONObject(0));
            }
            if (array.length() > 1) {
                negativeButtonEntity.parse(array.optJSONObject(1));
            }
            if (array.length() > 2) {
                positiveButtonEntity.parse(array.optJSONObject(2));
            }
        }
    }

    @Override
    public boolean isSuccess(int code, JSONObject json) {
        // A response counts as successful only when its "code" field is 200 and a "result" entry
        // is present.
        return new ResponseChecker()
                .expect(200, "code")
                .require("result")
                .check(json);
    }

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        final JSONObject autoItem = json.optJSONObject("auto");
        final JSONObject manualItem = json.optJSONObject("manual");
        // "auto" wins when both objects exist; with neither, the counters, content and button
        // entities keep their defaults.
        if (autoItem != null) {
            parseButtonJson(autoItem);
        } else if (manualItem != null) {
            parseButtonJson(manualItem);
        }

        JSONObject commentItem = json.optJSONObject("comment");
        // The messages shown after returning from the other app, for the not-commented and the
        // commented outcomes.
        if (commentItem != null) {
            unComment = commentItem.optString("not_comment");
            commentSuccess = commentItem.optString("comment_success");
        }
    }

    public static class ButtonEntity implements Serializable {
        public String name;
        public String func;

        /**
         * A null object leaves both fields null.
         */
        private void parse(JSONObject json) {
            if (json == null) {
                return;
            }
            name = json.optString("name");
            func = json.optString("func");
        }
    }
}
