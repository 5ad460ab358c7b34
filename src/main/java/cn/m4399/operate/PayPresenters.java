package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;

/** Pays a form page's input (card number, password, amount) with the page's channel. */
public class PayPresenters {
    public static Presenter create(FragmentActivity activity, Object channelId) {
        return new Presenter(activity, (Integer) channelId);
    }

    public static class Presenter {
        private final FragmentActivity activity;
        private final int channelId;

        Presenter(FragmentActivity activity, int channelId) {
            this.activity = activity;
            this.channelId = channelId;
        }

        /** The next page (the result) goes to the listener; no payment for this channel fails at once. */
        public void submit(TypeFragment.Request request, final FragmentListener listener) {
            RechargeConfig config = RechargeConfig.getInstance();
            config.setCard(request.serial, request.password);
            config.setMoney(request.getAmount());
            config.setChannel(ChannelManager.<cn.m4399.operate.recharge.model.PayChannel>getChannel(channelId));
            PayProcessor processor = PayProcessorFactory.create(activity, channelId);
            if (processor == null) {
                listener.onFailure(null, channelId);
                return;
            }
            processor.start(config, new PayCallback() {
                @Override
                public void onSwitchFragment(BaseFragment fragment, int id) {
                    listener.onSuccess(fragment, id);
                }
            });
        }
    }
}
