// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): TextureOptions (filtering is drawing: tokens only).
package d.a.a.f.d;

public class d_2 {
	public static final d_2 f = new d_2();
	public static final d_2 h = new d_2();

	private d_2() {
	}
}
