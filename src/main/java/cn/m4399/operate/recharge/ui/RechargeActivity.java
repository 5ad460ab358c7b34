package cn.m4399.operate.recharge.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.m4399.operate.CardTypes;
import cn.m4399.operate.ChannelManager;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.RechargeManager;
import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.MultiCardMissFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.SingleCardMissFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.SmsMissFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;
import cn.m4399.operate.recharge.ui.fragment.other.FragmentChangeListener;
import cn.m4399.operate.recharge.ui.fragment.other.MainFragment;

/**
 * The cashier: the main page, a channel's form pages on top of it, and the result page, all in
 * "frag_content". Leaving it ends the recharge (a result not yet reported reads as left, 9002).
 */
public class RechargeActivity extends FragmentActivity implements FragmentChangeListener {
    private boolean firstEntry = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OperateCenter.getInstance().getConfig() != null) {
            setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());
        }
        setContentView(ResUtils.layoutId("m4399_rec_activity"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ResUtils.id("frag_content"), new MainFragment()).commit();
        }
    }

    /** True only the first time the main page asks, so it picks defaults once. */
    @Override
    public boolean isFirstEntry() {
        boolean first = firstEntry;
        firstEntry = false;
        return first;
    }

    /** Opens the form page of a channel: card number and password, or SMS amounts. */
    @Override
    public void showChannel(int channelId) {
        PayChannel channel = ChannelManager.getChannel(channelId);
        Fragment page;
        if (channel != null && "card".equals(channel.kind)) {
            page = CardTypes.IDS.length > 1 ? new MultiCardMissFragment() : new SingleCardMissFragment();
        } else {
            page = new SmsMissFragment();
        }
        open(page, channelId, true);
    }

    @Override
    public void showFragment(WoCfmFragment fragment, int channelId) {
        open(fragment, channelId, true);
    }

    /** Replaces the pages with the next step of the payment, such as its result. */
    @Override
    public void switchFragment(BaseFragment fragment, int channelId) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        open(fragment, channelId, false);
    }

    private void open(Fragment page, int channelId, boolean stacked) {
        Bundle args = page.getArguments() == null ? new Bundle() : page.getArguments();
        args.putInt("channel", channelId);
        page.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(ResUtils.id("frag_content"), page);
        if (stacked) {
            transaction.addToBackStack(page.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            RechargeManager.getInstance().finish();
        }
    }
}
