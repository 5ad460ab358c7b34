// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): MoveModifier.
package d.a.a.d.d;

public class m extends d.a.a.d.d.d_2 {
	public m(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		super(pDuration, null, pFromX, pToX, pFromY, pToY);
	}

	protected m(m pModifier) {
		super(pModifier);
	}

	@Override
	public m deepCopy() {
		return new m(this);
	}

	@Override
	protected void onValues(float pSecondsElapsed, d.a.a.d.a_2 pEntity, float[] pValues) {
		pEntity.setPosition(pValues[0], pValues[1]);
	}
}
