package cn.m4399.operate.share;

import android.content.Context;
import android.graphics.Bitmap;

public class ShareHelper {
    public ShareHelper(ShareDialogFragment shareDialogFragment) { throw new UnsupportedOperationException("m4399"); }
    public void cachePicture(String string, Bitmap bitmap) { throw new UnsupportedOperationException("m4399"); }
    public void makePicture(ShareModel.ShareEntity shareEntity) { throw new UnsupportedOperationException("m4399"); }
    public void preparePicture(ShareDialogFragment shareDialogFragment, ShareModel.ShareEntity shareEntity) { throw new UnsupportedOperationException("m4399"); }
    public void savePicture(Context context, Bitmap bitmap, ShareModel.ShareEntity shareEntity) { throw new UnsupportedOperationException("m4399"); }
    public void share(String string, ShareModel.ShareEntity shareEntity) { throw new UnsupportedOperationException("m4399"); }
}
