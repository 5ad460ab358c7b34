// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): BitmapTextureAtlasTextureRegionFactory.
package d.a.a.f.d.e.c;

import android.content.Context;

public class b_2 {
	/** createFromAsset: places the asset at (pX, pY) on the atlas; the region has the asset's pixel size. */
	public static d.a.a.f.d.h.b_2 a(d.a.a.f.d.e.c.a_2 pAtlas, Context pContext, String pAssetPath, int pX, int pY) {
		d.a.a.f.d.e.c.c.a_2 source = new d.a.a.f.d.e.c.c.a_2(pContext, pAssetPath);
		pAtlas.addTextureAtlasSource(source, pX, pY);
		return new d.a.a.f.d.h.b_2(pAtlas, pX, pY, source.width, source.height);
	}
}
