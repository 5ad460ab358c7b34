// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): MoveXModifier.
package d.a.a.d.d;

public class n extends d.a.a.d.d.d_2 {
	public n(float pDuration, float pFromX, float pToX, d.a.a.d.d.j.a_2 pListener) {
		super(pDuration, pListener, pFromX, pToX);
	}

	protected n(n pModifier) {
		super(pModifier);
	}

	@Override
	public n deepCopy() {
		return new n(this);
	}

	@Override
	protected void onValues(float pSecondsElapsed, d.a.a.d.a_2 pEntity, float[] pValues) {
		pEntity.setPosition(pValues[0], pEntity.getY());
	}
}
