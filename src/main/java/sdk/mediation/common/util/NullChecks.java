package sdk.mediation.common.util;

public class NullChecks {

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
