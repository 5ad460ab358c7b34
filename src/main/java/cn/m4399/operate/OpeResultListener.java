package cn.m4399.operate;

/** The result of an operation request: a code and a message. */
public interface OpeResultListener {
    void onResult(int code, String message);
}
