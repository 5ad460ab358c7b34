package ad.util;

/**
 * Tells whether a platform SDK's class is absent from the app.
 */
public class ClassChecker {

    public static boolean isMissing(String className) {
        try {
            Class.forName(className);
            return false;
        } catch (Throwable e) {
            return true;
        }
    }
}
