/*
 * Shows the payment channels for a recharge and stores the user's pick through ChannelManager
 * before finishing the host activity. onCreateView inflates the page and registers this fragment
 * as the back listener of CommonActivity. It then starts a balance query, and only the query's
 * callback calls loadChannels, which prepares the channels and attaches a ChannelAdapter, so the
 * list stays empty until the query answers. youbiBalance is shared state: the callback writes it,
 * and both the adapter rows and the item-click handler read it, with "-1" marking a failed query.
 * Backing out goes through onCancel, which either finishes at once with result -10086 or asks in a
 * dialog whether to pay with the default channel.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ChannelManager;
import cn.m4399.operate.IdCardVerifier;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.RechargeRequest;
import cn.m4399.operate.RechargeState;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.StatsManager;
import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.model.ChannelInfo;
import cn.m4399.operate.recharge.model.RechargeConfig;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.CommonAlertDialog;
import cn.m4399.operate.support.network.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class ChannelSelectFragment extends BaseFragment implements CommonActivity.BackListener {

	/**
	 * Starts as "0" and is replaced by the query callback with the returned text, or with "-1"
	 * when the query fails; getView and the click handler both test for "-1".
	 */
	public String youbiBalance = "0";
	public List<ChannelInfo> channelList;
	public boolean couponEnabled;
	public ListView channelListView;
	/**
	 * Channel id read from RechargeConfig and passed to ChannelManager.prepareChannels each time
	 * the list is built.
	 */
	public int selectedChannel;
	public LinearLayout navigationLeft;

	public void refreshLayout() {
	}

	@Override public void initData() {
		rechargeConfig = RechargeConfig.getInstance();
		selectedChannel = rechargeConfig.getChannelId();
		// couponEnabled decides whether the coupon labels for support states 2 and 3 are shown in
		// getView.
		couponEnabled = rechargeConfig.getCoupon().isEnabled();
	}

	@Override public void initView() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the host activity is unusable, the base view is returned and all setup, including
		// the balance request, is skipped.
		if (ActivityUtils.isInvalid(getActivity())) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_channel_select_fragment"), container, false);
		// 监听回撤事件
		((CommonActivity) getActivity()).setBackListener(this);
		StatsManager.getInstance().record();
		navigationLeft = (LinearLayout) rootView.findViewById(ResUtils.getViewId("navigation_left"));
		// channelListView must be bound before queryYoubiBalance runs, because the query callback
		// calls loadChannels, which sets the adapter on this view.
		channelListView = (ListView) findView(ResUtils.getViewId("channel_lv"));
		RechargeState.update();
		initTitle();
		queryYoubiBalance();
		initListeners();
		return rootView;
	}

	private void onNavigationBack() {
		onCancel();
	}

	/**
	 * 初始化事件
	 */
	private void initListeners() {
		navigationLeft.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onNavigationBack(); // 点击返回键
			}
		});

		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Positions index channelList, the same list the adapter was built from; channels
				// with support state -1 or -2 are ignored on click.
				final ChannelInfo channelInfo = channelList.get(position);
				// 支持的渠道才有必要通知父Activity
				if (channelInfo.getSupportState() != -1 && channelInfo.getSupportState() != -2) {
					// 游币支付特殊处理：余额查询失败时重新查询
					if (channelInfo.getId() == 0) {
						// A failed balance query leaves "-1"; tapping channel 0 then retries the
						// query, which rebuilds the list, instead of closing the page.
						if (youbiBalance.equals("-1")) {
							queryYoubiBalance();
						} else {
							// The chosen id is stored in ChannelManager, then the host activity is
							// finished.
							ChannelManager.setResultChannel(channelInfo.getId());
							getActivity().finish();
						}
					} else {
						ChannelManager.setResultChannel(channelInfo.getId());
						getActivity().finish();
					}
				}
			}
		});
	}

	/**
	 * 查询所有的支付渠道
	 */
	private void loadChannels() {
		// A new adapter is made on every call, so a retried balance query redraws every row with
		// the new balance.
		ChannelManager.prepareChannels(selectedChannel);
		channelList = ChannelManager.getChannels();
		// 渠道列表
		ChannelAdapter channelAdapter = new ChannelAdapter(channelList);
		channelListView.setAdapter(channelAdapter);
	}

	/**
	 * Draws each ChannelInfo as a row with icon, name, an optional balance line and a status
	 * label, reading youbiBalance and couponEnabled from the fragment each time a row is drawn.
	 */
	public class ChannelAdapter extends BaseAdapter {
		public List<ChannelInfo> mChannels;

		public ChannelAdapter(List<ChannelInfo> channels) {
			mChannels = channels;
		}

		@Override
		public int getCount() {
			return mChannels.size();
		}

		@Override
		public Object getItem(int position) {
			return mChannels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All item ids are 0; the click handler looks channels up by position, not by id.
			return 0;
		}

		@TargetApi(11)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelInfo channel = mChannels.get(position);
			// 复用convertView
			if (convertView == null) {
				// Rows are reused once inflated, so each branch below must reset any alpha,
				// colour, text or visibility that an earlier row may have changed.
				convertView = LayoutInflater.from(getActivity()).inflate(ResUtils.getLayoutId("m4399_rec_channel_item"), null);
			}
			// 图片
			NetworkImageView imageView = (NetworkImageView) convertView.findViewById(ResUtils.getViewId("item_image"));
			// Icons load with a referer header, and the same default drawable is used as both
			// placeholder and error image.
			ImageLoader.create().url(channel.iconUrl).header("referer", "4399").placeholder(ResUtils.getDrawableId("m4399_ope_img_default"))
					.error(ResUtils.getDrawableId("m4399_ope_img_default")).into(imageView);
			// 可用余额
			TextView availableBalance = (TextView) convertView.findViewById(ResUtils.getViewId("item_remaind_money"));
			// 渠道名称
			TextView channelName = (TextView) convertView.findViewById(ResUtils.getViewId("item_text"));
			channelName.setText(channel.name);
			// 标记
			TextView label = (TextView) convertView.findViewById(ResUtils.getViewId("item_label"));
			// 箭头
			View arrowImg = convertView.findViewById(ResUtils.getViewId("item_arrow"));
			// Set visible first because a reused row may have had its label hidden by the
			// empty-label case further down.
			label.setVisibility(View.VISIBLE);
			// 4399游币
			if (channel.name.contains(ResUtils.getString(ResUtils.getStringId("m4399_rec_channel_youbi")))) {
				availableBalance.setVisibility(View.VISIBLE);
				availableBalance.setText(
						youbiBalance.equals("-1") ? ResUtils.getString(ResUtils.getStringId("m4399_rec_inquiry_refresh")) : Html.fromHtml(
								ResUtils.getString(ResUtils.getStringId("m4399_rec_remaind_money_pre"))
										+ "<font color='#FD9615'>"
										+ youbiBalance
										+ ResUtils.getString(ResUtils.getStringId("m4399_rec_unit_youbi"))
										+ "</font>"
										+ ResUtils.getString(ResUtils.getStringId("m4399_rec_remaind_money_after"))
						));
			} else {
				availableBalance.setVisibility(View.GONE);
			}
			// Maintenance wins over support state: the row is dimmed to half opacity and labelled
			// as under maintenance, whatever getSupportState returns.
			if (channel.isInMaintenance()) {
				arrowImg.setAlpha(0.5f);
				imageView.setAlpha(0.5f);
				channelName.setAlpha(0.5f);
				channelName.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_gray_bbbbbb")));
				label.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_in_maintained"))); // 维护中
				label.setBackgroundResource(ResUtils.getDrawableId("m4399_rec_channel_label_gray_bg"));
			} else {
				// Alpha and colour go back to full here because a reused row may have been dimmed
				// before.
				if (channel.getSupportState() != -1) { // 支持充值
					arrowImg.setAlpha(1f);
					imageView.setAlpha(1f);
					channelName.setAlpha(1f);
					channelName.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_black_333333")));
					// Coupon labels apply only while couponEnabled is true; with coupons off,
					// states 2 and 3 fall through to the channel's own label.
					if (couponEnabled && channel.getSupportState() == 2) { // 不支持礼券
						label.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_unsupport_coupon")));
						label.setBackgroundResource(ResUtils.getDrawableId("m4399_rec_channel_label_green_bg"));
					} else if (couponEnabled && channel.getSupportState() == 3) { // 支持兑换礼券
						label.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_transform_coupon")));
						label.setBackgroundResource(ResUtils.getDrawableId("m4399_rec_channel_label_green_bg"));
					} else {
						// With no label text the label is hidden and the row is returned early;
						// everything else is already set at this point.
						if (TextUtils.isEmpty(channel.getLabel())) { // 没有文字标签可显示
							label.setVisibility(View.GONE);
							return convertView;
						}
						label.setText(channel.getLabel());
						label.setBackgroundResource(ResUtils.getDrawableId("m4399_rec_channel_label_bg"));
					}
				} else { // 不支持充值
					arrowImg.setAlpha(0.5f);
					imageView.setAlpha(0.5f);
					channelName.setAlpha(0.5f);
					channelName.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_gray_bbbbbb")));
					label.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_unsupport_money_recharge"))); // 不支持金额充值
					label.setBackgroundResource(ResUtils.getDrawableId("m4399_rec_channel_label_gray_bg"));
				}
			}
			return convertView;
		}
	}

	/**
	 * 查询余额
	 */
	private void queryYoubiBalance() {
		// Sends uid, token and game_union from SdkContext through IdCardVerifier.startVerify with
		// FLAG_ID_REQUIRED and a loading message.
		RequestParams params = new RequestParams();
		params.put("uid", SdkContext.getInstance().getUser().uid);
		params.put("token", SdkContext.getInstance().getUser().token);
		params.put("game_union", SdkContext.getInstance().getGame().gameUnion);
		new IdCardVerifier<>(
				getActivity(),
				new RechargeRequest<>(params),
				new IdCardVerifier.ResultCallback<String>() {
					@Override
					public void onResult(boolean outcome, int id, String msg, String data) {
						// On success ".00" is stripped, e.g. "25.00" becomes "25" while "25.50"
						// stays as it is; both outcomes rebuild the channel list, so the list
						// appears even when the lookup fails.
						youbiBalance = outcome ? data.replace(".00", "") : "-1";
						loadChannels();
					}
				})
				.startVerify(IdCardVerifier.FLAG_ID_REQUIRED, ResUtils.getString(ResUtils.getStringId("m4399_rec_fetching_youbi_balance")));
	}

	/**
	 * Uses findView, so rootView must already be inflated; hides the coupon_update view and sets
	 * the channel-choice title.
	 */
	private void initTitle() {
		findView(ResUtils.getViewId("coupon_update")).setVisibility(View.GONE); // 礼券更新
		// 标题
		TextView title = (TextView) findView(ResUtils.getViewId("title"));
		title.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_choose_channel_title")));
	}

	@Override public void onCancel() {
		boolean closeForbidden = ChannelManager.getResultChannel() == -10086;
		boolean proCloseState = RechargeState.isProClose();
		boolean forceSelection = ChannelManager.isForceSelection();
		// 获取默认的支付渠道
		final ChannelInfo defaultChannel = ChannelManager.getChannel(ChannelManager.getDefaultChannel());
		// A missing default channel counts as unsupported, so a null lookup never leads to the
		// dialog.
		boolean isDefaultSupport = defaultChannel != null && defaultChannel.getSupportState() >= 0;
		boolean existed = SessionManager.getInstance().getCurrentId() != -1;
		// The dialog shows only when the stored result is still -10086, isProClose and
		// isForceSelection are both true, the default channel has support state 0 or above, and a
		// current session id other than -1 exists; e.g. with session id -1 the page always closes
		// with -10086.
		if (!(closeForbidden && proCloseState && forceSelection && isDefaultSupport) || !existed) {
			// 关闭收银台
			ChannelManager.setResultChannel(-10086);
			getActivity().finish();
		} else {
			showCloseDialog();
		}
	}

	/**
	 * 显示对话框
	 */
	private void showCloseDialog() {
		// 构造对话框
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
		// Two exits: closing stores -10086, paying stores the default channel id, and both dismiss
		// the dialog and finish the activity.
		builder.setCancelable2(true).
				setTitle(ResUtils.getString(ResUtils.getStringId("m4399_rec_pro_dialog_msg_rowa"))
						+ "\n"
						+ ResUtils.getString(ResUtils.getStringId("m4399_rec_pro_dialog_msg_rowb"))).
				setCancelButton(ResUtils.getString(ResUtils.getStringId("m4399_rec_ins_close")), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ChannelManager.setResultChannel(-10086); // 关闭收银台
						dialog.dismiss();
						getActivity().finish();
					}
				}).setSureButton(ResUtils.getString(ResUtils.getStringId("m4399_rec_pro_dialog_pay")), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChannelManager.setResultChannel(ChannelManager.getDefaultChannel());
				dialog.dismiss();
				getActivity().finish();
			}
		});
		// 显示对话框
		builder.create().show();
		// RechargeState.update runs as soon as the dialog is shown, not after a button is pressed.
		RechargeState.update();
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}
}
