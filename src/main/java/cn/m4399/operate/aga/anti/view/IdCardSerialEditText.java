/*
 * Identity-number field that limits typing to 18 characters: digits, with an optional X as the
 * last one. It also checks the finished number. Three constraints are rebuilt each time an input
 * connection is created, and ConstraintEditText runs them in order on each commit or paste.
 * isValidIdCard tests the whole text against a date-shaped pattern and a weighted check digit.
 * isAdult reads the birth date from characters 6 to 13 and compares the date 18 years later with
 * today.
 */
package cn.m4399.operate.aga.anti.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SpannableHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdCardSerialEditText extends ConstraintEditText {
    public static final String DIGITS_REGEX = "[0-9]+";
    public static final String ID_LAST_CHAR_REGEX = "[0-9|Xx]";

    public IdCardSerialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdCardSerialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setInputType(EditorInfo.TYPE_CLASS_TEXT);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        setConstraints(createConstraints());

        return super.onCreateInputConnection(outAttrs);
    }

    private InputConstraint[] createConstraints() {
        return new InputConstraint[]{new InputConstraint() {
            @Override
            public int getErrorMessageId(Editable current, int inputPoint, String inputText) {
                // Always applies: input that would take the total past 18 characters is rejected,
                // so 17 typed characters plus a 2-char paste (19) fail.
                return current.length() + inputText.length() > 18
                        ? ResUtils.stringId("m4399_ope_bind_id_card_max") : 0;
            }
        }, new InputConstraint() {
            @Override
            public boolean isAllowed(Editable current, int inputPoint, String inputText) {
                // Applies while the result stays under 18 characters; there every new character
                // must be a digit.
                return current.length() + inputText.length() < 18;
            }

            @Override
            public int getErrorMessageId(Editable current, int inputPoint, String inputText) {
                return inputText.matches(DIGITS_REGEX) ? 0
                        : ResUtils.stringId("m4399_ope_bind_id_card_limit");
            }
        }, new InputConstraint() {
            @Override
            public boolean isAllowed(Editable current, int inputPoint, String inputText) {
                // Applies only to input onto exactly 17 existing characters. With the cursor at
                // the end (17), the input may be a digit or X/x; anywhere else, it must be a
                // digit.
                return current.length() == 17;
            }

            @Override
            public int getErrorMessageId(Editable current, int inputPoint, String inputText) {
                return inputText.matches(inputPoint == 17 ? ID_LAST_CHAR_REGEX : DIGITS_REGEX) ? 0
                        : ResUtils.stringId(inputPoint == 17 ? "m4399_ope_bind_id_card_last"
                        : "m4399_ope_bind_id_card_limit");
            }
        }};
    }

    public boolean isAdult() {
        try {
            final String idNumber = getText().toString();
            // Characters 6 to 9 hold the birth year and 10 to 13 the month and day, so a birth
            // date of 20050301 gives the majority date 20230301. Any failure, such as text shorter
            // than 14 characters, falls into the catch and yields false.
            final int birthYear = Integer.parseInt(idNumber.substring(6, 10)) + 18;
            final String majorityDate = birthYear + idNumber.substring(10, 14);
            final Date majority = new SimpleDateFormat("yyyyMMdd").parse(majorityDate);

            return new Date().after(majority);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isValidIdCard() {
        // 区号：^[1-9]\d{5}
        // 年的前两位：(18|19|20)
        // 年的后两位：\d{2}
        // 月份：((0[1-9])|(10|11|12))
        // 天数：(([0-2][1-9])|10|20|30|31)
        // 三位顺序码：\d{3}
        // 校验码：[0-9Xx]
        //
        // 合计为：
        // 18  ：^[1-9]\d{5}(18|19|20)\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\d{3}[0-9Xx]$
        // 15  ：^[1-9]\d{5}\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\d{3}$
        final Editable send = getText();
        // Anything empty or shorter than 18 characters is rejected before the pattern runs.
        if (!SpannableHelper.allNotEmpty(send) || send.length() < 18) {
            return false;
        }

        final String idCard = send.toString();
        final String regCheck = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))" +
                "(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])" +
                "|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
        boolean regCheckPass = idCard.matches(regCheck);
        if (regCheckPass && idCard.length() == 18) {
            try {
                char[] charArr = idCard.toCharArray();
                int[] valnum = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
                        10, 5, 8, 4, 2};
                String[] valCodeArr = {"1", "0", "X", "9", "8", "7", "6",
                        "5", "4", "3", "2"};
                int sum = 0;
                // Each of the first 17 digits is multiplied by its weight and the products are
                // summed. sum % 11 indexes valCodeArr for the expected final character, so a
                // remainder of 2 expects X. Both sides are upper-cased, so x is accepted too.
                for (int i = 0; i < 17; i++) {
                    int n = Integer.parseInt(String.valueOf(charArr[i]));
                    sum += n * valnum[i];
                }
                final char check = charArr[17];
                String last = valCodeArr[sum % 11];
                return last.toUpperCase().equals(String.valueOf(check).toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // Reached only when the 18-character checksum branch did not run, and returns the pattern
        // result.
        return regCheckPass;
    }
}
