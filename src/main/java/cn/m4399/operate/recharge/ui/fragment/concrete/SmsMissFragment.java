/*
 * Shows a payment page for an SMS-style channel: a grid of recommended amounts, coupon details, a
 * no-fee hint and a relabelled next-step button. onCreateView inflates the layout and then calls
 * initViews, which fills the coupon area and rebuilds the grid. computeRecommendAmounts must run
 * before an AmountAdapter is created, because the adapter reads amounts when it is built. Tapping
 * a grid item writes its amount into the shared money and subject fields. onPay then routes by
 * payType to a captcha confirmation page, a confirmation dialog, or the inherited payment flow.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.ArrayHelper;
import cn.m4399.operate.CurrencyManager;
import cn.m4399.operate.PayTypes;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.model.CurrencyInfo;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;
import cn.m4399.operate.recharge.ui.fragment.other.SmsRechargeDialog;

public class SmsMissFragment extends TypeFragment {

  /**
   * Recommended amounts as strings, filled by computeRecommendAmounts; AmountAdapter reads them
   * for its count, its labels and its initial selection.
   */
  public String[] amounts;
  /**
   * Looked up again on each refreshRecommendGrid, so this always refers to the grid of the current
   * rootView.
   */
  public GridView gridView;
  public View couponView;
  public ImageView couponIcon;

  @Override
  public void initViews() {
    super.initViews();
    // Coupon views and the grid are both found through findView, so rootView must already be
    // inflated when this runs.
    this.showCouponInfo();
    this.refreshRecommendGrid();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      android.view.ViewGroup container, Bundle savedInstanceState)
  {
    // When the base class asks for its default page, none of the SMS-specific setup below runs.
    if (shouldUseDefaultView()) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }

    // 未支持的支付方式提示
    this.rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_page_sup_sms_miss"),
        container, false);

    this.initViews();

    // 没有通信费提示
    this.showNoFeeHint();

    // 下一步
    this.updateNextButton();

    return this.rootView;
  }

  @Override
  public void onPay() {
    // 拿到支付参数
    this.rechargeConfig.setSubject(this.subjectView.getText().toString());

    // 传递参数到下个界面
    Bundle data = new Bundle();
    // Money and subject travel as arguments to the next page; WoCfmFragment reads them back under
    // these same keys.
    data.putString("money", this.moneyView.getText().toString());
    data.putString("subject", this.subjectView.getText().toString());

    int type = this.payType;
    // Pay types 79 and SMS_DIALOG ask for confirmation before sending an SMS, 80 moves to the
    // captcha page, and 149 shows an SMS dialog first; any other type pays directly through the
    // base class.
    if (type != 79 && type != PayTypes.SMS_DIALOG) {
      if (type == 80) {
        // 跳转验证码确认界面
        WoCfmFragment fragment = new WoCfmFragment();
        fragment.setArguments(data);
        navigator.forward(fragment, this.payType);
      } else if (type == 149) {
        // 显示短信支付弹窗
        new SmsRechargeDialog(this.getActivity(),
            new SmsRechargeDialog.ConfirmCallback() {
              @Override
              public void onConfirm() {
                payBySuper();
              }
            }).show();
      } else {
        // 其他支付方式
        super.onPay();
      }
    } else {
      // 展示短信发送确认弹窗
      showSendSmsDialog();
    }
  }

  /**
   * Lets the anonymous dialog callback reach the base-class onPay, since super inside an anonymous
   * class refers to that class's own superclass.
   */
  private void payBySuper() {
    super.onPay();
  }

  /**
   * 展示推荐支付金额
   */
  public void refreshRecommendGrid() {
    // Amounts are recomputed first because the new adapter reads them at construction to pick its
    // initial selection.
    this.computeRecommendAmounts();
    // Clears the children of a grid kept from an earlier call before the view is looked up again.
    if (gridView != null) gridView.removeAllViewsInLayout();
    gridView = ((GridView) findView(ResUtils.getId("rmd_gridview")));
    gridView.setAdapter(new AmountAdapter());
  }

  /**
   * 展示红包使用信息
   */
  private void showCouponInfo() {
    couponView = findView(ResUtils.getId("coupon_view"));
    couponIcon = (ImageView) findView(ResUtils.getId("main_coupon_icon"));
    TextView couponInfo = (TextView) findView(ResUtils.getId("tv_coupon_url"));
    couponIcon.setVisibility(View.GONE);
    // Without a coupon the whole coupon area is hidden; the icon is hidden in both cases.
    if (rechargeConfig.getCoupon() == null) {
      couponView.setVisibility(View.GONE);
    } else {
      CurrencyInfo config = CurrencyManager.getInstance().getCurrency();
      // The coupon value times the currency rate gives the displayed amount; for example value 5
      // at rate 10 shows 50 followed by the currency unit.
      int coupon = rechargeConfig.getCoupon().value * config.getRate();
      couponInfo.setText(ResUtils.formatString(
          ResUtils.getStringId("m4399_rec_coupon_choose_change"),
          new Object[]{rechargeConfig.getCoupon().value, coupon + config.getUnit()}));
    }
  }

  /**
   * 计算推荐金额：不低于最低金额的前六个
   *
   * @see SmsMissFragment#refreshRecommendGrid
   */
  public void computeRecommendAmounts() {
    // Keeps amounts at or above the minimum, in their listed order, and stops after six; for
    // example "1,5,10" with minimum 5 gives [5, 10]. A non-numeric entry makes parseInt throw.
    String[] raw = channel.info.recommendAmounts.split(",");
    String joined = "";
    for (String item : raw) {
      int amount = Integer.parseInt(item);
      if (amount >= rechargeConfig.getMinAmount()) {
        joined += "," + amount;
      }
      // 只取前六个
      if (joined.split(",").length > 6) break;
    }
    // The leading comma is dropped before splitting; if nothing was kept the result is an empty
    // array and the grid shows no items.
    amounts = joined.isEmpty() ? new String[0] : joined.replaceFirst(",", "").split(",");
  }

  private void showSendSmsDialog() {
    // Cancel only dismisses, while send dismisses and then pays through the base class; the view
    // with id phone_tv opens the dialer on the hotline number from string resources.
    new CommonAlertDialog.Builder(getActivity())
        .setCancelable2(true)
        .setCancelButton(ResUtils.getString(ResUtils.getStringId("m4399_rec_cancel")),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .setSureButton(ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_send")),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendSmsPay();
              }
            })
        .setTheme(ResUtils.getStyleId("hpay_custom_confim_dialog"))
        .setLayoutRes(ResUtils.getLayoutId("m4399_ope_worn_alert_dialog"))
        .setButtonClick(ResUtils.getId("phone_tv"),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + ResUtils.getString(ResUtils.getStringId("m4399_rec_hotline_4399"))));
                // The new-task flag lets the dialer start as its own task.
                callIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
              }
            }).create().show();
  }

  /**
   * Gives the dialog listener access to the base-class onPay, the same way payBySuper does for the
   * SMS dialog.
   */
  private void sendSmsPay() {
    super.onPay();
  }

  private void showNoFeeHint() {
    TextView priceDes = (TextView) findView(ResUtils.getId("price_des"));

    // The layout may lack this view, so it is changed only when found; updateNextButton guards its
    // button the same way.
    if (priceDes != null) {
      priceDes.setVisibility(View.VISIBLE);
      priceDes.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_without_communication_fee")));
    }
  }

  private void updateNextButton() {
    Button nextStep = (Button) findView(ResUtils.getId("goto_pay"));
    if (nextStep != null) {
      nextStep.setText(ResUtils.getString(ResUtils.getStringId("m4399_rec_next_step")));
    }
  }

  /**
   * Renders each amount as a button and tracks one selected position, which starts as the index of
   * the current money within amounts and is computed once when the adapter is built.
   */
  public class AmountAdapter extends BaseAdapter {

    // 默认选中当前金额对应的推荐项
    public int selected = ArrayHelper.indexOf(rechargeConfig.getMoney(), amounts);

    @Override
    public int getCount() {
      return amounts.length;
    }

    @Override
    public Object getItem(int position) {
      return amounts[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView,
        final ViewGroup parent)
    {
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity())
            .inflate(ResUtils.getLayoutId("m4399_rec_item_rmd"), null);
      }

      final Button item = (Button) convertView
          .findViewById(ResUtils.getId("rmd_item"));
      item.setText(amounts[position] + unit);

      // 默认值选中推荐
      item.setSelected(position == selected);
      // Drawing the selected item also writes its amount into money and subject, so the default
      // recommendation becomes the entered value whenever the grid renders it.
      if (position == selected) {
        updateMoney(amounts[position]);
        updateSubject(amounts[position]);
      }

      item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 更新选中
          if (selected != position) {
            // 取消上一个的选中
            View lastItem = parent.getChildAt(selected - ((GridView) parent).getFirstVisiblePosition());
            Button last = lastItem == null ? null : (Button) lastItem.findViewById(ResUtils.getId("rmd_item"));
            if (last != null) last.setSelected(false);
            // 更新当前选中
            item.setSelected(true);
            // 推荐金额同步到用户输入
            updateMoney(amounts[position]);
            updateSubject(amounts[position]);
            // Only a tap on a different item changes state; tapping the selected item again does
            // nothing.
            selected = position;
          }
        }
      });

      return convertView;
    }
  }
}
