// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): ParallelEntityModifier; ends when all parts have ended.
package d.a.a.d.d;

public class o extends d.a.a.d.d.d_2 {
	protected final d.a.a.d.d.j[] mModifiers;

	public o(d.a.a.d.d.j... pModifiers) {
		super(longest(pModifiers), null);
		mModifiers = pModifiers;
	}

	protected o(o pModifier) {
		super(pModifier);
		mModifiers = copyAll(pModifier.mModifiers);
	}

	private static float longest(d.a.a.d.d.j[] pModifiers) {
		float max = 0;
		for (d.a.a.d.d.j m : pModifiers) {
			max = Math.max(max, m.getDuration());
		}
		return max;
	}

	@Override
	public o deepCopy() {
		return new o(this);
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
		float used = 0;
		boolean all = true;
		for (d.a.a.d.d.j m : mModifiers) {
			used = Math.max(used, m.onUpdate(pSecondsElapsed, pItem));
			all &= m.isFinished();
		}
		mSecondsElapsed += used;
		if (all) {
			finish(pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (d.a.a.d.d.j m : mModifiers) {
			m.reset();
		}
	}
}
