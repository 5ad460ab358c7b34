/*
 * Draws a bar that grows and shrinks between its end caps and its full width, easing toward a
 * target each frame. The constructor splits one texture region into a left cap, a stretchable
 * middle and a right cap. Values are pixel widths running from startValue (the caps alone) to
 * fullWidth. onManagedUpdate moves currentValue toward targetValue and calls updateMiddleWidth.
 * Once the target is reached and the delay has passed, it runs onComplete.
 */
package app.panel;

import game.core.GameContext;
import app.ui.BaseEntity;

import d.a.a.d.h.c_2;
import d.a.a.f.d.h.b_2;

public class AnimatedBar extends BaseEntity {
    public c_2 leftSegment;
    public c_2 middleSegment;
    public c_2 rightSegment;

    public float startValue;
    public float currentValue;
    public float targetValue;
    public float fullWidth;
    public float speed = 1.0F;
    public long delay = 0;
    public long startTime = 0;
    public Runnable onComplete = null;
    /**
     * Base step per second, equal to fullWidth / 6; it is also the constant part of the eased
     * step.
     */
    public final float threshold;

    public AnimatedBar(b_2 baseRegion, int leftWidth, int rightWidth) {
        b_2 leftRegion = new b_2(
                baseRegion.getTexture(),
                baseRegion.getTexturePositionX(),
                baseRegion.getTexturePositionY(),
                leftWidth, baseRegion.getHeight()
        );
        b_2 middleRegion = new b_2(
                baseRegion.getTexture(),
                baseRegion.getTexturePositionX() + leftWidth,
                baseRegion.getTexturePositionY(),
                baseRegion.getWidth() - leftWidth - rightWidth,
                baseRegion.getHeight()
        );
        b_2 rightRegion = new b_2(
                baseRegion.getTexture(),
                baseRegion.getTexturePositionX() + baseRegion.getWidth() - rightWidth,
                baseRegion.getTexturePositionY(),
                rightWidth,
                baseRegion.getHeight()
        );

        createSegments(leftRegion, middleRegion, rightRegion);
        // This must come after createSegments, which sets fullWidth; before that call fullWidth is
        // 0.
        threshold = (fullWidth / 6.0F);
    }

    public final void createSegments(b_2 leftRegion, b_2 middleRegion, b_2 rightRegion) {
        leftSegment = new c_2(0, 0, leftRegion);
        middleSegment = new c_2(leftRegion.getWidth(), 0, middleRegion);
        rightSegment = new c_2(leftRegion.getWidth() + middleRegion.getWidth(), 0, rightRegion);
        // The two end caps always stay visible, so they form the minimum width
        startValue = leftRegion.getWidth() + rightRegion.getWidth();
        currentValue = fullWidth = startValue + middleRegion.getWidth();
        attachChild(middleSegment);
        attachChild(rightSegment);
        attachChild(leftSegment);
    }

    public void setTargetValue(float value) {
        targetValue = value;
    }

    public void setValueInstant(float value) {
        targetValue = value;
        currentValue = value;
        updateMiddleWidth();
    }

    /**
     * Maps 0..100 onto startValue..fullWidth. Example: caps of 10 and 10 on a 120-wide region give
     * startValue 20, so 50 percent targets 70.
     */
    public void animateToPercent(float percent) {
        setTargetValue(startValue + (fullWidth - startValue) * percent / 100.0F);
    }

    /**
     * The delay counts from this call, not from reaching the target. If the animation takes longer
     * than the delay, the callback fires on the first frame after it ends.
     */
    public void animateToPercentDelayed(float percent, Runnable callback, long delay) {
        startTime = System.currentTimeMillis();
        onComplete = callback;
        this.delay = delay;
        animateToPercent(percent);
    }

    public void jumpToPercent(float percent) {
        setValueInstant(startValue + (fullWidth - startValue) * percent / 100.0F);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void onAttached() {
        updateMiddleWidth();
    }

    @Override
    public void onDetached() { }

    @Override
    public void onManagedUpdate(float pSecondsElapsed) {
        // This comparison is bitwise, so the value must land exactly on the target; the snap
        // branch makes that happen.
        if (Float.floatToIntBits(targetValue) != Float.floatToIntBits(currentValue)) {
            // The eased step is (0.85 times the remaining distance plus threshold) times seconds
            // times speed. Example: threshold 20, 0.1 s, speed 1, current 20 and target 120 give
            // delta 100 and step 10.5, so current becomes 30.5.
            float delta = Math.abs(targetValue - currentValue);
            float direction = (targetValue - currentValue) / delta;
            float step = threshold * pSecondsElapsed;
            // Snap to the target once the next step would reach or pass it
            if (delta < step
                    || (step = (0.85f * delta + threshold) * pSecondsElapsed * speed) > delta) {
                currentValue = targetValue;
            } else {
                currentValue = currentValue + direction * step;
            }
            updateMiddleWidth();
        }
        else if (null != onComplete) {
            if (delay <= 0 || delay + startTime <= System.currentTimeMillis()) {
                // Runs only once, because onComplete and delay are cleared after the action is
                // handed over.
                final Runnable action = onComplete;
                GameContext.getActivity().s(action);
                onComplete = null;
                delay = 0;
            }
        }

        super.onManagedUpdate(pSecondsElapsed);
    }

    /**
     * The middle width is currentValue minus both caps, floored at 0. Below its base width, the
     * middle's texture region is cut to that same width; otherwise it is reset to the base width.
     * The right cap then moves to sit just after the middle.
     */
    public final void updateMiddleWidth() {
        float width = currentValue - leftSegment.getBaseWidth() - rightSegment.getBaseWidth();
        width = width <= 0.0F ? 0.0F : width;
        middleSegment.setWidth(width);
        if (width < middleSegment.getBaseWidth()) {
            middleSegment.getTextureRegion().setWidth((int) width);
        }
        else {
            middleSegment.getTextureRegion().setWidth((int) middleSegment.getBaseWidth());
        }
        rightSegment.setPosition(leftSegment.getBaseWidth() + middleSegment.getWidth(), 0.0F);
    }
}
