// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): BaseTextureRegion, a rectangle of a texture.
package d.a.a.f.d.h;

public class a_2 {
	protected d.a.a.f.d.a_2 mTexture;
	protected int mTexturePositionX;
	protected int mTexturePositionY;
	protected int mWidth;
	protected int mHeight;
	private boolean mFlippedHorizontal;
	private boolean mFlippedVertical;

	public a_2(d.a.a.f.d.a_2 pTexture, int pX, int pY, int pWidth, int pHeight) {
		mTexture = pTexture;
		mTexturePositionX = pX;
		mTexturePositionY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public d.a.a.f.d.a_2 getTexture() {
		return mTexture;
	}

	public int getTexturePositionX() {
		return mTexturePositionX;
	}

	public int getTexturePositionY() {
		return mTexturePositionY;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setWidth(int pWidth) {
		mWidth = pWidth;
		updateTextureRegionBuffer();
	}

	public float getTextureCoordinateX1() {
		return (float) mTexturePositionX / mTexture.getWidth();
	}

	public float getTextureCoordinateY1() {
		return (float) mTexturePositionY / mTexture.getHeight();
	}

	public float getTextureCoordinateX2() {
		return (float) (mTexturePositionX + mWidth) / mTexture.getWidth();
	}

	public float getTextureCoordinateY2() {
		return (float) (mTexturePositionY + mHeight) / mTexture.getHeight();
	}

	public void setFlippedHorizontal(boolean pFlipped) {
		mFlippedHorizontal = pFlipped;
	}

	public void setFlippedVertical(boolean pFlipped) {
		mFlippedVertical = pFlipped;
	}

	public boolean isFlippedHorizontal() {
		return mFlippedHorizontal;
	}

	public boolean isFlippedVertical() {
		return mFlippedVertical;
	}

	/** Vertex/UV buffers are drawing: nothing to update. */
	public void updateTextureRegionBuffer() {
	}
}
