/*
 * The pre-login result: a status code, an operator constant parsed from a short operator name, and
 * a masked phone number.
 */
package cn.m4399.operate.account.onekey.api;

import androidx.annotation.NonNull;

/**
 * The pre-login status fetched before login, see
 * {@link LoginNonPassword#canSupport(OnResultListener)}.
 */
public class PreLoginStatus {
  /**
   * The four operator codes held in operatorType; Other covers any unrecognised name.
   */
  public static final int Mobile = 0;
  public static final int Unicom = 1;
  public static final int Telecom = 2;
  public static final int Other = 3;

  public final long code;
  public final int operatorType;
  public final String desensitisedPhone;

  public PreLoginStatus(long code, String operatorType, String phone) {
    this.code = code;
    this.desensitisedPhone = phone;
    // The raw operator string is not kept; only its mapped code is stored.
    this.operatorType = toOperatorCode(operatorType);
  }

  /**
   * The match is exact and case-sensitive: "CU" gives 1, but "cu", "" or null all give Other (3),
   * since equals is called on the literal.
   */
  public static int toOperatorCode(String nameEn) {
    if ("CM".equals(nameEn)) {
      return PreLoginStatus.Mobile;
    } else if ("CU".equals(nameEn)) {
      return PreLoginStatus.Unicom;
    } else if ("CT".equals(nameEn)) {
      return PreLoginStatus.Telecom;
    }
    return PreLoginStatus.Other;
  }

  public long code() {
    return code;
  }

  public String desensitisedPhone() {
    return desensitisedPhone;
  }

  public int operatorType() {
    return operatorType;
  }

  @NonNull
  @Override
  public String toString() {
    // Prints the numeric operator code, not the original name, for example operatorType=2 for
    // "CT".
    return "PreLoginStatus{code=" + code +
        ", operatorType=" + operatorType +
        ", desensitisedPhone='" + desensitisedPhone + '\'' + '}';
  }
}
