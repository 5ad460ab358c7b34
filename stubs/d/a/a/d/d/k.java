// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): LoopEntityModifier; a count of -1 or none loops forever.
package d.a.a.d.d;

public class k extends d.a.a.d.d.d_2 {
	protected final d.a.a.d.d.j mModifier;
	protected final int mLoopCount;
	protected int mLoop;

	public k(d.a.a.d.d.j pModifier) {
		this(pModifier, -1);
	}

	public k(d.a.a.d.d.j pModifier, int pLoopCount) {
		super(pLoopCount < 0 ? Float.POSITIVE_INFINITY : pModifier.getDuration() * pLoopCount, null);
		mModifier = pModifier;
		mLoopCount = pLoopCount;
	}

	protected k(k pModifier) {
		super(pModifier);
		mModifier = pModifier.mModifier.deepCopy();
		mLoopCount = pModifier.mLoopCount;
	}

	@Override
	public k deepCopy() {
		return new k(this);
	}

	@Override
	public float onUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			notifyListeners(true, pItem);
		}
		float left = pSecondsElapsed;
		do {
			float used = mModifier.onUpdate(left, pItem);
			left -= used;
			if (!mModifier.isFinished()) {
				break;
			}
			mLoop++;
			if (mLoopCount >= 0 && mLoop >= mLoopCount) {
				mSecondsElapsed += pSecondsElapsed - left;
				finish(pItem);
				return pSecondsElapsed - left;
			}
			mModifier.reset();
			if (used <= 0) {
				break;
			}
		} while (left > 0);
		mSecondsElapsed += pSecondsElapsed - left;
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		mLoop = 0;
		mModifier.reset();
	}
}
