package com.melverio.andplugin.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.BaseDurationModifier;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * This does nothing per frame. It waits out the delay and then runs the runnable once, when the
 * modifier finishes.
 */
public class DelayCallModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {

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
	public IEntityModifier deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return null;
	}

	@Override
	public void onManagedInitialize(IEntity pItem) {
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {

	}

	@Override
	public void onModifierFinished(IEntity pItem) {
		// A null runnable is allowed and turns this into a pure delay.
		if (runnable != null) {
			runnable.run();
		}
		super.onModifierFinished(pItem);
	}

}
