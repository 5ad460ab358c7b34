/*
 * Builds a half-transparent black overlay with a rectangular opening. Four segments cover the
 * areas above, left of, right of and below an opening at (leftWidth, topHeight) that is gapX wide
 * and gapY tall, and a frame sprite outlines the opening. Each setter stores its values and then
 * calls layoutSegments, which recomputes every segment and the frame from the current fields.
 * contains is false inside the opening, while onAreaTouched accepts every touch it receives.
 */
package app.panel;

import app.scene.NonTouchableEntity;
import app.scene.UiTextures;

public class BorderFrame extends NonTouchableEntity {
    public float width;
    public float height;
    public float leftWidth;
    public float topHeight;
    public float gapX;
    public float gapY;

    /**
     * layoutSegments depends on this order: 0 is above the opening, 1 is left of it, 2 is right of
     * it and 3 is below it.
     */
    public d.a.a.d.e.c_2[] segments = new d.a.a.d.e.c_2[4];
    public NinePatchSprite frameSprite = null;

    /**
     * The seventh argument becomes gapX and the eighth becomes gapY. Example: width 800, height
     * 480, leftWidth 100, topHeight 50 and gaps 200 and 100 give a right segment at x 300 that is
     * 500 wide, and a bottom segment at y 150 that is 330 tall.
     */
    public BorderFrame(float x, float y, float width, float height, float leftWidth, float topHeight,
            float rightWidth, float topOffset) {
        super(x, y);
        this.width = width;
        this.height = height;
        this.leftWidth = leftWidth;
        this.topHeight = topHeight;
        this.gapX = rightWidth;
        this.gapY = topOffset;

        // Top region
        this.segments[0] = new d.a.a.d.e.c_2(0.0f, 0.0f, width, topHeight);

        // Left region
        this.segments[1] = new d.a.a.d.e.c_2(0.0f, topHeight, leftWidth, topOffset);

        // Right region
        this.segments[2] = new d.a.a.d.e.c_2(leftWidth + rightWidth, topHeight, width - leftWidth - rightWidth, topOffset);

        // Bottom region
        this.segments[3] = new d.a.a.d.e.c_2(0.0f, topHeight + topOffset, width, height - topHeight - topOffset);

        // Create the outer frame border
        this.frameSprite = new NinePatchSprite(UiTextures.loadGuideTexture(), "frame.png", 17);

        // Attach child shapes
        for (int i = 0; i < this.segments.length; i++) {
            attachChild(this.segments[i]);
        }
        attachChild(frameSprite);

        // The segments must exist before this call because the overridden setColor walks the
        // array. The frame sprite keeps its own colour.
        setColor(0.0f, 0.0f, 0.0f, 0.5f);
        layoutSegments();
    }

    @Override
    public boolean contains(float x, float y) {
        for (int i = 0; i < this.segments.length; i++) {
            if (this.segments[i].contains(x, y)) {
                // A point in a segment counts only while this entity is visible and attached.
                return isVisible() && hasParent();
            }
        }
        return false;
    }

    @Override
    public boolean onAreaTouched(d.a.a.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return true;
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        for (int i = 0; i < this.segments.length; i++) {
            this.segments[i].setColor(r, g, b, a);
        }
    }

    public void setSize(float w, float h) {
        this.width = w;
        this.height = h;
        layoutSegments();
    }

    public float getGapY() {
        return this.gapY;
    }

    public float getGapX() {
        return this.gapX;
    }

    public float getLeftWidth() {
        return this.leftWidth;
    }

    public float getTopHeight() {
        return this.topHeight;
    }

    public void setInnerOffsets(float left, float top) {
        this.leftWidth = left;
        this.topHeight = top;
        layoutSegments();
    }

    public void setGaps(float horizontal, float vertical) {
        this.gapX = horizontal;
        this.gapY = vertical;
        layoutSegments();
    }

    /**
     * Hiding the frame sets the segments' alpha to 0 but does not hide them, so contains still
     * matches points on the now transparent segments.
     */
    public void setFrameVisible(boolean visible) {
        this.frameSprite.setVisible(visible);
        setColor(0.0f, 0.0f, 0.0f, visible ? 0.5f : 0.0f);
    }

    // Lays out the inner segments around the frame border
    public final void layoutSegments() {
        this.segments[0].setSize(this.width, this.topHeight);
        this.segments[1].setPosition(0.0f, this.topHeight);
        this.segments[1].setSize(this.leftWidth, this.gapY);
        this.segments[2].setPosition(this.leftWidth + this.gapX, this.topHeight);
        this.segments[2].setSize(this.width - this.leftWidth - this.gapX, this.gapY);
        this.segments[3].setPosition(0.0f, this.topHeight + this.gapY);
        this.segments[3].setSize(this.width, this.height - this.topHeight - this.gapY);
        // The frame reaches 11 units past each edge of the opening, hence 22 added to each size
        // and 11 subtracted from each coordinate. With a 200 by 100 opening at (100, 50), the
        // frame is 222 by 122 at (89, 39).
        this.frameSprite.setSize(getGapX() + 22.0f, getGapY() + 22.0f);
        this.frameSprite.setPosition(getLeftWidth() - 11.0f, getTopHeight() - 11.0f);
    }
}
