/*
 * Polls a condition every frame until its duration runs out. In the first frame the condition
 * holds, it runs the task and marks itself finished. If the duration passes first, the task never
 * runs.
 */
package com.melverio.andplugin.modifier;

import org.anddev.andengine.util.modifier.BaseDurationModifier;

public class TriggerModifier extends BaseDurationModifier<d.a.a.d.b_2> implements d.a.a.d.d.j {

	public final TriggerCondition cond;
	public final Runnable task;

	public TriggerModifier(float duration, TriggerCondition condition, Runnable task) {
		super(duration);
		this.cond = condition;
		this.task = task;
		this.mFinished = false;
	}

	public TriggerModifier(TriggerModifier modifier) {
		super(modifier);
		this.cond = modifier.cond;
		this.task = modifier.task;
		this.mFinished = false;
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
		// The mFinished check keeps the task to a single run even if the condition stays true.
		if (cond.satisfied() && !mFinished) {
			task.run();
			this.mFinished = true;
		}
	}

	@Override
	public void reset() {
		super.reset();
	}

}
