package lib.pay.core;

/**
 * Result of OrderApi.queryOrder: paid or not, with the error code and message when not.
 */
public interface OrderCallback {

    void onResult(boolean isSucc, String errCode, String errMsg);
}
