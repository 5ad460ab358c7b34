// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): AssetBitmapTextureAtlasSource; its size is the asset's pixel size.
package d.a.a.f.d.e.c.c;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class a_2 {
	public final String path;
	public final int width;
	public final int height;

	public a_2(Context pContext, String pAssetPath) {
		path = pAssetPath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("Missing asset " + pAssetPath, e);
		}
		width = options.outWidth;
		height = options.outHeight;
	}
}
