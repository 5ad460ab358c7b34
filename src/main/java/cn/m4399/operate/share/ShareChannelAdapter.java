package cn.m4399.operate.share;

import android.widget.AbsListView;
import cn.m4399.operate.HolderAdapter;

import java.util.List;

/** The holder adapter under another name: see HolderAdapter. */
public class ShareChannelAdapter extends HolderAdapter<ShareModel.ItemEntity> {
    public ShareChannelAdapter(AbsListView listView, List<ShareModel.ItemEntity> items, Class<?> holderClass, int layoutId) {
        super(listView, items, holderClass, layoutId);
    }
}
