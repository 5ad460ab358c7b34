package app.scene;
import android.graphics.Color;
import android.text.format.Time;
import android.view.KeyEvent;
import com.df.recharge.Recharge;
import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.xy.kom.GameActivity;
import com.xy.kom.GameApplication;
import game.core.GameContext;
import game.core.PrefsStore;
import app.core.NumberDisplay;
import app.panel.GuideScene;
import app.panel.InfoPanel;
import app.panel.ScorePanel;
import app.ui.GameDialog;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;

import java.util.ArrayList;

public class MenuScene extends BaseGameScene implements d.a.a.d.f.b_2.b_3 {
	// Seconds needed to recover one point of energy
	public static int intervalSeconds = 60;
	public static PlistTexture actionTexture;
	public static int interstitialCounter;
	public PlistTextureRegion frameBottomRegion;
	public PlistTextureRegion startLabelRegion;
	public PlistTextureRegion frameLeftRegion;
	public d.a.a.d.h.c_2 startLabelSprite;
	public PlistTextureRegion frameRightRegion;
	public d.a.a.d.h.c_2 arenaEnergySprite;
	public d.a.a.d.h.c_2 frameTopSprite;
	public d.a.a.d.d.j energyLayer;
	public d.a.a.d.h.c_2 frameBottomSprite;
	public d.a.a.d.i.a_2 stageText;
	public d.a.a.d.h.c_2 frameLeftSprite;
	public d.a.a.d.h.c_2 refillIconSprite;
	public d.a.a.d.h.c_2 frameRightSprite;
	public NumberDisplay goldNumber;
	public d.a.a.d.h.c_2 localPanelSprite;
	public NumberDisplay crystalNumber;
	public d.a.a.d.h.c_2 arenaPanelSprite;
	public PlistTextureRegion arenaLabelRegion;
	public d.a.a.d.h.c_2 statusLabelSprite;
	public PlistTextureRegion localLabelRegion;
	public d.a.a.d.h.c_2 lightIconSprite;
	public d.a.a.d.h.c_2 wonLabelSprite;
	public d.a.a.d.e.c_2 progressFillRect;
	public d.a.a.d.h.c_2 lostLabelSprite;
	public d.a.a.d.e.c_2 progressBackRect;
	public d.a.a.f.d.e.c.a_2 hintFontTexture;
	public PlistTextureRegion localPanelRegion;
	public d.a.a.f.c.a_2 hintFont;
	public PlistTextureRegion arenaPanelRegion;
	public d.a.a.d.i.b_2 beginnerHintText;
	public d.a.a.d.h.c_2 energyIconSprite;
	public ComposedAnimatedButton videoButton;
	public d.a.a.d.h.c_2 progressBarBgSprite;
	public ComposedAnimatedButton refillButton;
	public ScorePanel scorePanel;
	public d.a.a.d.h.c_2 videoBadgeSprite;
	public PlistTextureRegion statusLabelRegion;
	public d.a.a.d.h.c_2 countdownSprite;
	public d.a.a.d.h.c_2 arenaRefillSprite;
	public PlistComposedTextureRegion textRegion;
	public d.a.a.d.h.c_2 arenaRefillBadgeSprite;
	public PlistTextureRegion lightIconRegion;
	public d.a.a.f.d.e.c.a_2 tipFontTexture;
	public PlistTextureRegion energyIconRegion;
	public d.a.a.f.c.a_2 tipFont;
	public PlistTextureRegion progressBarBgRegion;
	public d.a.a.d.i.a_2 countdownText;
	public PlistTiledTextureRegion energyDigitsRegion;
	public d.a.a.d.h.c_2 countdownBgSprite;
	public ComposedAnimatedButton localButton;
	public d.a.a.d.h.c_2 arenaLabelSprite;
	public d.a.a.d.h.c_2 localLabelSprite;
	public NumberDisplay energyNumber;
	public ComposedAnimatedButton startButton;
	public d.a.a.d.h.c_2 stageLabelSprite;
	public ComposedAnimatedButton arenaButton;
	public InfoPanel arenaInfoPanel;
	public d.a.a.f.d.e.c.a_2 titleFontTexture;
	public PlistTextureRegion countdownRegion;
	public d.a.a.f.c.a_2 titleFont;
	public PlistTextureRegion countdownBgRegion;
	public d.a.a.f.d.e.c.a_2 plainFontTexture;
	public d.a.a.d.h.c_2 resultBgSprite;
	public d.a.a.f.c.a_2 plainFont;
	public NumberDisplay stageNumber;
	public d.a.a.f.d.e.c.a_2 greenFontTexture;
	public PlistTextureRegion stageLabelRegion;
	public d.a.a.f.c.a_2 greenFont;
	public PlistTiledTextureRegion numberRegion;
	public d.a.a.f.d.e.c.a_2 largeYellowFontTexture;
	public PlistTiledTextureRegion smallNumberRegion;
	public d.a.a.f.c.a_2 largeYellowFont;
	public PlistTextureRegion lostLabelRegion;
	public d.a.a.f.d.e.c.a_2 yellowFontTexture;
	public PlistTextureRegion wonLabelRegion;
	public d.a.a.f.c.a_2 yellowFont;
	public d.a.a.d.h.c_2 energyBarSprite;
	public d.a.a.f.d.e.c.a_2 grayFontTexture;
	public d.a.a.d.h.c_2 energyBarBgSprite;
	public d.a.a.f.c.a_2 grayFont;
	public d.a.a.d.i.a_2 goldText;
	public d.a.a.d.i.a_2 crystalText;
	public d.a.a.d.i.a_2 levelText;
	public d.a.a.d.i.a_2 scoreText;
	public PlistTextureRegion progressBarRegion;
	public d.a.a.d.i.a_2 energyText;
	public InfoPanel localInfoPanel;
	public d.a.a.f.d.e.c.a_2 blueFontTexture;
	public PlistComposedTextureRegion buttonRegion;
	public d.a.a.f.c.a_2 blueFont;
	public PlistTextureRegion frameTopRegion;
	public d.a.a.d.i.b_2 tipText;
	public final Runnable openShopRunnable = new Runnable() {
		@Override
		public void run() {
			GameActivity.shopScene.onResume();
		}
	};
	public final Runnable freeTimeRunnable = new Runnable() {
		@Override
		public void run() {
			GameActivity.instance.actionCounts[GameActivity.actionFreeTime]++;
		}
	};
	public final Runnable localStartRunnable = new Runnable() {
		@Override
		public void run() {
			GameContext.setPlatformType(GameContext.resLevel);
			GameActivity.menuScene.onResume();
		}
	};
	public final Runnable handleStatusRunnable = new Runnable() {
		@Override
		public void run() {
			MenuScene.this.handleStatusState();
		}
	};
	// Option 0 refills with crystals, or opens the shop when there are not enough
	public final UnitSelectDialog.SelectionListener refillListener = new UnitSelectDialog.SelectionListener() {
		@Override
		public boolean onSelect(int option) {
			// Any option other than 0 just closes the dialog. Returning true in every case is part
			// of that.
			if (option == 0) {
				// The refill is allowed when crystals exactly equal the cost.
				if (PlayerData.computeRefillUnits() > PlayerData.getCrystals()) {
					GameActivity.shopScene.onResume();
				} else {
					PlayerData.buyStaminaRefill();
					GameActivity.menuScene.onResume();
				}
			}
			return true;
		}
	};
	public final Runnable arenaStartRunnable = new Runnable() {
		@Override
		public void run() {
			// The arena stays locked during the first sessions
			if (GameActivity.sessionCount <= 5) {
				return;
			}
			// Step 14 is the guide step pointing at the arena, so entering it ends that step and
			// saves progress.
			if (GuideScene.getStep() == 14) {
				GuideScene.hideGuide();
				GuideScene.saveStep();
			}
			// The mode is set before the energy check, so it stays arena even when no stage is
			// shown.
			GameContext.setPlatformType(GameContext.fontIndex);
			if (PlayerData.staminaCost() > PlayerData.getStamina()) {
				GameActivity.instance.actionCounts[GameActivity.refillIndex]++;
				// The refill dialog opens only when no video ad is loaded.
				if (!Sdk.get().isLoaded("video")) {
					MenuScene scene = MenuScene.this;
					UnitSelectDialog.show(scene, 3, MenuScene.getRefillIconSprite(scene),
							MenuScene.getRefillListener(MenuScene.this));
				}
			} else {
				GameActivity.menuScene.onResume();
			}
		}
	};
	public final Runnable refreshUiRunnable = new Runnable() {
		public Runnable uiTask = new Runnable() {
			@Override
			public void run() {
				MenuScene.this.refreshUi();
			}
		};

		@Override
		public void run() {
			// refreshUi touches views, so it is moved onto the Android UI thread from whichever
			// thread runs this.
			GameContext.getActivity().runOnUiThread(uiTask);
		}
	};

