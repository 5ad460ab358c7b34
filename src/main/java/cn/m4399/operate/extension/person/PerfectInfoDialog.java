package cn.m4399.operate.extension.person;

import android.app.Activity;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/** The personal info row's dialog of the user centre: its title and a button that closes it. */
public class PerfectInfoDialog extends ConfirmDialog {
    public PerfectInfoDialog(Activity activity) {
        super(activity, new AbsDialog.DialogBuilder()
                .title(ResUtils.stringId("m4399_ope_perfect_info_title"))
                .positive(android.R.string.ok, null));
    }
}
