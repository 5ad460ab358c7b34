// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): shape base (RectangularShape) of Rectangle, sprites and texts.
package d.a.a.d.g;

public abstract class b_2 extends d.a.a.d.a_2 implements d.a.a.d.g.a_2 {
	protected float mWidth;
	protected float mHeight;
	protected float mBaseWidth;
	protected float mBaseHeight;

	public b_2(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		mWidth = mBaseWidth = pWidth;
		mHeight = mBaseHeight = pHeight;
		mScaleCenterX = mRotationCenterX = pWidth / 2;
		mScaleCenterY = mRotationCenterY = pHeight / 2;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getBaseWidth() {
		return mBaseWidth;
	}

	public float getBaseHeight() {
		return mBaseHeight;
	}

	public float getWidthScaled() {
		return getWidth() * getScaleX();
	}

	public float getHeightScaled() {
		return getHeight() * getScaleY();
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(float pHeight) {
		mHeight = pHeight;
	}

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** Blending is drawing: ignored. */
	public void setBlendFunction(int pSourceBlend, int pDestinationBlend) {
	}

	/** Hit test in scene coordinates against the box (0,0)-(width,height) of this shape. */
	public boolean contains(float pX, float pY) {
		float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] < getWidth() && local[1] >= 0 && local[1] < getHeight();
	}

	public boolean onAreaTouched(d.a.a.e.a.a_2 pEvent, float pLocalX, float pLocalY) {
		return false;
	}
}
