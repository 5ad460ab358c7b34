// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Camera: a view rectangle given by its centre, and the HUD drawn over it.
package d.a.a.c.b;

public class b_2 {
	protected float mCenterX;
	protected float mCenterY;
	private final float mWidth;
	private final float mHeight;
	private d.a.a.c.b.e.a_2 mHUD;

	public b_2(float pX, float pY, float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		mCenterX = pX + pWidth / 2;
		mCenterY = pY + pHeight / 2;
	}

	public float l() {
		return mCenterX;
	}

	public float m() {
		return mCenterY;
	}

	/** setCenter. */
	public void A(float pCenterX, float pCenterY) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}

	public d.a.a.c.b.e.a_2 n() {
		return mHUD;
	}

	public void B(d.a.a.c.b.e.a_2 pHUD) {
		mHUD = pHUD;
	}

	public float getMinX() {
		return mCenterX - mWidth / 2;
	}

	public float getMinY() {
		return mCenterY - mHeight / 2;
	}

	/** One engine tick: updates the HUD. */
	public void onUpdate(float pSecondsElapsed) {
		if (mHUD != null) {
			mHUD.onUpdate(pSecondsElapsed);
		}
	}
}
