/*
 * Waits out its duration without touching the item, then runs the given Runnable when the base
 * class finishes the modifier, before the base finish handling.
 */
package com.melverio.andplugin.modifier;

import org.anddev.andengine.util.modifier.BaseDurationModifier;

public class DelayCallModifier extends BaseDurationModifier<d.a.a.d.b_2> implements d.a.a.d.d.j {

	public final Runnable runnable;

	public DelayCallModifier(float delayDuration, Runnable run) {
		super(delayDuration);
		this.mFinished = false;
		this.runnable = run;
	}

	public DelayCallModifier(DelayCallModifier modifier) {
		super(modifier);
		this.runnable = modifier.runnable;
	}

	@Override
	public d.a.a.d.d.j deepCopy() throws d.a.a.i.k.h.b_2 {
		return null;
	}

	@Override
	public void onManagedInitialize(d.a.a.d.b_2 pItem) {
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {

	}

	@Override
	public void onModifierFinished(d.a.a.d.b_2 pItem) {
		// A null runnable turns this into a plain delay.
		if (runnable != null) {
			runnable.run();
		}
		super.onModifierFinished(pItem);
	}

}
