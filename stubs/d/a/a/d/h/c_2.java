// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Sprite, sized from its region unless a size is given.
package d.a.a.d.h;

public class c_2 extends d.a.a.d.h.b_2 {
	public c_2(float pX, float pY, d.a.a.f.d.h.b_2 pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
	}

	public c_2(float pX, float pY, float pWidth, float pHeight, d.a.a.f.d.h.b_2 pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}

	public d.a.a.f.d.h.b_2 getTextureRegion() {
		return (d.a.a.f.d.h.b_2) mTextureRegion;
	}
}
