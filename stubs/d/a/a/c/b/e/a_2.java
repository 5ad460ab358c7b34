// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): HUD, a scene drawn over the camera and touched first.
package d.a.a.c.b.e;

public class a_2 extends d.a.a.d.f.b_2 {
	public a_2() {
	}
}
