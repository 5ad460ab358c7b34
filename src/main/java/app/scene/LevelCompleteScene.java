/*
 * Shows the end-of-round result dialog over the mine stage and routes its button taps. The
 * constructor loads a gift-bag texture and six fonts, stores the owning stage and calls build();
 * initBackground, buildFooter and buildBody must run in that order, because the footer makes
 * sprites from regions loaded in initBackground and the body attaches those sprites. showScene
 * checks that the stage is current, then refreshContent fills the counters for the branch
 * isBaseDestroyed() selects, lays out the reward row, picks a button layout, triggers ads and
 * reports the level result. Touches arrive in c, which finds the button under the finger with
 * getTouchedSprite and dispatches through handleSpriteClick; the rank panel is filled lazily by
 * updateRankLabels.
 */
package app.scene;

import android.graphics.Color;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.GameActivity;

import game.core.GameContext;
import app.core.NumberDisplay;
import app.panel.GuideScene;
import app.ui.GameDialog;
import app.unit.PlayerData;
import app.unit.Troop;

public class LevelCompleteScene extends GameDialog implements d.a.a.d.f.b_2.b_3 {

	/**
	 * Holds the overlay built by showEvolveScene; it stays null until then, and isResultShowing
	 * reads it.
	 */
	public Layer resultLayer;

	/**
	 * Exists only while the evolve overlay is up: getTouchedSprite tests it before anything else,
	 * and its click task sets it back to null.
	 */
	public ComposedAnimatedButton okButton;

	/**
	 * Static, so each new dialog replaces the texture that initBackground cuts the gift close
	 * region from.
	 */
	public static PlistTexture giftBagTexture;

	/**
	 * The owning stage; supplies the round state, its close button and the layer the dialog is
	 * attached to.
	 */
	public MineStageScene manager;

	public PlistTextureRegion percentRegion;

	public d.a.a.d.h.c_2 percentSprite;

	public PlistTextureRegion rewardRegion;

	public d.a.a.d.h.c_2 rewardSprite;

	public PlistTextureRegion tryRegion;

	public d.a.a.d.h.c_2 trySprite;

	public Layer bottomLayer;

	public ComposedAnimatedSprite bottomSprite;

	public PlistComposedTextureRegion resultBanner;

	public PlistTextureRegion moreRegion;

	public PlistTextureRegion retryRegion;

	public PlistTextureRegion nextRegion;

	public PlistTextureRegion evolveRegion;

	public d.a.a.d.h.c_2 moreSprite;

	public d.a.a.d.h.c_2 nextSprite;
	
	public d.a.a.d.h.c_2 retrySprite;

	public d.a.a.d.h.c_2 evolveSprite;

	public d.a.a.d.h.c_2 evolveAltSprite;
	
	/**
	 * Counts taps on leftButton and gift-opening taps on rightButton; the right button offers a
	 * gift only while this is below 1, so a second tap leaves the dialog.
	 */
	public int clickCount = 0;

	/**
	 * Five labels: indices 0 to 3 go into mainLayer for the isBaseDestroyed() layout, index 4 into
	 * bottomLayer for the other one.
	 */
	public d.a.a.d.i.b_2[] optionLabels = null;

	public d.a.a.f.d.e.c.a_2 fontTexture1;

	public d.a.a.f.d.e.c.a_2 fontTexture2;

	public d.a.a.f.d.e.c.a_2 fontTexture3;

	public d.a.a.f.d.e.c.a_2 fontTexture4;

	public d.a.a.f.d.e.c.a_2 fontTexture5;

	public d.a.a.f.d.e.c.a_2 fontTexture6;

	public d.a.a.f.c.a_2 largeFont;

	public d.a.a.f.c.a_2 mediumFont;

	public d.a.a.f.c.a_2 cyanFont;

	public d.a.a.f.c.a_2 blueFont;

	public d.a.a.f.c.a_2 blueSmallFont;

	public d.a.a.f.c.a_2 cyanSmallFont;

	/**
	 * The rank panel; hidden by default, shown by infoButton and hidden again by closeButton.
	 */
	public Layer dialogLayer;

	public d.a.a.d.i.b_2 titleLabel;

	public d.a.a.d.i.b_2 subtitleLabel;

	public d.a.a.d.i.a_2 rangeText;

	public d.a.a.d.i.b_2[] rankLabels;

	public d.a.a.d.i.a_2[] valueTexts;

	public d.a.a.d.i.a_2[] labelTexts;

	public d.a.a.d.i.a_2[] countTexts;

	public d.a.a.d.e.c_2 progressBar;

	public d.a.a.d.h.c_2 shadowSprite;

	public ComposedAnimatedButton closeButton;

	/**
	 * Makes updateRankLabels fill the panel once per showScene; showScene clears it.
	 */
	public boolean rankShown;

	public PlistComposedTextureRegion infoRegion;

	public ComposedAnimatedButton infoButton;

	public d.a.a.d.h.c_2 arrowSprite;

	public PlistComposedTextureRegion buttonRegion;

	public PlistComposedTextureRegion giftCloseRegion;

	public PlistTextureRegion arrowRegion;

	public Layer mainLayer;

	public PlistTextureRegion backgroundRegion;

	public d.a.a.d.h.c_2 backgroundSprite;

	/**
	 * Nine counters: 0 to 4 are the result stats, 5 and 6 the battle count and stage percentage, 7
	 * and 8 the coin and crystal totals.
	 */
	public NumberDisplay[] numberSprites;

	public PlistTiledTextureRegion numberTiles;

	public PlistTiledTextureRegion smallNumberTiles;

	/**
	 * One coin icon per row for the first three option labels; starBorders below holds crystal
	 * icons for rows 1 and 2 only.
	 */
	public d.a.a.d.h.c_2[] starSprites;

	public d.a.a.d.h.c_2[] starBorders;

	public ComposedAnimatedSprite leftButton;

	public ComposedAnimatedSprite primaryButton;

	public ComposedAnimatedSprite rightButton;

	/**
	 * The sprite picked when a gesture starts; later events go to it until it is released.
	 */
	public ComposedAnimatedSprite pressedSprite = null;

	public ComposedAnimatedSprite giftCloseButton;

	public d.a.a.f.d.h.b_2 levelUpRegion;

	public d.a.a.d.h.c_2 levelUpSprite;

	public d.a.a.d.h.c_2 mineIconSprite;

	public NumberDisplay mineNumber;

	public d.a.a.d.h.c_2 starIcon;

	public d.a.a.d.h.c_2 borderIcon;

	public NumberDisplay scoreNumber;

