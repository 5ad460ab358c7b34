package cn.m4399.operate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 带箭头的气泡提示 View.
 */
@SuppressLint("ViewConstructor")
public class BubblePopView extends View {

    /**
     * Static and reassigned by every constructor, so all instances share the text loaded last.
     */
    public static String nextText;
    public static String clickLookText;
    /**
     * 标识 气泡 View 内容主要区域，绘制在三角之内. 本 View 布局为从上到下，分别为 padding(top), title, content,
     * padding(bottom).
     */
    public final RectF bounds = new RectF();
    /**
     * 箭头的路径.
     */
    public final Path arrowPath = new Path();
    public final Rect nextRect = new Rect();
    public final Rect clickLookRect = new Rect();
    public final Rect closeRect = new Rect();
    public final PopConfig config;
    public final ArrowParams arrow;
    public DialogFactory.ConfirmListener listener;
    /**
     * 记录气泡当前光标的纵坐标，用于绘制.
     */
    public int cursorY;
    /**
     * One paint is reused by every draw step, so each step sets its own color, alpha and size
     * before it draws.
     */
    public final Paint paint;

    /**
     * Null until set; measuring, drawing and touch handling all do nothing while it is null.
     */
    public DialogFactory.DialogConfig item;

    public BubblePopView(Context context, PopConfig pConfig) {
        super(context);
        config = pConfig;
        arrow = new ArrowParams();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        nextText = ResUtils.getString(ResUtils.getStringId("m4399_ope_pop_next"));
        clickLookText = ResUtils.getString(ResUtils.getStringId("m4399_ope_pop_click_look"));
    }

    public static PopBuilder newBuilder(Context context) {
        return new PopBuilder(context);
    }

    /**
     * 按最大文本宽度拆分内容，并计算文本总高度与单行高度.
     */
    public static void measureContent(DialogFactory.DialogConfig dialogConfig, Paint paint, PopConfig.Dimens dimens) {
        // The lines are stored in buttons and read back by drawContent, and the line gap reuses
        // arrowWidth. Example: textSize 24, spacing 16 and three lines give lineHeight 40 and
        // textHeight 24*3 + 16*2 = 104. With zero lines, textHeight comes out as -16.
        String[] lines;
        if (dialogConfig.cancelable) {
            lines = splitLinesWithLink(dialogConfig, paint, dimens.textMaxWidth);
        } else {
            lines = splitLines(dialogConfig, paint, dimens.textMaxWidth);
        }
        dialogConfig.buttons = lines;
        int count = lines.length;
        int textSize = dimens.textSize;
        int spacing = dimens.arrowWidth;
        dialogConfig.lineHeight = textSize + spacing;
        dialogConfig.textHeight = textSize * count + spacing * (count - 1);
    }

    public static void measureTitle(DialogFactory.DialogConfig dialogConfig, PopConfig.Dimens dimens) {
        // Matches drawTitle, which advances the cursor by smallTextSize and then by lineGap.
        dialogConfig.titleHeight = !SpannableHelper.isNotEmpty(dialogConfig.title)
                ? 0.0F
                : dimens.lineGap + dimens.smallTextSize;
    }

    /**
     * 拆分内容，并在末尾追加"点击查看"文字，放不下时另起一行.
     */
    public static String[] splitLinesWithLink(DialogFactory.DialogConfig dialogConfig, Paint paint, int maxWidth) {
        String[] lines = splitLines(dialogConfig, paint, maxWidth);
        // Empty content gets no link text.
        if (lines.length == 0) {
            return lines;
        }
        String last = lines[lines.length - 1];
        // Strict comparison, so a line that exactly fills maxWidth still moves the link to its own
        // line.
        if (paint.measureText(last + clickLookText) < maxWidth) {
            lines[lines.length - 1] = last + clickLookText;
        } else {
            String[] expanded = new String[lines.length + 1];
            System.arraycopy(lines, 0, expanded, 0, lines.length);
            expanded[lines.length] = clickLookText;
            lines = expanded;
        }
        return lines;
    }

