/*
 * A ScrollView that caps its own measured height at a pixel size read from a dimension resource,
 * so long content scrolls inside a bounded box instead of growing the view.
 */
package cn.m4399.operate.account.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.m4399.operate.ResUtils;

/**
 * A scroll view whose height is limited to a maximum.
 */
public class MaxHeightScrollView extends ScrollView {
  /**
   * Read once per instance from the resource when the field initializer runs; it is public and can
   * be changed afterwards, and a value of zero or less turns the cap off in onMeasure.
   */
  public int maxHeight = getResources()
      .getDimensionPixelOffset(ResUtils.dimen("m4399_ope_announcement_dialog_scroll_height_big"));

  public MaxHeightScrollView(Context context) {
    super(context);
  }

  public MaxHeightScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (maxHeight > 0) {
      // AT_MOST lets the view be shorter than maxHeight but never taller, and it replaces whatever
      // height spec the parent passed, EXACTLY included.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
