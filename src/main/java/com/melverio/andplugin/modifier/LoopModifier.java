/*
 * Wraps one modifier and replays it. Each frame the time is passed to the child; whenever the
 * child finishes, it is reset and loopCount goes up. This repeats until totalCount passes have
 * run, or forever when totalCount is CONTINUOUS.
 */
package com.melverio.andplugin.modifier;


/**
 * 循环
 */
public class LoopModifier implements d.a.a.d.d.j {

	public static final int CONTINUOUS = -1; // 保持循环

	public d.a.a.d.d.j subModifier;
	public float secondsElapsed = 0;
	public int loopCount = 0;

	public int totalCount = 0;

	public LoopModifier(d.a.a.d.d.j modifier, int loopCount) {
		this.subModifier = modifier;
		this.totalCount = loopCount;
	}

	@Override
	public d.a.a.d.d.j deepCopy() throws d.a.a.i.k.h.b_2 {
		return null;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {
		if (this.isFinished()) {
			return 0;
		}

		// The child is reset in the same frame it finishes, so frame time it did not use is not
		// carried into the next pass.
		float modifierRet = subModifier.onUpdate(pSecondsElapsed, pItem);
		if (subModifier.isFinished()) {
			subModifier.reset();
			loopCount++;
		}

		// Counts the full frame delta, including the frame in which a pass ends.
		secondsElapsed += pSecondsElapsed;

		return modifierRet;
	}

	@Override
	public float getSecondsElapsed() {
		return secondsElapsed;
	}

	@Override
	public float getDuration() {
		// Reports an infinite duration whatever the loop count is.
		return Float.POSITIVE_INFINITY;
	}

	@Override
	public boolean isFinished() {
		// With totalCount 3 this becomes true after the third completed pass. With CONTINUOUS (-1)
		// it never does. With 0 it is true before any update.
		return (loopCount >= totalCount) && (totalCount != CONTINUOUS);
	}

	@Override
	public void reset() {
		// Clears only this wrapper's counters; the child is left as it is.
		secondsElapsed = 0;
		loopCount = 0;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return true;
	}

	@Override
	public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {
	}

	@Override
	public void addModifierListener(d.a.a.i.k.h.c_2<d.a.a.d.b_2> pModifierListener) {
	}

	@Override
	public boolean removeModifierListener(d.a.a.i.k.h.c_2<d.a.a.d.b_2> pModifierListener) {
		return true;
	}

}