    /**
     * 从每行起点开始取能放下的最长子串作为一行.
     */
    public static String[] splitLines(DialogFactory.DialogConfig dialogConfig, Paint paint, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Greedy split by characters, not words. The end shrinks from the full length until the
        // slice fits, and the next line starts there. Example: with six characters where four fit,
        // the result is "abcd" then "ef".
        int end = dialogConfig.message.length();
        int index = 0;
        int start = 0;
        // If a single character at start is wider than maxWidth, end reaches start and the rest of
        // the content is dropped. Empty content gives no lines.
        for (; start < end; end--) {
            if (paint.measureText(dialogConfig.message, start, end) <= maxWidth) {
                lines.add(dialogConfig.message.substring(start, end));
                // Length + 1 because the loop's end-- runs next and brings end back to the full
                // length.
                int restart = dialogConfig.message.length() + 1;
                start = end;
                end = restart;
            }
        }
        String[] result = new String[lines.size()];
        for (; index < lines.size(); index++) {
            result[index] = lines.get(index);
        }
        lines.clear();
        return result;
    }

    private void drawArrow(Canvas canvas) {
        resetPaint();

        // 画气泡主体.
        bounds.set(arrow.left, arrow.top, getWidth() - arrow.right, getHeight() - arrow.bottom);
        // The corner radius reuses arrowHeight, and the body is inset only on the arrow side.
        canvas.drawRoundRect(bounds, config.dimens.arrowHeight, config.dimens.arrowHeight, paint);

        // 根据箭头位置，生成箭头轮廓.
        float beginX = arrow.arrowX * getWidth();
        // arrowX and arrowY are fractions of the view size. LEFT and RIGHT use only arrowY, TOP
        // and BOTTOM use only arrowX, and the other coordinate is pinned to the edge.
        float beginY = arrow.arrowY * getHeight();
        float leftX;
        float leftY;
        float rightX;
        float rightY;
        // The apex sits on the view edge and the base runs arrowHeight inward, with half the
        // diagonal on either side. Example: arrowHeight 16 and arrowDiagonal 22 give a base 16 px
        // in that spans beginY-11 to beginY+11.
        if (arrow.arrowPosition == ArrowParams.RIGHT) {
            // 右边箭头.
            beginX = getWidth();
            leftX = beginX - config.dimens.arrowHeight;
            leftY = beginY - (config.dimens.arrowDiagonal >> 1);
            rightX = leftX;
            rightY = beginY + (config.dimens.arrowDiagonal >> 1);
        } else if (arrow.arrowPosition == ArrowParams.LEFT) {
            // 左边箭头.
            beginX = 0;
            leftX = beginX + config.dimens.arrowHeight;
            leftY = beginY - (config.dimens.arrowDiagonal >> 1);
            rightX = beginX + config.dimens.arrowHeight;
            rightY = beginY + (config.dimens.arrowDiagonal >> 1);
        } else if (arrow.arrowPosition == ArrowParams.TOP) {
            beginY = 0;
            leftX = beginX - (config.dimens.arrowDiagonal >> 1);
            leftY = beginY + config.dimens.arrowHeight;
            rightX = beginX + (config.dimens.arrowDiagonal >> 1);
            rightY = beginY + config.dimens.arrowHeight;
        } else {
            // 底部箭头三角形.
            beginY = getHeight();
            leftX = beginX - (config.dimens.arrowDiagonal >> 1);
            leftY = beginY - config.dimens.arrowHeight;
            rightX = beginX + (config.dimens.arrowDiagonal >> 1);
            rightY = beginY - config.dimens.arrowHeight;
        }

        // 画箭头.
        arrowPath.reset();
        arrowPath.moveTo(beginX, beginY);
        arrowPath.lineTo(leftX, leftY);
        arrowPath.lineTo(rightX, rightY);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
    }

    public boolean isReversed() {
        return false;
    }

    private boolean contains(Rect rect, float x, float y) {
        // Strict bounds, so a touch exactly on an edge misses.
        return x > rect.left && x < rect.right && y > rect.top && y < rect.bottom;
    }

