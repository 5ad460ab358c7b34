/*
 * Looks up frames by name in a PlistTexture and wraps them as single, tiled or composed regions;
 * the composed forms pass along the texture's own ImageInfo.
 */
package com.melverio.andplugin;

import com.melverio.andplugin.PlistCache.PlistItemInfo;

public class PlistTextureRegionFactory {
	
	public static PlistTextureRegion createFromAsset(PlistTexture texture, String frameUnique) {
		// An unknown name gives null here, and the region constructor then throws a
		// NullPointerException on info.
		PlistItemInfo info = texture.getItem(frameUnique);
		return new PlistTextureRegion(texture, info);
	}

	public static PlistTiledTextureRegion createTiledFromAsset(PlistTexture texture, String unique, int tileColumns, int tileRows) {
		PlistItemInfo info = texture.getItem(unique);
		return new PlistTiledTextureRegion(texture, info, tileColumns, tileRows);
	}

	@Deprecated
	public static PlistComposedTextureRegion createComposedFromAsset(PlistTexture texture, int x, int y, int width, int height) {
		return new PlistComposedTextureRegion(texture, texture._info, x, y, width, height);
	}

	public static PlistComposedTextureRegion createComposedFromAsset(PlistTexture texture, String... frameUniques) {
		return new PlistComposedTextureRegion(texture, texture._info, frameUniques);
	}
}
