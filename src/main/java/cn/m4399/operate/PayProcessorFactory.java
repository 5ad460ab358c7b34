package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.recharge.control.payimpl.webpay.CardPayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.NormalPayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.SimplePayImpl;
import cn.m4399.operate.recharge.control.payimpl.webpay.UrlPayImpl;
import cn.m4399.operate.recharge.model.PayChannel;

/** Makes the payment of a channel by the kind of payment the billing service names for it. */
public class PayProcessorFactory {
    /** Null for a channel the service did not offer or of a kind this SDK cannot pay. */
    public static PayProcessor create(FragmentActivity activity, int channelId) {
        PayChannel channel = ChannelManager.getChannel(channelId);
        if (channel == null) {
            return null;
        }
        switch (channel.kind) {
            case "web":
                return new NormalPayImpl.Factory().create(activity, channelId);
            case "simple":
                return new SimplePayImpl.Factory().create(activity, channelId);
            case "url":
                return new UrlPayImpl.Factory().create(activity, channelId);
            case "card":
                return new CardPayImpl.Factory().create(activity, channelId);
            case "sms":
                return new SmsPayment.SmsPaymentFactory().create(activity, channelId);
            case "captcha":
                return new SmsCaptchaPresenter.Factory().create(activity, channelId);
            case "youbi":
                return new YoubiExchangePayment.YoubiExchangePaymentFactory().create(activity, channelId);
            default:
                return null;
        }
    }
}
