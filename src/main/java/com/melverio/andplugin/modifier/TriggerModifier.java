package com.melverio.andplugin.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.BaseDurationModifier;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Polls the condition every frame until the duration runs out. If the condition never holds in
 * time, the task never runs.
 */
public class TriggerModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {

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
	public IEntityModifier deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return null;
	}

	@Override
	public void onManagedInitialize(IEntity pItem) {
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		// The task runs at most once, the first time the condition holds. Setting mFinished then
		// ends the modifier before its duration is up.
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
