package cn.m4399.operate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

/**
 * Full-width overlay strip near the bottom of the screen that the floating ball can be dropped on.
 * It switches icon, text and color while the ball hovers over it, and follows screen size changes
 * via onSizeChanged.
 */
@SuppressLint("ViewConstructor")
public class BallRubbishView extends View implements LayoutWatcher.LayoutListener {
  public final ViewConfig config;

  // WindowManager.
  public final WindowManager.LayoutParams layoutParams;
  public final WindowManager windowManager;

  // Screen dimension.
  public int screenWidth;
  public int screenHeight;

  // Canvas.
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
  public final RectF rect = new RectF();

  // States.
  public boolean hovered;
  public boolean attached;

  public BallRubbishView(Context context, ViewConfig config) {
    super(context);
    this.config = config;
    layoutParams = WindowParams.create(context);
    // This view shouldn't receive touch event.
    layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // Read once here. onSizeChanged replaces these whenever the watched layout resizes.
    screenWidth = windowManager.getDefaultDisplay().getWidth();
    screenHeight = windowManager.getDefaultDisplay().getHeight();
    // Prepare paint.
    paint.setTextAlign(Paint.Align.CENTER);
    // Set the text size.
    paint.setTextSize(config.dimens.textSize);
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  /**
   * The first call adds the view to the window. Later calls only reposition it when
   * orientationChanges is true. Example: screenHeight 1920, ballSize 150, areaMargin 30 gives y =
   * 1740, so the strip (ballSize tall, see onMeasure) ends areaMargin above the bottom.
   */
  private void updateWindow(boolean orientationChanges) {
    // Skip the update if it's already shown and no update is forced.
    if (attached && !orientationChanges) {
      return;
    }

    layoutParams.x = 0;
    layoutParams.y = screenHeight - config.dimens.ballSize - config.dimens.areaMargin;
    if (!attached) {
      attached = true;
      windowManager.addView(this, layoutParams);
    } else {
      windowManager.updateViewLayout(this, layoutParams);
    }
  }

  public void show() {
    updateWindow(false);
  }

  public void hide() {
    // The attached guard makes repeated hide() calls a no-op, and removal only happens after a
    // matching addView.
    if (attached) {
      attached = false;
      windowManager.removeViewImmediate(this);
    }
  }

  /**
   * @return {@code true} for highlighted, {@code false} for normal.
   */
  public boolean isHighlighted() {
    return hovered;
  }

  @Override
  public void onSizeChanged(int width, int height) {
    // Capture new screen dimension to recompute the canvas.
    screenWidth = width;
    screenHeight = height;
    if (attached) {
      updateWindow(true);
    }
  }

  /**
   * Update the highlighted states if the floating ball is hovered on the rubbish can.
   *
   * @param x The left / x coord of the floating ball
   * @param y The top / y coord of the floating ball
   */
  public void updateHover(int x, int y) {
    // The ball's corner, shifted by textMargin, must lie inside the centered area, whose width is
    // areaWidth, and inside the view's height ending areaMargin above the bottom. Example:
    // screenWidth 1080, areaWidth 900 needs x + textMargin strictly between 90 and 990.
    boolean hover =
        (x + config.dimens.textMargin > (screenWidth - config.dimens.areaWidth) / 2)
            && (x + config.dimens.textMargin < (screenWidth + config.dimens.areaWidth) / 2)
            && (y + config.dimens.textMargin > screenHeight - getHeight() - config.dimens.areaMargin)
            && (y + config.dimens.textMargin < screenHeight - config.dimens.areaMargin);
    // Redraw only when the state flips, not on every ball move.
    if (hover != hovered) {
      hovered = hover;
      invalidate();
    }
  }

  /**
   * Draw the rubbish can.
   */
  @Override
  public void onDraw(Canvas canvas) {
    // Draw a round rect.
    paint.setColor(Color.BLACK);
    paint.setAlpha(80);
    // Corner radius is half the ball size.
    float round = config.dimens.ballSize >> 1;
    rect.set(
        (getWidth() - config.dimens.areaWidth) / 2f, 0,
        (getWidth() + config.dimens.areaWidth) / 2f, getHeight());
    canvas.drawRoundRect(rect, round, round, paint);

    // Draw the hover tip texture and text.
    paint.setAlpha(255);
    Paint.FontMetrics fm = paint.getFontMetrics();
    final int y = getHeight() / 2;
    // Text size, which is the width of the icon in pixels.
    final int lenOfText = config.dimens.textSize;
    // Ascent is negative and descent positive, so subtracting their mean centers the glyphs
    // vertically on y.
    final int baseline = (int) (y - (fm.ascent + fm.descent) / 2);
    final int metrics = lenOfText / 2;
    final int iconTop = y - metrics;
    final int iconBottom = y + metrics;
    // Current icon.
    Drawable icon =
        hovered ? config.icons.highlightedIcon : config.icons.icon;
    // Text.
    String desc = hovered ? config.icons.highlightedText : config.icons.text;
    // Color of text.
    int color = hovered ? config.colors.highlightColor : config.colors.normalColor;

    // Whole middle.
    final int midX = (lenOfText + getWidth()) >> 1;
    // Draw the text.
    paint.setColor(color);
    canvas.drawText(desc, midX, baseline, paint);

    // Left and right of the icon, placed left of the text.
    final int icon2txtDistance = (int) paint.measureText(desc) / 2;
    // The icon's right edge sits half the text width left of center. That leaves a gap of
    // lenOfText / 2 before the text's left edge.
    final int leftX = (getWidth() / 2) - icon2txtDistance - lenOfText;
    final int rightX = leftX + lenOfText;

    // Place an icon in the position.
    icon.setBounds(leftX, iconTop, rightX, iconBottom);
    icon.draw(canvas);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is forced to the screen width and height to ballSize, keeping the incoming width mode
    // for both.
    int mode = MeasureSpec.getMode(widthMeasureSpec);
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(screenWidth, mode),
        MeasureSpec.makeMeasureSpec(config.dimens.ballSize, mode));
  }

