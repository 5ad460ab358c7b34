package cn.m4399.operate;

import cn.m4399.operate.account.onekey.api.PreLoginStatus;

/** The mobile operators of the one-key login, by the names PreLoginStatus reads (CM, CU, CT). */
public class OperatorType {
    /** The operator of the current provider's pre-login; Unicom, the one provider there is. */
    public static Current current() {
        return new Current(Unicom.name());
    }

    public static class Current {
        public final String name;

        Current(String name) {
            this.name = name;
        }

        /** The operator's logo on the login screen. */
        public int logoRes() {
            return PreLoginStatus.toOperatorCode(name) == PreLoginStatus.Unicom
                    ? ResUtils.drawableId("m4399_ope_onekey_logo_cu") : 0;
        }
    }

    public static class Unicom {
        public static String name() { return "CU"; }
    }
}
