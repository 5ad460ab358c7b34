package cn.m4399.operate.support.network;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.support.Callback;
import java.util.Map;

public class HttpClient {
    public String url;
    public static HttpClient create() { throw new UnsupportedOperationException("m4399"); }
    public <T> void enqueue(Class<T> type, ResultCallback<T> callback) { throw new UnsupportedOperationException("m4399"); }
    public void execute() { throw new UnsupportedOperationException("m4399"); }
    public void execute(ResultCallback<HttpResponse2> callback) { throw new UnsupportedOperationException("m4399"); }
    public <T> void execute(Class<T> classValue, ResultCallback<T> resultCallback) { throw new UnsupportedOperationException("m4399"); }
    public <T> ApiResult<T> execute(Class<T> type) { throw new UnsupportedOperationException("m4399"); }
    public static HttpClient get() { throw new UnsupportedOperationException("m4399"); }
    public static HttpClient getInstance() { throw new UnsupportedOperationException("m4399"); }
    public HttpClient header(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public static HttpClient instance() { throw new UnsupportedOperationException("m4399"); }
    public HttpClient param(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public HttpClient params(Map<String, String> params) { throw new UnsupportedOperationException("m4399"); }
    public static HttpClient post() { throw new UnsupportedOperationException("m4399"); }
    public static HttpClient request() { throw new UnsupportedOperationException("m4399"); }
    public <T> void request(Class<T> classValue, ResultCallback<T> resultCallback) { throw new UnsupportedOperationException("m4399"); }
    public <T> void request(Class<T> type, Callback<T> callback) { throw new UnsupportedOperationException("m4399"); }
    public void send(ResultCallback<HttpResponse> resultCallback) { throw new UnsupportedOperationException("m4399"); }
    public <T> void send(Class<T> type, ResultCallback<T> callback) { throw new UnsupportedOperationException("m4399"); }
    public HttpClient url(String url) { this.url = url; return this; }
}
