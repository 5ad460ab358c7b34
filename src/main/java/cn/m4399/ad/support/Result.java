package cn.m4399.ad.support;

/** An outcome: a code, success, and the message (a string resource) for the user. */
public class Result<T0> {
    public static final Result<Void> OK = new Result<>(0, true, 0);

    public final int code;
    public final boolean success;
    public final int message;

    public Result(int code, boolean success, int message) {
        this.code = code;
        this.success = success;
        this.message = message;
    }
}
