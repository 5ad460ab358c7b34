package cn.m4399.operate.account.onekey.main;

/** Mobile network codes (MCC+MNC) of the operators in China. */
public class MNC {

    public static class MajorTypes {
        /** The operator (mobile, unicom or telecom) of a network code, or null for another network. */
        public static String get(String mnc) {
            if (mnc == null) {
                return null;
            }
            switch (mnc) {
                case "46000": case "46002": case "46004": case "46007": case "46008": case "46013":
                    return "mobile";
                case "46001": case "46006": case "46009": case "46010":
                    return "unicom";
                case "46003": case "46005": case "46011": case "46012":
                    return "telecom";
                default:
                    return null;
            }
        }
    }
}