	public MenuScene(GameActivity activity) {
		super(activity);
		this.r(true);
		this.q(true);
	}

	public static d.a.a.d.h.c_2 getRefillIconSprite(MenuScene scene) {
		return scene.refillIconSprite;
	}

	public static UnitSelectDialog.SelectionListener getRefillListener(MenuScene scene) {
		return scene.refillListener;
	}

	public static void enterStageOf(MenuScene scene, String stage) {
		scene.enterStage(stage);
	}

	@Override
	public void loadRegions() {
		// actionTexture and GameDialog.texture must already be loaded by loadTextures before this
		// runs.
		progressBarRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "precess_bar.png");
		buttonRegion = PlistTextureRegionFactory.createComposedFromAsset(actionTexture, "btn_up.png", "btn_down.png");
		frameTopRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "frame_top.png");
		frameBottomRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "frame_bottom.png");
		frameLeftRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "frame_left.png");
		frameRightRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "frame_right.png");
		localPanelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "p_local.png");
		arenaPanelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "p_arena.png");
		statusLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_status.png");
		textRegion = PlistTextureRegionFactory.createComposedFromAsset(actionTexture, "text.png");
		lightIconRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "icon_light.png");
		energyIconRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "icon_energy_s.png");
		progressBarBgRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "process_bar_bg.png");
		// Tiled as 10 columns by 1 row, one tile per digit 0-9.
		energyDigitsRegion = PlistTextureRegionFactory.createTiledFromAsset(actionTexture, "z_energy.png", 10, 1);
		startLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_start.png");
		localLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_local.png");
		arenaLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_arena.png");
		countdownRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "countdown.png");
		countdownBgRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "countdown_bg.png");
		stageLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_stage.png");
		wonLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_won.png");
		lostLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_lost.png");
		numberRegion = PlistTextureRegionFactory.createTiledFromAsset(GameDialog.texture, "z_number.png", 10, 1);
		smallNumberRegion = PlistTextureRegionFactory.createTiledFromAsset(GameDialog.texture, "z_number_small.png", 10, 1);
	}

	@Override
	public void loadTextures() {
		// One status sheet per language, picked by the layout mode
		String[] textureFiles = {"status.png", "status_kr.png", "status_cn.png"};
		String[] plistFiles = {"status.plist", "status_kr.plist", "status_cn.plist"};
		// The layout mode indexes both arrays, so it must be 0, 1 or 2, or the lookup throws.
		actionTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/cover/",
				textureFiles[GameContext.getLayoutMode()], plistFiles[GameContext.getLayoutMode()],
				d.a.a.f.d.d_2.h);
		titleFontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		titleFont = new d.a.a.f.c.a_2(titleFontTexture, GameContext.createTypeface(2, true), 24.0F, true, -1);
		plainFontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		plainFont = new d.a.a.f.c.a_2(plainFontTexture, GameContext.createTypeface(0, false), 26.0F, true, -1);
		greenFontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		greenFont = new d.a.a.f.c.a_2(greenFontTexture, GameContext.createTypeface(2, false), 20.0F, true,
				-16711936);
		largeYellowFontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		largeYellowFont = new d.a.a.f.c.a_2(largeYellowFontTexture, GameContext.createTypeface(2, false), 28.0F,
				true, -256);
		yellowFontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		yellowFont = new d.a.a.f.c.a_2(yellowFontTexture, GameContext.createTypeface(2, false), 22.0F, true, -256);
		grayFontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		grayFont = new d.a.a.f.c.a_2(grayFontTexture, GameContext.createTypeface(2, false), 24.0F, true, -7829368);
		blueFontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		// Colors here and above are packed ARGB ints as used by android.graphics.Color.
		blueFont = new d.a.a.f.c.a_2(blueFontTexture, GameContext.createTypeface(2, true), 22.0F, true,
				Color.rgb(66, 128, 167));
		GameContext.registerBatches(titleFontTexture, greenFontTexture, largeYellowFontTexture, yellowFontTexture,
				grayFontTexture, blueFontTexture, plainFontTexture);
		GameContext.registerEffects(titleFont, greenFont, largeYellowFont, yellowFont, grayFont, blueFont, plainFont);
		(textures = new ArrayList<>()).add(actionTexture);
		textures.add(UiTextures.commonTexture);
		textures.add(UiTextures.commonTarget);
		textures.add(UiTextures.freeTexture);
		textures.add(UnitSelectDialog.dialogTexture);
		textures.add(GameDialog.texture);
		// The beginner hint is only needed during the first sessions
		if (GameActivity.sessionCount <= 5) {
			hintFontTexture = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
			hintFont = new d.a.a.f.c.a_2(hintFontTexture, GameContext.createTypeface(2, true),
					GameContext.getLayoutMode() == 0 ? 30.0F : 24.0F, true, Color.rgb(11, 236, 242));
			GameContext.registerBatches(hintFontTexture);
			GameContext.registerEffects(hintFont);
		}
		tipFontTexture = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
		tipFont = new d.a.a.f.c.a_2(tipFontTexture, GameContext.createTypeface(2, true), 24.0F, true,
				Color.rgb(11, 236, 242));
		GameContext.registerBatches(tipFontTexture);
		GameContext.registerEffects(tipFont);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the press is handled, not the release. The scene switch is posted rather than run
		// inside the key callback, and returning true consumes the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.s(new Runnable() {
				@Override
				public void run() {
					GameActivity.instance.mainMenu.onResume();
				}
			});
			return true;
		}
		return false;
	}

	@Override
	public boolean canSwitchTo(BaseScene scene) {
		if (!GuideScene.isFinished()) {
			GuideScene.loadSavedStep();
		}
		// The guide texture is loaded with this scene only while its guide is active. Otherwise it
		// is dropped from the list so it is not loaded.
		if (GuideScene.isGuideActive(this)) {
			textures.add(UiTextures.loadGuideTexture());
		} else if (UiTextures.loadGuideTexture() != null) {
			textures.remove(UiTextures.loadGuideTexture());
		}
		int cycle = interstitialCounter % 4;
		return super.canSwitchTo(scene);
	}

	@Override
	public void onPreviousScene(BaseScene scene) {
		// The guide moves on before time is applied, so step 16 is saved as soon as the transition
		// finishes.
		advanceGuide();
		applyElapsedTime();
	}

	@Override
	public void bindHandlers() {
		p(this);
	}

	@Override
	public void registerButtons() {
		k(startButton);
		k(arenaButton);
		k(localButton);
		k(videoButton);
		k(refillButton);
	}

	@Override
	public void onResume() {
		super.onResume();
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(0);
		GameActivity.audioManager.restartMusic();
		activity.onBeforeLoad();
		// Energy is recovered before updateHud so the HUD shows the recovered value.
		applyElapsedTime();
		updateNameLabel();
		setFullHudVisible(GameActivity.sessionCount > 5);
		if (beginnerHintText != null) {
			beginnerHintText.setVisible(GameActivity.sessionCount <= 5);
		}
		updateHud();
		scorePanel.changeNum();
		handleStatusState();
		// Interstitial on every second visit after a local game
		if (GameActivity.sessionCount >= 3 && interstitialCounter % 2 == 0
				&& GameContext.getPlatformType() == GameContext.resLevel && !GameActivity.isBoughtLimitReached()) {
			if (Sdk.get().isLoaded("status")) {
				Sdk.get().showInterstitial("status");
			} else {
				Sdk sdk = Sdk.get();
				GameActivity gameActivity = GameActivity.instance;
				sdk.loadInterstitial(gameActivity, "status", gameActivity.adListener);
			}
		}
		// The counter is read before this increment, so the visit that shows the ad is the one
		// where the count is still even.
		interstitialCounter++;
		updateVideoButtons();
		// Action counts are reset only after updateVideoButtons has read them for this visit.
		GameActivity.instance.resetActionCount(GameActivity.actionFreeTime);
		GameActivity.instance.resetActionCount(GameActivity.actionPurchase);
		checkPurchase();
	}

	// Delivers a purchase that was paid but not yet granted
	public final void checkPurchase() {
		String product = GameApplication.pendingProduct;
		// Null or empty means nothing is pending. The pending name is cleared and the order
		// consumed only after the grant.
		if (product != null && product.length() > 0) {
			if (GameApplication.pendingProduct.equals("\u5e78\u8fd0\u793c\u5305")) {
				GiftBagScene.grantGift();
				GameApplication.pendingProduct = "";
				Recharge.get().consumeLostOrder();
			} else {
				// The array position is the product index passed to grantProduct, so reordering
				// these names changes what is granted.
				String[] productNames = {"5000\u91d1\u5e01", "20000\u91d1\u5e01", "100000\u91d1\u5e01", "100\u6c34\u6676",
						"500\u6c34\u6676", "1000\u6c34\u6676\uff0b60000\u91d1\u5e01"};
				// A name that matches nothing stays pending and its order is not consumed, so the
				// check repeats on the next show.
				for (int i = 0; i < 6; i++) {
					if (productNames[i].equals(GameApplication.pendingProduct)) {
						GameActivity.shopScene.grantPurchase(i);
						GameApplication.pendingProduct = "";
						Recharge.get().consumeLostOrder();
						return;
					}
				}
			}
		}
	}

	// Time left until the next energy point, as "(00:ss)"
	public final String getCountText() {
		Time time = new Time();
		time.setToNow();
		int interval = MenuScene.intervalSeconds;
		// The result is always in 1..interval. For example, second 55 gives 5 and "(00:05)". It
		// counts against the wall-clock second, not the stored time stamp.
		int remaining = interval - time.second % interval;
		String text = (remaining < 10 ? "(00:0" : "(00:") + remaining;
		return text + ")";
	}

	public final void advanceGuide() {
		// Only advances from step 15. Any other step is left alone.
		if (GuideScene.getStep() == 15) {
			GuideScene.setStep(16);
			GuideScene.saveStep();
			GuideScene.showOrForce(GuideScene.getStep(), true);
		}
	}

	// Recovers the energy earned since the last stored time stamp
	public void applyElapsedTime() {
		long now = System.currentTimeMillis();
		long elapsedSeconds = (now - PrefsStore.getLong(activity, "time_stamp", now)) / 1000L;
		// If the clock has moved back, elapsed is negative and nothing is recovered, but the stamp
		// is still rewritten to the current time.
		if (elapsedSeconds > 0L) {
			PlayerData.changeStamina((int) (elapsedSeconds / intervalSeconds));
		}
		// Stored rounded down so the unused part of an interval is kept
		PrefsStore.setLong(activity, "time_stamp", now - now % (intervalSeconds * 1000));
	}

	public final void enterStage(String stage) {
		PlayerData.setStage(stage);
		updateNameLabel();
		// The guide update is posted through the activity rather than run inline.
		activity.s(handleStatusRunnable);
	}

	public void updateVideoButtons() {
		// Only acts while the board scene is current; otherwise every sprite keeps its state.
		if (GameActivity.currentStage != GameActivity.boardScene) {
			return;
		}
		if (Sdk.get().isLoaded("video")) {
			// actionCounts[0] caps the video button at three uses per reset.
			videoButton.setVisible(GameActivity.instance.actionCounts[0] < 3);
			videoBadgeSprite.setVisible(videoButton.isVisible() && !GameActivity.showBuyButton);
			if (PlayerData.staminaCost() > PlayerData.getStamina()) {
				arenaEnergySprite.setVisible(false);
				arenaRefillSprite.setVisible(true);
				arenaRefillBadgeSprite.setVisible(!GameActivity.showBuyButton);
				// Returns early so the refill sprites replace the arena energy sprite instead of
				// being reset below.
				return;
			}
		} else {
			videoButton.setVisible(false);
			videoBadgeSprite.setVisible(false);
		}
		arenaEnergySprite.setVisible(true);
		arenaRefillSprite.setVisible(false);
	}

	/**
	 * Hides gold, crystals, energy and the arena entry together for the early sessions.
	 */
	public final void setFullHudVisible(boolean visible) {
		crystalNumber.setVisible(visible);
		goldNumber.setVisible(visible);
		energyBarSprite.setVisible(visible);
		energyBarBgSprite.setVisible(visible);
		arenaButton.setVisible(visible);
		arenaEnergySprite.setVisible(visible);
		goldText.setVisible(visible);
		crystalText.setVisible(visible);
		energyText.setVisible(visible);
		energyNumber.setVisible(visible);
		localLabelSprite.setVisible(visible);
		arenaLabelSprite.setVisible(visible);
		arenaInfoPanel.setVisible(visible);
		stageLabelSprite.setVisible(visible);
	}

	// Picks the first guide step that applies, or ends the guide
	public void handleStatusState() {
		if (!GuideScene.isInputGuideShown()) {
			// -100 marks the guide as switched off.
			GuideScene.show(-100);
		} else if (!GuideScene.isFinished()) {
			// setStep reports whether the step was shown. Steps 14 and 15 are tried only after the
			// fifth session, in that order.
			boolean shown = GuideScene.show(0);
			if (!shown && GameActivity.sessionCount > 5) {
				shown = GuideScene.show(14);
				if (!shown) {
					shown = GuideScene.show(15);
				}
			}
			// If no step was shown, the guide step is cleared.
			if (!shown) {
				GuideScene.hideGuide();
			}
		}
	}
}
