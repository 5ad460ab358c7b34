package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class OrderRequest<T> extends PayRequest<T> {
    public OrderRequest(RequestParams params) {
        super(null, params);
        throw new UnsupportedOperationException("m4399");
    }

    @Override
    public T parse(JSONObject json) { throw new UnsupportedOperationException("m4399"); }
}
