// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): RotationModifier.
package d.a.a.d.d;

public class q extends d.a.a.d.d.d_2 {
	public q(float pDuration, float pFrom, float pTo) {
		super(pDuration, null, pFrom, pTo);
	}

	protected q(q pModifier) {
		super(pModifier);
	}

	@Override
	public q deepCopy() {
		return new q(this);
	}

	@Override
	protected void onValues(float pSecondsElapsed, d.a.a.d.a_2 pEntity, float[] pValues) {
		pEntity.setRotation(pValues[0]);
	}
}
