package cn.m4399.operate.recharge.ui.fragment.abs;

import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.widget.TimedEnabledButton;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import cn.m4399.operate.OrderRepository;
import cn.m4399.operate.PayPresenters;
import cn.m4399.operate.SmsCaptchaPresenter;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;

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
    public boolean checkInput() { throw new UnsupportedOperationException("m4399"); }
    public void customizeViews() {}
    public <V extends View> V findView(int id) { throw new UnsupportedOperationException("m4399"); }
    public TextView getRoleInfo() { throw new UnsupportedOperationException("m4399"); }
    public void initBottom() { throw new UnsupportedOperationException("m4399"); }
    public void initData() {}
    public void initTitle() { throw new UnsupportedOperationException("m4399"); }
    public void initViews() {}
    public void onPay() {}
    public void onReplace(BaseFragment baseFragment, int i) {}
    public void onSubmit() {}
    public void onSwitch(BaseFragment baseFragment, int i) {}
    public void refreshViews() { throw new UnsupportedOperationException("m4399"); }
    public int resolvePayType() { throw new UnsupportedOperationException("m4399"); }
    public boolean shouldUseDefaultView() { throw new UnsupportedOperationException("m4399"); }
    public void updateMoney(String string) { throw new UnsupportedOperationException("m4399"); }
    public void updateSubject(String string) { throw new UnsupportedOperationException("m4399"); }
    public boolean useDefaultView() { throw new UnsupportedOperationException("m4399"); }

    public static class Callback {
        public void onCardSelected(Object object) { throw new UnsupportedOperationException("m4399"); }
        public void onResult(BaseFragment baseFragment, int i) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Navigator {
        public void forward(WoCfmFragment woCfmFragment, int i) { throw new UnsupportedOperationException("m4399"); }
        public void replace(BaseFragment baseFragment, int i) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Request {
        public String getAmount() { throw new UnsupportedOperationException("m4399"); }
        public void setAmount(String string) { throw new UnsupportedOperationException("m4399"); }
        public void setNote(String string) { throw new UnsupportedOperationException("m4399"); }
        public void setPassword(String string) { throw new UnsupportedOperationException("m4399"); }
        public void setSerial(String string) { throw new UnsupportedOperationException("m4399"); }
    }
}
