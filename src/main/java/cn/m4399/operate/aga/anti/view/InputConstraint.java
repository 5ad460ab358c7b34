package cn.m4399.operate.aga.anti.view;

import android.text.Editable;

/**
 * A rule for ConstraintEditText. isAllowed decides whether the rule applies, and a positive id
 * from getErrorMessageId rejects the input. By default every rule applies.
 */
abstract public class InputConstraint {
    /**
     * Whether this constraint checks the input. Default is true.
     *
     * @param current The editable string.
     * @param editPos The position of change.
     * @return true if the inputting text is to be checked by this constraint; otherwise, not.
     */
    public boolean isAllowed(Editable current, int editPos, String text) {
        return true;
    }

    /**
     * Provide the hint if input is not allowed.
     *
     * @param current The editable string.
     * @param editPos The position of change.
     * @return The string resource identifier, or 0 if the input is accepted.
     */
    abstract public int getErrorMessageId(Editable current, int editPos, String text);
}
