package cn.m4399.operate.extension.ics;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;

/** Fetches a complaint page's title and url through ComplaintHelper, for CustomerServiceJs. */
public class ComplaintSubmitter {
    public static void request(FragmentActivity activity, String type, final ResultCallback<ComplaintData> callback) {
        ComplaintHelper.requestComplaint(activity, type, new ResultCallback<ComplaintHelper.ComplaintResult>() {
            @Override
            public void onResult(ApiResult<ComplaintHelper.ComplaintResult> result) {
                ComplaintData data = new ComplaintData();
                data.title = result.data().title;
                data.url = result.data().url;
                callback.onResult(new ApiResult<>(result, data));
            }
        });
    }

    public static class ComplaintData {
        public String title;
        public String url;
    }
}
