package com.melverio.andplugin.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * 循环
 */
public class LoopModifier implements IEntityModifier {

	/**
	 * With this count, isFinished is never true, so the loop repeats until removed.
	 */
	public static final int CONTINUOUS = -1; // 保持循环

	public IEntityModifier subModifier;
	public float secondsElapsed = 0;
	public int loopCount = 0;

	public int totalCount = 0;

	public LoopModifier(IEntityModifier modifier, int loopCount) {
		this.subModifier = modifier;
		this.totalCount = loopCount;
	}

	@Override
	public IEntityModifier deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return null;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (this.isFinished()) {
			return 0;
		}

		// The sub-modifier is reset in the same frame it finishes, so the next pass starts on the
		// next update.
		float modifierRet = subModifier.onUpdate(pSecondsElapsed, pItem);
		if (subModifier.isFinished()) {
			subModifier.reset();
			loopCount++;
		}

		secondsElapsed += pSecondsElapsed;

		return modifierRet;
	}

	@Override
	public float getSecondsElapsed() {
		return secondsElapsed;
	}

	@Override
	public float getDuration() {
		// Duration is reported as infinite whatever the loop count is.
		return Float.POSITIVE_INFINITY;
	}

	@Override
	public boolean isFinished() {
		// A totalCount of 3 finishes after three completed passes. A totalCount of 0 counts as
		// finished before the first update.
		return (loopCount >= totalCount) && (totalCount != CONTINUOUS);
	}

	@Override
	public void reset() {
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
	public void addModifierListener(IModifier.IModifierListener<IEntity> pModifierListener) {
	}

	@Override
	public boolean removeModifierListener(IModifier.IModifierListener<IEntity> pModifierListener) {
		return true;
	}

}
