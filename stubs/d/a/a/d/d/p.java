// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): RotationByModifier (turns by an angle, in per-step changes).
package d.a.a.d.d;

public class p extends d.a.a.d.d.d_2 {
	public p(float pDuration, float pRotation) {
		super(pDuration, null, 0, pRotation);
	}

	protected p(p pModifier) {
		super(pModifier);
	}

	@Override
	public p deepCopy() {
		return new p(this);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {
		d.a.a.d.a_2 e = (d.a.a.d.a_2) pItem;
		e.setRotation(e.getRotation() + mTo[0] * (mDuration <= 0 ? 1 : pSecondsElapsed / mDuration));
	}
}
