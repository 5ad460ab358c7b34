// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Entity, a node of the entity tree. No GL drawing.
package d.a.a.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

public class a_2 implements d.a.a.d.b_2 {
	private float mX;
	private float mY;
	private final float mInitialX;
	private final float mInitialY;
	private boolean mVisible = true;
	private boolean mIgnoreUpdate;
	private a_2 mParent;
	private final List<d.a.a.d.b_2> mChildren = new CopyOnWriteArrayList<d.a.a.d.b_2>();
	private final List<d.a.a.d.d.j> mModifiers = new CopyOnWriteArrayList<d.a.a.d.d.j>();
	private final List<d.a.a.c.c.a_2> mUpdateHandlers = new CopyOnWriteArrayList<d.a.a.c.c.a_2>();
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private float mScaleX = 1, mScaleY = 1, mRotation;
	protected float mScaleCenterX, mScaleCenterY, mRotationCenterX, mRotationCenterY;

	public a_2() {
		this(0, 0);
	}

	public a_2(float pX, float pY) {
		mInitialX = pX;
		mInitialY = pY;
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getInitialX() {
		return mInitialX;
	}

	public float getInitialY() {
		return mInitialY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public void setPosition(d.a.a.d.b_2 pOther) {
		setPosition(pOther.getX(), pOther.getY());
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	// ---- tree ----

	public boolean detachSelf() {
		a_2 parent = mParent;
		return parent != null && parent.detachChild(this);
	}

	public void attachChild(d.a.a.d.b_2 pEntity) {
		mChildren.add(pEntity);
		adopt(pEntity);
	}

	public boolean attachChild(d.a.a.d.b_2 pEntity, int pIndex) {
		mChildren.add(pIndex, pEntity);
		adopt(pEntity);
		return true;
	}

	private void adopt(d.a.a.d.b_2 pEntity) {
		a_2 child = (a_2) pEntity;
		child.mParent = this;
		child.onAttached();
	}

	public boolean detachChild(d.a.a.d.b_2 pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		a_2 child = (a_2) pEntity;
		child.mParent = null;
		child.onDetached();
		return true;
	}

	public void detachChildren() {
		for (d.a.a.d.b_2 child : mChildren) {
			detachChild(child);
		}
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public d.a.a.d.b_2 getChild(int pIndex) {
		return mChildren.get(pIndex);
	}

	public d.a.a.d.b_2 getParent() {
		return mParent;
	}

	public boolean hasParent() {
		return mParent != null;
	}

	/** Moves a child to the given draw/update position (later is in front). */
	public void setChildIndex(d.a.a.d.b_2 pEntity, int pIndex) {
		if (mChildren.remove(pEntity)) {
			mChildren.add(Math.min(pIndex, mChildren.size()), pEntity);
		}
	}

	public void onAttached() {
	}

	public void onDetached() {
	}

	// ---- update ----

	/** Called by the parent or the engine each tick; skipped while update is ignored. */
	public void onUpdate(float pSecondsElapsed) {
		if (!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		for (d.a.a.c.c.a_2 handler : mUpdateHandlers) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (d.a.a.d.d.j modifier : mModifiers) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
				mModifiers.remove(modifier);
			}
		}
		for (d.a.a.d.b_2 child : mChildren) {
			((a_2) child).onUpdate(pSecondsElapsed);
		}
	}

	public void registerEntityModifier(d.a.a.d.d.j pModifier) {
		mModifiers.add(pModifier);
	}

	public boolean unregisterEntityModifier(d.a.a.d.d.j pModifier) {
		return mModifiers.remove(pModifier);
	}

	public void clearEntityModifiers() {
		mModifiers.clear();
	}

	public void registerUpdateHandler(d.a.a.c.c.a_2 pHandler) {
		mUpdateHandlers.add(pHandler);
	}

	public boolean unregisterUpdateHandler(d.a.a.c.c.a_2 pHandler) {
		return mUpdateHandlers.remove(pHandler);
	}

	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	// ---- colour, scale, rotation ----

	public void setColor(float pRed, float pGreen, float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}

	public float getBlue() {
		return mBlue;
	}

	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public void setScale(float pScale) {
		setScale(pScale, pScale);
	}

	public void setScale(float pScaleX, float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	public void setScaleX(float pScaleX) {
		mScaleX = pScaleX;
	}

	public void setScaleY(float pScaleY) {
		mScaleY = pScaleY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScaleCenter(float pX, float pY) {
		mScaleCenterX = pX;
		mScaleCenterY = pY;
	}

	public void setScaleCenterX(float pX) {
		mScaleCenterX = pX;
	}

	public void setScaleCenterY(float pY) {
		mScaleCenterY = pY;
	}

	public float getScaleCenterX() {
		return mScaleCenterX;
	}

	public float getScaleCenterY() {
		return mScaleCenterY;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotationCenter(float pX, float pY) {
		mRotationCenterX = pX;
		mRotationCenterY = pY;
	}

	public void setRotationCenterX(float pX) {
		mRotationCenterX = pX;
	}

	public void setRotationCenterY(float pY) {
		mRotationCenterY = pY;
	}

	public float getRotationCenterX() {
		return mRotationCenterX;
	}

	public float getRotationCenterY() {
		return mRotationCenterY;
	}

	/** No GL drawing in this stand-in: nothing calls it. */
	protected void applyRotation(GL10 pGL) {
	}

	/** Scene point to this entity's own coordinates: undoes each parent's position and scale (rotation is not drawn, so ignored). */
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		float[] p = mParent == null ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
		float cx = getScaleCenterX(), cy = getScaleCenterY();
		p[0] = (p[0] - getX() - cx) / getScaleX() + cx;
		p[1] = (p[1] - getY() - cy) / getScaleY() + cy;
		return p;
	}
}
