/*
 * Drives the recharge main page. It reads the shared RechargeConfig, shows the account, amount,
 * coupon and a short list of payment channels, and sends the pay button to the flow that fits the
 * selected channel. onCreateView inflates the layout, runs initUi and then binds the click
 * listeners. initUi picks a default coupon and restores the last channel only on first entry, then
 * builds the channel list and calls refreshAll. The fields selectedChannel and selectedCoupon are
 * the state every refresh method reads. Picking the other tile, or paying with no channel, opens
 * CommonActivity, and onActivityResult reads the choice back and may resume a pay attempt flagged
 * by pendingPay.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.m4399.operate.PayCallback;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OrderRepository;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.ChannelIds;
import cn.m4399.operate.PriceProvider;
import cn.m4399.operate.PayProcessor;
import cn.m4399.operate.ChannelManager;
import cn.m4399.operate.ChannelPrefs;
import cn.m4399.operate.PayProcessorFactory;
import cn.m4399.operate.coupon.CouponSelectDialog;
import cn.m4399.operate.coupon.CouponList;
import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.flowlayout.FlowLayout;
import cn.m4399.operate.recharge.flowlayout.FlowTagLayout;
import cn.m4399.operate.recharge.flowlayout.FlowAdapter;
import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.model.PriceInfo;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.CommonAlertDialog;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;
import com.android.volley.toolbox.NetworkImageView;
import cn.m4399.operate.support.network.ImageRequest;
import cn.m4399.operate.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    public static final int REQUEST_CODE_PAY = 201;
    /**
     * Request code for the channel picker in CommonActivity; onActivityResult acts only on results
     * that carry this code.
     */
    public static final int REQUEST_CODE_COMMON_ACTIVITY = 202;
    /**
     * Id of the extra last tile in the channel list. Integer.valueOf turns it into -2, which is
     * compared with channel ids so that tapping the tile opens CommonActivity instead of selecting
     * a channel.
     */
    public static final String CHANNEL_OTHER_ID = "-2";
    /**
     * Written into the coupon info's selectedCouponId when the selected channel has type 2, so the
     * stored choice becomes no coupon for that channel.
     */
    public static final String COUPON_NONE_ID = "-3";
    public TextView couponText;
    public View couponView;
    public LinearLayout couponContainer;
    /**
     * Coupon currently applied. When it is null the plain money is shown and nothing is added to
     * the total text.
     */
    public CouponList.Coupon selectedCoupon;
    public FlowAdapter<PayChannel> channelAdapter;
    /**
     * Channel the pay button acts on. It stays null until a restored, default or user choice sets
     * it, and a null value at pay time sends the user to the picker first.
     */
    public PayChannel selectedChannel;
    /**
     * Set when pay is pressed with no channel, so that onActivityResult submits once a channel
     * comes back. It is cleared after that submit.
     */
    public boolean pendingPay = false;
    public TextView accountText, sumText, productNameText, originMoneyText;
    public ImageView couponIcon;
    public Button payButton;
    /**
     * Holds the processor from the latest startPayment or startPaymentProcess call. It is null
     * when the factory has no processor for the channel id.
     */
    public PayProcessor payProcessor;

    @Override
    public void initData() {
        // Caches the singleton config that every refresh and submit method reads, and records its
        // money in OrderRepository before any view is built.
        config = RechargeConfig.getInstance();
        OrderRepository.save(config.getMoney());
    }

    @Override
    public void initUi() {
        // Order matters: initNavBar and initViews must run before any refresh, because the refresh
        // methods use the view fields set here.
        initNavBar();
        initViews();
        // 设置帐号
        accountText.setText(config == null ? "" : config.getAccount());
        // These two steps run only on first entry. On later entries selectedCoupon and
        // selectedChannel keep whatever values they already hold.
        if (listener.isFirstEntry()) {
            selectDefaultCoupon();
            // 恢复上一次选中的渠道
            restoreSavedChannel();
        }

        // 加载渠道
        loadChannels();
        // 刷新各项显示
        refreshAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored view goes back through the base implementation without running initUi or
        // bindClickListeners again. A fresh inflate runs both, in that order, because the
        // listeners use fields that initUi sets.
        if (hasRestoredView()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            rootView = inflater.inflate(ResUtils.layoutId("m4399_rec_page_main"), container, false);
            initUi();
            bindClickListeners();
            return rootView;
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // select coupon
        couponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponSelectDialog(config.getMoney());
            }
        });

        // pay action
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no channel, the pay intent is stored in pendingPay and the picker opens;
                // onActivityResult then completes the submit.
                if (selectedChannel == null) {
                    pendingPay = true;
                    openCommonActivity();
                } else {
                    pendingPay = false;
                    submitPayment();
                }
            }
        });
    }

    /**
     * The left button finishes the whole host activity, and the right button pushes HelpFragment.
     */
    private void initNavBar() {
        navBar = (RechargeNavBarView) findView(ResUtils.idOf("nav"));
        navBar.setLeftText(ResUtils.getString(ResUtils.stringId("m4399_rec_main_title")));
        navBar.setRightText(ResUtils.getString(ResUtils.stringId("m4399_rec_help_title")));
        navBar.setRightVisible(true);
        navBar.setOnClickListener(new RechargeNavBarView.NavBarClickListener() {
            @Override
            public void onRightClick() {
                openHelpFragment();
            }

            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });
    }

    private void initViews() {
        couponText = (TextView) rootView.findViewById(ResUtils.idOf("tv_coupon_url"));
        couponContainer = (LinearLayout) rootView.findViewById(ResUtils.idOf("ll_coupon_container"));
        couponView = rootView.findViewById(ResUtils.idOf("coupon_view"));
        accountText = (TextView) findView(ResUtils.idOf("rec_account"));
        sumText = (TextView) findView(ResUtils.idOf("sum"));
        productNameText = (TextView) findView(ResUtils.idOf("product_name"));
        originMoneyText = (TextView) findView(ResUtils.idOf("origin_money"));
        couponIcon = (ImageView) findView(ResUtils.idOf("main_coupon_icon"));
        payButton = (Button) findView(ResUtils.idOf("goto_pay"));
    }

    /**
     * Replaces the content container with HelpFragment and puts it on the back stack under its
     * class name, so Back returns here. commitAllowingStateLoss lets the commit go through even
     * after the state has been saved.
     */
    private void openHelpFragment() {
        HelpFragment helpFragment = new HelpFragment();

        FragmentManager fgMgr = getActivity().getSupportFragmentManager();
        FragmentTransaction fgTrans = fgMgr.beginTransaction();
        fgTrans.replace(ResUtils.idOf("frag_content"), helpFragment);
        fgTrans.addToBackStack(HelpFragment.class.getName());
        fgTrans.commitAllowingStateLoss();
    }

    //////////////////////////////////////////////// separator
    //  ChannelList
    //////////////////////////////////////////////////

    private void loadChannels() {
        // Builds the visible list in this order: only ids 77 and 54 from ChannelManager, in
        // SparseArray index order; then the selected channel if it has any other id; then the
        // other tile. For example, if the array yields 54 then 77 and the selected channel has id
        // 39, the list is 54, 77, 39, other.
        FlowTagLayout channelListView = (FlowTagLayout) findView(ResUtils.idOf("m4399_ope_id_fl_channel"));
        SparseArray<PayChannel> channels = ChannelManager.getChannels();
        List<PayChannel> payChannels = new ArrayList<>();
        for (int index = 0; index < channels.size(); ++index) {
            PayChannel payChannel = channels.valueAt(index);
            // 仅直接展示 ID 为 77 和 54 的渠道
            if (payChannel.getId() == 77 || payChannel.getId() == 54) {
                payChannels.add(payChannel);
            }
        }
        // Keeps a channel chosen in the picker visible as its own tile. A selected 77 or 54 is
        // already in the list and is not added twice.
        if (selectedChannel != null && selectedChannel.getId() != 77 && selectedChannel.getId() != 54) {
            payChannels.add(selectedChannel);
        }
        // 其他渠道
        payChannels.add(new PayChannel(Integer.valueOf(CHANNEL_OTHER_ID), ResUtils.getString(ResUtils.stringId("m4399_ope_pay_channel_other"))));
        // The adapter must be set before initSelectedChannel, which marks the selection on it.
        setupChannelList(channelListView, payChannels);
        initSelectedChannel(payChannels);
        setupChannelClickListener(channelListView, payChannels);
    }

    private void setupChannelList(FlowTagLayout channelListView, final List<PayChannel> channels) {
        // Each getView call inflates a new item view; no view is reused.
        channelAdapter = new FlowAdapter<PayChannel>(channels) {
            @Override
            public View getView(FlowLayout parent, int position, final PayChannel channel) {
                View convertView = LayoutInflater.from(parent.getContext()).
                        inflate(ResUtils.layoutId("m4399_ope_pay_channel_item"), parent, false);

                NetworkImageView logoIcon = (NetworkImageView) convertView.
                        findViewById(ResUtils.idOf("m4399_ope_id_niv_pay_channel"));
                TextView nameLabel = (TextView) convertView.
                        findViewById(ResUtils.idOf("m4399_ope_id_tv_pay_channel"));
                ImageView otherPayIcon = (ImageView) convertView.
                        findViewById(ResUtils.idOf("m4399_ope_id_iv_pay_channel"));

                // 其他 ID 为 -2
                if (channel.getId() == Integer.valueOf(CHANNEL_OTHER_ID)) {
                    // The other tile shows a local icon and hides the network logo.
                    otherPayIcon.setVisibility(View.VISIBLE);
                    logoIcon.setVisibility(View.GONE);
                } else {
                    otherPayIcon.setVisibility(View.GONE);
                    // Real channels load their logo from iconUrl, with the default drawable shown
                    // as a placeholder until the logo loads.
                    ImageRequest.create(3).url(channel.iconUrl).header("referer", "example")
                            .placeholder(
                                    ResUtils.drawableId("m4399_ope_img_default")).into(logoIcon);
                }
                nameLabel.setText(channel.name);
                return convertView;
            }
        };
        channelListView.setAdapter(channelAdapter);
    }

    /**
     * Picks the first entry when nothing is selected yet. The size check matters only for an empty
     * list, which loadChannels never passes, since it always appends the other tile.
     */
    private void initSelectedChannel(List<PayChannel> payChannels) {
        if (payChannels.size() < 1) {
            return;
        }
        if (selectedChannel == null) {
            selectedChannel = payChannels.get(0);
            channelAdapter.setSelectedList(new int[]{0});
        } else {
            selectMatchingChannel(payChannels);
        }
    }

    /**
     * Highlights the first entry whose id equals selectedChannel's. If no entry matches, the
     * adapter's selection is left as it was. selectedChannel must be non-null here.
     */
    private void selectMatchingChannel(List<PayChannel> payChannels) {
        for (int index = 0; index < payChannels.size(); ++index) {
            if (selectedChannel.getId() == payChannels.get(index).getId()) {
                channelAdapter.setSelectedList(new int[]{index});
                break;
            }
        }
    }

    private void setupChannelClickListener(FlowTagLayout channelListView, final List<PayChannel> channels) {
        channelListView.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping the other tile opens the picker and leaves selectedChannel unchanged.
                // Tapping any other tile replaces the selection and refreshes the page.
                PayChannel channel = channels.get(position);
                // 其他
                if (channel.getId() == Integer.valueOf(CHANNEL_OTHER_ID)) {
                    openCommonActivity();
                } else {
                    // 选中的变了
                    selectedChannel = channel;
                    refreshAll();
                }
                // Runs after either branch, so the highlight is set again on the tile that matches
                // selectedChannel, whichever tile was tapped.
                selectMatchingChannel(channels);
                return true;
            }
        });
    }

    private void updatePayButton() {
        if (selectedChannel == null) {
            return;
        }
        refreshPayButtonText();
    }

    private void refreshPayButtonText() {
        // Shows the confirm-pay label only when the channel neither needs a form nor is
        // withoutCommFee. Either flag can route submitPayment to navigateToChannel, so those
        // channels show the next-step label.
        payButton.setText(!selectedChannel.withoutCommFee && !selectedChannel.needsForm() ? ResUtils.getString(ResUtils.stringId("m4399_rec_confirm_pay")) : ResUtils.getString(ResUtils.stringId("m4399_rec_next_step")));
    }

    private void refreshAll() {
        // Runs after every change to selectedChannel or selectedCoupon. Each step reads those
        // fields and config, and refreshCoupon can also write COUPON_NONE_ID into the stored
        // coupon id.
        updatePayButton();
        refreshCoupon();
        refreshTotal();
        refreshPrice();
    }

    private void refreshCoupon() {
        // With no coupons, the picker stays clickable but its text is greyed out and reports none.
        // couponView's visibility is not changed on this path.
        if (!config.getCouponInfo().hasCoupons()) {
            couponIcon.setVisibility(View.VISIBLE);
            couponContainer.setEnabled(true);
            couponText.setEnabled(false);
            couponText.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_coupon_no_amount")));
            return;
        }
        couponView.setVisibility(View.VISIBLE);
        // 该类型渠道不支持优惠券
        if ((selectedChannel != null) && (selectedChannel.getType() == 2)) {
            couponIcon.setVisibility(View.GONE);
            couponContainer.setEnabled(false);
            couponText.setEnabled(false);
            couponText.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_coupon_unsupport")));
            config.getCouponInfo().selectedCouponId = COUPON_NONE_ID;
            return;
        } else {
            couponIcon.setVisibility(View.VISIBLE);
        }
        couponContainer.setEnabled(true);
        couponText.setEnabled(true);
        // Shows the chosen coupon's quota, or otherwise the number of available coupons.
        if (selectedCoupon != null) {
            couponText.setText(ResUtils.getStringFormat(ResUtils.stringId("m4399_rec_coupon_choose"), selectedCoupon.quota));
        } else {
            couponText.setText(ResUtils.getStringFormat(ResUtils.stringId("m4399_rec_coupon_number"), config.getCouponInfo().getCoupons().size()));
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshPrice() {
        // A coupon lowers the shown sum only for channels that neither need a form nor are
        // withoutCommFee. For example, origin money 100 with quota 10 shows 90, with 100 struck
        // through beside it.
        if (selectedCoupon != null) {
            if (selectedChannel != null && (selectedChannel.needsForm() || selectedChannel.withoutCommFee)) {
                sumText.setText(config.getMoney());
                originMoneyText.setVisibility(View.GONE);
            } else {
                // 显示优惠后的金额，并划掉原价
                sumText.setText(String.valueOf(config.getOriginMoney() - selectedCoupon.quota));
                originMoneyText.setVisibility(View.VISIBLE);
                originMoneyText.setText(ResUtils.getStringFormat(ResUtils.stringId("m4399_rec_origin_money"), config.getOriginMoney()));
                originMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        } else {
            sumText.setText(config.getMoney());
            originMoneyText.setVisibility(View.GONE);
        }
        TextView priceDesView = (TextView) findView(ResUtils.idOf("price_des"));
        // The no-communication-fee note depends only on the withoutCommFee flag, not on any
        // coupon.
        if (selectedChannel != null && selectedChannel.withoutCommFee) {
            priceDesView.setVisibility(View.VISIBLE);
            priceDesView.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_without_communication_fee")));
        } else {
            priceDesView.setVisibility(View.GONE);
        }
    }

    private void refreshTotal() {
        // Produces HTML so that type 3 channels can append a coloured part. When isReady is false,
        // the text is origin money times the rate, followed by the fee text; for example, origin 6
        // and rate 10 give 60 followed by the fee.
        final PriceInfo priceInfo = PriceProvider.get().getPrice();
        String totalStr;
        if (isReady()) {
            totalStr = config.getTotalPrice();
        } else {
            totalStr = config.getOriginMoney() * priceInfo.getRate() + priceInfo.getFee();
        }
        // For type 3 channels the coupon quota, priced the same way, is appended after a plus sign
        // in green instead of being subtracted.
        if (selectedChannel != null && selectedChannel.getType() == 3) {
            if (selectedCoupon != null) {
                String redMoney = selectedCoupon.quota * priceInfo.getRate() + priceInfo.getFee();
                totalStr = totalStr + "+" + "<font color='#54ba3d'>" + redMoney + "</font>";
            }
        }
        productNameText.setText(Html.fromHtml(totalStr));
    }

    //////////////////////////////////////////////// separator
    //  SubmitPay
    //////////////////////////////////////////////////

    private void submitPayment() {
        // Channel and subject go into config first, because the pay processors are started with
        // config and the special handlers read its money.
        config.setChannel(selectedChannel);
        config.setSubject(productNameText.getText().toString());
        // Hotline channels and the amount-limited ids handled there end the submit at that point.
        if (handleSpecialChannels()) {
            return;
        }
        // Branches are checked in order and the first match wins. withoutCommFee channels that
        // reject the amount, and form channels, open the channel page. Id 54 stops when
        // isWxInstalled fails, which has already shown a toast. SMS ids ask for the SEND_SMS
        // permission first. Id 39 stops with a toast when isQqWalletInstalled fails. Every other
        // channel starts the processor directly.
        if (selectedChannel.withoutCommFee && !selectedChannel.supportsAmount(config.getMoney())) {
            navigateToChannel(selectedChannel.getId());
        } else if (selectedChannel.needsForm()) {
            navigateToChannel(selectedChannel.getId());
        } else if (selectedChannel.getId() == 54 && !isWxInstalled()) {
            // 未安装微信时已提示，不再继续
        } else if (ChannelIds.SMS_IDS.contains(selectedChannel.getId())) {
            requestSmsPermission();
        } else if (selectedChannel.getId() == 39 && !isQqWalletInstalled()) {
            Toast.makeText(getActivity(), ResUtils.getString(ResUtils.stringId("m4399_rec_qq_wallet_not_support")), Toast.LENGTH_SHORT).show();
        } else {
            startPayment();
        }
    }

    private boolean handleSpecialChannels() {
        // Returns true when the channel was handled here. Id 79 and the hotline id show the
        // hotline dialog. Ids 80 and 149 count as special only when supportsAmount accepts the
        // money; otherwise they fall through to the normal flow.
        boolean special = true;
        // This bundle is passed on only to the id 80 confirm fragment.
        Bundle bundle = new Bundle();
        bundle.putString("money", config.getMoney());
        bundle.putString("subject", productNameText.getText().toString());
        if (selectedChannel.getId() == 79 || selectedChannel.getId() == ChannelIds.HOTLINE_ID) {
            showHotlineDialog();
        } else if (selectedChannel.getId() == 80 && selectedChannel.supportsAmount(config.getMoney())) {
            WoCfmFragment cfmFragment = new WoCfmFragment();
            cfmFragment.setArguments(bundle);
            listener.showFragment(cfmFragment, selectedChannel.getId());
        } else if (selectedChannel.getId() == 149 && selectedChannel.supportsAmount(config.getMoney())) {
            // Payment starts only when the user confirms this dialog.
            new SmsRechargeDialog(getActivity(), new SmsRechargeDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    MainFragment.this.startPaymentProcess();
                }
            }).show();
        } else {
            special = false;
        }
        return special;
    }

    /**
     * Works like startPayment but sets the subject again from the product text first. Nothing
     * further happens in this method when the factory returns null or isNetworkOk fails.
     */
    private void startPaymentProcess() {
        payProcessor = PayProcessorFactory.create(getActivity(), selectedChannel.getId());
        config.setSubject(productNameText.getText().toString());
        if (payProcessor != null && isNetworkOk()) {
            // Both callback methods call listener.switchFragment, so showing a fragment and
            // switching to one behave the same from this page.
            payProcessor.start(config, new PayCallback() {
                @Override
                public void onShowFragment(BaseFragment pay, int channelId) {
                    MainFragment.this.listener.switchFragment(pay, channelId);
                }

                @Override
                public void onSwitchFragment(BaseFragment pay, int channelId) {
                    MainFragment.this.listener.switchFragment(pay, channelId);
                }
            });
        }
    }

    private void startPayment() {
        // Builds a processor for the selected channel id and starts it with config only when one
        // exists and the network check passes.
        payProcessor = PayProcessorFactory.create(getActivity(), selectedChannel.getId());
        if (payProcessor != null && isNetworkOk()) {
            payProcessor.start(config, new PayCallback() {
                @Override
                public void onShowFragment(BaseFragment pay, int channelId) {
                    MainFragment.this.listener.switchFragment(pay, channelId);
                }

                @Override
                public void onSwitchFragment(BaseFragment pay, int channelId) {
                    MainFragment.this.listener.switchFragment(pay, channelId);
                }
            });
        }
    }

    private boolean isQqWalletInstalled() {
        // Reports whether any installed activity can handle an ACTION_VIEW intent for this fixed
        // URI. A null ComponentName from resolveActivity means no activity can.
        String str = "mqqapi://forward/url?src_type=web" +
                "&style=default" +
                "&=1" +
                "&version=1" +
                "&url_prefix=aHR0cHM6Ly9teXVuLnRlbnBheS5jb20vbXFxL3BheS9pbmRleC5zaHRtbD9zY2hlbWE9bTQzOTlzZGs6Ly9wb3JkZXI9MjAxNjA3MTIxOTQxMDczMzIzMzAwNyZhcHBfanVtcD0xJl93dj0xMDI3JnQ9MVYzZDY4OTZkZmQwN2M0YmMwNzA1ZDQ5OWVlYTU1ZDI=";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
        ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
        return componentName != null;
    }

    private boolean isWxInstalled() {
        if (AppUtils.isWxInstalled()) {
            return true;
        }
        // The long install hint is shown here, so callers add no message of their own on false.
        Toast.makeText(getActivity(), ResUtils.stringId("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG).show();
        return false;
    }

    private void navigateToChannel(int channelId) {
        listener.showChannel(channelId);
    }

    private void showHotlineDialog() {
        // Cancel only dismisses the dialog. The sure button dismisses it and then runs
        // startPayment. The phone view opens the dialer, in a new task, with the hotline number
        // filled in; ACTION_DIAL does not place the call.
        CommonAlertDialog alertDialog = new CommonAlertDialog.Builder(getActivity())
                .setCancelable2(true)
                .setCancelButton(ResUtils.getString(ResUtils.stringId("m4399_rec_cancel")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                }).setSureButton(ResUtils.getString(ResUtils.stringId("m4399_rec_sms_send")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        startPayment();
                    }
                })
                .setTheme(ResUtils.styleId("hpay_custom_confim_dialog"))
                .setLayoutRes(ResUtils.layoutId("m4399_ope_worn_alert_dialog"))
                .setButtonClick(ResUtils.idOf("phone_tv"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + ResUtils.getString(ResUtils.stringId("m4399_rec_hotline_4399"))));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).create();
        alertDialog.show();
    }

    private void requestSmsPermission() {
        new PermissionRequest().request(getActivity(), new ResultCallback<Void>() {
            @Override
            public void onResult(ApiResult<Void> result) {
                // Only result code 16 continues to startPayment. Any other code shows the
                // rationale toast and ends the attempt.
                if (result.getCode() == 16) {
                    startPayment();
                } else {
                    ToastUtils.show(ResUtils.stringId("m4399_rationale_sms_pay"));
                }
            }
        }, ResUtils.stringId("m4399_rationale_sms_permission"),
                Manifest.permission.SEND_SMS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set selected channel
        if (requestCode == REQUEST_CODE_COMMON_ACTIVITY) {
            // resultCode and data are not read; the picker's choice comes from ChannelManager's
            // saved id. -10086 is the value restoreSavedChannel stores when there is no usable
            // last channel, and it skips everything below.
            if (ChannelManager.getSavedId() != -10086) {
                selectedChannel = ChannelManager.getChannel(ChannelManager.getSavedId());
                refreshAll();
                // pendingPay is cleared only after submitPayment returns.
                if (pendingPay) {
                    submitPayment();
                    pendingPay = false;
                }
                // Rebuilds the list so that a picked channel other than 77 or 54 gets its own tile
                // and is highlighted.
                loadChannels();
            }
        }
    }

    private void showCouponSelectDialog(String money) {
        // The dialog opens on the stored coupon id. The new choice is read back from config only
        // when the dialog is cancelled, because no other dismiss path has a listener here.
        CouponSelectDialog dialog = new CouponSelectDialog(getActivity(), money,
                RechargeConfig.getInstance().getCouponInfo().selectedCouponId);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 关闭时读取当前选中的优惠券
                selectedCoupon = config.getCouponInfo().getSelectedCoupon();
                refreshAll();
            }
        });
    }

    /**
     * 选择默认优惠券
     */
    private void selectDefaultCoupon() {
        // Picks the coupon with status 1 and the highest quota. Ties keep the earlier coupon
        // because the comparison is strict. For example, quotas 5 (status 1), 10 (status 0) and 8
        // (status 1) pick the 8.
        ArrayList<CouponList.Coupon> coupons = config.getCouponInfo().getCoupons();
        int selectIndex = -1;
        for (int i = 0; i < coupons.size(); ++i) {
            CouponList.Coupon coupon2 = coupons.get(i);
            if (coupon2.status == 1 && (selectIndex < 0 || coupon2.quota > coupons.get(selectIndex).quota)) {
                selectIndex = i;
            }
        }
        // A list with no usable coupon leaves selectIndex at -1, so neither selectedCoupon nor the
        // stored id changes.
        if (selectIndex > -1) {
            selectedCoupon = coupons.get(selectIndex);
            //记录选中的优惠券ID
            config.getCouponInfo().selectedCouponId = selectedCoupon.id;
        }
    }

    /**
     * 使用上一次选中渠道
     */
    private void restoreSavedChannel() {
        // A last channel that needs a form or is withoutCommFee is not reused, since submitPayment
        // would route it to another page. In that case the saved id becomes -10086, and
        // onActivityResult ignores the picker until a new id is saved.
        int lastChannelId = ChannelPrefs.getLastChannelId();
        PayChannel lastChannel = ChannelManager.getChannel(lastChannelId);
        if (lastChannel == null || lastChannel.needsForm() || lastChannel.withoutCommFee) {
            // 没有可直接使用的上次渠道
            ChannelManager.setSavedId(-10086);
        } else {
            selectedChannel = lastChannel;
            // The restored channel also goes into config at once, before any submit.
            config.setChannel(selectedChannel);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement FragmentChangeListener; any other activity fails here
        // with a ClassCastException that names it. lastClickTime is reset on every attach.
        super.onAttach(activity);
        try {
            listener = (FragmentChangeListener) activity;
            lastClickTime = 0;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragChangedListener");
        }
    }

    private void openCommonActivity() {
        // Opens CommonActivity with fragment_type 6 and waits for a result under
        // REQUEST_CODE_COMMON_ACTIVITY. The empty args bundle adds no extras.
        Intent intent = new Intent(getActivity(), CommonActivity.class);
        Bundle args = new Bundle();
        intent.putExtra("fragment_type", 6);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_CODE_COMMON_ACTIVITY);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Writes the current selection back to config whenever the page stops, so config holds it
        // even without a submit.
        config.setChannel(selectedChannel);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
