package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;

public class PayPresenters {
    public static Presenter create(FragmentActivity fragmentActivity, Object object) { throw new UnsupportedOperationException("m4399"); }

    public static class Presenter {
        public void submit(TypeFragment.Request request, FragmentListener fragmentListener) { throw new UnsupportedOperationException("m4399"); }
    }
}
