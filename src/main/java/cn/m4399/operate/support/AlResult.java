/*
 * Carries the outcome of an operation as a numeric code, a success flag, a message and optional
 * typed data. Codes 0 to 9 describe general states, and codes 180 to 188 describe network
 * failures. OK and BAD are shared instances without data, used for plain success or failure.
 */
package cn.m4399.operate.support;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 本类封装请求结果。
 */
public class AlResult<Data> implements Serializable {

    public static final int CANCELLED = 1;
    public static final int PROCESSING = 2;
    /**
     * 操作失败。
     */
    public static final int FAILED = 3;
    /**
     * 操作超时
     */
    public static final int TIMEOUT = 4;
    /**
     * 操作被中断
     */
    public static final int ABORTED = 5;
    /**
     * SDK 未初始化
     */
    public static final int NOT_INITED = 6;
    /**
     * SDK 状态异常
     */
    public static final int STATE_CORRUPT = 7;
    /**
     * 配置项缺失
     */
    public static final int CONFIG_MISS = 8;
    /**
     * 未知错误。
     */
    public static final int UNKNOWN = 9;

    public static final int SUCCESS = 0;

    public static final int NETWORK_ERROR_DATA_INCOMPLETE = 180;
    public static final int NETWORK_ERROR_AUTH_FAILURE = 181;
    public static final int NETWORK_ERROR_CLIENT_ERROR = 182;
    public static final int NETWORK_ERROR_ERROR_NETWORK = 183;
    public static final int NETWORK_ERROR_NO_CONNECTION = 184;
    public static final int NETWORK_ERROR_PARSE_RESPONSE = 185;
    public static final int NETWORK_ERROR_SERVER_ERROR = 186;
    public static final int NETWORK_ERROR_TIMEOUT = 187;
    public static final int NETWORK_ERROR_OTHER = 188;

    /**
     * Shared instances without data, so any callback typed with Void can reuse them instead of
     * building new results.
     */
    public static final transient AlResult<Void> OK = new AlResult<>(SUCCESS, true, "success");
    public static final transient AlResult<Void> BAD = new AlResult<>(FAILED, false, "failed");

    private final int code;
    private final String message;
    // Result data.
    private transient Data data;
    // Whether we succeed.
    private final boolean success;

    public AlResult(int code, boolean success, String message) {
        this.code = code;
        this.message = message;
        this.success = success;
    }

    /**
     * The message text is looked up once through Res.getString when the result is built.
     */
    public AlResult(int code, boolean success, int messageId) {
        this(code, success, Res.getString(messageId));
    }

    public AlResult(int code, boolean success, String message, Data data) {
        this(code, success, message);
        this.data = data;
    }

    public AlResult(int code, boolean success, int messageId, Data data) {
        this(code, success, messageId);
        this.data = data;
    }

    /**
     * Copies the code, message and flag but not the data, so data stays null here.
     */
    public AlResult(AlResult<?> result) {
        this.code = result.code;
        this.message = result.message;
        this.success = result.success;
    }

    /**
     * Lets a result keep its code, message and flag while carrying data of another type.
     */
    public AlResult(AlResult<?> result, Data data) {
        this(result);
        this.data = data;
    }

    public int code() {
        return code;
    }

    public boolean success() {
        return success;
    }

    public String message() {
        return message;
    }

    /**
     * Returns null when no data was given, and also after the result has been serialized, because
     * the field is transient.
     */
    public final Data data() {
        return data;
    }

    public boolean isNetworkError() {
        // True only for codes 180 to 188 inclusive. The general codes 0 to 9 fall outside
        // this range.
        return code >= NETWORK_ERROR_DATA_INCOMPLETE && code <= NETWORK_ERROR_OTHER;
    }

    @NonNull
    @Override
    public String toString() {
        // Data is shown through its own toString, or as "null" when absent.
        return "Result{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mSuccess=" + success +
                ", mData=" + data +
                '}';
    }
}
