/*
 * Shows a non-negative integer as a row of digit slots, each taken from a ten-frame strip whose
 * frame index is the digit shown. The constructor builds one slot per digit, places them left to
 * right overlapping by spacing, and shows 0. setNumber then picks the frames, hides leading zeros
 * and recomputes width.
 */
package app.core;

import app.scene.NonTouchableEntity;

import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;

import d.a.a.d.h.a_2;
import d.a.a.f.d.h.d_2;

public class NumberDisplay extends NonTouchableEntity {

    /**
     * Visible width of the current number; setNumber recomputes it and getWidth returns it.
     */
    public float width = 0;
    public float spacing = 6;
    public d_2[] digitTextures;
    public a_2[] digitSprites;
    public boolean rightAligned;

    public NumberDisplay(float x, float y, PlistTexture plistTexture, String assetPath, int numDigits, boolean rightAligned) {
        this(x, y,
                PlistTextureRegionFactory.createTiledFromAsset(plistTexture, assetPath, 10, 1),
                numDigits, rightAligned);
    }

    public NumberDisplay(float x, float y, d_2 digitRegion, int numDigits, boolean rightAligned) {
        super(x, y);
        setScaleCenter(0, digitRegion.getHeight());

        digitTextures = new d_2[numDigits];
        digitSprites = new a_2[numDigits];
        for (int i = 0; i < numDigits; i++) {
            // Each slot gets its own copy, so each slot can show a different digit. One frame is
            // the width divided by 10, and slot i sits at i times (frame width minus spacing).
            digitTextures[i] = digitRegion.deepCopy();
            // The region holds the ten digits side by side
            int digitWidth = (digitTextures[i].getWidth() / 10);
            digitSprites[i] = new a_2(i * (digitWidth - spacing),
                    0, digitTextures[i]);
        }
        this.rightAligned = rightAligned;
        setNumber(0);

        for (int i = 0; i < digitSprites.length; i++) {
            attachChild(digitSprites[i]);
        }
    }

    public void attachTo(NonTouchableEntity parent) {
        parent.attachChild(this);
    }

    /**
     * Slot length-1 holds the ones digit and lower indices hold higher digits. That slot is always
     * shown, so 0 displays as "0". Values too big for the slots are clamped: 1234 in three slots
     * shows 999. Example: 42 in three slots puts 2 in slot 2 and 4 in slot 1, hides slot 0, and
     * ends with digits at 2.
     */
    public void setNumber(int number) {
        width = 0;
        int leftmost = digitSprites.length - 1;
        int maxNumber = (int)(Math.pow(10, digitSprites.length) - 1);
        if (number > maxNumber) {
            number = maxNumber;
        }

        int digits = 0;
        for (int i = leftmost; i >= 0; i--) {
            if (i < digitSprites.length - 1 && number == 0) {
                digitSprites[i].setVisible(false);
            } else {
                digitSprites[i].setCurrentTileIndex(number % 10);
                digitSprites[i].setVisible(true);
                width += digitSprites[i].getWidth();
                number /= 10;
                digits++;
            }
        }
        width -= (digits * spacing);

        // When rightAligned is set, the slots shift left by the number of hidden ones, so the
        // first visible digit sits at x 0. Otherwise the slots keep the positions the constructor
        // gave them.
        if(rightAligned) {
            for (int i = 0; i < digitSprites.length; i++) {
                digitSprites[i].setPosition(
                        (i - (digitSprites.length - digits)) *
                                (digitSprites[i].getWidth() - spacing),
                        0);
            }
        }
    }

    public float getHeight() {
        return digitSprites[0].getHeight();
    }

    public float getWidth() {
        return width;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }
}
