// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): SpriteGroup (sprite batch), a plain container here.
package d.a.a.d.h.e;

public class c_2 extends d.a.a.d.a_2 {
	public c_2(d.a.a.f.d.a_2 pTexture, int pCapacity) {
	}

	public void o(d.a.a.d.h.b_2 pSprite) {
		super.attachChild(pSprite);
	}

	@Override
	public void attachChild(d.a.a.d.b_2 pEntity) {
		o((d.a.a.d.h.b_2) pEntity);
	}

	public void addSprite(d.a.a.d.h.b_2 pSprite) {
		o(pSprite);
	}
}
