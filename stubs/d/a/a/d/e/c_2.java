// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Rectangle.
package d.a.a.d.e;

public class c_2 extends d.a.a.d.g.b_2 {
	public c_2(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
