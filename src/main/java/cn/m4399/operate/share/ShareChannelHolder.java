package cn.m4399.operate.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.AdapterViewHolder;
import cn.m4399.operate.ResUtils;

/** One channel of the share sheet's grids: its icon and name. */
public class ShareChannelHolder extends AdapterViewHolder<ShareModel.ItemEntity> {
    private ImageView icon;
    private TextView name;

    @Override
    public void initViews(View view) {
        icon = view.findViewById(ResUtils.id("m4399_ope_share_item_iv"));
        name = view.findViewById(ResUtils.id("m4399_ope_share_item_tv"));
    }

    @Override
    public void bind(int position, ShareModel.ItemEntity item) {
        name.setText(item.name);
        if (item.icon != 0) {
            icon.setImageResource(item.icon);
        }
    }
}
