/*
 * Defines a texture sized to an atlas whose frame metadata comes from PlistCache, with the pixel
 * data loaded lazily. writeTextureToHardware decodes the image at fileFullPath from the assets,
 * binds mHardwareTextureID and uploads the bitmap with GLUtils.texImage2D. The static factories
 * parse or reuse the cached ImageInfo, so repeated calls for one plist share the same metadata
 * while each call returns a new texture.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import d.a.a.f.d.d_2;
import d.a.a.f.d.e.c.a_2;
import d.a.a.f.e.b_2;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class PlistTexture extends a_2 {
	public static PlistTexture getPlistTexture(AssetManager assetMgr, String path, String fileName, String plist) {
		// init texture with the plist data
		PlistCache.ImageInfo info = PlistCache.INSTANCE.initPlistInfos(assetMgr, path, fileName, plist);
		return new PlistTexture(assetMgr, info);
	}

	public static PlistTexture getPlistTexture(AssetManager assetMgr, String path, String fileName, String plist,
			d_2 pTextureOptions) {
		// init texture with the plist data
		PlistCache.ImageInfo info = PlistCache.INSTANCE.initPlistInfos(assetMgr, path, fileName, plist);
		return new PlistTexture(assetMgr, info, pTextureOptions);
	}

	public AssetManager _assetMgr;

	public PlistCache.ImageInfo _info;

	public PlistTexture(AssetManager am, PlistCache.ImageInfo info) {
		// The texture size is the total atlas size from the plist header, not the size of the
		// decoded bitmap.
		super(info.totalWidth, info.totalHeight);
		_assetMgr = am;
		_info = info;

		mUpdateOnHardwareNeeded = true;
	}

	public PlistTexture(AssetManager am, PlistCache.ImageInfo info, d_2 pTextureOptions) throws IllegalArgumentException {
		super(info.totalWidth, info.totalHeight, pTextureOptions);
		_assetMgr = am;
		_info = info;

		mUpdateOnHardwareNeeded = true;
	}

	@Override
	public void bindTextureOnHardware(GL10 pGL) {
		b_2.E(pGL, this.mHardwareTextureID);
	}

	@Override
	public void writeTextureToHardware(GL10 pGL) {
		loadBmp(pGL);
	}

	public PlistCache.PlistItemInfo getItem(String name) {
		// Returns null for a name the plist does not define.
		return _info.itemCache.get(name);
	}

	private void loadBmp(GL10 pGL) {
		try {
			InputStream inputStream = _assetMgr.open(_info.fileFullPath);

			Bitmap bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			// decodeStream returns null when the data cannot be decoded; that case and any
			// IOException both end in an Error.
			if (bmp == null) {
				throw new Error("Bitmap decode failed " + _info.fileFullPath);
			}

			pGL.glBindTexture(GL10.GL_TEXTURE_2D, this.mHardwareTextureID);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

			// texImage2D has already copied the pixels into the GL texture, so the bitmap's memory
			// can be freed right away.
			bmp.recycle();
		} catch (IOException e) {
			throw new Error(e);
		}
	}

	@Override
	public void unloadFromHardware(GL10 pGL) {
		super.unloadFromHardware(pGL);
	}

}
