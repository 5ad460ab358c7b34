package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.m4399.operate.recharge.model.OrderRecord;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse2;

/** The account's orders, as the billing service lists them; newest first. */
public class PaymentRecordManager {
    public static final String URL = "https://pay.example/sdk_pay_notify.php?ac=history";
    private static final PaymentRecordManager INSTANCE = new PaymentRecordManager();
    private OrderRecord[] records = new OrderRecord[0];

    public static PaymentRecordManager getInstance() { return INSTANCE; }

    public OrderRecord[] getRecords() { return records; }

    /** Loads the records; the listener hears each one, then the count (-1 when loading failed). */
    public void load(final RecordListener listener) {
        listener.onProgress();
        LoginState user = SdkContext.getInstance().getUser();
        HttpClient.request().url(URL)
                .param("uid", user == null ? "" : user.uid)
                .param("token", user == null ? "" : user.token)
                .param("state", user == null ? "" : user.state)
                .execute(new ResultCallback<HttpResponse2>() {
                    @Override
                    public void onResult(ApiResult<HttpResponse2> result) {
                        JSONObject json = result.isSuccess() ? result.getData().getJson() : null;
                        if (json == null || !"success".equals(json.optString("stat"))) {
                            listener.onComplete(-1);
                            return;
                        }
                        JSONArray list = json.optJSONArray("records");
                        int n = list == null ? 0 : list.length();
                        OrderRecord[] loaded = new OrderRecord[n];
                        for (int i = 0; i < n; i++) {
                            loaded[i] = OrderRecord.parse(list.optJSONObject(n - 1 - i));
                            listener.onRecord(loaded[i]);
                            listener.onProgress();
                        }
                        records = loaded;
                        listener.onComplete(n);
                    }
                });
    }

    /** Marks a loaded order with a new status (1 paid). */
    public void updateStatus(String orderId, int status) {
        for (OrderRecord record : records) {
            if (record.orderId.equals(orderId)) {
                record.status = status;
            }
        }
    }

    /** Receives the events of loading the order records. */
    public interface RecordListener {
        void onRecord(OrderRecord record);
        void onProgress();
        void onComplete(int count);
    }
}
