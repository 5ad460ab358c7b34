package cn.m4399.operate.recharge.status;

/** The pending order's number and what the last inquiry said of it (code and message). */
public class PayStatus {
    private String orderNo = "";
    public int code;
    public String message = "";

    public PayStatus() {}

    public PayStatus(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() { return orderNo; }

    /** Notes the inquiry's result code. */
    public PayStatus setOrderNo(int code) {
        this.code = code;
        return this;
    }

    public void setMessage(String message) { this.message = message; }
}