	/**
	 * Each of the six fonts gets its own 256x256 texture, and all textures and fonts are
	 * registered before build() creates the labels that use them.
	 */
	public LevelCompleteScene(MineStageScene scene) {

		super();

		LevelCompleteScene.giftBagTexture = PlistTexture.getPlistTexture(GameContext.getActivity().getAssets(),
				"gfx/game_common/", "gift_bag_plist.png", "gift_bag_plist.plist",
				d.a.a.f.d.d_2.h);

		this.fontTexture1 = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		this.fontTexture2 = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		this.fontTexture3 = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		this.fontTexture4 = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		this.fontTexture5 = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		this.fontTexture6 = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		
		this.largeFont = new d.a.a.f.c.a_2(this.fontTexture1, GameContext.createTypeface(2, true), 28, true,
				Color.rgb(36, 103, 254));
		this.mediumFont = new d.a.a.f.c.a_2(this.fontTexture2, GameContext.createTypeface(2, true), 20, true,
				Color.rgb(36, 103, 254));
		this.cyanFont = new d.a.a.f.c.a_2(this.fontTexture3, GameContext.createTypeface(1, false), 24, true,
				Color.rgb(0, 246, 255));
		this.cyanSmallFont = new d.a.a.f.c.a_2(this.fontTexture6, GameContext.createTypeface(2, false), 22, true,
				Color.rgb(0, 246, 255));
		this.blueFont = new d.a.a.f.c.a_2(this.fontTexture4, GameContext.createTypeface(2, false), 22, true, Color.rgb(0, 168, 255));
		this.blueSmallFont = new d.a.a.f.c.a_2(this.fontTexture5, GameContext.createTypeface(2, true), 20, true, Color.rgb(0, 168, 255));

		// The gift-bag texture is registered together with the font textures in one call.
		GameContext.registerBatches(fontTexture1, fontTexture2, fontTexture3, fontTexture4, fontTexture5, fontTexture6, LevelCompleteScene.giftBagTexture);
		GameContext.registerEffects(largeFont, mediumFont, cyanFont, blueFont, blueSmallFont, cyanSmallFont);

		// The stage is stored after the fonts exist and before build() lays out the dialog.
		this.manager = scene;

		this.build();

	}

	/**
	 * Always returns true, so the dialog consumes every touch it receives. Open gift overlays get
	 * the event first. When f() is true the sprite under the finger becomes pressedSprite, and
	 * plain sprites switch to tile 1; buttons are left to animate themselves. Later events are
	 * forwarded to the held sprite; for a plain sprite, staying inside its bounds either runs
	 * handleSpriteClick when h() is true or keeps tile 1, leaving the bounds shows tile 0, and
	 * when h() is true the sprite is reset to tile 0 and released.
	 */
	@Override
	public boolean c(d.a.a.d.f.b_2 pScene, final d.a.a.e.a.a_2 pTouchEvent) {

		final float touchX = pTouchEvent.d();
		final float touchY = pTouchEvent.e();

		// open gift bag overlays take all touches
		if (GiftBagScene.open) {
			GiftBagScene.instance.onAreaTouched(pTouchEvent, touchX, touchY);
			return true;
		} else if (GiftBagPanel.visible) {
			GiftBagPanel.instance.onAreaTouched(pTouchEvent, touchX, touchY);
			return true;
		}

		// Choosing the sprite only here means a finger that slides onto a button after the gesture
		// began does not press it.
		if (pTouchEvent.f()) {
			ComposedAnimatedSprite btn = this.getTouchedSprite(touchX, touchY);
			this.pressedSprite = btn;
			if (btn != null && !(btn instanceof ComposedAnimatedButton)) {
				btn.setCurrentTileIndex(1);
			}
		} else if (this.pressedSprite != null) {

			this.pressedSprite.onAreaTouched(pTouchEvent, pTouchEvent.d(), pTouchEvent.e());

			if (!(this.pressedSprite instanceof ComposedAnimatedButton)) {

				if (this.pressedSprite.contains(touchX, touchY)) {
					
					if (pTouchEvent.h()) {
						// The click runs before the tile reset and release below, so
						// handleSpriteClick still sees the sprite that was pressed.
						this.handleSpriteClick(this.pressedSprite);
					} else {
						this.pressedSprite.setCurrentTileIndex(1);
					}
				} else {
					this.pressedSprite.setCurrentTileIndex(0);
				}

				if (pTouchEvent.h()) {
					this.pressedSprite.setCurrentTileIndex(0);
					this.pressedSprite = null;
				}
			}
		}

		// Reached for a held sprite that was not released above, and for a button, which stays
		// held here until it is replaced.
		if (this.pressedSprite != null) {
			this.pressedSprite.onAreaTouched(pTouchEvent, pTouchEvent.d(), pTouchEvent.e());
		}
			
		return true;
	}

	@Override
	public void buildBody() {
		
		this.attachChild(this.background);
		this.attachChild(this.backgroundSprite);
		
		this.attachChild(this.mainLayer);
		this.attachChild(this.bottomLayer);
		this.attachChild(this.leftButton);
		this.attachChild(this.rightButton);
		this.attachChild(this.primaryButton);
		this.attachChild(this.starIcon);
		this.attachChild(this.borderIcon);

		this.attachChild(this.giftCloseButton);
		
		// Outside the paused state the gift close button is hidden; handleSpriteClick also acts on
		// it only while paused.
		if (!GameActivity.paused) {
			this.giftCloseButton.setVisible(false);
			GameActivity.gameScene.s(this.giftCloseButton);
		}
		
		this.leftButton.attachChild(this.moreSprite);
		this.leftButton.setVisible(false);
		this.primaryButton.attachChild(this.evolveSprite);
		this.primaryButton.attachChild(this.evolveAltSprite);
		this.mainLayer.attachChild(this.rewardSprite);
		this.mainLayer.attachChild(this.percentSprite);
		this.bottomLayer.attachChild(this.trySprite);
		// Fixed at 4 because labels 0 to 3 belong to the mainLayer layout; label 4 goes to
		// bottomLayer at the end of these loops.
		for (int i = 0; i < 4; i++) {
			this.mainLayer.attachChild(this.optionLabels[i]);
		}

		for (int i = 0; i < this.starSprites.length; i++) {
			this.mainLayer.attachChild(this.starSprites[i]);
		}

		for (int i = 0; i < this.starBorders.length; i++) {
			this.mainLayer.attachChild(this.starBorders[i]);
		}
		this.bottomLayer.attachChild(this.optionLabels[4]);

		// Counters 0 to 6 sit in mainLayer and hide with it; counters 7 and 8 hold the coin and
		// crystal totals and are attached to the dialog itself so both layouts show them.
		for (int i = 0; i < 7; i++) {
			this.mainLayer.attachChild(this.numberSprites[i]);
		}
		
		this.attachChild(this.numberSprites[7]);
		this.attachChild(this.numberSprites[8]);
		
		this.attachChild(this.infoButton);
		
		this.attachChild(this.dialogLayer);
		
		this.attachChild(this.bottomSprite);
		
		// The inherited header and scoreNumber join mainLayer; refreshContent positions both next
		// to counter 0.
		this.mainLayer.attachChild(this.header);
		this.mainLayer.attachChild(this.scoreNumber);
		
		this.attachChild(this.arrowSprite);
	}

