/*
 * Serves the card page with serial and password inputs on top of SmsMissFragment. The submit
 * button stays disabled while either input is empty, checked by one text watcher shared by both
 * fields. On submit, the serial, password and amount are copied into the request before the
 * parent's submit runs. Non-VIP users get the request's current amount as their only recommended
 * amount.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.Session;

public class SingleCardMissFragment extends SmsMissFragment {
    public EditText serialEdit;
    public EditText passwdEdit;

    /**
     * True when either field is empty; spaces count as text.
     */
    private boolean hasEmptyInput() {
        return TextUtils.isEmpty(serialEdit.getText().toString()) ||
                TextUtils.isEmpty(passwdEdit.getText().toString());
    }

    public void bindInputs() {
        serialEdit = (EditText) findView(ResUtils.getId("serial"));
        passwdEdit = (EditText) findView(ResUtils.getId("passwd"));
    }

    @Override
    public TextView getRoleInfo() {
        return (TextView) findView(ResUtils.getId("role_info"));
    }

    /**
     * Shared by both fields; each change rechecks both, so the button follows the pair as a whole.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (hasEmptyInput()) {
                submitButton.disable();
            } else {
                submitButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inputs are bound only on this class's own layout path; with the default view they
        // stay null and no watcher is attached.
        if (serialEdit != null && passwdEdit != null) {
            // Starts disabled because both fields begin empty.
            submitButton.disable();
            serialEdit.addTextChangedListener(textWatcher);
            passwdEdit.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The default-view path returns the parent's page and skips bindInputs.
        if (useDefaultView()) return super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_page_sup_single_card_miss"), container, false);
        // customizeViews runs before the inputs are bound on this path.
        customizeViews();
        // 绑定输入框
        bindInputs();
        return rootView;
    }

    @Override
    public void onSubmit() {
        // The request must hold the card fields before the parent's submit logic runs.
        request.setSerial(serialEdit.getText().toString());
        request.setPassword(passwdEdit.getText().toString());
        request.setAmount(amountEdit.getText().toString());
        super.onSubmit();
    }

    @Override
    public void computeRecommendAmounts() {
        // VIP users get the parent's computed list; everyone else gets a single entry equal to the
        // request's current amount.
        if (Session.getInstance().isVip()) {
            super.computeRecommendAmounts();
        } else {
            amounts = new String[] { request.getAmount() };
        }
    }
}
