package com.melverio.andplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plug-in's plist sheet, regions, sprites and button, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlistSheetTest {

	private PlistTexture texture;

	@Before
	public void loadSheet() throws Exception {
		// test/resources/plist/sheet.plist served as the asset plist/sheet.plist
		File zip = File.createTempFile("assets", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("assets/plist/sheet.plist"));
			out.write(Files.readAllBytes(new File(getClass().getResource("/plist/sheet.plist").toURI()).toPath()));
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(zip.getPath());
		PlistCache.INSTANCE._imageInfoCache.clear();
		texture = PlistTexture.getPlistTexture(assets, "plist/", "sheet.png", "sheet.plist");
	}

	@Test
	public void sheetIsParsedOnceAndRegionsAreCutByName() {
		assertEquals(256, texture.getWidth());
		assertEquals(128, texture.getHeight());
		assertEquals("plist/sheet.png", texture._info.fileFullPath);
		assertSame(texture._info, PlistCache.INSTANCE.initPlistInfos(null, "other/", "x.png", "sheet.plist"));

		PlistTextureRegion off = PlistTextureRegionFactory.createFromAsset(texture, "btn_off.png");
		assertEquals("btn_off.png", off.getName());
		assertEquals(40, off.getWidth());
		assertEquals(30, off.getHeight());
		assertEquals(40 / 256f, off.getTextureCoordinateX2(), 1e-6);
		// trimmed 40x30 in 50x40 with offset (2,-1): x 2 + 5, y 1 + 5
		assertEquals(7, off.xOffset(), 1e-6);
		assertEquals(6, off.yOffset(), 1e-6);
		d.a.a.d.h.c_2 sprite = PlistSpriteFactory.sprite(10, 20, off);
		assertEquals(17, sprite.getX(), 1e-6);
		assertEquals(26, sprite.getY(), 1e-6);
		assertEquals(40, sprite.getWidth(), 1e-6);

		PlistTiledTextureRegion strip = PlistTextureRegionFactory.createTiledFromAsset(texture, "strip.png", 3, 1);
		d.a.a.d.h.d_2 tiled = PlistSpriteFactory.tiledSprite(0, 0, strip);
		assertEquals(32, tiled.getWidth(), 1e-6);
		tiled.setCurrentTileIndex(2);
		assertEquals(64, strip.getTexturePositionOfCurrentTileX());
		assertEquals(64, strip.getTexturePositionOfCurrentTileY());

		PlistComposedTextureRegion composed = PlistTextureRegionFactory.createComposedFromAsset(texture, "btn_on.png", "btn_off.png");
		assertEquals(2, composed.getTileCount());
		assertEquals("btn_on.png", composed.getCurrentInfo().itemName);
		composed.setCurrentTileIndex(1);
		assertEquals(0, composed.getTexturePositionOfCurrentTileX());
		assertEquals(40 / 256f, composed.getTextureCoordinateX2(), 1e-6);
		assertEquals(50, composed.getTileWidth());
	}

	@Test
	public void composedSpriteKeepsItsVisibleBoxAcrossFrames() {
		ComposedAnimatedSprite sprite = new ComposedAnimatedSprite(100, 50,
				PlistTextureRegionFactory.createComposedFromAsset(texture, "btn_off.png", "btn_on.png"));
		assertBox(sprite, 50, 40);
		assertEquals(7, sprite.offsetX, 1e-6);

		// the animation steps to the untrimmed frame: the box stays, the trim offset goes
		sprite.animate(100);
		sprite.onUpdate(0.1f);
		assertEquals("btn_on.png", sprite.getCurrentName());
		assertBox(sprite, 50, 40);
		assertEquals(0, sprite.offsetX, 1e-6);

		sprite.setCurrentTileIndex(2);
		assertEquals("btn_off.png", sprite.getCurrentName());
		sprite.setFlippedHorizontal(true);
		assertEquals(50 - 7 - 40, sprite.offsetX, 1e-6);
		sprite.setSize(100, 80);
		assertBox(sprite, 100, 80);
		assertEquals(100 - 14 - 80, sprite.offsetX, 1e-6);
	}

	private static void assertBox(ComposedAnimatedSprite sprite, float width, float height) {
		assertEquals(100, sprite.getX(), 1e-6);
		assertEquals(50, sprite.getY(), 1e-6);
		assertEquals(width, sprite.getWidth(), 1e-6);
		assertEquals(height, sprite.getHeight(), 1e-6);
		assertTrue(sprite.contains(100 + width - 1, 50 + height - 1));
		assertFalse(sprite.contains(100 + width + 1, 50));
	}

	@Test
	public void buttonClicksOnlyOnAReleaseInside() {
		final int[] clicks = { 0 };
		ComposedAnimatedButton button = new ComposedAnimatedButton(100, 50,
				PlistTextureRegionFactory.createComposedFromAsset(texture, "btn_off.png", "btn_on.png"), () -> clicks[0]++);
		d.a.a.d.f.b_2 scene = new d.a.a.d.f.b_2();
		scene.attachChild(button);
		scene.k(button);
		scene.r(true);

		touch(scene, 110, 60, MotionEvent.ACTION_DOWN);
		assertEquals(1, button.getCurrentTileIndex());
		touch(scene, 110, 60, MotionEvent.ACTION_UP);
		assertEquals(1, clicks[0]);
		assertEquals(0, button.getCurrentTileIndex());

		// pressed, dragged off and released outside: the bound button sees it but does not click
		touch(scene, 110, 60, MotionEvent.ACTION_DOWN);
		touch(scene, 300, 300, MotionEvent.ACTION_MOVE);
		assertEquals(0, button.getCurrentTileIndex());
		touch(scene, 300, 300, MotionEvent.ACTION_UP);
		// a release inside with no press before it
		touch(scene, 110, 60, MotionEvent.ACTION_UP);
		assertEquals(1, clicks[0]);

		// the extended area counts as inside
		button.setAreaExtend(10);
		touch(scene, 155, 60, MotionEvent.ACTION_DOWN);
		touch(scene, 155, 60, MotionEvent.ACTION_UP);
		assertEquals(2, clicks[0]);
	}

	private static void touch(d.a.a.d.f.b_2 scene, float x, float y, int action) {
		scene.j(d.a.a.e.a.a_2.obtain(x, y, action, null));
	}
}
