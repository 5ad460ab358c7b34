/*
 * Passes one atlas frame's packed rectangle, with the given column and row counts, to the
 * superclass, and keeps the frame's info to supply its centering offsets.
 */
package com.melverio.andplugin;

import com.melverio.andplugin.PlistCache.PlistItemInfo;

import d.a.a.f.d.h.d_2;

public class PlistTiledTextureRegion extends d_2 {
	
	public PlistItemInfo _itemInfo;
	
	public PlistTiledTextureRegion(PlistTexture texture, PlistItemInfo info, int tileColumns, int tileRows) {
		
		super(texture, info.x, info.y, info.width, info.height, tileColumns, tileRows);
		
		_itemInfo = info;
	}
	
	public float xOffset(){
		return _itemInfo.xOffset();
	}
	
	public float yOffset(){
		return _itemInfo.yOffset();
	}
	
}
