package cn.m4399.operate.support.app;

import android.view.View;
import androidx.fragment.app.Fragment;
import cn.m4399.operate.share.ShareModel;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.network.AllowSameURLNetworkImageView;
import java.util.ArrayList;

public class AbsFragment extends Fragment {
    public View rootView;
    public AbsFragment() {}
    public void bindChannels(ShareModel.ShareEntity shareEntity, ArrayList<ShareModel.ItemEntity> arrayList, ArrayList<ShareModel.ItemEntity> arrayList2) {}
    public void close() { throw new UnsupportedOperationException("m4399"); }
    public void dismissShareDialog(ProgressDialog progressDialog, AllowSameURLNetworkImageView allowSameURLNetworkImageView) { throw new UnsupportedOperationException("m4399"); }
    public <V extends View> V findView(int id) { throw new UnsupportedOperationException("m4399"); }
    public void finish() { throw new UnsupportedOperationException("m4399"); }
    public int getLayoutId() { throw new UnsupportedOperationException("m4399"); }
    public boolean initData() { throw new UnsupportedOperationException("m4399"); }
    public void initView() {}
    public void loadPicture(ShareModel.ShareEntity shareEntity, Callback<Void> callback) {}
    public boolean onBackPressed() { throw new UnsupportedOperationException("m4399"); }
    public void onClose() {}
    public boolean readArguments() { throw new UnsupportedOperationException("m4399"); }
    public void setResult(int i) { throw new UnsupportedOperationException("m4399"); }
    public void setViewVisible(int i, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void setupViews() {}
    public void shareTo(String string, ShareModel.ShareEntity shareEntity) {}
    public void showPictureChannels(ShareModel.ShareEntity shareEntity) {}
    public void showToast(String string) {}
    public void startCapture() {}
    public void startTimeout(ProgressDialog progressDialog, AllowSameURLNetworkImageView allowSameURLNetworkImageView, Callback<Void> callback) { throw new UnsupportedOperationException("m4399"); }
}
