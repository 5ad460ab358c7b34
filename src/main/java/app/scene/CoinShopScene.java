/*
 * Builds and runs a shop screen that sells six items for coins, crystals or both. loadTextures and
 * loadRegions prepare textures and regions, createEntities lays the items out as a grid of buttons
 * with icons, amount labels and price labels, and onLoaded attaches them in draw order. A press on
 * a button is stored in pressedSprite, and a release on that same button reaches handleTouchUp.
 * handleTouchUp starts a recharge when online payment is enabled and otherwise goes through
 * onPurchaseClick. A successful recharge calls grantPurchase on the shop scene for the index held
 * in the static selectedIndex.
 */
package app.scene;

import android.graphics.Color;
import android.view.KeyEvent;

import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;
import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;
import com.xy.kom.R;

import java.util.ArrayList;

import game.core.GameContext;
import app.core.NumberDisplay;
import app.panel.ScorePanel;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;

public class CoinShopScene extends BaseScene implements d.a.a.d.f.b_2.a_2, d.a.a.d.f.b_2.b_3 {
	public d.a.a.f.d.e.c.a_2 atlas;
	public PlistTexture storeTexture;
	public PlistTexture switchTexture;
	/**
	 * Runs when videoButton is tapped and shows a reward video tied to
	 * GameActivity.actionPurchase.
	 */
	public final Runnable retryAction = new Runnable() {

		@Override
		public void run() {
			GameActivity.showRewardVideo(GameActivity.actionPurchase);
		}
	};
	public ScorePanel headerLayer;
	public d.a.a.d.i.a_2 coinsLabel;
	public d.a.a.d.i.a_2 crystalsLabel;
	public ComposedAnimatedButton videoButton;
	public d.a.a.d.h.c_2 videoIcon;
	public ComposedAnimatedSprite[] coinButtons;
	public ComposedAnimatedSprite[] coinIcons;
	public ComposedAnimatedSprite[] crystalIcons;
	public NumberDisplay[] amountLabels;
	public d.a.a.d.i.b_2[] priceLabels;
	public d.a.a.d.h.c_2 backLayer;
	public d.a.a.d.h.c_2 storeTitle;

	public PlistComposedTextureRegion coinIconRegion;
	public PlistComposedTextureRegion buttonRegion;
	public PlistTextureRegion titleRegion;
	public PlistComposedTextureRegion crystalIconRegion;

	/**
	 * Shares the array with GameActivity.intervalsMs. Entries 0 to 5 are the amounts shown on the
	 * six buttons, and entry 6 is the crystal amount of the limited-buy item at index 5.
	 */
	public final static int[] storeItemIds = GameActivity.intervalsMs;
	/**
	 * Prices shown while online pay is enabled. Entry i belongs to coinButtons[i], and
	 * startRecharge charges 100 times this value.
	 */
	public final static int[] prices = { 6, 20, 80, 10, 30, 100 };
	/**
	 * Prices shown when online pay is disabled, paired with GameActivity.secondaryValues as the
	 * amounts.
	 */
	public final static int[] altPrices = { 4, 10, 1, 4, 10, 30 };
	/**
	 * Static, so every shop instance shares it. startRecharge writes it before paying, and the
	 * success callback reads it back to choose what to grant.
	 */
	public static int selectedIndex = 0;
	public d.a.a.f.d.e.c.a_2 priceTexture;
	public d.a.a.f.c.a_2 priceFont;

	public d.a.a.f.d.e.c.a_2 titleTexture, titleShadowTexture;
	public d.a.a.f.c.a_2 titleFont, titleShadowFont;
	/**
	 * When set, one back-key press clears it instead of leaving the scene.
	 */
	public boolean exitPending;
	public d.a.a.d.e.c_2 dimBackground;
	public d.a.a.f.d.h.b_2 backTexture;

	public CoinShopScene(GameActivity activity) {
		super(activity);
		o();
		r(true);
	}

	@Override
	public void loadTextures() {
		// Both arrays are indexed by GameContext.getLayoutMode(), so that value must be 0, 1 or 2.
		// Mode 2 selects the _cn image and plist.
		String[] ss = { "coin_shop.png", "coin_shop.png", "coin_shop_cn.png" };
		String[] sp = { "coin_shop.plist", "coin_shop.plist", "coin_shop_cn.plist" };
		storeTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/store/", ss[GameContext.getLayoutMode()],
				sp[GameContext.getLayoutMode()], d.a.a.f.d.d_2.h);

		switchTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/switch_add/", "switch_texture.png", "switch_coordinates.plist",
				d.a.a.f.d.d_2.h);

		// Holds the background image that loadRegions adds at 0,0.
		atlas = new d.a.a.f.d.e.c.a_2(1024, 512, d.a.a.f.d.d_2.f);
		textures = new ArrayList<>();
		textures.add(atlas);
		textures.add(storeTexture);
		textures.add(switchTexture);
		textures.add(UiTextures.commonTexture);
		textures.add(UiTextures.freeTexture);
		textures.add(GiftBagScene.giftPlist);
		textures.add(UnitSelectDialog.dialogTexture);

		// Each of the three fonts gets its own texture, and each pair is registered with
		// GameContext before use.
		priceTexture = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
		priceFont = new d.a.a.f.c.a_2(priceTexture, GameContext.createTypeface(2, false), 20, true, Color.WHITE);
		GameContext.registerBatches(priceTexture);
		GameContext.registerEffects(priceFont);

		titleTexture = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
		titleFont = new d.a.a.f.c.a_2(titleTexture, GameContext.createTypeface(2, true), 24, true, Color.rgb(11, 236, 242));
		GameContext.registerBatches(titleTexture);
		GameContext.registerEffects(titleFont);

		titleShadowTexture = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
		titleShadowFont = new d.a.a.f.c.a_2(titleShadowTexture, GameContext.createTypeface(2, true), 24, true, Color.rgb(11, 236, 242));
		GameContext.registerBatches(titleShadowTexture);
		GameContext.registerEffects(titleShadowFont);
	}

	@Override
	public void bindHandlers() {
		n(this);
		p(this);
	}

	@Override
	public void loadRegions() {
		final d.a.a.f.d.e.c.c.a_2 storeSource = new d.a.a.f.d.e.c.c.a_2(activity,
				"gfx/bg/bg2.jpg");
		atlas.addTextureAtlasSource(storeSource, 0, 0);
		backTexture = new d.a.a.f.d.h.b_2(atlas, 220, 5, 800, 480);
		// create texture regions
		buttonRegion = GameActivity.showBuyButton ? PlistTextureRegionFactory.createComposedFromAsset(switchTexture, "btn_up2.png",
				"btn_down2.png") : PlistTextureRegionFactory.createComposedFromAsset(storeTexture, "btn_up.png", "btn_down.png");
		coinIconRegion = PlistTextureRegionFactory.createComposedFromAsset(storeTexture, "icon_coins.png", "icon_crystal.png");
		crystalIconRegion = PlistTextureRegionFactory.createComposedFromAsset(storeTexture, "z_coins.png", "z_crystal.png");
		titleRegion = PlistTextureRegionFactory.createFromAsset(storeTexture, "z_coins_store.png");
	}

	@Override
	public boolean isLoaded2() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed on key down only. The exit runs through activity.s, so the exitPending
		// check happens when that Runnable runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.s(new Runnable() {

				@Override
				public void run() {
					if (exitPending) {
						exitPending = false;
					} else {
						resumePrevious();
					}
				}
			});

			return true;
		}

		return false;
	}

	@Override
	public void onLoaded() {
		// attach to scene
		attachChild(backLayer);
		attachChild(dimBackground);

		// Every button gets its crystal icon, price and amount, but the coin icon is skipped for
		// the last index, 5. The limited-buy extras at index 6 are attached after the loop.
		for (int i = 0; i < coinButtons.length; i++) {
			// attach buttons
			attachChild(coinButtons[i]);

			// attach icons:
			if (i < coinButtons.length - 1) {
				attachChild(coinIcons[i]);
			}
			attachChild(crystalIcons[i]);

			attachChild(priceLabels[i]);
			attachChild(amountLabels[i]);

		}
		attachChild(crystalIcons[6]);
		attachChild(amountLabels[6]);

		// attach store title
		attachChild(storeTitle);

		// attach upper header layer
		attachChild(headerLayer);

		attachChild(videoButton);
		attachChild(videoIcon);

		// attach scoreTexts
		attachChild(coinsLabel);
		attachChild(crystalsLabel);
		// crystalsLabel is created and attached but starts hidden.
		crystalsLabel.setVisible(false);
	}

	@Override
	public void registerButtons() {
		// Only the six item buttons and videoButton are registered for touch, so those are the
		// areas b can receive.
		for (int i = 0; i < coinButtons.length; i++) {
			k(coinButtons[i]);
		}
		k(videoButton);
	}

	@Override
	public void createEntities() {
		backLayer = new d.a.a.d.h.c_2(0, 0, backTexture);

		// crystalIcons and amountLabels have seven slots because item 5 shows two amounts, with
		// the second stored at index 6.
		coinButtons = new ComposedAnimatedSprite[6];
		coinIcons = new ComposedAnimatedSprite[6];
		crystalIcons = new ComposedAnimatedSprite[7];
		priceLabels = new d.a.a.d.i.b_2[6];
		amountLabels = new NumberDisplay[7];

		// prepare store title:
		storeTitle = new d.a.a.d.h.c_2(400 - titleRegion.getWidth() / 2, 30, titleRegion);

		// create upper header layer:
		headerLayer = new ScorePanel(this, 4);

		// add 6 buttons, 3 rows
		for (int i = 0; i < coinButtons.length; i++) {
			// Item 5 is the limited-buy button with its own pressed and unpressed art from
			// GiftBagScene.giftPlist. The others deep-copy buttonRegion so each can switch tiles
			// on its own.
			if (i == 5) {
				PlistComposedTextureRegion region = PlistTextureRegionFactory.createComposedFromAsset(GiftBagScene.giftPlist, "coin_shop_limit_buy.png",
						"coin_shop_limit_buy_pressed.png");
				// Columns hold three items and rows step by 120. For example, i = 4 gives x = 44 +
				// 370 × 1 = 414 and y = 113 + 120 × 1 = 233.
				coinButtons[i] = new ComposedAnimatedSprite(44 + (370) * (i / 3), 113 + (120) * (i % 3), region);
			} else {
				coinButtons[i] = new ComposedAnimatedSprite(44 + (370) * (i / 3), 113 + (120) * (i % 3), buttonRegion.deepCopy());
			}

			coinIcons[i] = new ComposedAnimatedSprite(coinButtons[i].getX() + 16, coinButtons[i].getY() + 14, coinIconRegion.deepCopy());
			crystalIcons[i] = new ComposedAnimatedSprite(coinButtons[i].getX() + 83, coinButtons[i].getY() + 48, crystalIconRegion.deepCopy());

			{
				// featureFlags[i] picks the coin numerals, otherwise the crystal numerals.
				amountLabels[i] = new NumberDisplay(coinButtons[i].getX() + 83, coinButtons[i].getY() + 15, storeTexture, GameActivity.featureFlags[i] ? "n_coins.png"
						: "n_crystal.png", 9, true);

			}
			priceLabels[i] = new d.a.a.d.i.b_2(coinButtons[i].getX() + 246, coinButtons[i].getY() + 15, priceFont, "￥" + prices[i]);
			// position number label to the right:
			priceLabels[i].setPosition(coinButtons[i].getX() + 300 - priceLabels[i].getWidth(), priceLabels[i].getY());

			// Tile 0 shows the coin art and tile 1 the crystal art, chosen by the same flag as the
			// numerals.
			coinIcons[i].setCurrentTileIndex(GameActivity.featureFlags[i] ? 0 : 1);
			crystalIcons[i].setCurrentTileIndex(GameActivity.featureFlags[i] ? 0 : 1);
			amountLabels[i].setNumber(storeItemIds[i]);

			// limit buy
			if (i == 5) {
				// Moves the first amount up to make room for the second line at y + 43, and puts
				// its crystal icon just after the label's right edge.
				amountLabels[i].setPosition(coinButtons[i].getX() + 83, coinButtons[i].getY() + 10);
				crystalIcons[i].setPosition(amountLabels[i].getX() + amountLabels[i].getWidth() - 2, amountLabels[i].getY() + 3);
				amountLabels[6] = new NumberDisplay(coinButtons[i].getX() + 83, coinButtons[i].getY() + 43, storeTexture, "n_crystal.png", 9, true);
				amountLabels[6].setNumber(storeItemIds[6]);
				crystalIcons[6] = new ComposedAnimatedSprite(amountLabels[6].getX() + amountLabels[6].getWidth(), amountLabels[6].getY() + 5,
						crystalIconRegion.deepCopy());
				crystalIcons[6].setCurrentTileIndex(GameActivity.featureFlags[6] ? 0 : 1);
				// The second amount of item 5 appears only while online pay is enabled.
				amountLabels[6].setVisible(GameActivity.onlinePayEnabled);
				crystalIcons[6].setVisible(GameActivity.onlinePayEnabled);
			}

			// Without online pay, amounts come from secondaryValues and the price label is
			// replaced with an altPrices one. The label attached later is this replacement.
			if (!GameActivity.onlinePayEnabled) {
				amountLabels[i].setNumber(GameActivity.secondaryValues[i]);
				// ads prices
				priceLabels[i] = new d.a.a.d.i.b_2(coinButtons[i].getX() + 246, coinButtons[i].getY() + 15, priceFont, "￥" + altPrices[i]);

				// Items 2 and 5 are hidden when online pay is disabled, but their objects still
				// exist so the attach and register loops stay valid.
				if (i == 2 || (i == 5)) {
					coinButtons[i].setVisible(false);
					coinIcons[i].setVisible(false);
					crystalIcons[i].setVisible(false);
					amountLabels[i].setVisible(false);

					priceLabels[i].setVisible(false);
				}
			}
		}

		// A pooled sprite stretched over the 800×480 screen at 30% alpha sits under the shop
		// items.
		dimBackground = UiTextures.spritePool.get();
		dimBackground.setAlpha(0.3f);
		dimBackground.setPosition(0, 0);
		dimBackground.setSize(800, 480);

		// Four 0.25-long steps, looped on videoButton, alternate the arguments 1.0 to 0.9 and back
		// and +5 to −5.
		d.a.a.d.d.o p1 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25f, 1.0f, 0.9f), new d.a.a.d.d.p(0.25f, 5.0f));
		d.a.a.d.d.o p2 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25f, 0.9f, 1.0f), new d.a.a.d.d.p(0.25f, -5.0f));
		d.a.a.d.d.o p3 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25f, 1.0f, 0.9f), new d.a.a.d.d.p(0.25f, -5.0f));
		d.a.a.d.d.o p4 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25f, 0.9f, 1.0f), new d.a.a.d.d.p(0.25f, 5.0f));
		d.a.a.d.d.t s = new d.a.a.d.d.t(p1, p2, p3, p4);

		// The video button and its icon start hidden. refreshVideoButtons shows them once a video
		// is loaded.
		videoButton = new ComposedAnimatedButton(500, 0, UiTextures.freeDiamond, retryAction);
		videoButton.registerEntityModifier(new d.a.a.d.d.k(s));
		videoButton.setVisible(false);

		videoIcon = new d.a.a.d.h.c_2(585, 0, UiTextures.freeCoinVideo.deepCopy());
		videoIcon.setVisible(false);

		// The introduction text includes GameActivity.getVideoMaxCount().
		coinsLabel = new d.a.a.d.i.a_2(90, 50, titleFont, GameContext.getFormattedString(R.string.RewardCoinIntroduction, GameActivity.getVideoMaxCount()));
		crystalsLabel = new d.a.a.d.i.a_2(500, 50, titleFont, GameContext.getFormattedString(R.string.OfferWallCrystalIntroduction, 0));
	}

	// hitTestable areas
	public d.a.a.d.f.b_2.c_2 pressedSprite = null;

	/**
	 * Acts only when the released area is one of the six item buttons. Releases on videoButton are
	 * ignored here.
	 */
	public final void handleTouchUp(d.a.a.d.f.b_2.c_2 pTouchArea) {
		for (int i = 0; i < coinButtons.length; i++) {
			// buy Id
			if (pTouchArea == coinButtons[i]) {
				if (GameActivity.onlinePayEnabled) {
					startRecharge(i);
				} else {
					onPurchaseClick(i);
				}
				return;
			}
		}
	}

	/**
	 * Only sprites of the tiled type switch to tile 1 as pressed feedback. Any area is still
	 * stored as pressedSprite.
	 */
	public final void pressSprite(d.a.a.d.f.b_2.c_2 pHitTestable) {
		pressedSprite = pHitTestable;
		if (pHitTestable instanceof d.a.a.d.h.a_2) {
			((d.a.a.d.h.a_2) pHitTestable).setCurrentTileIndex(1);
		}
	}

	public final void releaseSprite(d.a.a.d.f.b_2.c_2 pHitTestable) {
		pressedSprite = null;
		if (pHitTestable instanceof d.a.a.d.h.a_2) {
			((d.a.a.d.h.a_2) pHitTestable).setCurrentTileIndex(0);
		}
	}

	/**
	 * Runs only while this scene is GameActivity.shopScene and is the current stage. It then
	 * mirrors whether the "video" placement has loaded.
	 */
	public void refreshVideoButtons() {
		if (!(GameActivity.currentStage == GameActivity.shopScene)) {
			return;
		}
		if (Sdk.get().isLoaded("video")) {
			videoButton.setVisible(true);
			videoIcon.setVisible(true);
		} else {
			videoButton.setVisible(false);
			videoIcon.setVisible(false);
		}
	}

	@Override
	public synchronized void onResume() {
		activate();
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(0);
		GameActivity.audioManager.restartMusic();

		refreshVideoButtons();
	}

	/** Opens the shop with item i as its current choice, from which the player buys. */
	public void showTab(int i) {
		selectedIndex = i;
		onResume();
	}

	/**
	 * Runs on the UI thread. The amount charged is 100 × prices[i], so item 1 passes 20 × 100 =
	 * 2000.
	 */
	public void startRecharge(final int i) {
		GameActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				selectedIndex = i;
				int price = 100 * prices[i];
				// Descriptions passed to recharge, indexed like prices, so i must be 0 to 5.
				final String[] msg = { "5000金币", "20000金币", "100000金币", "100水晶", "500水晶", "1000水晶＋60000金币" };
				Recharge.get().recharge(activity, price, msg[i], new OnRechargeListener() {

					@Override
					public void onSuccess() {
						// Success is handed back through GameActivity.instance.s before the grant
						// is applied. onFail does nothing.
						GameActivity.instance.s(new Runnable() {

							@Override
							public void run() {
								// Grants the item in the static selectedIndex at run time, while
								// the event reports prices[i] from the captured index.
								GameActivity.shopScene.grantPurchase(selectedIndex);
								Recharge.get().onEvent("onPay", prices[i]);
							}
						});

					}

					@Override
					public void onFail(String msg, String paycode) {

					}
				});
			}
		});
	}
	
	/**
	 * Item 5 grants both intervalsMs[5] coins and intervalsMs[6] crystals. Items 0 to 2 grant
	 * coins and 3 to 4 grant crystals, taken from intervalsMs or secondaryValues depending on
	 * onlinePayEnabled.
	 */
	public void grantPurchase(int i) {
		
		int c;
		if (i == 5) {
			PlayerData.addCoins(GameActivity.intervalsMs[5]);
			c = GameActivity.intervalsMs[6];
			PlayerData.addCrystals(c);
		} else if (i <= 2) {
			c = GameActivity.onlinePayEnabled ? GameActivity.intervalsMs[i] : GameActivity.secondaryValues[i];
			PlayerData.addCoins(c);
		} else {
			c = GameActivity.onlinePayEnabled ? GameActivity.intervalsMs[i] : GameActivity.secondaryValues[i];
			PlayerData.addCrystals(c);
		}
		// After every grant, records the purchase, refreshes GiftBagScene's pending purchase and
		// plays sound 1.
		activity.addBoughtMoney(i);
		GiftBagScene.refreshPendingPurchase();
		GameActivity.audioManager.playSound(1);
		
	}
	
	/**
	 * When called while another stage is current and a video is loaded, it plays a reward video:
	 * free-time for items 0 to 2, purchase for the rest. Otherwise it recharges only when online
	 * pay is enabled.
	 */
	public void onPurchaseClick(int i) {

		if ((GameActivity.currentStage != this) && Sdk.get().isLoaded("video")) {
			GameActivity.showRewardVideo(i <= 2 ? GameActivity.actionFreeTime : GameActivity.actionPurchase);

		} else {
			try {
				if (GameActivity.onlinePayEnabled) {// pay gold
					startRecharge(i);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Touch-area callback. A press on an area remembers it, and a release completes a click only
	 * when it lands on that same area. Every release clears the press.
	 */
	@Override
	public boolean b(final d.a.a.e.a.a_2 pSceneTouchEvent, final d.a.a.d.f.b_2.c_2 pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// check, if a press occurred
		if (pSceneTouchEvent.f()) {
			pressSprite(pTouchArea);

			// a release occurred
		} else if (pSceneTouchEvent.h()) {
			// did the press start on the given button?
			if (pressedSprite == pTouchArea) {
				if (pSceneTouchEvent.h()) {
					handleTouchUp(pTouchArea);
				}
			}

			// release the pressed button
			releaseSprite(pressedSprite);
		}
		return true;
	}

	/**
	 * Scene-level callback, so a release anywhere also restores the pressed sprite's tile and
	 * clears pressedSprite.
	 */
	@Override
	public boolean c(d.a.a.d.f.b_2 scene, d.a.a.e.a.a_2 sceneTouchEvent) {
		// a release outside of the buttons releases the pressed one
		if (sceneTouchEvent.h()) {
			releaseSprite(pressedSprite);
		}
		return true;
	}

}
