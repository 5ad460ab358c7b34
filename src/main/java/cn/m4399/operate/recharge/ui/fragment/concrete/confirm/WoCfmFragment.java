/*
 * Runs the captcha confirmation step of an SMS payment: the user enters a phone number, requests a
 * code, types it in and submits. initData resolves the channel and a pay handler that must be an
 * SmsCaptchaPresenter, registers this fragment as its CaptchaCallback, and applies the money and
 * subject passed as arguments to a clone of the current recharge config. bindViews wires the phone
 * field, the get-code button and the pay button. The presenter reports back through the
 * CaptchaCallback methods, which dismiss progress dialogs, show messages, and pass unhandled
 * result codes back through notifyResult.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete.confirm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.m4399.operate.FragmentSwitchListener;
import cn.m4399.operate.OrderRepository;
import cn.m4399.operate.PayHandlerFactory;
import cn.m4399.operate.PhonePrefs;
import cn.m4399.operate.PhoneStore;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SmsCaptchaPresenter;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.operate.recharge.ui.widget.TimedEnabledButton;
import cn.m4399.operate.support.app.ProgressDialog;

/**
 * 短信验证码支付确认界面
 */
public class WoCfmFragment extends TypeFragment implements CaptchaCallback, FragmentSwitchListener {

  public Button captchaButton;
  public TimedEnabledButton payButton;
  public EditText telEdit, captchaEdit;
  /**
   * A phone number counts as complete at exactly this many characters; the phone watcher enables
   * the get-code button only at this length.
   */
  public final int phoneLength = 11;
  public ProgressDialog progressDialog;
  public SmsCaptchaPresenter presenter;

  @Override
  public void initData() {
    // payType is assigned here and reused for the handler; a handler that is not an
    // SmsCaptchaPresenter makes the cast below throw.
    channel = OrderRepository.getChannel(payType = resolvePayType());
    payHandler = PayHandlerFactory.create(getActivity(), payType);
    presenter = (SmsCaptchaPresenter) this.payHandler;
    presenter.setCaptchaView(this);
    this.unit = channel.info.unit;
    this.rechargeConfig = RechargeConfig.current().clone();
    // 获取短代界面传来的数据 -- 当选中金额/代币
    try {
      String amount = getArguments().getString("money");
      this.rechargeConfig.setMoney(amount);
      String subject = getArguments().getString("subject");
      this.rechargeConfig.setSubject(subject);
    } catch (Exception ignore) {
    }
  }

  @Override
  public void initViews() {
    this.initTitle();
    this.initBottom();
    this.bindViews();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      android.view.ViewGroup container, Bundle savedInstanceState)
  {
    if (shouldUseDefaultView()) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }

