// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): BitmapTextureAtlas, keeps the sources placed on it.
package d.a.a.f.d.e.c;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends d.a.a.f.d.b_2 implements d.a.a.f.d.e.a_2 {
	public final List<d.a.a.f.d.e.c.c.a_2> sources = new ArrayList<d.a.a.f.d.e.c.c.a_2>();

	public a_2(int pWidth, int pHeight) {
		super(pWidth, pHeight);
	}

	public a_2(int pWidth, int pHeight, d.a.a.f.d.d_2 pTextureOptions) {
		super(pWidth, pHeight);
	}

	public void clearTextureAtlasSources() {
		sources.clear();
	}

	public void addTextureAtlasSource(d.a.a.f.d.e.c.c.a_2 pSource, int pX, int pY) {
		sources.add(pSource);
	}
}