	@Override
	public final void initBackground() {

		super.initBackground();

		this.percentRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture,
				"percent.png");

		this.buttonRegion = PlistTextureRegionFactory.createComposedFromAsset(GameDialog.texture,
				"btn_up.png", "btn_down.png");
		
		
		this.resultBanner = PlistTextureRegionFactory.createComposedFromAsset(GameDialog.texture,
				"z_stage_complete.png", "z_game_over.png");

		this.infoRegion = PlistTextureRegionFactory.createComposedFromAsset(GameDialog.texture,
				"info.png", "info_closed.png");

		this.rewardRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture, "z_reward.png");
		this.tryRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture, "z_try.png");
		this.moreRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture, "z_more.png");
		this.nextRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture, "z_next.png");
		this.retryRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture, "z_retry.png");
		this.evolveRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture,
				"z_evolve.png");
		
		this.backgroundRegion = PlistTextureRegionFactory.createFromAsset(
				GameDialog.texture, "complete_bg.png");


		// Both digit strips are split into 10 by 1 tiles, which NumberDisplay uses to draw the
		// counters.
		this.numberTiles = PlistTextureRegionFactory.createTiledFromAsset(GameDialog.texture,
				"z_number.png", 10, 1);
		this.smallNumberTiles = PlistTextureRegionFactory.createTiledFromAsset(GameDialog.texture,
				"z_number_small.png", 10, 1);

		this.levelUpRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture, "level-up.png");
		

		PlistTextureRegionFactory.createFromAsset(GameDialog.texture, "z_quit.png");
		
		// Both tiles use the same image, so pressing the gift close button does not change its
		// look.
		this.giftCloseRegion = PlistTextureRegionFactory.createComposedFromAsset(
				LevelCompleteScene.giftBagTexture, "gift_bag_close.png", "gift_bag_close.png");
		
		// Cut from GiftBagScene.guidePlist, which has to be loaded before this dialog is built.
		this.arrowRegion = PlistTextureRegionFactory.createFromAsset(
				GiftBagScene.guidePlist, "arrow_h.png");
	}

	@Override
	public void buildFooter() {

		this.mainLayer = new Layer(0, 0);
		this.bottomLayer = new Layer(0, 0);
		this.dialogLayer = new Layer(0, 0);

		// Left edge that centres the background: a 500-pixel-wide region gives 400 - 250 = 150.
		final float centerX = 400 - this.backgroundRegion.getWidth() / 2;
		
		this.backgroundSprite = new d.a.a.d.h.c_2(centerX, 33,
				this.backgroundRegion);

		// Reuses the background region as the backdrop of the rank panel inside dialogLayer.
		this.shadowSprite = new d.a.a.d.h.c_2(centerX, 33,
				this.backgroundRegion);
		this.dialogLayer.setVisible(false);
		
		// Each button gets its own deep copy of the region, so changing the tile on one leaves the
		// others as they are.
		this.primaryButton = new ComposedAnimatedSprite(400 - this.buttonRegion.getTileWidth() / 2, 315,
				this.buttonRegion.deepCopy());
		
		// Sits 28 pixels plus an info-tile width in from the right edge of the background and 48
		// pixels below its top, drawn at 60% size.
		this.giftCloseButton = new ComposedAnimatedSprite(this.backgroundSprite.getX()
				+ this.backgroundSprite.getWidth()
				- this.infoRegion.getTileWidth() - 28,
				this.backgroundSprite.getY() + 48, this.giftCloseRegion);
		
		this.giftCloseButton.setScale(0.6f);

		final PlistComposedTextureRegion giftRegion = PlistTextureRegionFactory.createComposedFromAsset(
				GiftBagScene.giftPlist, "gift_bag_btn_2_normal.png", "gift_bag_btn_2_pressed.png");

		// Placed 14 pixels plus one button width left of the primary button and 40 pixels higher,
		// at 70% size.
		this.leftButton = new ComposedAnimatedSprite(
				primaryButton.getX() - 14 - this.buttonRegion.getTileWidth(), primaryButton.getY() - 40,
				giftRegion);
		
		this.leftButton.setScale(0.7f);
		
		this.rightButton = new ComposedAnimatedSprite(primaryButton.getX() + primaryButton.getWidth() + 14,
				primaryButton.getY(),
				this.buttonRegion.deepCopy());
		
		this.bottomSprite = new ComposedAnimatedSprite(400 - this.resultBanner.getTileWidth() / 2, 60,
				this.resultBanner);

		// x = 400 - 1.5 button widths - 20. Tapping fills the rank rows before the panel shows, so
		// the panel never shows stale rows.
		this.infoButton = new ComposedAnimatedButton(
				400
						- this.buttonRegion.getTileWidth() * 3 / 2 - 10 - 10,
				this.backgroundSprite.getY() + 70, this.infoRegion,
				new Runnable() {

					@Override
					public void run() {
						LevelCompleteScene.this.updateRankLabels();
						LevelCompleteScene.this.dialogLayer.setVisible(true);
					}
				});
		
		this.infoButton.setEnableAnimated(false);
		this.infoButton.setAreaExtend(6);

		// Shares infoButton's position but lives inside dialogLayer; getTouchedSprite tests it
		// only while that layer is visible, so the two never compete for a tap.
		this.closeButton = new ComposedAnimatedButton(this.infoButton.getX(), this.infoButton.getY(),
				this.infoRegion.deepCopy(), 
				new Runnable() {

					@Override
					public void run() {
						LevelCompleteScene.this.dialogLayer.setVisible(false);
					}

				});

		this.closeButton.setEnableAnimated(false);
		this.closeButton.setCurrentTileIndex(1);
		this.closeButton.setAreaExtend(6);

		this.rewardSprite = new d.a.a.d.h.c_2(150,
				130, this.rewardRegion);
		this.trySprite = new d.a.a.d.h.c_2(165,
				150, this.tryRegion);

		// Centres the caption inside its button: (button size - caption size) / 2, e.g. a
		// 200-pixel button and a 120-pixel caption give an offset of 40.
		this.moreSprite = new d.a.a.d.h.c_2((this.leftButton.getWidth() - this.moreRegion.getWidth()) / 2.0f, (this.leftButton.getHeight() - this.moreRegion.getHeight()) / 2.0f,
				this.moreRegion);

		this.moreSprite.setVisible(false);
		
		// The next and retry captions are both centred on rightButton; refreshContent detaches the
		// button's children and attaches exactly one of them.
		this.nextSprite = new d.a.a.d.h.c_2((this.rightButton.getWidth() - this.nextRegion.getWidth()) / 2.0f, (this.rightButton.getHeight() - this.nextRegion.getHeight()) / 2.0f,
				this.nextRegion);
		
		this.retrySprite = new d.a.a.d.h.c_2((this.rightButton.getWidth() - this.retryRegion.getWidth()) / 2.0f, (this.rightButton.getHeight() - this.retryRegion.getHeight()) / 2.0f,
				this.retryRegion);

		this.evolveSprite = new d.a.a.d.h.c_2((this.primaryButton.getWidth() - this.evolveRegion.getWidth()) / 2.0f, (this.primaryButton.getHeight()- this.evolveRegion.getHeight()) / 2.0f,
				this.evolveRegion);
		
		// Alternative caption for the primary button; refreshContent shows either this or
		// evolveSprite.
		this.evolveAltSprite = new d.a.a.d.h.c_2( (this.primaryButton.getWidth() - UiTextures.doubleCoin.getWidth()) / 2.0f, (this.primaryButton.getHeight()- UiTextures.doubleCoin.getHeight()) / 2.0f,
				UiTextures.doubleCoin);
		
		this.optionLabels = new d.a.a.d.i.b_2[5];
		
		this.starIcon = new d.a.a.d.h.c_2( 294,
				260, UiTextures.coinIcon);
		
		this.borderIcon = new d.a.a.d.h.c_2(477, this.starIcon.getY(),
				UiTextures.crystalIcon);

		this.optionLabels[0] = new d.a.a.d.i.b_2(238, 200,
				this.mediumFont, GameContext.getFormattedString(2131623997));

		this.optionLabels[1] = new d.a.a.d.i.b_2(219, 225,
				this.mediumFont, GameContext.getFormattedString(2131623998));

		this.optionLabels[2] = new d.a.a.d.i.b_2(211, 250,
				this.mediumFont, GameContext.getFormattedString(2131624000));

		this.optionLabels[3] = new d.a.a.d.i.b_2(172, 287,
				this.largeFont, GameContext.getFormattedString(2131624001));

		this.optionLabels[4] = new d.a.a.d.i.b_2(this.trySprite.getX() - 5, 254,
				this.largeFont, GameContext.getFormattedString(2131623999));

		this.numberSprites = new NumberDisplay[9];

		// Column for the numbers to the right of the coin icons: 291 plus 3 plus three quarters of
		// the crystal icon width, e.g. a 40-pixel icon gives 291 + 3 + 30 = 324.
		float number1X = (float) 3 + (float)UiTextures.crystalIcon.getWidth() * 0.75f;
		number1X += 291;

		this.numberSprites[0] = new NumberDisplay(number1X, optionLabels[0].getY() - this.smallNumberTiles.getHeight(),
				this.smallNumberTiles, 4, true);

		this.numberSprites[1] = new NumberDisplay(number1X , optionLabels[1].getY() - this.smallNumberTiles.getHeight(),
				this.smallNumberTiles, 3, true);

		this.numberSprites[2] = new NumberDisplay(291, optionLabels[1].getY() - this.smallNumberTiles.getHeight(),
				this.smallNumberTiles, 8, true);

		this.numberSprites[3] = new NumberDisplay(number1X, optionLabels[2].getY() - this.smallNumberTiles.getHeight(),
				this.smallNumberTiles, 4, true);

		this.numberSprites[4] = new NumberDisplay(291, optionLabels[2].getY() - this.smallNumberTiles.getHeight(),
				this.smallNumberTiles, 3, true);

		this.numberSprites[5] = new NumberDisplay(294, 131,
				this.numberTiles, 3, true);

		this.numberSprites[6] = new NumberDisplay(448, numberSprites[5].getY(),
				this.numberTiles, 8, true);

		// Scaling about the origin keeps the top-left corner fixed, so the 0.8 scale does not pull
		// these counters off their row.
		this.numberSprites[5].setScaleCenter(0, 0);
		this.numberSprites[6].setScaleCenter(0, 0);
		this.numberSprites[5].setScale(0.8f);
		this.numberSprites[6].setScale(0.8f);

		this.percentSprite = new d.a.a.d.h.c_2(225,
				this.numberSprites[5].getY(), this.percentRegion);

		// Makes the percent sign as tall as the scaled digits.
		this.percentSprite.setHeight(this.numberTiles.getHeight() * 0.8f);

		this.numberSprites[7] = new NumberDisplay(325, optionLabels[3].getY() - this.numberTiles.getHeight(),
				this.numberTiles, 8, true);
		
		this.numberSprites[8] = new NumberDisplay(297, optionLabels[3].getY() - this.numberTiles.getHeight(),
				this.numberTiles, 4, true);

		// right-align the labels at x = 291
		this.optionLabels[0].setPosition(291 - this.optionLabels[0].getWidth(), this.optionLabels[0].getInitialY() - this.optionLabels[0].getHeight());
		this.optionLabels[1].setPosition(291 - this.optionLabels[1].getWidth(), this.optionLabels[1].getInitialY() - this.optionLabels[1].getHeight());
		this.optionLabels[2].setPosition(291 - this.optionLabels[2].getWidth(), this.optionLabels[2].getInitialY() - this.optionLabels[2].getHeight());
		this.optionLabels[3].setPosition(291 - this.optionLabels[3].getWidth(), this.optionLabels[3].getInitialY() - this.optionLabels[3].getHeight());
		// Unlike the others, label 4 is left-aligned 15 pixels right of trySprite.
		this.optionLabels[4].setPosition(trySprite.getX() + 15, this.optionLabels[4].getInitialY() - this.optionLabels[4].getHeight());
		
		this.starSprites = new d.a.a.d.h.c_2[3];

		this.starBorders = new d.a.a.d.h.c_2[2];
		
		for (int i = 0; i < starSprites.length; i++) {
			// Vertical centre of the row, from the label's constructor y minus half its height;
			// each icon is centred on it.
			final float delta = this.optionLabels[i].getInitialY() - this.optionLabels[i].getHeight() / 2.0f;
			this.starSprites[i] = new d.a.a.d.h.c_2(294,
					delta - UiTextures.coinIcon.getHeight() / 2, UiTextures.coinIcon);
			this.starSprites[i].setScale(0.75f);
			// Row 0 gets only a coin icon, so crystal icons are stored at i - 1 for rows 1 and 2;
			// refreshContent later moves them under borderIcon.
			if (i > 0) {
				this.starBorders[i - 1] = new d.a.a.d.h.c_2(294,
						delta - UiTextures.crystalIcon.getHeight() / 2, UiTextures.crystalIcon);
				this.starBorders[i - 1].setScale(0.75f);
			}
		}

		this.dialogLayer.attachChild(this.shadowSprite);

		this.dialogLayer.attachChild(this.closeButton);

		this.rangeText = new d.a.a.d.i.a_2(300, 120, this.blueSmallFont, "",
				64);
		this.titleLabel = new d.a.a.d.i.b_2(300, 348,
				this.blueSmallFont, GameContext.getFormattedString(2131624034));
		// Centred horizontally, as is the subtitle below, which sits right under the title.
		this.titleLabel.setPosition(400 - this.titleLabel.getWidth() / 2.0f, this.titleLabel.getY());
		
		this.subtitleLabel = new d.a.a.d.i.b_2(300, 400,
				this.blueSmallFont, GameContext.getFormattedString(2131624035));
		
		this.subtitleLabel.setPosition(400 - this.subtitleLabel.getWidth() / 2.0f, this.titleLabel.getY() + this.titleLabel.getHeight());
		
		this.dialogLayer.attachChild(this.rangeText);
		this.dialogLayer.attachChild(this.titleLabel);
		this.dialogLayer.attachChild(this.subtitleLabel);

		this.rankLabels = new d.a.a.d.i.b_2[4];

		// Four column positions for the rank panel; the header labels alternate between two
		// strings.
		final int[] labelX = { 210, 300, 420, 510 };

		for (int i = 0; i < this.rankLabels.length; i++) {
			this.rankLabels[i] = new d.a.a.d.i.b_2(labelX[i],  150, this.cyanFont, GameContext
					.getFormattedString(i % 2 == 0 ? 2131623994 : 2131624036));
			this.dialogLayer.attachChild(this.rankLabels[i]);
		}

		this.progressBar = new d.a.a.d.e.c_2(
				165,
				this.rankLabels[0].getY() + this.rankLabels[0].getHeight(), 470, 1);
		this.progressBar.setColor(0, 0.9647059f, 1);
		this.dialogLayer.attachChild(this.progressBar);

		this.valueTexts = new d.a.a.d.i.a_2[11];

		// i % 2 * 2 picks column 0 or 2 (x 210 or 420) and i / 2 picks the row 25 pixels apart,
		// e.g. i = 5 gives x 420 and y 180 + 2 * 25 = 230. Eleven entries fill six rows, with the
		// last row only on the left.
		for (int i = 0; i < this.valueTexts.length; i++) {
			this.valueTexts[i] = new d.a.a.d.i.a_2(labelX[i
					% 2 * 2], 180 + i
					/ 2 * 25, this.cyanSmallFont, "", 6);
			this.dialogLayer.attachChild(this.valueTexts[i]);
		}

		this.labelTexts = new d.a.a.d.i.a_2[11];

		// Each label sits 24 pixels right of column 1 or 3, so it is 324 or 534.
		for (int i = 0; i < this.labelTexts.length; i++) {
			this.labelTexts[i] = new d.a.a.d.i.a_2(labelX[i % 2 * 2 + 1] + 24,
					this.valueTexts[i].getY(), this.blueFont, GameContext
					.getFormattedString(2131623992));
			this.dialogLayer.attachChild(this.labelTexts[i]);
		}

		this.countTexts = new d.a.a.d.i.a_2[11];

		for (int i = 0; i < this.countTexts.length; i++) {
			// Starts at column 1 or 3; updateRankRow right-aligns the count against its label once
			// the text is known.
			this.countTexts[i] = new d.a.a.d.i.a_2(labelX[i % 2 * 2 + 1],
					this.valueTexts[i].getY(), this.cyanSmallFont, "", 5);
			this.dialogLayer.attachChild(this.countTexts[i]);
		}
		
		// The level-up group is created here, but refreshContent attaches it only on the
		// qualifying branch.
		this.levelUpSprite = new d.a.a.d.h.c_2(516, 162,
				this.levelUpRegion);
		

		this.mineIconSprite = new d.a.a.d.h.c_2(561, 238,
				UiTextures.crystalIcon);

		this.mineNumber = new NumberDisplay(590,  242,
				GameSprites.uiTexture, "mine_number.png", 3, true);

		this.scoreNumber = new NumberDisplay(290, 186,
				this.smallNumberTiles, 2, true);
		
		this.arrowSprite = new d.a.a.d.h.c_2(640, 311,
				this.arrowRegion);
		this.arrowSprite.setScale(0.7f);
		this.arrowSprite.setRotation(180);
		
		// endless back-and-forth nudge of the hint arrow
		d.a.a.d.d.k loopSeq = new d.a.a.d.d.k(new d.a.a.d.d.t(new d.a.a.d.d.l(0.5f, -15, 0.0f), new d.a.a.d.d.l(0.5f, 15, 0.0f)), -1);
		this.arrowSprite.registerEntityModifier(loopSeq);

	}

	/**
	 * Counterpart of the end of refreshContent, which attaches this dialog to rootLayer and calls
	 * s and p there; this detaches it and calls p with the stage and k with the stage close
	 * button.
	 */
	public void dismiss() {

		this.detachSelf();

		MineStageScene.rootLayer.p(this.manager);
		MineStageScene.rootLayer.k(this.manager.closeButton);

	} 
	
	public final ComposedAnimatedSprite getTouchedSprite(float touchX, float touchY) {
		
		if (this.okButton != null && this.okButton.contains(touchX, touchY)) {
			return this.okButton;
		}


		if (this.isVisible()) {
			

			if (!this.dialogLayer.isVisible()) {


				if (this.leftButton.contains(touchX, touchY)) {
					return this.leftButton;
				}

				if (this.primaryButton.contains(touchX, touchY)) {
					return this.primaryButton;
				}


				if (this.rightButton.contains(touchX, touchY)) {
					return this.rightButton;
				}

				if (this.infoButton.contains(touchX, touchY)) {
					return this.infoButton;
				}

				if (this.giftCloseButton.contains(touchX, touchY)) {
					return this.giftCloseButton;
				}

			} else {
				if (this.closeButton.contains(touchX, touchY)) {
					return this.closeButton;
				}
			}

		}

		return null;
	}
	
	public boolean isResultShowing() {
		// True only between showEvolveScene attaching the overlay and the OK action detaching it.
		return this.resultLayer != null && this.resultLayer.hasParent();
	}

	public final void handleSpriteClick(ComposedAnimatedSprite touchedSprite) {
		// Both the gift button and the gift-opening path of the right button show GiftBagPanel
		// while adLoading is set, and otherwise open GiftBagScene in LUCKY mode; both paths fall
		// through to the clickCount increment at the end.
		if (touchedSprite == this.leftButton) {
			
			if (GameActivity.adLoading) {
				GiftBagPanel.show(this.manager, MineStageScene.rootLayer);
			} else {
				GiftBagScene.mode = GiftBagScene.GiftMode.LUCKY;
				GiftBagScene.open(this.manager, MineStageScene.rootLayer);
			}
		} else if (touchedSprite == this.giftCloseButton) {
			// Returns before the counter, and acts only while paused, matching buildBody, which
			// hides this button otherwise.
			if (GameActivity.paused) {
				this.dismiss();
				GameContext.getActivity().menuScene.onResume();
			}
			return;
		} else if (touchedSprite == this.primaryButton) {
			
			// The primary button may be hidden, so a tap on its area is ignored then.
			if (!this.primaryButton.isVisible()) {
				return;
			}
			
			// Session 11 with isBaseDestroyed() opens the evolve overlay that leads back to
			// settingsMenu. Session 2 with isBaseDestroyed(), or no video loaded, leaves straight
			// to settingsMenu; anything else plays the reward video. These cases match the
			// captions refreshContent chose.
			if (GameActivity.sessionCount == 11 && this.manager.roundController.isBaseDestroyed()) {

				this.showEvolveScene(GameContext.getActivity().settingsMenu);
				
				return;
			} else if ((GameActivity.sessionCount == 2 && this.manager.roundController.isBaseDestroyed()) || !Sdk.get().isLoaded("video")) {
				
				this.dismiss();
				 GameContext.getActivity().settingsMenu.onResume();
				 
				 return;
			}

			GameActivity
					.showRewardVideo(GameActivity.refillIndex);
			return;
		} else if (touchedSprite == this.rightButton) {
			// The same session-11 case, but the overlay leads back to menuScene.
			if (GameActivity.sessionCount == 11 && this.manager.roundController.isBaseDestroyed()) {

				this.showEvolveScene(GameContext.getActivity().menuScene);
				
				return;
			}
			
			// A gift is offered on the first tap only, with the sound flag set, in sessions of the
			// form 3k + 1 from 4 on: 4, 7, 10 and so on (session 1 also gives remainder 1 but
			// fails the >= 3 test).
			if (GameActivity.soundEnabled && this.clickCount < 1 && GameActivity.sessionCount % 3 == 1 && GameActivity.sessionCount >= 3) {
				if (GameActivity.adLoading) {
					GiftBagPanel.show(this.manager, MineStageScene.rootLayer);
				} else {
					GiftBagScene.mode = GiftBagScene.GiftMode.LUCKY;
					GiftBagScene.open(this.manager, MineStageScene.rootLayer);
				}
				
			} else {
				this.dismiss();
				GameContext.getActivity().menuScene.onResume();
				return;
			}
		} else {
			return;
		}
		this.clickCount++;
	}
	
	/**
	 * Shows a full-screen overlay with the first troop and an OK button over the hidden dialog.
	 * The troop list must not be empty, or get(0) throws. The textures created here stay
	 * registered until the OK action removes them.
	 */
	public void showEvolveScene(final BaseScene scene) {

		final PlistTexture texture = PlistTexture.getPlistTexture(GameContext.getAssetManager(), "gfx/unit_evolve/", "evolve_cn.png", "evolve_cn.plist", d.a.a.f.d.d_2.h);
		
		this.setVisible(false);
		
		GameContext.getActivity().getCamera().A(600.0f, 240f);
		
		
		final Troop troop = GameContext.getGameState().getTroops().get(0);
		this.resultLayer = new Layer();
		
		final d.a.a.f.d.e.c.a_2 textureA = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		final d.a.a.f.c.a_2 fontA = new d.a.a.f.c.a_2(textureA, GameContext.createTypeface(2, true), 44, true, Color.rgb(246, 230, 143));
		final d.a.a.f.d.e.c.a_2 textureB = new d.a.a.f.d.e.c.a_2(512, 256, d.a.a.f.d.d_2.h);
		final d.a.a.f.c.a_2 fontB = new d.a.a.f.c.a_2(textureB, GameContext.createTypeface(2, true), 26, true, Color.rgb(246, 230, 143));
		GameContext.registerBatches(textureA, textureB, texture);
		GameContext.registerEffects(fontA, fontB);
		
		final d.a.a.d.i.b_2 titleText = new d.a.a.d.i.b_2(360, 108, fontA, GameContext.getFormattedString(2131624017));
		final d.a.a.d.i.b_2 subtitleText = new d.a.a.d.i.b_2(titleText.getX(), titleText.getY() + titleText.getHeight() + 10, fontB, GameContext.getFormattedString(2131624016));

		this.okButton = new ComposedAnimatedButton(560, 350, this.buttonRegion.deepCopy());
		final PlistTextureRegion okTextureRegion = PlistTextureRegionFactory.createFromAsset(GameDialog.texture, "z_okay.png");
		final d.a.a.d.h.c_2 okLabel = new d.a.a.d.h.c_2((this.okButton.getWidth() - okTextureRegion.getWidth()) / 2, (this.okButton.getHeight() - okTextureRegion.getHeight()) / 2, okTextureRegion);
		// Runs in this order: detaches the overlay and its children, calls s on okButton,
		// dismisses the dialog, resumes the given scene and frees the textures; okButton is set to
		// null last, so getTouchedSprite stops routing touches to it.
		final Runnable action = new Runnable() {

			@Override
			public void run() {

				LevelCompleteScene.this.resultLayer.detachSelf();
				LevelCompleteScene.this.resultLayer.detachChildren();
				GameActivity.gameScene.s(LevelCompleteScene.this.okButton);
				
				
				LevelCompleteScene.this.dismiss();
				scene.onResume();
				
				GameContext.removeBatches(textureA, textureB, texture);
				
				LevelCompleteScene.this.okButton = null;
			}

		};
		this.okButton.setClickTask(action);
		
		this.okButton.attachChild(okLabel);

		
		final PlistTextureRegion starTextureRegion = PlistTextureRegionFactory.createFromAsset(texture, "star_ray.png");
		
		// Centres the ray image on (170, 240): x = 170 - width / 2.
		final d.a.a.d.h.c_2 rayIcon = new d.a.a.d.h.c_2(170 - starTextureRegion.getWidth() / 2, 240 - starTextureRegion.getHeight() / 2, starTextureRegion);

		// Covers the whole 800x480 screen at 70% alpha behind the overlay.
		final d.a.a.d.a_2 colorBg = new d.a.a.d.e.c_2(0, 0, 800, 480);
        colorBg.setColor(0, 0, 0, 0.7f);

		this.resultLayer.attachChild(colorBg);
		this.resultLayer.attachChild(rayIcon);
		this.resultLayer.attachChild(troop);
		this.resultLayer.attachChild(subtitleText);
		this.resultLayer.attachChild(titleText);
		// The troop is centred on the same point as the ray behind it.
		troop.setPosition(170 - troop.getWidth() / 2.0f, 240 - troop.getHeight() / 2.0f);
		this.resultLayer.attachChild(this.okButton);
		// Counterpart of the s call in the OK action.
		GameActivity.gameScene.k(this.okButton);
        
		// Attached last, after the overlay's content and the OK button are in place.
		MineStageScene.rootLayer.attachChild(this.resultLayer);		
	}
	
	/**
	 * Synchronized together with refreshContent. Returns at once unless the stage equals what
	 * manager.activity.k().k() returns. Resetting rankShown makes the next info tap rebuild the
	 * rank rows, and the panel starts hidden.
	 */
	public synchronized void showScene() {
		if (this.manager.activity.k().k() != this.manager) {
			return;
		}		
		
		this.manager.clearStageLayers();
		this.setVisible(true);
		this.refreshContent();
		this.rankShown = false;
		this.dialogLayer.setVisible(false);
	}	
	
	public synchronized void refreshContent() {
		this.mainLayer.setVisible(false);
		this.bottomLayer.setVisible(false);
		// Removes last time's caption, so exactly one of next or retry ends up on the button.
		this.rightButton.detachChildren();

		
		this.numberSprites[7].setNumber(PlayerData.getCoins());
		this.numberSprites[8].setNumber(PlayerData.getCrystals());
		
		float rewardRowBaseY;
		float rewardRowY;
		float rewardIconX;
		
		// The branch for isBaseDestroyed() shows mainLayer and the next caption; the other branch
		// shows bottomLayer and the retry caption. Both set the row and icon x used by the shared
		// layout below.
		if (this.manager.roundController.isBaseDestroyed()) {
			this.numberSprites[5].setNumber(PlayerData.getBattleCount());
			// Stage percentage, rounded: 7 cleared of 12 gives 58.33, shown as 58. A total of zero
			// makes the float division give infinity or NaN, which Math.round turns into
			// Integer.MAX_VALUE or 0.
			this.numberSprites[6].setNumber(Math.round(GameContext.getGameState().getStageProgress().getCleared() * 100.0f
					/ GameContext.getGameState().getStageProgress().getTotal()));
			
			// Stats 0, 1, 4, 2 and 5 fill counters 0 to 4 in that order; stat 3 is not shown.
			this.numberSprites[0].setNumber(PlayerData.resultStats[0]);
			this.numberSprites[1].setNumber(PlayerData.resultStats[1]);
			this.numberSprites[2].setNumber(PlayerData.resultStats[4]);
			this.numberSprites[3].setNumber(PlayerData.resultStats[2]);
			this.numberSprites[4].setNumber(PlayerData.resultStats[5]);

			// The percent sign overlaps the last 5 pixels of the percentage counter.
			this.percentSprite.setPosition(this.numberSprites[6].getX() + this.numberSprites[6].getWidth() - 5, this.numberSprites[6].getY());
			
			this.bottomSprite.setCurrentTileIndex(0);
			
			this.mainLayer.setVisible(true);
			
			this.rightButton.attachChild(this.nextSprite);
			rewardRowBaseY = this.optionLabels[3].getInitialY() - this.optionLabels[3].getHeight() / 2.0f;
			rewardRowY = this.optionLabels[3].getInitialY();

			rewardIconX = this.starIcon.getInitialX();
			
			// The reward is rolled on every such round, but added to the crystals only when the
			// block below shows it.
			final int mineNumber = PlayerData.rollMineReward();
			
			this.mineNumber.setNumber(mineNumber);
			
			// Shown when the last two digits of exp are 0 to 4 and exp is under 50000: 1203 gives
			// 3 and shows it, 1250 gives 50 and hides it.
			if (PlayerData.getExp() % 100 <= 4 && PlayerData.getExp() < 50000) {
				this.attachChild(this.levelUpSprite);
				this.levelUpSprite.setVisible(true);
				
				this.attachChild(this.mineIconSprite);
				this.mineIconSprite.setVisible(true);
				
				this.attachChild(this.mineNumber);
				this.mineNumber.setVisible(true);
				
				PlayerData.addCrystals(mineNumber);
			} else {
				this.levelUpSprite.setVisible(false);
				
				this.mineIconSprite.setVisible(false);
				
				this.mineNumber.setVisible(false);
				
			}
			
		} else {
			this.bottomSprite.setCurrentTileIndex(1);
			
			this.bottomLayer.setVisible(true);
			rightButton.attachChild(this.retrySprite);
			// On this branch the reward row follows label 4, starting 3 pixels after the label's
			// right edge.
			rewardRowBaseY = this.optionLabels[4].getInitialY() - this.optionLabels[4].getHeight() / 2.0f;
			rewardRowY = this.optionLabels[4].getInitialY();
			rewardIconX = this.optionLabels[4].getX() + this.optionLabels[4].getWidth() + 3;

		}
		
		// Chains the reward row left to right: coin icon centred on the row, coin total, crystal
		// icon 40 pixels after it, crystal total. Counters 2 and 4 and the crystal icons above
		// then line up with that crystal column.
		this.starIcon.setPosition(rewardIconX, rewardRowBaseY - this.starIcon.getHeight() / 2.0f);
		this.numberSprites[7].setPosition(this.starIcon.getX() + this.starIcon.getHeight() + 3, rewardRowY - this.numberTiles.getHeight());
		this.borderIcon.setPosition(this.numberSprites[7].getX() + this.numberSprites[7].getWidth() + 40, this.starIcon.getY());
		this.numberSprites[8].setPosition(this.borderIcon.getX() + this.borderIcon.getWidth() + 3, this.numberSprites[7].getY());
		this.numberSprites[2].setPosition(this.numberSprites[8].getX(), this.numberSprites[2].getY());
		this.numberSprites[4].setPosition(this.numberSprites[8].getX(), this.numberSprites[4].getY());

		for (int i = 0; i < this.starBorders.length; i++) {
			this.starBorders[i].setPosition(this.borderIcon.getX(), this.starBorders[i].getY());
		}
		
		// Centres the header vertically on counter 0 and puts scoreNumber 5 pixels after it,
		// centred on the header.
		this.header.setPosition(this.borderIcon.getX() + 5, this.numberSprites[0].getY() + (this.numberSprites[0].getHeight() - this.header.getHeight()) / 2.0f);
		this.scoreNumber.setPosition(this.header.getX() + this.header.getWidth() + 5, this.header.getY() + (this.header.getHeight() - this.scoreNumber.getHeight()) / 2.0f);
		this.scoreNumber.setNumber(5);
		
		// Paired with dismiss, which undoes these rootLayer calls.
		MineStageScene.rootLayer.attachChild(this);
		MineStageScene.rootLayer.s(this.manager.closeButton);
		MineStageScene.rootLayer.p(this);
		
		// Any guide step up to 5 is set to 4 and guide 5 is shown; the step is saved only when
		// isBaseDestroyed() is true.
		if (GuideScene.getStep() <= 5) {
			GuideScene.setStep(4);
			GuideScene.show(5);
			if (this.manager.roundController.isBaseDestroyed()) {
				GuideScene.saveStep();
			}
		}
		
		// Ads below are considered only after session 2.
		boolean needShow = GameActivity.sessionCount > 2;
		// Both buttons go back to their initial places before the swap below, so repeated shows do
		// not drift.
		this.primaryButton.setPosition(this.primaryButton.getInitialX(), this.primaryButton.getInitialY());

		if (GameActivity.sessionCount == 11 && this.manager.roundController.isBaseDestroyed()) {
			this.evolveSprite.setVisible(true);
			this.evolveAltSprite.setVisible(false);
			this.arrowSprite.setVisible(false);
			this.rightButton.setPosition(this.rightButton.getInitialX(), this.rightButton.getInitialY());
		} else if (GameActivity.sessionCount == 2 && this.manager.roundController.isBaseDestroyed() || !Sdk.get().isLoaded("video") || GameActivity.sessionCount == 1) {

			this.evolveSprite.setVisible(true);
			this.evolveAltSprite.setVisible(false);
			this.arrowSprite.setVisible(false);
			this.rightButton.setPosition(this.rightButton.getInitialX(), this.rightButton.getInitialY());
		} else {
			// the primary button takes the right button's place and offers the video reward
			this.evolveSprite.setVisible(false);
			this.evolveAltSprite.setVisible(true);
			this.primaryButton.setVisible(true);
			this.arrowSprite.setVisible(GameActivity.showArrowGuide);
			this.primaryButton.setPosition(this.rightButton.getInitialX(), this.rightButton.getInitialY());
			this.rightButton.setPosition(this.primaryButton.getInitialX(), this.primaryButton.getInitialY());
		}

		// Counted on every round where isBaseDestroyed() is true, whichever ad path follows.
		if (this.manager.roundController.isBaseDestroyed()) {
			GameActivity.videoWatchCount++;
		}
		
		// The empty branch skips ads. Otherwise a loaded rewarded video is shown when
		// shouldShowVideoAd() agrees and isBaseDestroyed() is true; failing that, a missing video
		// is preloaded if wanted, and the interstitial is shown when loaded or loaded for next
		// time.
		if (!needShow || GameActivity.isBoughtLimitReached()) {
			
		} else {
			if (GameActivity.shouldShowVideoAd() && Sdk.get().isLoaded("video") && this.manager.roundController.isBaseDestroyed()) {
				Sdk.get().showRewardedVideo("video", null);
			} else {
				if (GameActivity.shouldShowVideoAd() && !Sdk.get().isLoaded("video")) {
					Sdk.get().loadRewardedVideo(GameActivity.instance, "video", GameActivity.instance.adListener);
				}

				if (Sdk.get().isLoaded("complete")) {
					Sdk.get().showInterstitial("complete");
				} else {
					Sdk.get().loadInterstitial(GameActivity.instance, "complete", GameActivity.instance.adListener);
				}
			}
		}
		
		if (this.manager.roundController.isBaseDestroyed()) {
			// The analytics level id is "pve-" plus the stage played; a win has already counted on.
			UMGameAgent.finishLevel("pve-" + (GameActivity.sessionCount - 1));
		} else {
			UMGameAgent.failLevel("pve-" + GameActivity.sessionCount);
		}
	}

	/**
	 * Fills the rank panel once until showScene resets rankShown. Rows count down from
	 * usedPlayers: row value ((i - 1) * 100 / total) / 2 + 50 and rank i + total. With total 4 the
	 * rows read 87.5%, 75%, 62.5% and 50% with ranks 8, 7, 6 and 5, then a "<50%" row with rank 4,
	 * and the remaining rows are hidden.
	 */
	public final void updateRankLabels() {
		if (this.rankShown) {
			return;
		}

		this.rankShown = true;

		int totalPlayers = MineStageScene.getRewardMultiplier(GameActivity.sessionCount - 1);
		int usedPlayers = Math.min(totalPlayers + 1, totalPlayers);

		// From 10 up the range text shows 450 to ∞; below that the session is rounded down to a
		// block of 50, e.g. session 127 gives 126 - 26 = 100, so 100 to 149, while session 30
		// gives 0, shown as 1 to 49.
		if (usedPlayers >= 10) {
			this.rangeText.i(GameContext.getFormattedString(2131624037, "450", "∞"));
		} else {
			int offset = GameActivity.sessionCount - 1;
			offset = offset - (offset % 50);
			this.rangeText.i(GameContext.getFormattedString(2131624037, (offset == 0 ? 1 : offset), offset + 49));
		}
		
		this.rangeText.setPosition(400 - this.rangeText.getWidth() / 2.0f, this.rangeText.getY());

		// Keeps the last value written, so the "<" row repeats the smallest percentage; with a
		// total of zero the loop does not run and that row reads "<0%" with rank 0.
		float myRank = 0.0f;
		
		int rowIndex = 0;
		for (int i = usedPlayers; i >= 1; i--) {
			
			myRank = (((i - 1) * 100.0f / totalPlayers) / 2.0f) + 50;
			if (myRank >= 100.0f) {
				continue;
			}
			
			this.updateRankRow("", rowIndex, myRank, i + totalPlayers, true);
			rowIndex++;
		}

        // 11 is the length of the row arrays; the "<" row is added only when a free row is left.
        if (rowIndex < 11) {
            updateRankRow("<", rowIndex++, myRank, totalPlayers, true);
        }
        
        // Hides every remaining row so results from an earlier fill do not show through.
        for (; rowIndex < this.valueTexts.length; rowIndex++) {
            updateRankRow("<", rowIndex, 0.0f, 1, false);
        }
	}

	public final void updateRankRow(final String prefix, int rowIndex, float value, int rank,
			boolean showProgress) {

		if (showProgress) {
			if (prefix.length() > 0) {
				this.valueTexts[rowIndex].i(prefix + String.format("%.0f", value) + "%");
			} else {
				this.valueTexts[rowIndex].i(prefix + String.format("%.1f", value) + "%");
			}
			
			this.countTexts[rowIndex].i(String.valueOf(rank));
			// Right-aligns the rank 5 pixels left of its label, whose x stays fixed.
			this.countTexts[rowIndex].setPosition(labelTexts[rowIndex].getX() - countTexts[rowIndex].getWidth() - 5, countTexts[rowIndex].getY());
			if (rank <= 1) {
				this.labelTexts[rowIndex].i(GameContext.getFormattedString(2131623992));
			} else {
				this.labelTexts[rowIndex].i(GameContext.getFormattedString(2131623992));
			}
		}
		
		// Visibility is applied for both cases, so a row hidden with false skips the text updates
		// but still disappears.
		this.valueTexts[rowIndex].setVisible(showProgress);
		this.countTexts[rowIndex].setVisible(showProgress);
		this.labelTexts[rowIndex].setVisible(showProgress);
	}

}