    private float contentHeight() {
        // The non-reversed layout adds one lineHeight for the text drawn by drawCounter.
        return isReversed()
                ? item.textHeight + item.titleHeight
                : item.textHeight + item.titleHeight + item.lineHeight; // 额外预留一行给计数文字.
    }

    public void setNormalPaint() {
        // setColor also replaces the alpha, so setAlpha must follow it.
        paint.setColor(config.colors.textColor);
        paint.setAlpha(0x80);
        paint.setTextSize(config.dimens.textSize);
    }

    public void setTitlePaint() {
        paint.setTextSize(config.dimens.smallTextSize);
        paint.setColor(config.colors.highlightColor);
        paint.setAlpha(0xff);
    }

    private void setLinkPaint() {
        paint.setTextSize(config.dimens.textSize);
        paint.setColor(config.colors.highlightColor);
        paint.setAlpha(0xff);
    }

    public void setCountPaint() {
        paint.setColor(config.colors.countColor);
        paint.setAlpha(0x42);
        paint.setTextSize(config.dimens.textSize);
    }

    private void resetPaint() {
        paint.setColor(Color.WHITE);
        paint.setAlpha(0xff);
    }

    private void drawContent(Canvas canvas) {
        // 没有标题时，光标下移.
        if (!SpannableHelper.isNotEmpty(item.title)) {
            // cursorY is padding + arrow.top here, so with padding 32 and no top margin the
            // content starts at 48 instead of 32.
            cursorY = (int) (cursorY * 1.5);
        }

        final String[] lines = item.buttons;
        setNormalPaint();
        String line;
        int baseline;
        // Draws all lines but the last, which may carry the link text. Each baseline sits textSize
        // below the cursor, and the cursor then moves arrowWidth past it, matching measureContent.
        for (int i = 0; i < lines.length - 1; i++) {
            line = lines[i];
            baseline = cursorY + config.dimens.textSize;
            canvas.drawText(line, config.dimens.padding + arrow.left, baseline, paint);
            cursorY = baseline + config.dimens.arrowWidth;
        }
        if (lines.length == 0) {
            return;
        }
        line = lines[lines.length - 1];
        baseline = cursorY + config.dimens.textSize;
        if (item.cancelable) {
            // This assumes the appended link text is exactly four characters long. The width of
            // what remains places the highlighted link right after it.
            line = line.substring(0, line.length() - 4);
            // 绘制需要高亮的文字.
            final float textWidth = paint.measureText(line);
            setLinkPaint();
            canvas.drawText(clickLookText, config.dimens.padding + textWidth + arrow.left, baseline, paint);

            final int clickLookLeft = (int) (config.dimens.padding + textWidth + arrow.left);
            // The hit area runs from cursorY to below the baseline, widened by iconPadding on the
            // left, right and bottom.
            clickLookRect.set(clickLookLeft - config.dimens.iconPadding, cursorY,
                    (int) (clickLookLeft + paint.measureText(clickLookText)) + config.dimens.iconPadding,
                    baseline + config.dimens.iconPadding);
        }
        // The link paint is still set at this point and must be replaced before the plain text is
        // drawn.
        setNormalPaint();
        canvas.drawText(line, config.dimens.padding + arrow.left, baseline, paint);
        cursorY = baseline + config.dimens.arrowWidth;
    }

    public boolean hasNextButton() {
        return false;
    }

    private void drawCloseIcon(Canvas canvas) {
        // 绘制关闭按钮.
        final int iconLeft = getWidth() - config.dimens.lineSpacing * 2 - arrow.right;
        final int iconTop = config.dimens.lineSpacing + arrow.top;
        final int iconRight = getWidth() - config.dimens.lineSpacing - arrow.right;
        final int iconBottom = config.dimens.lineSpacing * 2 + arrow.top;
        // 按边界矩形绘制图标.
        config.icons.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

        // The icon's touch area is kept in nextRect, grown by iconPadding on every side, and
        // touching it calls onNextClick. Example: lineSpacing 16 and iconPadding 20 give a 56 px
        // square.
        nextRect.set(iconLeft - config.dimens.iconPadding, iconTop - config.dimens.iconPadding,
                iconRight + config.dimens.iconPadding, iconBottom + config.dimens.iconPadding);
        config.icons.icon.draw(canvas);
    }

