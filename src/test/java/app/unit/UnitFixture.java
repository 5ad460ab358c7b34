package app.unit;

import app.scene.CoverScene;
import app.scene.GameSprites;

import com.melverio.andplugin.FlashMotionCache;
import com.melverio.andplugin.PlistCache;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;

import java.util.HashMap;

/**
 * Blank sprite regions and motion data for the unit model: the game's art is not in the
 * repository, and units read both when they are built.
 */
final class UnitFixture {

	static void install() {
		d.a.a.f.d.e.c.a_2 atlas = new d.a.a.f.d.e.c.a_2(64, 64);
		GameSprites.bipedSprites = regions(8, atlas);
		GameSprites.quadSprites = regions(8, atlas);
		GameSprites.dragonSprites = regions(4, atlas);
		GameSprites.healthLeft = GameSprites.healthRight = GameSprites.healthSlash = new d.a.a.f.d.h.b_2(atlas, 0, 0, 8, 8);
		PlistCache.ImageInfo sheet = new PlistCache.ImageInfo();
		sheet.totalWidth = sheet.totalHeight = 64;
		PlistCache.PlistItemInfo digits = new PlistCache.PlistItemInfo();
		digits.itemName = "health_number.png";
		digits.width = digits.originalWidth = 60;
		digits.height = digits.originalHeight = 8;
		sheet.itemCache.put(digits.itemName, digits);
		GameSprites.uiTexture = new PlistTexture(null, sheet);
		GameSprites.unitTextures = GameSprites.enemyTextures = new PlistTexture[] { GameSprites.uiTexture, GameSprites.uiTexture, GameSprites.uiTexture };
		PlistComposedTextureRegion frames = PlistTextureRegionFactory.createComposedFromAsset(GameSprites.uiTexture, "health_number.png");
		GameSprites.bipedDeepSprites = tiles(8, frames);
		GameSprites.quadDeepSprites = tiles(8, frames);
		GameSprites.dragonDeepSprites = tiles(4, frames);
		FlashMotionCache.INSTANCE.flashMotionInfoCache = new HashMap<String, FlashMotionCache.MotionInfo>() {
			@Override
			public FlashMotionCache.MotionInfo get(Object key) {
				// a key frame in each phase of each unit group's walk and attack motions
				FlashMotionCache.MotionInfo motion = new FlashMotionCache.MotionInfo();
				for (int index : new int[] { 0, 5, 10, 24, 30, 40, 50, 56, 61, 68, 70, 80, 96, 120, 130 }) {
					FlashMotionCache.KeyFrameInfo frame = new FlashMotionCache.KeyFrameInfo();
					frame.index = index;
					frame.pScaleX = frame.pScaleY = 1;
					motion.keyFrameCache.add(frame);
				}
				return motion;
			}
		};
		MotionTables.fillAllPivots();
		// units build their battle graphics only while the battle scene is current
		GameActivity.currentStage = new CoverScene(null);
	}

	static d.a.a.f.d.h.b_2[][][] regions(int types, d.a.a.f.d.e.c.a_2 atlas) {
		d.a.a.f.d.h.b_2[][][] r = new d.a.a.f.d.h.b_2[types][32][2];
		for (d.a.a.f.d.h.b_2[][] type : r)
			for (d.a.a.f.d.h.b_2[] sprite : type)
				sprite[0] = sprite[1] = new d.a.a.f.d.h.b_2(atlas, 0, 0, 8, 8);
		return r;
	}

	static d.a.a.f.d.h.d_2[][][] tiles(int types, PlistComposedTextureRegion frames) {
		d.a.a.f.d.h.d_2[][][] r = new d.a.a.f.d.h.d_2[types][32][2];
		for (d.a.a.f.d.h.d_2[][] type : r)
			for (d.a.a.f.d.h.d_2[] sprite : type)
				sprite[0] = sprite[1] = frames;
		return r;
	}
}
