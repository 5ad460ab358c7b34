package cn.m4399.operate;

public class NumberUtils {
    public static double parseDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