    this.rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_page_confirm_sms_captcha"),
        container, false);

    // Found before initViews because bindViews attaches a watcher to this field.
    captchaEdit = (EditText) findView(ResUtils.getId("edt_captcha"));

    this.initViews();

    return this.rootView;
  }

  @Override
  public void onPay() {
    // 验证码校验
    if (presenter == null) {
      return;
    }

    // 用于判断获取验证码之前就提交
    if (presenter.getPayOrder() == null) {
      ToastUtils.show(ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_worn_get_catcha")));
      return;
    }

    String captcha = captchaEdit.getEditableText().toString();
    // The result arrives through onCaptchaResult, which dismisses the validating dialog opened
    // next.
    presenter.validateCaptcha(captcha);
    showValidating();
  }

  @Override
  public void showProgress() {
    ToastUtils.show(ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_on_get_captcha")));
    // Kept in progressDialog so the result and error callbacks can dismiss it; a later
    // showValidating overwrites the reference.
    progressDialog = new ProgressDialog(getActivity(),
        ResUtils.getStringId("m4399_rec_sms_on_get_captcha"));
    progressDialog.show();
  }

  /**
   * Both FragmentSwitchListener callbacks replace this page through the navigator with the given
   * fragment and message.
   */
  @Override
  public void onSwitch(BaseFragment fragment, int transactionMsg) {
    navigator.replace(fragment, transactionMsg);
  }

  @Override
  public void onCaptchaResult(boolean success, int retCode, final String msg) {
    if (progressDialog != null) progressDialog.dismiss();

    ToastUtils.show(msg);

    // Code 5 clears the typed captcha, and code 6 re-enables the pay button and shows the message
    // again; any other code is forwarded to the presenter through notifyResult.
    switch (retCode) {
      case 5:
        // 清除验证码
        captchaEdit.setText("");
        break;
      case 6:
        ToastUtils.show(msg);
        payButton.setTimedEnabled(true);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        break;

      default:
        presenter.notifyResult(success, retCode, msg);
        break;
    }

    // The phone number is saved only on success, so bindViews prefills it the next time the page
    // opens.
    if (success) {
      String mobile = telEdit.getEditableText().toString();
      PhonePrefs.saveLastPhone(mobile);
    }
  }

  @Override
  public void onCaptchaError(boolean fromServer, String msg) {
    ToastUtils.show(msg);

    // A request error disables the get-code button and the phone field, so the number cannot be
    // edited or a new code requested from this view.
    captchaButton.setEnabled(false);
    telEdit.setEnabled(false);
    if (progressDialog != null) progressDialog.dismiss();
  }

  @Override
  public void showValidating() {
    progressDialog = new ProgressDialog(getActivity(),
        ResUtils.getStringId("m4399_rec_sms_on_validate_captcha"));
    progressDialog.show();
  }

  @Override
  public void onReplace(BaseFragment fragment, int transactionMsg) {
    navigator.replace(fragment, transactionMsg);
  }

  private void bindViews() {
    telEdit = (EditText) findView(ResUtils.getId("edt_tel"));
    captchaButton = (Button) findView(ResUtils.getId("btn_get_captcha"));
    captchaButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Records the number exactly as typed; the button is enabled only at eleven characters or
        // when a saved number was prefilled.
        String mobile = telEdit.getEditableText().toString();
        // 记录用户输入过的手机号
        PhoneStore.getInstance().record(mobile);
        presenter.submitCaptcha(rechargeConfig, WoCfmFragment.this);
      }
    });

    // 展示用户上次输入的手机号
    String mobile = PhonePrefs.getLastPhone();
    // A saved number enables the get-code button at once, because the watcher added below is not
    // yet attached when this text is set.
    if (!TextUtils.isEmpty(mobile)) {
      telEdit.setText(mobile);
      telEdit.setSelection(mobile.length());
      captchaButton.setEnabled(true);
    }

    if (telEdit != null) {
      telEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
            int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s) {
          if (captchaButton != null) {
            // Exactly 11 characters enables the button, and fewer disables it. More than 11
            // deletes the character before the cursor and shows a toast; that deletion re-runs
            // this watcher, so typing a twelfth digit removes it and the length returns to 11.
            if (s.length() == phoneLength) captchaButton.setEnabled(true);
            else if (s.length() > phoneLength) {
              int selection = telEdit.getSelectionStart();
              s.delete(selection - 1, selection);
              Toast.makeText(WoCfmFragment.this.getActivity(),
                  ResUtils.getString(ResUtils.getStringId("m4399_rec_sms_tel_num_over_length")),
                  Toast.LENGTH_SHORT).show();
            } else captchaButton.setEnabled(false);
          }
        }
      });
    }

    payButton = (TimedEnabledButton) findView(ResUtils.getId("goto_pay"));
    // The pay button starts disabled; the captcha watcher enables it once any code is typed, and
    // result code 6 also enables it.
    payButton.setTimedEnabled(false);

    captchaEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after)
      {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any non-empty captcha enables paying, and clearing the field disables it again.
        if (payButton != null) payButton.setTimedEnabled(s.length() > 0);
      }
    });
  }
}
