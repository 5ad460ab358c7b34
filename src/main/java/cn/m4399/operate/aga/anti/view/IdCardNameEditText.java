/*
 * Name field that caps input at a weighted length of 40, where a character in the
 * CHINESE_CHAR_REGEX range counts as two and any other as one. The constraint is rebuilt each time
 * an input connection is created. This happens before the superclass call, so the superclass finds
 * constraints and wraps the connection.
 */
package cn.m4399.operate.aga.anti.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cn.m4399.operate.ResUtils;

public class IdCardNameEditText extends ConstraintEditText {
    public static final String CHINESE_CHAR_REGEX = "[\u0391-\uFFE5]";
    // 匹配中文中的"·",A-Za-z
    public static final String NAME_REGEX = "^[\u00b7A-Za-z\\u4e00-\\u9fa5|']+$";
    private static final int MAX_NAME_LENGTH = 40;

    public IdCardNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdCardNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
                // The whole current text plus the new text is measured. 19 such characters (38)
                // plus one more (2) make exactly 40 and pass; one more after that would reach 42
                // and show the max-length message.
                return nameLength(current.toString()) + nameLength(inputText) > MAX_NAME_LENGTH
                        ? ResUtils.stringId("m4399_ope_bind_id_real_name_max") : 0;
            }
        }};
    }

    public static int nameLength(String name) {
        return calcNameLength(name);
    }

    // "￥"，是中文。
    public static int calcNameLength(String name) {
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            // Each char is tested on its own against the single-char regex, so "A张" gives 1 + 2 =
            // 3.
            if (name.substring(i, i + 1).matches(CHINESE_CHAR_REGEX)) {
                length += 2;
            } else {
                length += 1;
            }
        }

        return length;
    }
}
