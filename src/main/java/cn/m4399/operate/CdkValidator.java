package cn.m4399.operate;

/** An activation code (CDK): 6 to 32 letters and digits. */
public class CdkValidator {
    public static boolean isValid(String cdk) {
        return cdk != null && cdk.trim().matches("[0-9A-Za-z]{6,32}");
    }
}
