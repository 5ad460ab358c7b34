package cn.m4399.operate.extension.index;

public class ComplaintsJSHandler {
    public ComplaintsJSHandler() {}
    public void setListener(Listener listener) { throw new UnsupportedOperationException("m4399"); }
    public void setListener(SuccessListener successListener) { throw new UnsupportedOperationException("m4399"); }

    public interface Listener {
        void onSuccess();
    }

    public interface SuccessListener {
        void onSuccess();
    }
}
