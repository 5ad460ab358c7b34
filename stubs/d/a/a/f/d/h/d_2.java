// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): TiledTextureRegion, a grid of equal tiles.
package d.a.a.f.d.h;

public class d_2 extends d.a.a.f.d.h.a_2 {
	private final int mColumns;
	private final int mRows;
	private int mIndex;

	public d_2(d.a.a.f.d.a_2 pTexture, int pX, int pY, int pWidth, int pHeight, int pColumns, int pRows) {
		super(pTexture, pX, pY, pWidth, pHeight);
		mColumns = pColumns;
		mRows = pRows;
	}

	public d_2 deepCopy() {
		return new d_2(mTexture, mTexturePositionX, mTexturePositionY, mWidth, mHeight, mColumns, mRows);
	}

	public int getTileWidth() {
		return mWidth / mColumns;
	}

	public int getTileHeight() {
		return mHeight / mRows;
	}

	public int getTileCount() {
		return mColumns * mRows;
	}

	public int getCurrentTileIndex() {
		return mIndex;
	}

	public int getCurrentTileColumn() {
		return mIndex % mColumns;
	}

	public int getCurrentTileRow() {
		return mIndex / mColumns;
	}

	public void setCurrentTileIndex(int pTileIndex) {
		mIndex = pTileIndex;
	}

	public void setCurrentTileIndex(int pTileColumn, int pTileRow) {
		setCurrentTileIndex(pTileRow * mColumns + pTileColumn);
	}

	public int getTexturePositionOfCurrentTileX() {
		return mTexturePositionX + getCurrentTileColumn() * getTileWidth();
	}

	public int getTexturePositionOfCurrentTileY() {
		return mTexturePositionY + getCurrentTileRow() * getTileHeight();
	}
}
