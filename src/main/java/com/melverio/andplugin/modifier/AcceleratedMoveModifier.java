/*
 * Moves an item in a straight line from where it stands when the modifier starts to (toX, toY)
 * over a fixed duration. It starts at speed V and changes speed evenly, so it arrives just as the
 * time runs out. onManagedInitialize works out the start point, the acceleration along each axis
 * and the starting velocity along each axis once. onManagedUpdate then places the item with s =
 * v*t + a*t²/2, and onModifierFinished snaps it onto the target.
 */
package com.melverio.andplugin.modifier;

import org.anddev.andengine.util.modifier.BaseDurationModifier;

/**
 * 加速运动
 */
public class AcceleratedMoveModifier extends BaseDurationModifier<d.a.a.d.b_2> implements d.a.a.d.d.j {
	public float toX;
	public float toY;
	public float fromX;
	public float fromY;
	public float accelerationX;
	public float accelerationY;
	/** 初始速度 **/
	public float V;

	public float VX;
	public float VY;

	public AcceleratedMoveModifier(float toX, float toY, float duration, float speed) {
		super(duration);
		this.toX = toX;
		this.toY = toY;
		this.mFinished = false;
		this.V = speed;
	}

	public AcceleratedMoveModifier(AcceleratedMoveModifier modifier) {
		super(modifier);
		this.toX = modifier.toX;
		this.toY = modifier.toY;
		this.V = modifier.V;
		this.mFinished = false;
	}

	@Override
	public d.a.a.d.d.j deepCopy() throws d.a.a.i.k.h.b_2 {
		return new AcceleratedMoveModifier(this);
	}

	@Override
	public void onManagedInitialize(d.a.a.d.b_2 pItem) {
		fromX = pItem.getX();
		fromY = pItem.getY();

		float distance = (float) Math.sqrt((float) (Math.pow(toX - fromX, 2) + Math.pow(toY - fromY, 2)));
		// Whatever distance constant speed does not cover must come from acceleration: d = V*T +
		// a*T²/2 gives a = 2(d - V*T)/T². For example, d=100, V=20 and T=2 give a = 2*60/4 = 30; a
		// negative result means the item slows down.
		float accelerateDistance = distance - V * mDuration;
		float acceleration = 2f * (accelerateDistance) / mDuration / mDuration;

		// The scalar acceleration and speed are split along the unit direction (dx/d, dy/d).
		accelerationX = acceleration * (toX - fromX) / distance;
		accelerationY = acceleration * (toY - fromY) / distance;

		VX = V * (toX - fromX) / distance;
		VY = V * (toY - fromY) / distance;
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, d.a.a.d.b_2 pEntity) {
		// Uses the total elapsed time from the base class, not the frame delta, so the position
		// comes from the closed formula and errors do not build up from frame to frame.
		pEntity.setPosition(fromX + VX * this.getSecondsElapsed() + accelerationX * this.getSecondsElapsed()
				* this.getSecondsElapsed() / 2f, fromY + VY * this.getSecondsElapsed() + accelerationY * this.getSecondsElapsed()
				* this.getSecondsElapsed() / 2f);
	}

	@Override
	public void onModifierFinished(d.a.a.d.b_2 pItem) {
		// Placing the item exactly on the target removes any float rounding left by the formula.
		pItem.setPosition(toX, toY);
		super.onModifierFinished(pItem);
	}

}
