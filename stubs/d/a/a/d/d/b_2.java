// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): ColorModifier.
package d.a.a.d.d;

public class b_2 extends d.a.a.d.d.d_2 {
	public b_2(float pDuration, float pFromRed, float pToRed, float pFromGreen, float pToGreen, float pFromBlue, float pToBlue) {
		super(pDuration, null, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue);
	}

	protected b_2(d.a.a.d.d.b_2 pModifier) {
		super(pModifier);
	}

	@Override
	public d.a.a.d.d.b_2 deepCopy() {
		return new d.a.a.d.d.b_2(this);
	}

	@Override
	protected void onValues(float pSecondsElapsed, d.a.a.d.a_2 pEntity, float[] pValues) {
		pEntity.setColor(pValues[0], pValues[1], pValues[2]);
	}
}
