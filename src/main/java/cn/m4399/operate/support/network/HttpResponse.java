package cn.m4399.operate.support.network;

import java.util.Map;
public class HttpResponse {
    public byte[] body() { throw new UnsupportedOperationException("m4399"); }
    public Map<String,String> headers() { throw new UnsupportedOperationException("m4399"); }
}
