// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): ScaleAtModifier (scale around a given centre).
package d.a.a.d.d;

public class r extends d.a.a.d.d.s {
	protected final float mCenterX;
	protected final float mCenterY;

	public r(float pDuration, float pFrom, float pTo, float pCenterX, float pCenterY) {
		this(pDuration, pFrom, pTo, pCenterX, pCenterY, null);
	}

	public r(float pDuration, float pFrom, float pTo, float pCenterX, float pCenterY, d.a.a.d.d.j.a_2 pListener) {
		this(pDuration, pFrom, pTo, pFrom, pTo, pCenterX, pCenterY, pListener);
	}

	public r(float pDuration, float pFromX, float pToX, float pFromY, float pToY, float pCenterX, float pCenterY,
			d.a.a.d.d.j.a_2 pListener) {
		super(pDuration, pFromX, pToX, pFromY, pToY, pListener);
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}

	protected r(r pModifier) {
		super(pModifier);
		mCenterX = pModifier.mCenterX;
		mCenterY = pModifier.mCenterY;
	}

	@Override
	public r deepCopy() {
		return new r(this);
	}

	@Override
	protected void onManagedInitialize(d.a.a.d.b_2 pItem) {
		((d.a.a.d.a_2) pItem).setScaleCenter(mCenterX, mCenterY);
	}
}