  public static class ViewConfig {
    public final ColorSet colors = new ColorSet();
    public final Dimensions dimens = new Dimensions();
    public final IconSet icons = new IconSet();

    public class ColorSet {
      public int normalColor;
      public int highlightColor;
    }

    public class Dimensions {
      public int ballSize;
      public int textSize;
      public int textMargin;
      public int areaWidth;
      public int areaMargin;
    }

    public class IconSet {
      public Drawable icon;
      public Drawable highlightedIcon;
      public String text;
      public String highlightedText;
    }
  }

  public static class Builder {
    public final Context context;
    public final ViewConfig config;

    public Builder(Context context) {
      this.context = context;
      this.config = new ViewConfig();
      initConfig();
    }

    /**
     * Sizes are converted to pixels using the display density. Example: at 3x density, ballSize
     * 150, areaWidth 900, areaMargin 30 and textMargin 90 px.
     */
    private void initConfig() {
      float dpItem = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
      float sp = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());
      config.colors.normalColor = Color.WHITE;
      config.colors.highlightColor = Color.parseColor("#ff9515");
      config.dimens.ballSize = (int) (50 * dpItem);
      config.dimens.areaWidth = (int) (300 * dpItem);
      config.dimens.areaMargin = (int) (10 * dpItem);
      config.dimens.textSize = (int) (13 * sp);
      config.dimens.textMargin = (int) (dpItem * 30);
      // The default icon set.
      config.icons.text = ResUtils.getString(ResUtils.stringId("m4399_ope_pop_close_area_content"));
      config.icons.highlightedText = ResUtils.getString(ResUtils.stringId("m4399_ope_pop_close_area_content_in"));
      config.icons.icon = ResUtils.getDrawable(ResUtils.drawableId("m4399_ope_ball_rubbish"));
      config.icons.highlightedIcon = ResUtils.getDrawable(ResUtils.drawableId("m4399_ope_ball_rubbish_in"));
    }

    public BallRubbishView build() {
      return new BallRubbishView(context, config);
    }
  }
}
