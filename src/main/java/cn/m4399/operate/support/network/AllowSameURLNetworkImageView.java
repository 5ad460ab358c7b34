package cn.m4399.operate.support.network;

import android.content.Context;
import android.util.AttributeSet;
import com.android.volley.toolbox.NetworkImageView;

public class AllowSameURLNetworkImageView extends NetworkImageView {
    public AllowSameURLNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the URL, so that loading the same URL again fetches it anew. */
    public void reset() { setImageUrl(null, null); }
}
