// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): SmoothCamera: the centre moves toward its target at a bounded speed.
package d.a.a.c.b;

public class c_2 extends d.a.a.c.b.b_2 {
	private float mMaxVelocityX;
	private float mMaxVelocityY;
	private float mTargetX;
	private float mTargetY;

	public c_2(float pX, float pY, float pWidth, float pHeight, float pMaxVelocityX, float pMaxVelocityY, float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		mMaxVelocityX = pMaxVelocityX;
		mMaxVelocityY = pMaxVelocityY;
		mTargetX = mCenterX;
		mTargetY = mCenterY;
	}

	/** Sets the target; the centre follows on the update loop. */
	@Override
	public void A(float pCenterX, float pCenterY) {
		mTargetX = pCenterX;
		mTargetY = pCenterY;
	}

	/** setCenterDirect: jumps there. */
	public void Q(float pCenterX, float pCenterY) {
		super.A(pCenterX, pCenterY);
		mTargetX = pCenterX;
		mTargetY = pCenterY;
	}

	/** setMaxVelocity, in units a second. */
	public void R(float pMaxVelocityX, float pMaxVelocityY) {
		mMaxVelocityX = pMaxVelocityX;
		mMaxVelocityY = pMaxVelocityY;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		mCenterX += step(mTargetX - mCenterX, mMaxVelocityX * pSecondsElapsed);
		mCenterY += step(mTargetY - mCenterY, mMaxVelocityY * pSecondsElapsed);
	}

	private static float step(float pDistance, float pMax) {
		return Math.max(-pMax, Math.min(pMax, pDistance));
	}
}
