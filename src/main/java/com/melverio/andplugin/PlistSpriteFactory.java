/*
 * Builds c_2, d_2 and a_2 objects from Plist regions, each placed at (pX, pY) shifted by the
 * region's xOffset and yOffset, so a trimmed frame lands where its untrimmed image would.
 */
package com.melverio.andplugin;

import d.a.a.d.h.a_2;
import d.a.a.d.h.c_2;
import d.a.a.d.h.d_2;

public class PlistSpriteFactory {
	public static c_2 sprite(final float pX, final float pY, final PlistTextureRegion txtRegion) {
		return new c_2(pX + txtRegion.xOffset(), pY + txtRegion.yOffset(), txtRegion);
	}

	public static d_2 tiledSprite(final float pX, final float pY, final PlistTiledTextureRegion txtRegion) {
		return new d_2(pX + txtRegion.xOffset(), pY + txtRegion.yOffset(), txtRegion);
	}

	public static a_2 animatedSprite(final float pX, final float pY, final PlistTiledTextureRegion txtRegion) {
		return new a_2(pX + txtRegion.xOffset(), pY + txtRegion.yOffset(), txtRegion);
	}
}
