/*
 * Wraps one atlas frame as a region covering its packed rectangle, keeping the PlistItemInfo so
 * the frame's name and centering offsets stay available for placing sprites.
 */
package com.melverio.andplugin;

import com.melverio.andplugin.PlistCache.PlistItemInfo;

import d.a.a.f.d.h.b_2;

public class PlistTextureRegion extends b_2 {

	public PlistItemInfo _itemInfo;

	public PlistTextureRegion(PlistTexture texture, PlistItemInfo info) {

		super(texture, info.x, info.y, info.width, info.height);

		_itemInfo = info;

	}

	public String getName() {
		return _itemInfo.itemName;
	}

	public float xOffset() {
		return _itemInfo.xOffset();
	}

	public float yOffset() {
		return _itemInfo.yOffset();
	}
}
