package cn.m4399.operate;

/** Pay types of the SMS pages: SMS_DIALOG asks for the phone number in a dialog. */
public class PayTypes {
    public static int SMS_DIALOG = 149;
}
