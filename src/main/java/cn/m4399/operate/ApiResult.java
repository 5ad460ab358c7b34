package cn.m4399.operate;

import cn.m4399.operate.support.AlResult;

/**
 * Result of an SDK request: code, success flag, message and, optionally, data.
 */
public class ApiResult<T> {
    public static final ApiResult<Void> SUCCESS = new ApiResult<>(0, true, "success");
    public static final ApiResult<Void> FAILURE = new ApiResult<>(3, false, "failed");
    public static final ApiResult<Void> CACHED = new ApiResult<>(0, true, "cached");

    private final int code;
    private final boolean success;
    private final String message;
    private T data;

    public ApiResult(long code, boolean success, String message) {
        this.code = (int) code;
        this.success = success;
        this.message = message;
    }

    public ApiResult(long code, boolean success, int messageId) {
        this(code, success, ResUtils.getString(messageId));
    }

    public ApiResult(long code, boolean success, String message, T data) {
        this(code, success, message);
        this.data = data;
    }

    /** Copies code, success and message but not data. */
    public ApiResult(ApiResult<?> result) {
        this(result.code, result.success, result.message);
    }

    public ApiResult(ApiResult<?> result, T data) {
        this(result);
        this.data = data;
    }

    public int code() { return code; }
    public int getCode() { return code; }
    public T data() { return data; }
    public T getData() { return data; }
    public String message() { return message; }
    public String getMessage() { return message; }
    public boolean success() { return success; }
    public boolean isSuccess() { return success; }
    public boolean isOk() { return success; }
    public boolean succeeded() { return success; }
    /** A failure of the network (AlResult's NETWORK_ERROR_* codes) may pass on a retry. */
    public boolean canRetry() {
        return !success && code >= AlResult.NETWORK_ERROR_DATA_INCOMPLETE && code <= AlResult.NETWORK_ERROR_OTHER;
    }
    public boolean isCanceled() { return code == AlResult.CANCELLED && !success; }
}
