// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): ITextureAtlas.
package d.a.a.f.d.e;

public interface a_2 extends d.a.a.f.d.a_2 {
	void clearTextureAtlasSources();
}
