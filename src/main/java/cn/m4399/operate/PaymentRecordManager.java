package cn.m4399.operate;

import cn.m4399.operate.recharge.model.OrderRecord;

public class PaymentRecordManager {
    public static PaymentRecordManager getInstance() { throw new UnsupportedOperationException("m4399"); }
    public OrderRecord[] getRecords() { throw new UnsupportedOperationException("m4399"); }
    public void load(RecordListener listener) { throw new UnsupportedOperationException("m4399"); }
    public void updateStatus(String orderId, int status) { throw new UnsupportedOperationException("m4399"); }

    /** Receives the events of loading the order records. */
    public interface RecordListener {
        void onRecord(OrderRecord record);
        void onProgress();
        void onComplete(int count);
    }
}
