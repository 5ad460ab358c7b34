package ad.error;

/**
 * Error texts reported to the ad listeners.
 */
public class AdErrors {

    /** No loader for the platform. */
    public static String getMessage(String platformId) {
        return "platform " + platformId + " is not supported";
    }

    public static String missingClass(String className) {
        return "can not find the class: " + className;
    }

    public static String errorMessage(String adType, String msg) {
        return adType + " ad error: " + msg;
    }

    public static String errorWithCode(String adType, int code, String msg) {
        return adType + " ad error " + code + ": " + msg;
    }
}
