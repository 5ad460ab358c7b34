// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): MoveByModifier (moves by a distance, in per-step changes).
package d.a.a.d.d;

public class l extends d.a.a.d.d.d_2 {
	public l(float pDuration, float pX, float pY) {
		this(pDuration, pX, pY, null);
	}

	public l(float pDuration, float pX, float pY, d.a.a.d.d.j.a_2 pListener) {
		super(pDuration, pListener, 0, pX, 0, pY);
	}

	protected l(l pModifier) {
		super(pModifier);
	}

	@Override
	public l deepCopy() {
		return new l(this);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed, d.a.a.d.b_2 pItem) {
		float p = mDuration <= 0 ? 1 : pSecondsElapsed / mDuration;
		d(pSecondsElapsed, pItem, mTo[0] * p, mTo[1] * p);
	}

	/** onChangeValues: applies this step's change. */
	public void d(float pSecondsElapsed, d.a.a.d.b_2 pEntity, float pXChange, float pYChange) {
		pEntity.setPosition(pEntity.getX() + pXChange, pEntity.getY() + pYChange);
	}
}
