package cn.m4399.operate.support.network;

import cn.m4399.operate.support.Callback;
import java.util.Map;

public class HttpRequest {
    public static HttpRequest create() { throw new UnsupportedOperationException("m4399"); }
    public <T> void execute(Class<T> classValue, Callback<T> callback) { throw new UnsupportedOperationException("m4399"); }
    public HttpRequest params(Map<String, String> params) { throw new UnsupportedOperationException("m4399"); }
    public HttpRequest url(String string) { throw new UnsupportedOperationException("m4399"); }
}
