package cn.m4399.operate.recharge.order.history;

public class OrderHistory {
    public OrderRecord[] getRecords() { throw new UnsupportedOperationException("m4399"); }
    public void load(OrderHistoryListener orderHistoryListener) { throw new UnsupportedOperationException("m4399"); }

    public interface OrderHistoryListener {
        void onRecordsLoaded(int i);
    }
}
