package cn.m4399.operate.extension.person;

import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.support.Callback;

public class OauthValidator {
    public static void check(Callback<OauthModel> callback) { throw new UnsupportedOperationException("m4399"); }
}
