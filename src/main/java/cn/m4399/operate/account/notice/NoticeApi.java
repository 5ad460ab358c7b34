/*
 * Builds the two HTTP calls behind the notice feature: one fetches the current notice and parses
 * it into NoticeInfo for a callback, and one reports a notice as closed. Both send the user's
 * state and the game key taken from the SDK singletons.
 */
package cn.m4399.operate.account.notice;

import org.json.JSONObject;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonModel;

/**
 * The API of notification.
 */
public class NoticeApi {
  public static final String NOTICE_URL = "https://api.example/openapiv2/complaint-notice.html";
  public static final String CLOSE_NOTICE_URL = "https://api.example/openapiv2/complaint-closeNotice.html";

  /**
   * Runs on a new background thread with execute(), so the caller never sees the server's answer.
   */
  public static void sendCloseNotice(final int id) {
    new Thread(new Runnable() {
      public void run() {
        HttpClient.getInstance()
            .url(CLOSE_NOTICE_URL)
            .param("state", SdkContext.getInstance().userInfo().state)
            .param("gamekey", OperateCenter.getInstance().getConfig().getGameKey())
            .param("nid", String.valueOf(id))
            .execute();
      }
    }).start();
  }

  /**
   * The result reaches the callback through request(), which fills a NoticeInfo via its isSuccess
   * and parse methods.
   */
  public static void fetchNotice(ResultCallback<NoticeInfo> callback) {
    HttpClient.getInstance()
        .url(NOTICE_URL)
        .param("state", SdkContext.getInstance().userInfo().state)
        .param("gamekey", OperateCenter.getInstance().getConfig().getGameKey())
        .request(NoticeInfo.class, callback);
  }

  public static class NoticeInfo implements JsonModel {
    public int id;
    public String title;
    public String content;

    @Override
    public boolean isSuccess(int le, JSONObject o) {
      // Both conditions must hold: for example {"code":200,"result":null} and
      // {"code":500,"result":{}} are both treated as failures.
      return o.optInt("code") == 200 && !o.isNull("result");
    }

    @Override
    public void parse(JSONObject o) {
      // The opt getters never throw: a missing id becomes 0 and a missing title or content becomes
      // "".
      id = o.optInt("id");
      title = o.optString("title");
      content = o.optString("content");
    }
  }
}
