/*
 * Draws a circle of identical dots whose brightness pattern rotates one position per interval,
 * like a busy indicator. The constructor places the dots and sets their starting alphas. start
 * arms a countdown, and onManagedUpdate then calls advance each time the countdown runs out, which
 * shifts offset and recomputes every dot's alpha.
 */
package app.panel;

import app.ui.BaseEntity;

import javax.microedition.khronos.opengles.GL10;

public class SpinningRing extends BaseEntity {
    public final d.a.a.d.h.c_2[] dots;
    public final int dotCount;
    public int offset;
    public float spinSpeed;
    public float timeLeft;
    public boolean running = false;

    public SpinningRing(int centerX, int centerY, d.a.a.f.d.h.b_2 spriteGraphic, int radius, int count) {
        dotCount = count;
        dots = new d.a.a.d.h.c_2[dotCount];
        
        // centerX and centerY mark the top-left of the ring's square, not its middle. The middle
        // is at (centerX + radius, centerY + radius), shifted by half the sprite size so that each
        // dot is centred on its point.
        int left = centerX + radius - spriteGraphic.getWidth() / 2;
        int top = centerY + radius - spriteGraphic.getHeight() / 2;
        offset = 0;
        for (int i = 0; i < dots.length; i++) {
            // The angles step by -2π/count. For example, with count 8, dot 1 is at -45°, up and to
            // the right of dot 0 on screen.
            double angle = -2 * Math.PI / (double) dotCount * (double) i;
            float x = radius * (float) Math.cos(angle);
            float y = radius * (float) Math.sin(angle);
            dots[i] = new d.a.a.d.h.c_2(left + x, top + y, spriteGraphic);
            attachChild(dots[i]);
            dots[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_DST_ALPHA);
        }
        updateAlphas();
    }

    public void start(float interval) {
        this.spinSpeed = interval;
        this.timeLeft = interval;
        running = true;
    }

    public void advance() {
            offset++;
            updateAlphas();
    }

    // dots fade out with their distance behind the current offset
    public final void updateAlphas() {
        for (int i = 0; i < dots.length; i++) {
            // Example with 8 dots and offset 0: dot 0 has alpha 1, dot 1 has 7/8, and so on down
            // to dot 7 at 1/8. After one advance, dot 7 has alpha 1 and dot 0 has 7/8.
            dots[i].setAlpha((dotCount - (offset + i) % dotCount) * 1f / dotCount);
        }
    }

    @Override
    public void onAttached() {}
    @Override
    public void onDetached() {}
    
    @Override
    public void onManagedUpdate(final float pSecondsElapsed) {
        if(running){
            this.timeLeft -= pSecondsElapsed;
            // At most one advance happens per frame. Any overshoot carries into timeLeft, so an
            // interval of 0.1 with a 0.25 frame leaves -0.05, and the next frame advances again.
            if(this.timeLeft <= 0){
                this.timeLeft += spinSpeed;
                advance();
            }
        }
        
        super.onManagedUpdate(pSecondsElapsed);
    }
}
