// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): SpriteBackground.
package d.a.a.d.f.c;

public class e_2 {
	public final d.a.a.d.h.c_2 sprite;

	public e_2(d.a.a.d.h.c_2 pSprite) {
		sprite = pSprite;
	}
}
