/*
 * Clears a CopyableSpan's click highlight after a delay. It lays a background span with colour 0
 * (fully transparent) over the keyword's range, then re-renders the tip with the span's prefix and
 * shared spannable.
 */
package cn.m4399.operate.realname.auth;

import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

public class HighlightRunnable implements Runnable {
	public final CopyableSpan copyable;
	public final TextView textView;
	
	public HighlightRunnable(CopyableSpan copyable, TextView textView) {
		this.copyable = copyable;
		this.textView = textView;
	}
	
	@Override
	public void run() {
		copyable.spannable
				.setSpan(new BackgroundColorSpan(0), copyable.start,
						copyable.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		copyable.dialog.setSpannableText(textView, copyable.prefix,
				copyable.spannable);
	}
}
