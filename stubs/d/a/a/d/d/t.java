// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): SequenceEntityModifier; time left over when one part ends goes on to the next.
package d.a.a.d.d;

public class t extends d.a.a.d.d.d_2 {
	protected final d.a.a.d.d.j[] mModifiers;
	protected int mIndex;

	public t(d.a.a.d.d.j... pModifiers) {
		this(null, pModifiers);
	}

	public t(d.a.a.d.d.j.a_2 pListener, d.a.a.d.d.j... pModifiers) {
		super(total(pModifiers), pListener);
		mModifiers = pModifiers;
	}

	protected t(t pModifier) {
		super(pModifier);
		mModifiers = copyAll(pModifier.mModifiers);
	}

	private static float total(d.a.a.d.d.j[] pModifiers) {
		float sum = 0;
		for (d.a.a.d.d.j m : pModifiers) {
			sum += m.getDuration();
		}
		return sum;
	}

	@Override
	public t deepCopy() {
		return new t(this);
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
		while (mIndex < mModifiers.length) {
			d.a.a.d.d.j current = mModifiers[mIndex];
			left -= current.onUpdate(left, pItem);
			if (!current.isFinished()) {
				break;
			}
			mIndex++;
		}
		mSecondsElapsed += pSecondsElapsed - left;
		if (mIndex >= mModifiers.length) {
			finish(pItem);
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		mIndex = 0;
		for (d.a.a.d.d.j m : mModifiers) {
			m.reset();
		}
	}
}
