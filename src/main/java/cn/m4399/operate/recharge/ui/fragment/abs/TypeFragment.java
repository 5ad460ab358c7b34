package cn.m4399.operate.recharge.ui.fragment.abs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.FragmentListener;
import cn.m4399.operate.OrderRepository;
import cn.m4399.operate.PayPresenters;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SmsCaptchaPresenter;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;
import cn.m4399.operate.recharge.ui.fragment.other.FragmentChangeListener;
import cn.m4399.operate.recharge.ui.widget.TimedEnabledButton;

/**
 * Base of a channel's form pages (SMS amounts, card number and password, SMS captcha): the
 * money and subject at the top ("money", "subject"), the inputs ("amount", "note"), and the pay
 * button ("goto_pay"), which checks the input (checkInput) and pays (onPay) with the page's
 * channel (the "channel" argument).
 */
public class TypeFragment extends Fragment {
    public EditText amountEdit;
    public Callback callback;
    public int cardType;
    public OrderRepository.Channel channel;
    public TextView moneyView;
    public Navigator navigator;
    public EditText noteEdit;
    public SmsCaptchaPresenter payHandler;
    public int payType;
    public PayPresenters.Presenter presenter;
    public RechargeConfig rechargeConfig;
    public RechargeOrder rechargeOrder;
    public Request request;
    public View rootView;
    public TextView subjectView;
    public TimedEnabledButton submitButton;
    public String unit;

    public TypeFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rechargeConfig = RechargeConfig.current();
        payType = cardType = resolvePayType();
        channel = OrderRepository.getChannel(payType);
        unit = channel.info.unit;
        rechargeOrder = OrderRepository.find(payType);
        request = new Request();
        request.amount = rechargeConfig.getMoney();
        navigator = new Navigator(getActivity());
        callback = new Callback();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    /** The amount must be a whole positive number; a card page needs its number and password. */
    public boolean checkInput() {
        if (request.getAmount() == null || !request.getAmount().trim().matches("[1-9][0-9]*")) {
            ToastUtils.show(ResUtils.stringId("m4399_rec_amount_invalid"));
            return false;
        }
        if (request.serial != null && (TextUtils.isEmpty(request.serial) || TextUtils.isEmpty(request.password))) {
            ToastUtils.show(ResUtils.stringId("m4399_rec_card_input_empty"));
            return false;
        }
        return true;
    }

    /** Binds the page's common views and fills them. */
    public void customizeViews() {
        initTitle();
        initBottom();
        amountEdit = findView(ResUtils.id("amount"));
        noteEdit = findView(ResUtils.id("note"));
        if (amountEdit != null) {
            amountEdit.setText(request.getAmount());
        }
        refreshViews();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return rootView == null ? null : (V) rootView.findViewById(id);
    }

    public TextView getRoleInfo() { return findView(ResUtils.id("role_info")); }

    /** The pay button: it submits the page. */
    public void initBottom() {
        submitButton = findView(ResUtils.id("goto_pay"));
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmit();
                }
            });
        }
    }

    public void initData() {}

    /** The money and subject of the order at the top. */
    public void initTitle() {
        moneyView = findView(ResUtils.id("money"));
        subjectView = findView(ResUtils.id("subject"));
        updateMoney(rechargeConfig.getMoney());
        updateSubject(String.valueOf(rechargeConfig.getProductName()));
    }

    public void initViews() {
        customizeViews();
    }

    /** Pays the page's input with its channel; the next page (the result) replaces this one. */
    public void onPay() {
        if (presenter == null) {
            presenter = PayPresenters.create(getActivity(), payType);
        }
        presenter.submit(request, new FragmentListener() {
            @Override
            public void onSuccess(BaseFragment fragment, int id) {
                callback.onResult(fragment, id);
            }

            @Override
            public void onFailure(BaseFragment fragment, int id) {
                callback.onResult(fragment, id);
            }
        });
    }

    public void onReplace(BaseFragment fragment, int id) {}

    public void onSubmit() {
        if (amountEdit != null) {
            request.setAmount(amountEdit.getText().toString());
        }
        if (checkInput()) {
            onPay();
        }
    }

    public void onSwitch(BaseFragment fragment, int id) {}

    /** Shows the account and the amount again. */
    public void refreshViews() {
        TextView role = getRoleInfo();
        if (role != null) {
            role.setText(rechargeConfig.getAccount());
        }
        if (moneyView != null) {
            moneyView.setText(rechargeConfig.getMoney());
        }
    }

    /** The channel of the page: its "channel" argument, else the recharge's channel. */
    public int resolvePayType() {
        int current = RechargeConfig.current().getChannelId();
        return getArguments() == null ? current : getArguments().getInt("channel", current);
    }

    public boolean shouldUseDefaultView() { return useDefaultView(); }

    public void updateMoney(String money) {
        request.setAmount(money);
        if (moneyView != null) {
            moneyView.setText(money);
        }
        if (amountEdit != null) {
            amountEdit.setText(money);
        }
    }

    public void updateSubject(String subject) {
        if (subjectView != null) {
            subjectView.setText(subject);
        }
    }

    /** A page whose activity is gone builds no view. */
    public boolean useDefaultView() { return ActivityUtils.isInvalid(getActivity()); }

    /** Hears the page's card choice and the page its payment leads to. */
    public class Callback {
        public void onCardSelected(Object cardType) {
            payType = TypeFragment.this.cardType = (Integer) cardType;
            rechargeOrder = OrderRepository.find(payType);
            presenter = PayPresenters.create(getActivity(), cardType);
        }

        public void onResult(BaseFragment fragment, int id) {
            if (fragment == null) {
                ToastUtils.show(ResUtils.stringId("m4399_rec_result_code_3009"));
            } else {
                navigator.replace(fragment, id);
            }
        }
    }

    /** Opens the next page in the cashier, also once this page has left it. */
    public class Navigator {
        private final FragmentChangeListener host;

        Navigator(FragmentActivity activity) {
            host = activity instanceof FragmentChangeListener ? (FragmentChangeListener) activity : null;
        }

        public void forward(WoCfmFragment fragment, int id) {
            if (host != null) {
                host.showFragment(fragment, id);
            }
        }

        public void replace(BaseFragment fragment, int id) {
            if (host != null) {
                host.switchFragment(fragment, id);
            }
        }
    }

    /** The form's input. serial stays null on pages without a card. */
    public static class Request {
        public String serial, password, amount, note;

        public String getAmount() { return amount; }
        public void setAmount(String amount) { this.amount = amount; }
        public void setNote(String note) { this.note = note; }
        public void setPassword(String password) { this.password = password; }
        public void setSerial(String serial) { this.serial = serial; }
    }
}
