// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): ITexture.
package d.a.a.f.d;

public interface a_2 {
	int getWidth();

	int getHeight();
}
