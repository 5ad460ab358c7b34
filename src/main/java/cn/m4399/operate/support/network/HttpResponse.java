package cn.m4399.operate.support.network;

import java.util.Map;

/** A raw response: its body and headers. */
public class HttpResponse {
    private final byte[] body;
    private final Map<String, String> headers;

    public HttpResponse(byte[] body, Map<String, String> headers) {
        this.body = body;
        this.headers = headers;
    }

    public byte[] body() { return body; }
    public Map<String, String> headers() { return headers; }
}