    private void drawCounter(Canvas canvas) {
        if (isReversed()) {
            return;
        }

        String count = String.format(nextText, getCount());
        setCountPaint();
        // Aligned by the width of the unformatted nextText, leaving closeSize free at the right.
        int counterLeft = (int) (getWidth() - arrow.right - config.dimens.closeSize - paint.measureText(nextText));
        int counterTop = cursorY + config.dimens.textSize;
        // When the view is exactly minWidth tall, the counter sits padding above the bottom edge
        // instead of following the content.
        if (getHeight() == config.dimens.minWidth) {
            counterTop = getHeight() - config.dimens.padding;
        }
        canvas.drawText(count, counterLeft, counterTop, paint);
        // Reacts to touch only when hasNextButton returns true.
        closeRect.set(counterLeft - config.dimens.iconPadding, cursorY,
                (int) (counterLeft + paint.measureText(count)) + config.dimens.iconPadding,
                counterTop + config.dimens.iconPadding);
    }

    public void onNextClick(boolean animate) {
        // 子类复写.
    }

    public void onCloseClick(boolean animate) {
        // 子类复写.
    }

    private void onAction() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public int getCount() {
        return 0;
    }

    private void drawTitle(Canvas canvas) {
        if (!SpannableHelper.isNotEmpty(item.title)) {
            return;
        }
        // 绘制标题.
        setTitlePaint();
        cursorY = cursorY + config.dimens.smallTextSize;
        canvas.drawText(item.title, config.dimens.padding + arrow.left, cursorY, paint);
        // 标题后的行距.
        cursorY = cursorY + config.dimens.lineGap;
    }

    public void setListener(DialogFactory.ConfirmListener listener) {
        this.listener = listener;
    }

