// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): BaseSprite, a shape showing a texture region.
package d.a.a.d.h;

public class b_2 extends d.a.a.d.g.b_2 {
	protected d.a.a.f.d.h.a_2 mTextureRegion;

	public b_2(float pX, float pY, float pWidth, float pHeight, d.a.a.f.d.h.a_2 pTextureRegion) {
		super(pX, pY, pWidth, pHeight);
		mTextureRegion = pTextureRegion;
	}

	public void setFlippedHorizontal(boolean pFlipped) {
		mTextureRegion.setFlippedHorizontal(pFlipped);
	}

	public void setFlippedVertical(boolean pFlipped) {
		mTextureRegion.setFlippedVertical(pFlipped);
	}
}
