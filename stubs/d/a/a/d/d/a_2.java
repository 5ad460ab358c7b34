// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): AlphaModifier.
package d.a.a.d.d;

public class a_2 extends d.a.a.d.d.d_2 {
	public a_2(float pDuration, float pFrom, float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public a_2(float pDuration, float pFrom, float pTo, d.a.a.d.d.j.a_2 pListener) {
		super(pDuration, pListener, pFrom, pTo);
	}

	protected a_2(d.a.a.d.d.a_2 pModifier) {
		super(pModifier);
	}

	@Override
	public d.a.a.d.d.a_2 deepCopy() {
		return new d.a.a.d.d.a_2(this);
	}

	@Override
	protected void onValues(float pSecondsElapsed, d.a.a.d.a_2 pEntity, float[] pValues) {
		pEntity.setAlpha(pValues[0]);
	}
}