    public int measureHeight() {
        if (item == null) {
            return 0;
        }

        /* 不足最小高度时：有标题取最小高度，否则再加一份内边距. */
        int height = (int) (contentHeight() + config.dimens.padding * 2);
        if (height < config.dimens.minWidth) {
            if (!SpannableHelper.isNotEmpty(item.title)) {
                height = height + config.dimens.padding;
            } else {
                height = config.dimens.minWidth;
            }
        }
        /* 上下布局需要考虑箭头高度. */
        if (arrow.arrowPosition == ArrowParams.BOTTOM || arrow.arrowPosition == ArrowParams.TOP) {
            height += config.dimens.arrowHeight;
        }

        return height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (item == null) {
            return;
        }

        // 箭头.
        drawArrow(canvas);

        // 标题.
        cursorY = config.dimens.padding + arrow.top;
        drawTitle(canvas);

        // 描述.
        drawContent(canvas);

        // 关闭按钮.
        drawCloseIcon(canvas);

        // 计数文字.
        drawCounter(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs take the width mode. The width is fixed at maxWidth and the height comes from
        // measureHeight; with no item the view measures zero.
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (item == null) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, mode), MeasureSpec.makeMeasureSpec(0, mode));
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(config.dimens.maxWidth, mode),
                    MeasureSpec.makeMeasureSpec(measureHeight(), mode));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (item == null) {
            return false;
        }

        // Only ACTION_DOWN triggers actions. Returning true for every event keeps the rest of the
        // gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Checked in this order, so nextRect wins where the areas overlap.
                if (contains(nextRect, x, y)) {
                    onNextClick(true);
                } else if (item.cancelable && contains(clickLookRect, x, y)) {
                    onAction();
                } else if (hasNextButton() && contains(closeRect, x, y)) {
                    onCloseClick(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        return true;
    }

    public static class PopConfig {
        public final Colors colors;
        public final Dimens dimens;
        public final IconRes icons;

        public PopConfig() {
            colors = new Colors();
            dimens = new Dimens();
            icons = new IconRes();
        }

        public static class Colors {
            public int highlightColor;
            public int textColor;
            public int countColor;
        }

        public static class Dimens {
            /**
             * 正文字号：12
             */
            public int textSize;
            /**
             * 气泡标题字号：14
             */
            public int smallTextSize;
            /**
             * 内边距：16
             */
            public int padding;
            /**
             * 标题行距：10
             */
            public int lineGap;
            /**
             * bubble 箭头的距离是：8
             */
            public int arrowWidth;
            /**
             * arrow height: 8
             */
            public int arrowHeight;
            public int arrowDiagonal;
            /**
             * 关闭图标的边距与尺寸：8
             */
            public int lineSpacing;
            /**
             * 计数文字右侧留白：22
             */
            public int closeSize;
            /**
             * bubble 容器的最大宽：200
             */
            public int maxWidth;
            /**
             * bubble 容器的最小高，一行高度：85
             */
            public int minWidth;
            /**
             * bubble 文本可展示的最大宽：160
             */
            public int textMaxWidth;
            public int iconPadding;
        }

        public static class IconRes {
            public Drawable icon;
        }
    }

    public static class ArrowParams {

        static final int LEFT = 1;

        static final int RIGHT = 2;

        static final int TOP = 3;

        static final int BOTTOM = 4;
        /**
         * 箭头所在的轴上的位置.
         */
        public float arrowX;
        public float arrowY;
        /**
         * 箭头在哪边.
         */
        public int arrowPosition;
        /**
         * 指定各边空出多少.
         */
        public int left;
        public int right;
        public int top;
        public int bottom;

        public void setArrowOffset(float offX, float offY) {
            arrowX = offX;
            arrowY = offY;
        }

        public void setArrowPosition(int position, int pos) {
            arrowPosition = position;
            // All margins are cleared, then only the arrow side gets pos. Any position other than
            // LEFT, TOP or BOTTOM sets the right margin.
            left = right = bottom = top = 0;
            if (position == LEFT) {
                left = pos;
            } else if (position == TOP) {
                top = pos;
            } else if (position == BOTTOM) {
                bottom = pos;
            } else {
                right = pos;
            }
        }
    }

    public static class PopBuilder {

        public final PopConfig config;
        public final Context context;

        public PopBuilder(Context context) {
            this.context = context;
            config = new PopConfig();
            initConfig();
        }

        private void initConfig() {
            // 标尺.
            final float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    context.getResources().getDisplayMetrics());
            float scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                    context.getResources().getDisplayMetrics());

            /* padding：16 */
            config.dimens.padding = (int) (16 * density);
            /* bubble 标题的距离为：10 */
            config.dimens.lineGap = (int) (10 * scaledDensity);
            /* arrow width: 8 */
            config.dimens.arrowWidth = (int) (8 * density);
            // The close icon's size and margin, and arrowHeight, all follow arrowWidth.
            config.dimens.lineSpacing = config.dimens.arrowWidth;
            config.dimens.closeSize = (int) (22 * density);
            config.dimens.smallTextSize = (int) (14 * scaledDensity);
            config.dimens.textSize = (int) (12 * scaledDensity);
            config.dimens.arrowHeight = config.dimens.arrowWidth;
            // 斜边长度是横宽的 √2 倍.
            config.dimens.arrowDiagonal = (int) (config.dimens.arrowWidth * 1.4142135F);
            /* bubble 容器的最小高，一行高度：85 */
            config.dimens.minWidth = (int) (85 * density);
            /* bubble 容器的最大宽：200 */
            config.dimens.maxWidth = (int) (200 * density);
            /* bubble 文本可展示的最大宽：160 */
            config.dimens.textMaxWidth = config.dimens.maxWidth - config.dimens.padding * 2
                    - config.dimens.arrowWidth;
            config.dimens.iconPadding = (int) (10 * density);
            // 配置颜色.
            config.colors.highlightColor = Color.parseColor("#ff9515");
            config.colors.textColor = Color.BLACK;
            config.colors.countColor = Color.BLACK;

            // 配置图标
            config.icons.icon = ResUtils.getDrawable(ResUtils.getDrawableId("m4399_ope_ball_pop_delete"));
        }

        public PopConfig getConfig() {
            return config;
        }
    }
}
