// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): TextureRegion.
package d.a.a.f.d.h;

public class b_2 extends d.a.a.f.d.h.a_2 {
	public b_2(d.a.a.f.d.a_2 pTexture, int pX, int pY, int pWidth, int pHeight) {
		super(pTexture, pX, pY, pWidth, pHeight);
	}

	public b_2 deepCopy() {
		return new b_2(mTexture, mTexturePositionX, mTexturePositionY, mWidth, mHeight);
	}
}
