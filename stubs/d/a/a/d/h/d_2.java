// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): TiledSprite, sized from one tile of its region unless a size is given.
package d.a.a.d.h;

public class d_2 extends d.a.a.d.h.b_2 {
	public d_2(float pX, float pY, d.a.a.f.d.h.d_2 pTextureRegion) {
		this(pX, pY, pTextureRegion.getTileWidth(), pTextureRegion.getTileHeight(), pTextureRegion);
	}

	public d_2(float pX, float pY, float pWidth, float pHeight, d.a.a.f.d.h.d_2 pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}

	public d_2(float pX, float pY, d.a.a.f.d.h.d_2 pTextureRegion, d.a.a.f.f.b_2 pVertexBuffer) {
		this(pX, pY, pTextureRegion);
	}

	public d_2(float pX, float pY, float pWidth, float pHeight, d.a.a.f.d.h.d_2 pTextureRegion, d.a.a.f.f.b_2 pVertexBuffer) {
		this(pX, pY, pWidth, pHeight, pTextureRegion);
	}

	private d.a.a.f.d.h.d_2 region() {
		return (d.a.a.f.d.h.d_2) mTextureRegion;
	}

	public int getCurrentTileIndex() {
		return region().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(int pTileIndex) {
		region().setCurrentTileIndex(pTileIndex);
	}

	public void setCurrentTileIndex(int pTileColumn, int pTileRow) {
		region().setCurrentTileIndex(pTileColumn, pTileRow);
	}

	public void nextTile() {
		region().setCurrentTileIndex((region().getCurrentTileIndex() + 1) % region().getTileCount());
	}
}
