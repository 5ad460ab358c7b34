package cn.m4399.operate.recharge.model;

public class PayResult {
    public static PayResult MARK_REPEAT;
    public static PayResult ORDER_DENIED;

    public final int channel;
    public final int code;
    public CharSequence message;
    public final String orderId;
    public final String orderInfo;

    public PayResult(int channel, int code, CharSequence message, String orderId, String orderInfo) {
        this.channel = channel;
        this.code = code;
        this.message = message;
        this.orderId = orderId;
        this.orderInfo = orderInfo;
    }

    public static String messageOf(int code) { throw new UnsupportedOperationException("m4399"); }
    public int getCode() { return code; }
    public CharSequence getMessage() { return message; }
    public void setMessage(CharSequence message) { this.message = message; }
    public String getOrderId() { return orderId; }
    public String getWarmTip() { throw new UnsupportedOperationException("m4399"); }
    public boolean isProcessing() { throw new UnsupportedOperationException("m4399"); }
    public boolean isSuccess() { throw new UnsupportedOperationException("m4399"); }
}
