// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): AnimatedSprite, steps through its tiles on the update loop.
package d.a.a.d.h;

public class a_2 extends d.a.a.d.h.d_2 {
	private boolean mRunning;
	private long mFrameMillis;
	private int mPlaysLeft;
	private float mFrameTime;
	private a_3 mListener;

	public a_2(float pX, float pY, d.a.a.f.d.h.d_2 pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public a_2(float pX, float pY, float pWidth, float pHeight, d.a.a.f.d.h.d_2 pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}

	public a_2(float pX, float pY, d.a.a.f.d.h.d_2 pTextureRegion, d.a.a.f.f.b_2 pVertexBuffer) {
		super(pX, pY, pTextureRegion, pVertexBuffer);
	}

	public a_2(float pX, float pY, float pWidth, float pHeight, d.a.a.f.d.h.d_2 pTextureRegion, d.a.a.f.f.b_2 pVertexBuffer) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBuffer);
	}

	/** Loops forever, pFrameMillis per tile. */
	public a_2 animate(long pFrameMillis) {
		return animate(pFrameMillis, -1, null);
	}

	public a_2 animate(long pFrameMillis, boolean pLoop) {
		return animate(pFrameMillis, pLoop ? -1 : 1, null);
	}

	public a_2 animate(long pFrameMillis, boolean pLoop, a_3 pListener) {
		return animate(pFrameMillis, pLoop ? -1 : 1, pListener);
	}

	public a_2 animate(long pFrameMillis, int pPlays) {
		return animate(pFrameMillis, pPlays, null);
	}

	/** Plays the tiles pPlays times (-1: forever), starting at tile 0; the listener hears the end. */
	public a_2 animate(long pFrameMillis, int pPlays, a_3 pListener) {
		mFrameMillis = Math.max(1, pFrameMillis);
		mPlaysLeft = pPlays;
		mListener = pListener;
		mFrameTime = 0;
		mRunning = true;
		setCurrentTileIndex(0);
		return this;
	}

	public void stopAnimation() {
		mRunning = false;
	}

	public void stopAnimation(int pTileIndex) {
		mRunning = false;
		setCurrentTileIndex(pTileIndex);
	}

	public boolean isAnimationRunning() {
		return mRunning;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mRunning) {
			return;
		}
		mFrameTime += pSecondsElapsed * 1000;
		int count = mTextureRegion instanceof d.a.a.f.d.h.d_2 ? ((d.a.a.f.d.h.d_2) mTextureRegion).getTileCount() : 1;
		while (mRunning && mFrameTime >= mFrameMillis) {
			mFrameTime -= mFrameMillis;
			int next = getCurrentTileIndex() + 1;
			if (next >= count) {
				if (mPlaysLeft > 0 && --mPlaysLeft == 0) {
					mRunning = false;
					if (mListener != null) {
						mListener.a(this);
					}
					return;
				}
				next = 0;
			}
			setCurrentTileIndex(next);
		}
	}

	/** IAnimationListener: a = the animation ended. */
	public interface a_3 {
		void a(a_2 pSprite);
	}
}
