// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): entity modifier base, linear from/to value spans.
package d.a.a.d.d;

public abstract class d_2 extends org.anddev.andengine.util.modifier.BaseDurationModifier<d.a.a.d.b_2> implements d.a.a.d.d.j {
	protected final float[] mFrom;
	protected final float[] mTo;

	/** pFromTo holds from/to pairs, one pair a value. */
	public d_2(float pDuration, d.a.a.d.d.j.a_2 pListener, float... pFromTo) {
		super(pDuration);
		addModifierListener(pListener);
		mFrom = new float[pFromTo.length / 2];
		mTo = new float[pFromTo.length / 2];
		for (int i = 0; i < mFrom.length; i++) {
			mFrom[i] = pFromTo[2 * i];
			mTo[i] = pFromTo[2 * i + 1];
		}
	}

	protected d_2(d_2 pModifier) {
		super(pModifier);
		mFrom = pModifier.mFrom;
		mTo = pModifier.mTo;
	}

	@Override
	protected void onManagedInitialize(d.a.a.d.b_2 pItem) {
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {
		float p = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
		float[] v = new float[mFrom.length];
		for (int i = 0; i < v.length; i++) {
			v[i] = mFrom[i] + (mTo[i] - mFrom[i]) * p;
		}
		onValues(pSecondsElapsed, (d.a.a.d.a_2) pItem, v);
	}

	protected static d.a.a.d.d.j[] copyAll(d.a.a.d.d.j[] pModifiers) {
		d.a.a.d.d.j[] copies = new d.a.a.d.d.j[pModifiers.length];
		for (int k = 0; k < copies.length; k++) {
			copies[k] = pModifiers[k].deepCopy();
		}
		return copies;
	}

	protected void onValues(float pSecondsElapsed, d.a.a.d.a_2 pEntity, float[] pValues) {
	}
}
