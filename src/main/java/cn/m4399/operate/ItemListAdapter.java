package cn.m4399.operate;

import android.widget.AbsListView;
import cn.m4399.operate.coupon.CouponList;

import java.util.List;

/** The holder adapter under another name: see HolderAdapter. */
public class ItemListAdapter extends HolderAdapter<CouponList.Coupon> {
    public ItemListAdapter(AbsListView listView, List<CouponList.Coupon> items, Class<?> holderClass, int layoutId) {
        super(listView, items, holderClass, layoutId);
    }
}
