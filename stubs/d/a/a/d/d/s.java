// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): ScaleModifier.
package d.a.a.d.d;

public class s extends d.a.a.d.d.d_2 {
	public s(float pDuration, float pFrom, float pTo) {
		this(pDuration, pFrom, pTo, pFrom, pTo);
	}

	public s(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	s(float pDuration, float pFromX, float pToX, float pFromY, float pToY, d.a.a.d.d.j.a_2 pListener) {
		super(pDuration, pListener, pFromX, pToX, pFromY, pToY);
	}

	protected s(s pModifier) {
		super(pModifier);
	}

	@Override
	public s deepCopy() {
		return new s(this);
	}

	@Override
	protected void onValues(float pSecondsElapsed, d.a.a.d.a_2 pEntity, float[] pValues) {
		pEntity.setScale(pValues[0], pValues[1]);
	}
}
