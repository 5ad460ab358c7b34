package cn.m4399.operate.cloud.archive;

import androidx.annotation.NonNull;

/**
 * Exception for a failed response, storing the error code and message.
 */
public class CloudArchiveResponseFailedException extends Exception {
    private final int mCode;

    public CloudArchiveResponseFailedException(int code, @NonNull String message) {
        super(message);
        mCode = code;
    }

    public int code() {
        return mCode;
    }

    @Override
    @NonNull
    public String toString() {
        return getClass().getName() + ": " + code() + ": " + getLocalizedMessage();
    }

}
