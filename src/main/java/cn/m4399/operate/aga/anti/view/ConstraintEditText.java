/*
 * Edit text that rejects typed and pasted input failing a set of InputConstraint rules, and shows
 * a toast with the failing rule's message. Typed text goes through
 * ConstraintInputConnection.commitText and pasted text through onTextContextMenuItem. Both end in
 * validateInput, which checks each constraint against the current text and the cursor position.
 * Typed text is checked only on input connections created while constraints are set, because
 * onCreateInputConnection wraps the connection only then.
 */
package cn.m4399.operate.aga.anti.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.ToastUtils;

public class ConstraintEditText extends EditText implements TextView.OnEditorActionListener {
    public InputConstraint[] constraints;

    public ConstraintEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ConstraintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // A paste whose clipboard text fails the constraints is swallowed by returning true, so
        // nothing is inserted. An empty clipboard or a field without constraints falls through to
        // the normal paste.
        if (id == android.R.id.paste) {
            String pasted = getCopied();
            if (!TextUtils.isEmpty(pasted) && hasConstraints() && !validateInput(pasted)) {
                return true;
            }
        }

        return super.onTextContextMenuItem(id);
    }

    @Nullable
    private String getCopied() {
        ClipboardManager clipboard = (ClipboardManager) ApplicationHolder.getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.getPrimaryClip() != null) {
            // Only the first clip item is read, and only as text; a clip without text yields null.
            CharSequence copied = clipboard.getPrimaryClip().getItemAt(0)
                    .getText();
            return copied != null ? copied.toString() : null;
        }

        return null;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (hasConstraints()) {
            // Whether typed text is checked is decided when the connection is created. With no
            // constraints at that moment, the plain connection is returned.
            return new ConstraintInputConnection(connection, true);
        }
        return connection;
    }

    public void setConstraints(InputConstraint... constraints) {
        this.constraints = constraints;
    }

    private boolean hasConstraints() {
        return null != constraints && constraints.length > 0;
    }

    public class ConstraintInputConnection extends InputConnectionWrapper
            implements InputConnection {

        public ConstraintInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Text that fails validation is dropped by returning false before it reaches the
            // wrapped connection.
            return checkInput(ConstraintEditText.this, text)
                    && super.commitText(text, newCursorPosition);
        }
    }

    public static boolean checkInput(ConstraintEditText field, CharSequence text) {
        return field.validateInput(text);
    }

    private boolean validateInput(CharSequence text) {
        final Editable original = getText();
        int current = getSelectionStart();
        // Through isAllowed, each constraint first says whether it applies to this input. The
        // first applicable one that returns a positive resource id shows that message and stops
        // the loop, while an id of 0 means accepted. The insertion point is the selection start,
        // and the constraints see the text as it was before the insertion.
        for (InputConstraint constraint : constraints) {
            if (constraint.isAllowed(original, current, text.toString())) {
                int resId = constraint.getErrorMessageId(original, current, text.toString());
                if (resId > 0) {
                    ToastUtils.show(resId);
                    return false;
                }
            }
        }
        return true;
    }
}
