package com.melverio.andplugin.modifier;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.BaseDurationModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class CameraCenterModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {

	public final Camera camera;
	public float initX;
	public float initY;

	public final float toX;

	public final float toY;

	public CameraCenterModifier(float duration, Camera camera, float toCenterX, float toCenterY) {
		super(duration);
		this.camera = camera;
		this.initX = camera.getCenterX();
		this.initY = camera.getCenterY();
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
	public IEntityModifier deepCopy() throws IModifier.DeepCopyNotSupportedException {
		return new CameraCenterModifier(this);
	}

	@Override
	public void onManagedInitialize(IEntity pItem) {
		// The centre is read again here so that movement starts from where the camera is when the
		// modifier begins, not from where it was at construction.
		initX = camera.getCenterX();
		initY = camera.getCenterY();
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		// This is linear interpolation. For example, from 0 to 100 over 2 seconds puts the centre
		// at 25 after 0.5 seconds.
		camera.setCenter(initX + (toX - initX) * getSecondsElapsed() / mDuration, initY + (toY - initY) * getSecondsElapsed() / mDuration);
	}

	@Override
	public void onModifierFinished(IEntity pItem) {
		// The centre snaps to the exact target so rounding in the last frame leaves no offset.
		camera.setCenter(toX, toY);
	}

}
