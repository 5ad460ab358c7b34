/*
 * Builds one texture region whose frames are several atlas entries, addressed as tiles of a single
 * row, so switching the tile index switches the frame. Each static processTexture selects the
 * frames and stores them, with a bounding region, in the thread-local sInfos, then returns the
 * texture unchanged. Because each is the first argument of a super call, it runs before the
 * remaining arguments, which read sInfos. Until mItemInfos is assigned after super returns, the
 * per-frame getters fall back to sInfos, so sInfos must hold the right InitInfo on the
 * constructing thread.
 */
package com.melverio.andplugin;

import com.melverio.andplugin.PlistCache.PlistItemInfo;

import d.a.a.f.d.a_2;
import d.a.a.f.d.h.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PlistComposedTextureRegion extends d_2 {
	public static class InitInfo {
		/**
		 * Frames plus the rectangle the region covers in the atlas; processTexture or deepCopy
		 * hands it to the constructors through sInfos.
		 */
		public final List<PlistItemInfo> itemInfos;
		public final int regionX;
		public final int regionY;
		public final int regionW;
		public final int regionH;

		public InitInfo(List<PlistItemInfo> item) {
			itemInfos = item;
			// The region runs from the first item's top-left to the last item's bottom-right, so
			// the list must be non-empty. For example, items (0,0,32,32) and (32,0,32,32) give a
			// region at 0,0 with width 64 and height 32.
			regionX = item.get(0).x;
			regionY = item.get(0).y;
			regionW = item.get(item.size() - 1).x + item.get(item.size() - 1).width - item.get(0).x;
			regionH = item.get(item.size() - 1).y + item.get(item.size() - 1).height - item.get(0).y;
		}

		public InitInfo(List<PlistItemInfo> item, int regionX, int regionY, int regionW, int regionH) {
			this.itemInfos = item;
			this.regionX = regionX;
			this.regionY = regionY;
			this.regionW = regionW;
			this.regionH = regionH;
		}
	}

	/**
	 * Held per thread, so constructions on other threads do not overwrite each other's pending
	 * frames.
	 */
	public static final ThreadLocal<InitInfo> sInfos = new ThreadLocal<InitInfo>();

	public List<PlistItemInfo> mItemInfos = null;
	public int index = 0;

	public PlistComposedTextureRegion(PlistTexture texture, PlistCache.ImageInfo info, int x, int y, int width, int height) {
		super(processTexture(texture, info, x, y, width, height), sInfos.get().regionX, sInfos.get().regionY,
				sInfos.get().regionW, sInfos.get().regionH, sInfos.get().itemInfos.size(), 1);

		mItemInfos = sInfos.get().itemInfos;
	}

	public PlistComposedTextureRegion(PlistTexture texture, PlistCache.ImageInfo info, String... nameList) {
		super(processTexture(texture, info, nameList), sInfos.get().regionX, sInfos.get().regionY, sInfos.get().regionW,
				sInfos.get().regionH, sInfos.get().itemInfos.size(), 1);

		mItemInfos = sInfos.get().itemInfos;
	}

	public PlistComposedTextureRegion(a_2 texture, int textureX, int textureY, int textureWidth,
			int textureHeight, List<PlistItemInfo> list) {
		// Takes the frame list as given; sInfos is not set here, so the caller must set it first
		// for the getters' fallback, as deepCopy does.
		super(texture, textureX, textureY, textureWidth, textureHeight, list.size(), 1);

		mItemInfos = list;
	}

	public static PlistTexture processTexture(PlistTexture texture, PlistCache.ImageInfo info, int x, int y, int width, int height) {
		List<PlistItemInfo> arr = new ArrayList<PlistItemInfo>();

		Iterator<String> it = info.itemCache.keySet().iterator();
		String key;
		PlistItemInfo tmp;
		while (it.hasNext()) {
			key = it.next();
			tmp = info.itemCache.get(key);
			// Selects frames whose top-left corner lies in the rectangle, with both ends
			// inclusive; the frames' sizes are not checked.
			if (tmp.x >= x && tmp.x <= x + width) {
				if (tmp.y >= y && tmp.y <= y + height) {
					arr.add(tmp);
				}
			}
		}

		// HashMap iteration order is unspecified, so sorting with compareTo gives a row-major
		// frame order.
		Collections.sort(arr);

		sInfos.set(new InitInfo(arr));

		return texture;
	}

	public static PlistTexture processTexture(PlistTexture texture, PlistCache.ImageInfo info, String[] nameList) {
		List<PlistItemInfo> arr = new ArrayList<PlistItemInfo>();

		PlistItemInfo tmp;

		int minX = -1;
		int minY = -1;
		int maxX = -1;
		int maxY = -1;
		// Frames keep the order of nameList and are not sorted; each name must be present in
		// itemCache, otherwise tmp is null.
		for (int i = 0; i < nameList.length; i++) {
			String key = nameList[i];
			tmp = info.itemCache.get(key);

			// -1 marks a bound not yet set. For example, A at (10,0,20,30) and B at (40,5,20,20)
			// give minX 10, minY 0, maxX 60 and maxY 30, so the region is at 10,0 with size 50 by
			// 30.
			if (minX < 0 || minX > tmp.x) {
				minX = tmp.x;
			}
			if (minY < 0 || minY > tmp.y) {
				minY = tmp.y;
			}

			if (maxX < 0 || maxX < tmp.x + tmp.width) {
				maxX = tmp.x + tmp.width;
			}
			if (maxY < 0 || maxY < tmp.y + tmp.height) {
				maxY = tmp.y + tmp.height;
			}

			arr.add(tmp);
		}

		sInfos.set(new InitInfo(arr, minX, minY, maxX - minX, maxY - minY));

		return texture;
	}

	public List<PlistItemInfo> cloneList(List<PlistItemInfo> oldList) {
		List<PlistItemInfo> list;
		// Clones every item so the copy's frame data is independent of this region's.
		synchronized (oldList) {
			list = new ArrayList<PlistItemInfo>();
			int count = oldList.size();
			for (int i = 0; i < count; i++) {
				list.add(oldList.get(i).clone());
			}
		}
		return list;
	}

	@Override
	public PlistComposedTextureRegion deepCopy() {
		// The cloned list goes into sInfos before the constructor runs so that the getters'
		// fallback sees the copy; the region rectangle comes from this instance, not from the one
		// InitInfo computes.
		sInfos.set(new InitInfo(cloneList(this.mItemInfos)));
		return new PlistComposedTextureRegion(super.getTexture(), this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight,
				sInfos.get().itemInfos);
	}

	public PlistItemInfo getCurrentInfo() {
		// No range check; an index outside the frame list throws IndexOutOfBoundsException.
		return mItemInfos.get(index);
	}

	@Override
	public float getTextureCoordinateX2() {
		// Texture coordinates are pixel positions divided by the texture size; for example, a
		// frame at x 64 with width 32 on a 256-wide texture gives X1 0.25 and X2 0.375.
		return (this.getTexturePositionOfCurrentTileX() + getRealWidth()) / (float) this.mTexture.getWidth();
	}

	@Override
	public float getTextureCoordinateY2() {
		return (this.getTexturePositionOfCurrentTileY() + getRealHeight()) / (float) this.mTexture.getHeight();
	}

	@Override
	public float getTextureCoordinateX1() {
		return this.getTexturePositionOfCurrentTileX() / (float) this.mTexture.getWidth();
	}

	@Override
	public float getTextureCoordinateY1() {
		return this.getTexturePositionOfCurrentTileY() / (float) this.mTexture.getHeight();
	}

	// While the super constructor runs, mItemInfos is not set yet; fall back to the pending init info.
	public int getRealWidth() {
		List<PlistItemInfo> infos = mItemInfos == null ? sInfos.get().itemInfos : mItemInfos;
		return infos.get(mItemInfos == null ? 0 : index).width;
	}

	public int getRealHeight() {
		List<PlistItemInfo> infos = mItemInfos == null ? sInfos.get().itemInfos : mItemInfos;
		return infos.get(mItemInfos == null ? 0 : index).height;
	}

	@Override
	public int getTileWidth() {
		List<PlistItemInfo> infos = mItemInfos == null ? sInfos.get().itemInfos : mItemInfos;
		// The tile size is the untrimmed original size, while the texture coordinates use the
		// packed width and height.
		return infos.get(mItemInfos == null ? 0 : index).originalWidth;
	}

	@Override
	public int getTileHeight() {
		List<PlistItemInfo> infos = mItemInfos == null ? sInfos.get().itemInfos : mItemInfos;
		return infos.get(mItemInfos == null ? 0 : index).originalHeight;
	}

	@Override
	public int getTexturePositionOfCurrentTileX() {
		List<PlistItemInfo> infos = mItemInfos == null ? sInfos.get().itemInfos : mItemInfos;
		return infos.get(mItemInfos == null ? 0 : index).x;
	}

	@Override
	public int getTexturePositionOfCurrentTileY() {
		List<PlistItemInfo> infos = mItemInfos == null ? sInfos.get().itemInfos : mItemInfos;
		return infos.get(mItemInfos == null ? 0 : index).y;
	}

	@Override
	public int getTileCount() {
		// Unlike the getters above, this has no sInfos fallback, so mItemInfos must already be
		// set.
		return mItemInfos.size();
	}

	@Override
	public void setCurrentTileIndex(int pTileColumn, int pTileRow) {
		// The index is row × frame count + column. All frames sit in row 0, so it equals the column.
		setCurrentTileIndex(pTileRow * mItemInfos.size() + pTileColumn);
	}

	@Override
	public void setCurrentTileIndex(final int index) {
		this.index = index;
		// Rebuilds the buffer so the texture coordinates are recomputed for the new frame.
		this.updateTextureRegionBuffer();
	}

	@Override
	public int getCurrentTileIndex() {
		return index;
	}

	@Override
	public int getCurrentTileColumn() {
		// All frames sit in a single row, so the current column is the current index.
		return index;
	}

	@Override
	public int getCurrentTileRow() {
		return 0;
	}

}
