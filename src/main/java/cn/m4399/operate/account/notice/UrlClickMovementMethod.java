/*
 * A LinkMovementMethod replacement for the notice text. On touch down it selects the URL span
 * under the finger, and on touch up it opens that URL in a full-screen HtmlDialog instead of an
 * external browser. Touches that miss every link clear the selection.
 */
package cn.m4399.operate.account.notice;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

/**
 * The helper for resolving URL links in the notice content.
 */
public class UrlClickMovementMethod extends LinkMovementMethod {

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    int action = event.getAction();

    // Action 0 is ACTION_DOWN and 1 is ACTION_UP; moves and cancels skip the hit test.
    if (action == 1 || action == 0) {
      int x = (int) event.getX();
      int y = (int) event.getY();
      // Moves from view coordinates to layout coordinates: a touch at x=50 with left padding 10
      // and scrollX 5 gives 50-10+5=45.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();
      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      // Maps the point to a line and then to the character offset nearest x on that line.
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, (float) x);
      URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
      if (link.length != 0) {
        // If spans overlap at the offset, only the first one returned is used.
        if (action == 1) {
          String url = link[0].getURL();
          new HtmlDialog(SdkContext.getInstance().getActivity(), url, 0,
              new AbsDialog.DialogBuilder().theme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                  .layout(ResUtils.layout("m4399_ope_support_fragment_html"))
                  .width(ViewGroup.LayoutParams.MATCH_PARENT)
                  .cancelable(true))
              .show();
        } else {
          // Highlighting on down shows which link the coming release will open.
          Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
        }
      } else {
        Selection.removeSelection(buffer);
      }
    }
    // Every event is reported as consumed, including moves, so the superclass handling never runs.
    return true;
  }
}
