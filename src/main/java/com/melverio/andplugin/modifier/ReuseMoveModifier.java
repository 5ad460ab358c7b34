/*
 * Moves an item in a straight line at constant speed toward a target that can be changed so the
 * modifier can be reused. The base duration is fixed at MAX_DURATION. The real travel time,
 * distance/speed, is computed in onManagedInitialize from the item's position at that moment, and
 * onManagedUpdate sets mFinished itself once that time has passed.
 */
package com.melverio.andplugin.modifier;

import org.anddev.andengine.util.modifier.BaseDurationModifier;

public class ReuseMoveModifier extends BaseDurationModifier<d.a.a.d.b_2> implements d.a.a.d.d.j {

	public static final float MAX_DURATION = 15f;
	public float duration;
	public float toX;
	public float toY;
	public float fromX;
	public float fromY;
	public float speed;

	public ReuseMoveModifier(float toX, float toY, float speed) {
		super(MAX_DURATION);
		this.toX = toX;
		this.toY = toY;
		this.speed = speed;
	}

	public ReuseMoveModifier(ReuseMoveModifier modifier) {
		super(modifier);
		this.toX = modifier.toX;
		this.toY = modifier.toY;
		this.speed = modifier.speed;
	}

	@Override
	public d.a.a.d.d.j deepCopy() throws d.a.a.i.k.h.b_2 {
		return null;
	}

	@Override
	public void onManagedInitialize(d.a.a.d.b_2 pItem) {
		fromX = pItem.getX();
		fromY = pItem.getY();

		float distance = (float) Math.sqrt((float) (Math.pow(toX - fromX, 2) + Math.pow(toY - fromY, 2)));
		// For example, from (0,0) to (30,40) at speed 10 the distance is 50 and the duration is 5
		// s.
		duration = distance / speed;
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {
		// Once elapsed time passes the travel time, the item snaps onto the target and the
		// modifier ends before the base duration does.
		if (getSecondsElapsed() > duration) {
			pItem.setPosition(toX, toY);
			mFinished = true;
		} else {
			pItem.setPosition(fromX + (toX - fromX) * getSecondsElapsed() / duration, fromY + (toY - fromY) * getSecondsElapsed()
					/ duration);
		}
	}

	/**
	 * Sets a new target, then resets the base state, so the next update runs onManagedInitialize
	 * again from the item's current position.
	 */
	public void reset(float newX, float newY) {
		this.toX = newX;
		this.toY = newY;
		super.reset();
	}

}
