// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): IShape.
package d.a.a.d.g;

public interface a_2 extends d.a.a.d.b_2, d.a.a.d.f.b_2.c_2 {
	float getWidth();

	float getHeight();
}
