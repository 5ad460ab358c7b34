package cn.m4399.operate.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.m4399.operate.ResUtils;

/**
 * The outcome of a payment: channel, code, message, order id and extra order info. 9000 is paid;
 * 9001 (card checking), 6001 (result unknown) and 4000 (order submitted) are still processing;
 * every other code is not paid.
 */
public class PayResult implements Parcelable {
    public static PayResult MARK_REPEAT = new PayResult(-1, 4002, null, "", "");
    public static PayResult ORDER_DENIED = new PayResult(-1, 4001, null, "", "");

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

    /** The text of a result code (m4399_rec_result_code_<code>; unknown codes read as failure). */
    public static String messageOf(int code) {
        int id = ResUtils.stringId("m4399_rec_result_code_" + code);
        return ResUtils.getString(id != 0 ? id : ResUtils.stringId("m4399_rec_result_code_7001"));
    }

    public int getCode() { return code; }
    /** The message, or the code's text when there is none. */
    public CharSequence getMessage() { return message != null && message.length() > 0 ? message : messageOf(code); }
    public void setMessage(CharSequence message) { this.message = message; }
    public String getOrderId() { return orderId; }

    /** The note a pending result shows: money can take a while to arrive. */
    public String getWarmTip() {
        return isProcessing() ? ResUtils.getString(ResUtils.stringId("m4399_rec_warm_tip_processing")) : "";
    }

    public boolean isProcessing() { return code == 9001 || code == 6001 || code == 4000; }
    public boolean isSuccess() { return code == 9000; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(channel);
        out.writeInt(code);
        out.writeString(message == null ? null : message.toString());
        out.writeString(orderId);
        out.writeString(orderInfo);
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
