package cn.m4399.operate.extension.ics;

import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.ResultCallback;

public class ComplaintSubmitter {
    public static void request(FragmentActivity fragmentActivity, String string, ResultCallback<ComplaintData> resultCallback) { throw new UnsupportedOperationException("m4399"); }

    public static class ComplaintData {
        public String title;
        public String url;
    }
}
