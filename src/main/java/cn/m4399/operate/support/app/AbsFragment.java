package cn.m4399.operate.support.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import cn.m4399.operate.share.ShareModel;
import cn.m4399.operate.support.Callback;
import java.util.ArrayList;

/**
 * Base fragment of the SDK's activities. onCreateView reads the arguments (readArguments,
 * initData; either one false finishes the host), inflates getLayoutId() as rootView and calls
 * initView and setupViews. Back closes the fragment: it leaves the back stack, or ends the host.
 */
public class AbsFragment extends Fragment {
    public static final String KEY_FRAGMENT_TITLE = "AbsFragment.KEY_FRAGMENT_TITLE";
    public View rootView;
    public AbsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!readArguments() || !initData() || getLayoutId() == 0) {
            finish();
            return null;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        setupViews();
        return rootView;
    }

    /** The title the starter gave, as text or as a string resource id. */
    public CharSequence getFragmentTitle() {
        Object title = getArguments() == null ? null : getArguments().get(KEY_FRAGMENT_TITLE);
        return title instanceof Integer ? getText((Integer) title) : (CharSequence) title;
    }

    public void bindChannels(ShareModel.ShareEntity shareEntity, ArrayList<ShareModel.ItemEntity> arrayList, ArrayList<ShareModel.ItemEntity> arrayList2) {}

    public void close() {
        onClose();
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) { return (V) rootView.findViewById(id); }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public int getLayoutId() { return 0; }
    public boolean initData() { return true; }
    public void initView() {}
    public void loadPicture(ShareModel.ShareEntity shareEntity, Callback<Void> callback) {}
    public boolean onBackPressed() {
        close();
        return true;
    }
    public void onClose() {}

    /** Shows the fragment in this one's place, on the back stack when asked. */
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction =
                getParentFragmentManager().beginTransaction().replace(getId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public boolean readArguments() { return true; }
    public void setResult(int resultCode) { requireActivity().setResult(resultCode); }
    public void setViewVisible(int id, boolean visible) { findView(id).setVisibility(visible ? View.VISIBLE : View.GONE); }
    public void setupViews() {}
    public void shareTo(String string, ShareModel.ShareEntity shareEntity) {}
    public void showPictureChannels(ShareModel.ShareEntity shareEntity) {}
    public void showToast(String string) {}
    public void startCapture() {}
}
