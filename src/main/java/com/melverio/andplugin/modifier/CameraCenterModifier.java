/*
 * Slides a camera linearly from the values its l() and m() return when the modifier starts to
 * (toX, toY) over a fixed duration. The item the modifier is attached to is ignored; only the
 * camera is driven, through A(). The start values are read again in onManagedInitialize, so a
 * reused or reset modifier starts from the camera's values at that moment rather than at
 * construction.
 */
package com.melverio.andplugin.modifier;

import org.anddev.andengine.util.modifier.BaseDurationModifier;

public class CameraCenterModifier extends BaseDurationModifier<d.a.a.d.b_2> implements d.a.a.d.d.j {

	public final d.a.a.c.b.b_2 camera;
	public float initX;
	public float initY;

	public final float toX;

	public final float toY;

	public CameraCenterModifier(float duration, d.a.a.c.b.b_2 camera, float toCenterX, float toCenterY) {
		super(duration);
		this.camera = camera;
		this.initX = camera.l();
		this.initY = camera.m();
		this.toX = toCenterX;
		this.toY = toCenterY;
		this.mFinished = false;
	}

	public CameraCenterModifier(CameraCenterModifier modifier) {
		super(modifier);
		this.camera = modifier.camera;
		this.initX = modifier.initX;
		this.initY = modifier.initY;
		this.toX = modifier.toX;
		this.toY = modifier.toY;
		this.mFinished = false;
	}

	@Override
	public d.a.a.d.d.j deepCopy() throws d.a.a.i.k.h.b_2 {
		return new CameraCenterModifier(this);
	}

	@Override
	public void onManagedInitialize(d.a.a.d.b_2 pItem) {
		initX = camera.l();
		initY = camera.m();
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {
		// Interpolates by the fraction of time elapsed. For example, with init 0, target 100,
		// duration 2 and 0.5 s elapsed, A receives 25.
		camera.A(initX + (toX - initX) * getSecondsElapsed() / mDuration, initY + (toY - initY) * getSecondsElapsed() / mDuration);
	}

	@Override
	public void onModifierFinished(d.a.a.d.b_2 pItem) {
		// The exact target values are passed at the end, whatever the last interpolated step was.
		camera.A(toX, toY);
		super.onModifierFinished(pItem);
	}

}
