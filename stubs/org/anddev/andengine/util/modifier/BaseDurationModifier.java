// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): BaseDurationModifier, the one modifier base named in clear.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

public abstract class BaseDurationModifier<T> implements d.a.a.i.k.h<T> {
	protected float mDuration;
	protected boolean mFinished;
	protected float mSecondsElapsed;
	protected boolean mStarted;
	private boolean mRemoveWhenFinished = true;
	private final ArrayList<d.a.a.i.k.h.c_2<T>> mListeners = new ArrayList<d.a.a.i.k.h.c_2<T>>();

	public BaseDurationModifier(float pDuration) {
		mDuration = pDuration;
	}

	public BaseDurationModifier(BaseDurationModifier<T> pModifier) {
		this(pModifier.mDuration);
		mListeners.addAll(pModifier.mListeners);
		mRemoveWhenFinished = pModifier.mRemoveWhenFinished;
	}

	public float getSecondsElapsed() {
		return mSecondsElapsed;
	}

	public float getDuration() {
		return mDuration;
	}

	public boolean isFinished() {
		return mFinished;
	}

	public boolean isRemoveWhenFinished() {
		return mRemoveWhenFinished;
	}

	public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {
		mRemoveWhenFinished = pRemoveWhenFinished;
	}

	public void addModifierListener(d.a.a.i.k.h.c_2<T> pListener) {
		if (pListener != null) {
			mListeners.add(pListener);
		}
	}

	public boolean removeModifierListener(d.a.a.i.k.h.c_2<T> pListener) {
		return mListeners.remove(pListener);
	}

	public void reset() {
		mFinished = false;
		mStarted = false;
		mSecondsElapsed = 0;
	}

	/** Starts on the first call, then runs at most the remaining time; ends at the duration or when a subclass sets mFinished. */
	public float onUpdate(float pSecondsElapsed, T pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onManagedInitialize(pItem);
			notifyListeners(true, pItem);
		}
		float used = Math.max(0, Math.min(pSecondsElapsed, mDuration - mSecondsElapsed));
		mSecondsElapsed += used;
		onManagedUpdate(used, pItem);
		if (mFinished || mSecondsElapsed >= mDuration) {
			finish(pItem);
		}
		return used;
	}

	protected void finish(T pItem) {
		mFinished = true;
		onModifierFinished(pItem);
		notifyListeners(false, pItem);
	}

	protected void notifyListeners(boolean pStarted, T pItem) {
		for (d.a.a.i.k.h.c_2<T> l : new ArrayList<d.a.a.i.k.h.c_2<T>>(mListeners)) {
			if (pStarted) {
				l.b(this, pItem);
			} else {
				l.a(this, pItem);
			}
		}
	}

	protected abstract void onManagedInitialize(T pItem);

	protected abstract void onManagedUpdate(float pSecondsElapsed, T pItem);

	protected void onModifierFinished(T pItem) {
	}
}
