/*
 * Builds and drives a game menu screen with a local side and an arena side, each with its own
 * start button, plus energy, experience, win and loss displays. Resources come in through
 * loadTextures and loadRegions, entities are built in createEntities and attached in onLoaded, and
 * each onResume recovers elapsed energy, refreshes the numbers, picks a guide step and may show an
 * interstitial ad. Energy comes from a time stamp kept in PrefsStore: applyElapsedTime turns it
 * into points, one per intervalSeconds. A modifier on the countdown text calls onTimeTick, which
 * re-registers it through updateEnergy while energy is below the maximum. The start button opens a
 * name dialog whose input is checked against filterWords and then by a server before it becomes
 * the player name.
 */
package app.scene;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.format.Time;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.df.recharge.Recharge;
import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.xy.kom.GameActivity;
import com.umeng.sdk.impl.AdApp;
import com.xy.kom.GameApplication;
import game.core.GameContext;
import game.core.Logger;
import game.core.PrefsStore;
import app.core.NumberDisplay;
import app.core.PlayerDataSync;
import app.net.CloudClient;
import app.panel.AnimatedBar;
import app.panel.GuideScene;
import app.panel.InfoPanel;
import app.panel.ScorePanel;
import app.ui.GameDialog;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The sprites, fonts and regions are public fields filled by loadTextures, loadRegions and
 * createEntities and attached in onLoaded, so most are null until those have run.
 */
public class MenuScene extends BaseGameScene implements d.a.a.d.f.b_2.b_3 {
	// Seconds needed to recover one point of energy
	public static int intervalSeconds = 60;
	/**
	 * Maximum name length, used by the name dialog's LengthFilter and passed when the name text is
	 * created.
	 */
	public static int listLimit = 20;
	/**
	 * Words a player name may not contain; the name server does the rest of the check. Final, so
	 * GameActivity.onDestroy leaves it for a later start in the same process.
	 */
	public static final String[] filterWords = {"GM", "管理员", "客服", "官方", "系统"};
	/**
	 * Experience bar that refreshStats drives with the experience remainder modulo 100, so it
	 * restarts at each multiple of 100.
	 */
	public AnimatedBar playerStats;
	/**
	 * Stamina bar placed over energyBarBgSprite; updateEnergy animates it to stamina as a
	 * percentage of the maximum.
	 */
	public AnimatedBar energyBar;
	public d.a.a.d.h.c_2 avatarFrameSprite;
	public d.a.a.d.h.c_2 avatarSprite;
	public d.a.a.d.e.c_2 leftPanel;
	public d.a.a.d.e.c_2 rightPanel;
	/**
	 * Arena win and loss counts. createEntities sets goldNumber and crystalNumber to these same
	 * two objects, so a call through either name acts on the same counter.
	 */
	public NumberDisplay winCounter;
	public NumberDisplay lossCounter;
	public d.a.a.d.i.a_2 maxEnergyText;
	public d.a.a.d.i.a_2 footerText;
	public d.a.a.d.h.c_2 frameMidSprite;
	public d.a.a.d.h.c_2 rightFrameLeftSprite;
	public d.a.a.d.h.c_2 rightFrameMidSprite;
	public d.a.a.d.h.c_2 rightFrameRightSprite;
	public d.a.a.d.h.c_2 rightFrameBottomSprite;
	/**
	 * Static, so every MenuScene reads the same sheet; loadTextures assigns it, and loadRegions
	 * and isLoaded2 read it.
	 */
	public static PlistTexture actionTexture;
	/**
	 * Static count of onResume calls, shared by all instances; its parity decides whether onResume
	 * tries an interstitial.
	 */
	public static int interstitialCounter;
	public PlistTextureRegion frameBottomRegion;
	public PlistTextureRegion startLabelRegion;
	public PlistTextureRegion frameLeftRegion;
	public d.a.a.d.h.c_2 startLabelSprite;
	public PlistTextureRegion frameRightRegion;
	public d.a.a.d.h.c_2 arenaEnergySprite;
	public d.a.a.d.h.c_2 frameTopSprite;
	/**
	 * Modifier built in createEntities whose listener calls onTimeTick; updateEnergy resets it and
	 * registers it again on countdownText while stamina is below the maximum.
	 */
	public d.a.a.d.d.j energyLayer;
	public d.a.a.d.h.c_2 frameBottomSprite;
	public d.a.a.d.i.a_2 stageText;
	public d.a.a.d.h.c_2 frameLeftSprite;
	/**
	 * Same object as arenaRefillSprite; arenaStartRunnable passes it to UnitSelectDialog when
	 * stamina is short.
	 */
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
	/**
	 * Shown by updateVideoButtons only while a rewarded video is loaded and actionCounts[0] is
	 * below 3.
	 */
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
	/**
	 * Taken from scorePanel's hitsText in createEntities, as crystalText is taken from missesText.
	 */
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
	/**
	 * Click handler of refillButton: resumes the shop scene.
	 */
	public final Runnable openShopRunnable = new Runnable() {
		@Override
		public void run() {
			GameActivity.shopScene.onResume();
		}
	};
	/**
	 * Increments the free-time entry of the activity's shared actionCounts array.
	 */
	public final Runnable freeTimeRunnable = new Runnable() {
		@Override
		public void run() {
			GameActivity.instance.actionCounts[GameActivity.actionFreeTime]++;
		}
	};
	/**
	 * Click handler of localButton. The platform type is set to resLevel first because onResume
	 * offers an interstitial only when the platform type equals resLevel, so ads follow local
	 * starts and not arena starts.
	 */
	public final Runnable localStartRunnable = new Runnable() {
		@Override
		public void run() {
			GameContext.setPlatformType(GameContext.resLevel);
			GameActivity.menuScene.onResume();
		}
	};
	/**
	 * Wraps handleStatusState as a Runnable, as enterStage needs.
	 */
	public final Runnable handleStatusRunnable = new Runnable() {
		@Override
		public void run() {
			MenuScene.this.handleStatusState();
		}
	};
	// Option 0 refills with crystals, or opens the shop when there are not enough
	public final UnitSelectDialog.SelectionListener refillListener = new UnitSelectDialog.SelectionListener() {
		@Override
		public boolean canSelect(int option) {
			if (option == 0) {
				// The refill cost is compared with crystals, so an equal amount is enough to buy;
				// with fewer crystals the shop opens instead.
				if (PlayerData.computeRefillUnits() > PlayerData.getCrystals()) {
					GameActivity.shopScene.onResume();
				} else {
					PlayerData.buyStaminaRefill();
					GameActivity.menuScene.onResume();
				}
			}
			// True for every option, including options other than 0, which do nothing here.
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
			// If the guide is at step 14, pressing the arena button ends that step and saves the
			// progress before the start continues.
			if (GuideScene.getStep() == 14) {
				GuideScene.hideGuide();
				GuideScene.saveStep();
			}
			// Set to fontIndex rather than resLevel, so the interstitial condition in onResume is
			// not met after an arena start.
			GameContext.setPlatformType(GameContext.fontIndex);
			// When stamina is short, the refill action is counted, and the crystal refill dialog
			// opens only when no rewarded video is loaded. With a video loaded nothing more
			// happens here, and updateVideoButtons shows the video refill sprite in place of the
			// start label.
			if (PlayerData.staminaCost() > PlayerData.getStamina()) {
				GameActivity.instance.actionCounts[GameActivity.refillIndex]++;
				if (!Sdk.get().isLoaded("video")) {
					MenuScene scene = MenuScene.this;
					// Shows UnitSelectDialog with 3, the refill sprite and refillListener, whose
					// option 0 buys a refill.
					UnitSelectDialog.show(scene, 3, MenuScene.getRefillIconSprite(scene),
							MenuScene.getRefillListener(MenuScene.this));
				}
			} else {
				GameActivity.menuScene.onResume();
			}
		}
	};
	/**
	 * Click handler of videoButton: asks the activity for a rewarded video tied to the free-time
	 * action.
	 */
	public final Runnable onShareClick = new Runnable() {
		@Override
		public void run() {
			GameActivity.showRewardVideo(GameActivity.actionFreeTime);
		}
	};
	/**
	 * Click handler of startButton. showNameDialog builds an EditText and an AlertDialog, and
	 * Android views must be created on the UI thread, so the call goes through runOnUiThread.
	 */
	public final Runnable onCreateRoleClick = new Runnable() {
		public Runnable showDialog = new Runnable() {
			@Override
			public void run() {
				MenuScene.this.showNameDialog();
			}
		};

		@Override
		public void run() {
			GameContext.getActivity().runOnUiThread(showDialog);
		}
	};
	/**
	 * Same pattern for refreshStats: the inner task is posted to the UI thread with runOnUiThread.
	 */
	public final Runnable refreshUiRunnable = new Runnable() {
		public Runnable uiTask = new Runnable() {
			@Override
			public void run() {
				MenuScene.this.refreshStats();
			}
		};

		@Override
		public void run() {
			GameContext.getActivity().runOnUiThread(uiTask);
		}
	};

	public MenuScene(GameActivity activity) {
		super(activity);
		this.r(true);
		this.q(true);
	}

	/**
	 * Static accessors that let the anonymous listeners reach this scene's fields.
	 */
	public static d.a.a.d.h.c_2 getRefillIconSprite(MenuScene scene) {
		return scene.refillIconSprite;
	}

	public static UnitSelectDialog.SelectionListener getRefillListener(MenuScene scene) {
		return scene.refillListener;
	}

	/**
	 * Used by the name-check callbacks to apply an accepted name.
	 */
	public static void enterStageOf(MenuScene scene, String stage) {
		scene.enterStage(stage);
	}

	@Override
	public void loadRegions() {
		// Reads the static actionTexture, so loadTextures must have assigned it before this runs.
		progressBarRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "precess_bar.png");
		// Composed region with an up frame and a down frame. startButton and arenaButton each take
		// a deep copy of it, while localButton uses it directly.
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
		// Cut into 10 columns and 1 row; energyNumber draws from it.
		energyDigitsRegion = PlistTextureRegionFactory.createTiledFromAsset(actionTexture, "z_energy.png", 10, 1);
		startLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_start.png");
		localLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_local.png");
		arenaLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_arena.png");
		countdownRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "countdown.png");
		countdownBgRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "countdown_bg.png");
		stageLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_stage.png");
		wonLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_won.png");
		lostLabelRegion = PlistTextureRegionFactory.createFromAsset(actionTexture, "z_lost.png");
		// The two number strips come from GameDialog.texture rather than actionTexture;
		// loadTextures adds that texture to this scene's list.
		numberRegion = PlistTextureRegionFactory.createTiledFromAsset(GameDialog.texture, "z_number.png", 10, 1);
		smallNumberRegion = PlistTextureRegionFactory.createTiledFromAsset(GameDialog.texture, "z_number_small.png", 10, 1);
	}

	@Override
	public void loadTextures() {
		// One status sheet per language, picked by the layout mode
		String[] textureFiles = {"status.png", "status_kr.png", "status_cn.png"};
		String[] plistFiles = {"status.plist", "status_kr.plist", "status_cn.plist"};
		// getLayoutMode indexes both arrays, so they must stay in the same order and the mode must
		// be 0, 1 or 2.
		actionTexture = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/cover/",
				textureFiles[GameContext.getLayoutMode()], plistFiles[GameContext.getLayoutMode()],
				d.a.a.f.d.d_2.h);
		// Each font gets its own 256 by 256 texture, and every texture and font made here is
		// handed to registerBatches and registerEffects.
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
			// hintFont stays null when sessionCount is above 5. createEntities uses it under the
			// same condition, so the two checks must change together.
			hintFontTexture = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
			hintFont = new d.a.a.f.c.a_2(hintFontTexture, GameContext.createTypeface(2, true),
					GameContext.getLayoutMode() == 0 ? 30.0F : 24.0F, true, Color.rgb(11, 236, 242));
			GameContext.registerBatches(hintFontTexture);
			GameContext.registerEffects(hintFont);
		}
		// tipFont is made at every session because tipText in createEntities always uses it.
		tipFontTexture = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
		tipFont = new d.a.a.f.c.a_2(tipFontTexture, GameContext.createTypeface(2, true), 24.0F, true,
				Color.rgb(11, 236, 242));
		GameContext.registerBatches(tipFontTexture);
		GameContext.registerEffects(tipFont);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a BACK press is handled, and the runnable handed to activity.s resumes the main
		// menu. Returning true consumes the event; returning false lets other keys pass on.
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
		// Until the guide is finished, the saved step is reloaded so that isGuideActive below sees
		// the current step.
		if (!GuideScene.isFinished()) {
			GuideScene.loadSavedStep();
		}
		// The guide texture is listed only while the guide is active on this scene; addTextureOnce
		// keeps it from being listed twice.
		if (GuideScene.isGuideActive(this)) {
			addTextureOnce(UiTextures.loadGuideTexture());
		} else if (UiTextures.loadGuideTexture() != null) {
			textures.remove(UiTextures.loadGuideTexture());
		}
		int cycle = interstitialCounter % 4;
		return super.canSwitchTo(scene);
	}

	@Override
	public void onPreviousScene(BaseScene scene) {
		// On return from another scene, guide step 15 is advanced and the energy earned while away
		// is added.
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
		// Energy is recovered before refreshStats, so the shown values include time spent away.
		applyElapsedTime();
		updateNameText();
		// Through session 5 only the basic HUD and the beginner hint show. From session 6 the full
		// HUD, arena button included, appears and the hint is hidden.
		setFullHudVisible(GameActivity.sessionCount > 5);
		// beginnerHintText is null when createEntities ran after session 5.
		if (beginnerHintText != null) {
			beginnerHintText.setVisible(GameActivity.sessionCount <= 5);
		}
		refreshStats();
		scorePanel.refreshScores();
		handleStatusState();
		// Interstitial on every second visit after a local game
		if (GameActivity.sessionCount >= 3 && interstitialCounter % 2 == 0
				&& GameContext.getPlatformType() == GameContext.resLevel && !GameActivity.isBoughtLimitReached()) {
			// A loaded ad shows now; otherwise a load starts with the activity's adListener and
			// nothing is shown on this visit.
			if (Sdk.get().isLoaded("status")) {
				Sdk.get().showInterstitial("status");
			} else {
				Sdk sdk = Sdk.get();
				GameActivity gameActivity = GameActivity.instance;
				sdk.loadInterstitial(gameActivity, "status", gameActivity.adListener);
			}
		}
		// Incremented on every resume whether or not an ad was tried. A counter of 0 tries an ad,
		// 1 skips, 2 tries again, always subject to the other conditions.
		interstitialCounter++;
		updateVideoButtons();
		// The free-time and purchase action counts restart on each visit to this scene.
		GameActivity.instance.resetActionCount(GameActivity.actionFreeTime);
		GameActivity.instance.resetActionCount(GameActivity.actionPurchase);
		// Runs last, so a paid but undelivered purchase is granted once the scene is set up.
		checkPurchase();
	}

	// Delivers a purchase that was paid but not yet granted
	public final void checkPurchase() {
		String product = GameApplication.pendingProduct;
		// Null or empty means nothing is pending. The gift bag name is checked first; otherwise
		// the position of the match in productNames is the index passed to grantPurchase, so
		// reordering the list changes what is granted. After a grant, pendingProduct is cleared
		// before consumeLostOrder. A name that matches nothing stays pending and is tried again on
		// the next resume.
		if (product != null && product.length() > 0) {
			if (GameApplication.pendingProduct.equals("\u5e78\u8fd0\u793c\u5305")) {
				GiftBagScene.grantGift();
				GameApplication.pendingProduct = "";
				Recharge.get().consumeLostOrder();
			} else {
				String[] productNames = {"5000\u91d1\u5e01", "20000\u91d1\u5e01", "100000\u91d1\u5e01", "100\u6c34\u6676",
						"500\u6c34\u6676", "1000\u6c34\u6676\uff0b60000\u91d1\u5e01"};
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
		// Uses the wall-clock second: remaining is intervalSeconds minus second % intervalSeconds,
		// from 1 to intervalSeconds. With 60, second 45 gives 15 and "(00:15)", second 53 gives 7
		// and the padded "(00:07)", and second 0 gives 60 and "(00:60)".
		Time time = new Time();
		time.setToNow();
		int interval = MenuScene.intervalSeconds;
		int remaining = interval - time.second % interval;
		String text = (remaining < 10 ? "(00:0" : "(00:") + remaining;
		return text + ")";
	}

	public final void advanceGuide() {
		// Acts only at guide step 15: it moves to step 16, saves it and forces the new step to
		// show. j and onPreviousScene call it.
		if (GuideScene.getStep() == 15) {
			GuideScene.setStep(16);
			GuideScene.saveStep();
			GuideScene.showOrForce(GuideScene.getStep(), true);
		}
	}

	// Recovers the energy earned since the last stored time stamp
	public void applyElapsedTime() {
		// The stamp defaults to now, so the first call grants nothing. Example with 60: 150 s
		// after a minute-aligned stamp, 150 / 60 grants 2 points, and the new stamp drops now's 30
		// s remainder, so those 30 s count toward the next point. A stamp in the future gives a
		// negative difference and no change.
		long now = System.currentTimeMillis();
		long elapsedSeconds = (now - PrefsStore.getLong(activity, "time_stamp", now)) / 1000L;
		if (elapsedSeconds > 0L) {
			PlayerData.changeStamina((int) (elapsedSeconds / intervalSeconds));
		}
		// Stored rounded down so the unused part of an interval is kept
		PrefsStore.setLong(activity, "time_stamp", now - now % (intervalSeconds * 1000));
	}

	public final void enterStage(String stage) {
		// Stores the name as the player name, centers it again on startButton and hands
		// handleStatusRunnable to activity.s, so the guide step is chosen again after naming.
		PlayerData.setPlayerName(stage);
		updateNameText();
		activity.s(handleStatusRunnable);
	}

	public void updateVideoButtons() {
		// Does nothing unless the activity's current stage is boardScene.
		if (GameActivity.currentStage != GameActivity.boardScene) {
			return;
		}
		// With a video loaded, the video button shows while actionCounts[0] is below 3, and its
		// badge shows only when showBuyButton is false. If stamina is short, the arena start label
		// gives way to the video refill sprite and the method returns; otherwise it falls through
		// and the start label comes back.
		if (Sdk.get().isLoaded("video")) {
			videoButton.setVisible(GameActivity.instance.actionCounts[0] < 3);
			videoBadgeSprite.setVisible(videoButton.isVisible() && !GameActivity.showBuyButton);
			if (PlayerData.staminaCost() > PlayerData.getStamina()) {
				arenaEnergySprite.setVisible(false);
				arenaRefillSprite.setVisible(true);
				arenaRefillBadgeSprite.setVisible(!GameActivity.showBuyButton);
				return;
			}
		} else {
			// No video loaded: both video items hide, and the arena shows its normal start label.
			videoButton.setVisible(false);
			videoBadgeSprite.setVisible(false);
		}
		arenaEnergySprite.setVisible(true);
		arenaRefillSprite.setVisible(false);
	}

	public final void setFullHudVisible(boolean visible) {
		// goldNumber and crystalNumber are the arena win and loss counters, and goldText and
		// crystalText are scorePanel's texts, so these toggle together with the arena button, the
		// labels and the energy readouts.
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
		// Checks run in order: the input guide (-100) first; then, while the guide is unfinished,
		// step 0, and from session 6 steps 14 and 15. show returns whether a step was shown, so
		// the first one that shows wins and the guide is hidden when none does. Once the guide is
		// finished nothing is called.
		if (!GuideScene.isInputGuideShown()) {
			GuideScene.show(-100);
		} else if (!GuideScene.isFinished()) {
			boolean shown = GuideScene.show(0);
			if (!shown && GameActivity.sessionCount > 5) {
				shown = GuideScene.show(14);
				if (!shown) {
					shown = GuideScene.show(15);
				}
			}
			if (!shown) {
				GuideScene.hideGuide();
			}
		}
	}

	// Asks for a player name, rejects filtered words, then verifies the name with the server
	public void showNameDialog() {
		// LengthFilter caps typed input at listLimit characters. The current name is appended and
		// selected, so typing replaces it.
		InputFilter[] filters = {new InputFilter.LengthFilter(listLimit)};
		final EditText nameInput = new EditText(activity);
		nameInput.setSingleLine();
		nameInput.setFilters(filters);
		nameInput.append(PlayerData.getPlayerName());
		nameInput.selectAll();
		new AlertDialog.Builder(activity).setTitle(getText(2131624941)).setIcon(2131165336).setView(nameInput)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String name = nameInput.getEditableText().toString();
				// An empty name closes the dialog with no message and no name change.
				if (name != null && !name.equals("") && MenuScene.filterWords != null) {
					// A case-sensitive substring match: a name that merely contains a listed word
					// is refused with a toast, and Ok has already closed the dialog.
					for (int i = 0; i < MenuScene.filterWords.length; i++) {
						if (name.contains(MenuScene.filterWords[i])) {
							Toast.makeText(MenuScene.this.activity,
									"\u60a8\u8f93\u5165\u7684\u540d\u79f0\u542b\u6709\u654f\u611f\u8bcd\u6c47\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					String url = PlayerDataSync.nameCheckUrl;
					HashMap<String, Object> params = new HashMap<>();
					// The same first-open value from AdApp is sent as both fi and uuid.
					params.put("fi", AdApp.getFirstOpen());
					params.put("name", name);
					params.put("uuid", AdApp.getFirstOpen());
					CloudClient.post(url, params, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Only retCode 1 accepts; a missing retCode reads as -1 and is refused
							// with the same toast. An accepted name is reported to Recharge as
							// onGameCreateRole before it is applied.
							if (response.optInt("retCode", -1) == 1) {
								Recharge.get().onEvent("onGameCreateRole", name);
								MenuScene.enterStageOf(MenuScene.this, name);
							} else {
								Toast.makeText(MenuScene.this.activity,
										"\u60a8\u8f93\u5165\u7684\u540d\u79f0\u542b\u6709\u654f\u611f\u8bcd\u6c47\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Without a server answer the name is accepted
							Logger.logDebug("network err, verify name pass " + error.toString());
							MenuScene.enterStageOf(MenuScene.this, name);
						}
					});
				}
			}
		}).show();
	}

	/**
	 * The text is set first because its width drives the centering on startButton. Example: a
	 * button 120 wide and a text 80 wide give a text x of the button x plus 20.
	 */
	public final void updateNameText() {
		this.stageText.i(PlayerData.getPlayerName());
		this.stageText.setPosition(this.startButton.getX() + (this.startButton.getWidth() - this.stageText.getWidth()) / 2.0F,
				this.startButton.getY() + (this.startButton.getHeight() - this.stageText.getHeight()) / 2.0F);
	}

	public final void updateEnergy() {
		this.energyText.i("" + PlayerData.getStamina());
		this.maxEnergyText.i("/" + PlayerData.getMaxStamina());
		// The float constant keeps the fraction: 7 of 20 gives 35.0.
		this.energyBar.animateToPercent(PlayerData.getStamina() * 100.0F / PlayerData.getMaxStamina());
		this.countdownText.i(getCountText());
		// Texts are set above because their widths drive these positions. maxEnergyText is placed
		// first, since energyText is put just left of it with matching bottoms.
		this.maxEnergyText.setPosition(this.arenaPanelSprite.getX() + this.arenaPanelSprite.getWidth() - this.maxEnergyText.getWidth() - 9.0F, this.energyBarSprite.getY() + this.energyBarSprite.getHeight() + 8.0F);
		this.energyText.setPosition(this.maxEnergyText.getX() - this.energyText.getWidth() - 2.0F, this.maxEnergyText.getY() + this.maxEnergyText.getHeight() - this.energyText.getHeight());
		// countdownText ends 8 left of energyBarBgSprite and is centered on it vertically; with
		// the background at x 500 and a text 60 wide, it starts at x 432.
		this.countdownText.setPosition(this.energyBarBgSprite.getX() - this.countdownText.getWidth() - 8.0F, this.energyBarBgSprite.getY() + (this.energyBarBgSprite.getHeight() - this.countdownText.getHeight()) / 2.0F);
		// At or above the maximum, the countdown hides and energyLayer is not registered again
		// here.
		if (PlayerData.getStamina() >= PlayerData.getMaxStamina()) {
			this.countdownText.setVisible(false);
		} else {
			this.countdownText.setVisible(true);
			// Unregistering first keeps the same modifier from being registered twice.
			this.countdownText.unregisterEntityModifier(this.energyLayer);
			// Reset before registering, so the modifier starts over. Its listener calls
			// onTimeTick, which calls this method again, so the cycle goes on while energy is
			// below the maximum.
			this.energyLayer.reset();
			this.countdownText.registerEntityModifier(this.energyLayer);
		}
	}

	public final void refreshStats() {
		// Below 15 the bar is put to 0 first, so just after passing a multiple of 100 it fills from
		// empty rather than from the old value.
		if (PlayerData.getExp() % 100 < 15) {
			this.playerStats.jumpToPercent(0.0F);
		}
		// exp % 100 is an int, divided by 100.0F and scaled back: exp 257 gives 57, so 57.0
		// percent.
		this.playerStats.animateToPercent(PlayerData.getExp() % 100 / 100.0F * 100.0F);
		// energyNumber shows the stamina cost of an arena start, not the current stamina.
		this.energyNumber.setNumber(PlayerData.staminaCost());
		// stageNumber shows the session count.
		this.stageNumber.setNumber(GameActivity.sessionCount);
		this.levelText.i(GameContext.getFormattedString(2131623995) + ":" + PlayerData.getPlayerLevel());
		// Replaces the exp over required-exp text set in createEntities with exp % 100 over 100;
		// exp 257 shows "57/100".
		this.scoreText.i(PlayerData.getExp() % 100 + "/100");
		this.winCounter.setNumber(PlayerData.getArenaWon());
		this.lossCounter.setNumber(PlayerData.getArenaLost());
		// updateEnergy also restarts the countdown modifier, so each refresh restarts it.
		this.updateEnergy();
		// Both labels sit with their bottoms at y 125, where avatarFrameSprite and playerStats
		// start at (410, 125). scoreText's right edge is at x 720.
		this.levelText.setPosition(410.0F, 125.0F - this.levelText.getHeight());
		this.scoreText.setPosition(720.0F - this.scoreText.getWidth(), 125.0F - this.scoreText.getHeight());
		// Same condition as in createEntities, which creates the beginner hint only when
		// sessionCount is at most 5.
		if (GameActivity.sessionCount <= 5) {
			this.attachChild(this.beginnerHintText);
		}
	}

	public void onTimeTick() {
		// The test below is true only when second % intervalSeconds is 0, for example at second 0
		// with 60; on other calls only updateEnergy runs.
		Time time = new Time();
		time.setToNow();
		int interval = intervalSeconds;
		// The energy of the interval just ended is granted at its start, moving the time stamp
		if (interval - time.second % interval == interval) {
			applyElapsedTime();
			// Once energy covers the cost shown by energyNumber, the start label is shown and the
			// refill offer hidden.
			if (PlayerData.staminaCost() <= PlayerData.getStamina()) {
				this.arenaEnergySprite.setVisible(true);
				this.arenaRefillSprite.setVisible(false);
			}
		}
		// Runs on every call, so the countdown text advances on each tick.
		this.updateEnergy();
	}

	@Override
	public boolean j(d.a.a.e.a.a_2 event) {
		// The guide step 15 check runs before the superclass handles the event.
		this.advanceGuide();
		return super.j(event);
	}

	@Override
	public boolean isLoaded2() {
		// False while the status texture is still null.
		d.a.a.f.d.b_2 texture = actionTexture;
		return texture != null && texture.isLoadedToHardware();
	}

	@Override
	public void onLoaded() {
		// Attach order is draw order: frames and panels first, then buttons, counters and labels,
		// then overlays. The beginner hint is attached later, in refreshStats.
		this.attachChild(this.leftPanel);
		this.attachChild(this.frameRightSprite);
		this.attachChild(this.frameMidSprite);
		this.attachChild(this.frameLeftSprite);
		this.attachChild(this.frameBottomSprite);
		this.attachChild(this.localPanelSprite);
		this.attachChild(this.localLabelSprite);
		this.attachChild(this.rightPanel);
		this.attachChild(this.rightFrameRightSprite);
		this.attachChild(this.rightFrameMidSprite);
		this.attachChild(this.rightFrameLeftSprite);
		this.attachChild(this.rightFrameBottomSprite);
		this.attachChild(this.arenaPanelSprite);
		this.attachChild(this.arenaLabelSprite);
		this.attachChild(this.scorePanel);
		this.attachChild(this.statusLabelSprite);
		this.attachChild(this.avatarFrameSprite);
		this.attachChild(this.playerStats);
		this.attachChild(this.startButton);
		this.attachChild(this.localButton);
		this.attachChild(this.arenaButton);
		this.attachChild(this.energyIconSprite);
		this.attachChild(this.energyBarSprite);
		this.attachChild(this.energyNumber);
		this.attachChild(this.localInfoPanel);
		this.attachChild(this.energyText);
		this.attachChild(this.maxEnergyText);
		this.attachChild(this.levelText);
		this.attachChild(this.scoreText);
		this.attachChild(this.countdownText);
		this.attachChild(this.tipText);
		this.attachChild(this.startLabelSprite);
		this.attachChild(this.arenaEnergySprite);
		this.attachChild(this.stageText);
		this.attachChild(this.arenaInfoPanel);
		this.attachChild(this.energyBarBgSprite);
		this.attachChild(this.energyBar);
		this.attachChild(this.videoButton);
		this.attachChild(this.videoBadgeSprite);
		this.attachChild(this.arenaRefillSprite);
		this.attachChild(this.refillButton);
		// arenaRefillBadgeSprite is a child of arenaRefillSprite, so its (80, -2) is relative to
		// it and it is hidden along with it.
		this.arenaRefillSprite.attachChild(this.arenaRefillBadgeSprite);
		this.attachChild(this.footerText);
	}

	@Override
	public void createEntities() {
		this.l(UiTextures.backgroundLayer);
		// The experience bar starts empty and takes avatarFrameSprite's position, (410, 125).
		this.playerStats = new AnimatedBar(this.progressBarRegion, 11, 10);
		this.playerStats.jumpToPercent(0.0F);
		this.avatarFrameSprite = new d.a.a.d.h.c_2(410.0F, 125.0F, this.progressBarBgRegion);
		this.playerStats.setPosition(this.avatarFrameSprite.getX(), this.avatarFrameSprite.getY());
		// startButton and arenaButton each get their own deep copy of buttonRegion, while
		// localButton uses the original, so no two buttons share one region object.
		this.startButton = new ComposedAnimatedButton(68.0F, 106.0F, this.buttonRegion.deepCopy(), this.onCreateRoleClick);
		this.scorePanel = new ScorePanel(this, 5);
		this.goldText = this.scorePanel.hitsText;
		this.crystalText = this.scorePanel.missesText;
		// The left frame is built leftward from x 395. The right piece comes first, ending at 395;
		// the top and left pieces each overlap the previous piece by 0.4; the bottom piece lines
		// up with the top piece and ends where the left piece ends.
		this.frameRightSprite = new d.a.a.d.h.c_2(395.0F - this.frameRightRegion.getWidth(), 156.0F, this.frameRightRegion);
		this.frameMidSprite = new d.a.a.d.h.c_2(this.frameRightSprite.getX() - this.frameTopRegion.getWidth() + 0.4F, this.frameRightSprite.getY(), this.frameTopRegion);
		this.frameLeftSprite = new d.a.a.d.h.c_2(this.frameMidSprite.getX() - this.frameLeftRegion.getWidth() + 0.4F, this.frameRightSprite.getY(), this.frameLeftRegion);
		this.frameBottomSprite = new d.a.a.d.h.c_2(this.frameMidSprite.getX(), this.frameLeftSprite.getY() + this.frameLeftSprite.getHeight() - this.frameBottomRegion.getHeight(), this.frameBottomRegion);
		// leftPanel fills the inside of the frame, starting 1 inside the left piece and the top
		// piece; 2 is added to its width and height, so it overlaps the frame by 1 on each side.
		this.leftPanel = new d.a.a.d.e.c_2(this.frameLeftSprite.getX() + this.frameLeftSprite.getWidth() - 1.0F, this.frameMidSprite.getY() + this.frameMidSprite.getHeight() - 1.0F, this.frameRightSprite.getX() - this.frameLeftSprite.getX() - this.frameLeftSprite.getWidth() + 2.0F, this.frameBottomSprite.getY() - this.frameMidSprite.getY() - this.frameMidSprite.getHeight() + 2.0F);
		this.leftPanel.setColor(0.06666667F, 0.08627451F, 0.10980392F);
		// The right frame uses the same regions, built rightward from x 405. rightPanel copies
		// leftPanel's size.
		this.rightFrameLeftSprite = new d.a.a.d.h.c_2(405.0F, this.frameRightSprite.getY(), this.frameLeftRegion);
		this.rightFrameMidSprite = new d.a.a.d.h.c_2(this.rightFrameLeftSprite.getX() + this.rightFrameLeftSprite.getWidth() - 0.4F, this.frameRightSprite.getY(), this.frameTopRegion);
		this.rightFrameRightSprite = new d.a.a.d.h.c_2(this.rightFrameMidSprite.getX() + this.rightFrameMidSprite.getWidth() - 0.4F, this.frameRightSprite.getY(), this.frameRightRegion);
		this.rightFrameBottomSprite = new d.a.a.d.h.c_2(this.rightFrameMidSprite.getX(), this.frameBottomSprite.getY(), this.frameBottomRegion);
		this.rightPanel = new d.a.a.d.e.c_2(this.rightFrameLeftSprite.getX() + this.rightFrameLeftSprite.getWidth() - 1.0F, this.leftPanel.getY(), this.leftPanel.getWidth(), this.leftPanel.getHeight());
		this.rightPanel.setColor(0.06666667F, 0.08627451F, 0.10980392F);
		// Both panel sprites are centered on their panels and raised 3. The labels sit 10 inside
		// each panel sprite's lower corner, the local label at the left and the arena label at the
		// right.
		this.localPanelSprite = new d.a.a.d.h.c_2(this.leftPanel.getX() + (this.leftPanel.getWidth() - this.localPanelRegion.getWidth()) / 2.0F, this.leftPanel.getY() - 3.0F, this.localPanelRegion);
		this.arenaPanelSprite = new d.a.a.d.h.c_2(this.rightPanel.getX() + (this.rightPanel.getWidth() - this.arenaPanelRegion.getWidth()) / 2.0F, this.localPanelSprite.getY(), this.arenaPanelRegion);
		this.localLabelSprite = new d.a.a.d.h.c_2(this.localPanelSprite.getX() + 10.0F, this.localPanelSprite.getY() + this.localPanelSprite.getHeight() - this.localLabelRegion.getHeight() - 10.0F, this.localLabelRegion);
		this.arenaLabelSprite = new d.a.a.d.h.c_2(this.arenaPanelSprite.getX() + this.arenaPanelSprite.getWidth() - this.arenaLabelRegion.getWidth() - 10.0F, this.localLabelSprite.getY(), this.arenaLabelRegion);
		this.statusLabelSprite = new d.a.a.d.h.c_2(80.0F, 20.0F, this.statusLabelRegion);
		// Both start buttons are centered horizontally on their panels at y 360, using the tile
		// width of one buttonRegion frame.
		this.localButton = new ComposedAnimatedButton(this.leftPanel.getX() + (this.leftPanel.getWidth() - this.buttonRegion.getTileWidth()) / 2.0F, 360.0F, this.buttonRegion, this.localStartRunnable);
		this.arenaButton = new ComposedAnimatedButton(this.rightPanel.getX() + (this.rightPanel.getWidth() - this.buttonRegion.getTileWidth()) / 2.0F, this.localButton.getY(), this.buttonRegion.deepCopy(), this.arenaStartRunnable);
		// The energy icon sits 140 right of the arena button's x, with the 3-digit cost display
		// just right of it, both centered vertically on the button.
		this.energyIconSprite = new d.a.a.d.h.c_2(this.arenaButton.getX() + 140.0F, this.arenaButton.getY() + (this.arenaButton.getHeight() - this.energyIconRegion.getHeight()) / 2.0F, this.energyIconRegion);
		this.energyNumber = new NumberDisplay(this.energyIconSprite.getX() + this.energyIconSprite.getWidth() - 10.0F, this.arenaButton.getY() + (this.arenaButton.getHeight() - this.energyDigitsRegion.getHeight()) / 2.0F, this.energyDigitsRegion, 3, true);
		this.energyNumber.setSpacing(12.0F);
		this.avatarSprite = new d.a.a.d.h.c_2(200.0F, 180.0F, this.lightIconRegion);
		this.avatarSprite.setScaleCenter(0.0F, 0.0F);
		this.avatarSprite.setScale(1.5F);
		this.startLabelSprite = new d.a.a.d.h.c_2(this.localButton.getX() + (this.localButton.getWidth() - this.startLabelRegion.getWidth()) / 2.0F, this.localButton.getY() + (this.localButton.getHeight() - this.startLabelRegion.getHeight()) / 2.0F, this.startLabelRegion);
		// Centered on arenaButton, then shifted 36 left. arenaRefillSprite is placed relative to
		// it below, so it must be created first.
		this.arenaEnergySprite = new d.a.a.d.h.c_2(this.arenaButton.getX() + (this.arenaButton.getWidth() - this.startLabelRegion.getWidth()) / 2.0F - 36.0F, this.arenaButton.getY() + (this.arenaButton.getHeight() - this.startLabelRegion.getHeight()) / 2.0F, this.startLabelRegion);
		// These texts start at the origin; updateEnergy and refreshStats place them once their
		// widths are known.
		this.energyText = new d.a.a.d.i.a_2(0.0F, 0.0F, this.largeYellowFont, "" + PlayerData.getStamina(), 4);
		this.maxEnergyText = new d.a.a.d.i.a_2(0.0F, 0.0F, this.yellowFont, "/" + PlayerData.getMaxStamina(), 5);
		this.levelText = new d.a.a.d.i.a_2(0.0F, 0.0F, this.blueFont, "Level:" + PlayerData.getPlayerLevel(), 10);
		this.scoreText = new d.a.a.d.i.a_2(0.0F, 0.0F, this.grayFont, PlayerData.getExp() + "/" + PlayerData.getRequiredExp(), 12);
		this.countdownText = new d.a.a.d.i.a_2(0.0F, 300.0F, this.greenFont, this.getCountText(), 10);
		this.tipText = new d.a.a.d.i.b_2(70.0F, 82.0F, this.tipFont, this.getText(2131624942));
		d.a.a.d.d.j.a_2 listener = new d.a.a.d.d.j.a_2() {
			@Override
			public void a(d.a.a.i.k.h<d.a.a.d.b_2> modifier, d.a.a.d.b_2 entity) {
				MenuScene.this.onTimeTick();
			}

			@Override
			public void b(d.a.a.i.k.h<d.a.a.d.b_2> modifier, d.a.a.d.b_2 entity) {
			}
		};
		// Listener a calls onTimeTick and b does nothing. updateEnergy registers this modifier on
		// countdownText.
		this.energyLayer = new d.a.a.d.d.c_2(1.0F, listener);

		// Starts empty and gets listLimit as its last argument, matching the name dialog's limit;
		// updateNameText fills and centers it.
		this.stageText = new d.a.a.d.i.a_2(this.startButton.getX() + 10.0F, this.startButton.getY(), this.plainFont, "", listLimit);
		// Both sprites are right-aligned 5 inside the arena panel's right edge, at fixed y 248 and
		// 340; energyBar then takes energyBarBgSprite's position.
		this.energyBarSprite = new d.a.a.d.h.c_2(this.arenaPanelSprite.getX() + this.arenaPanelSprite.getWidth() - this.lightIconRegion.getWidth() - 5.0F, 248.0F, this.lightIconRegion);
		this.energyBarBgSprite = new d.a.a.d.h.c_2(this.arenaPanelSprite.getX() + this.arenaPanelSprite.getWidth() - this.countdownBgRegion.getWidth() - 5.0F, 340.0F, this.countdownBgRegion);
		this.energyBar = new AnimatedBar(this.countdownRegion, 0, 0);
		this.energyBar.setPosition(this.energyBarBgSprite);
		// The beginner hint exists only for the first five sessions and is centered horizontally
		// on rightPanel.
		if (GameActivity.sessionCount <= 5) {
			this.beginnerHintText = new d.a.a.d.i.b_2(200.0F, 310.0F, this.hintFont, GameContext.getFormattedString(2131623970));
			// Example: rightPanel at x 410 and 300 wide gives a center of 560, so a hint 200 wide
			// lands at x 460.
			float centerX = this.rightPanel.getX() + this.rightPanel.getWidth() / 2.0F;
			this.beginnerHintText.setPosition(centerX - this.beginnerHintText.getWidth() / 2.0F, this.beginnerHintText.getY());
		}

		this.stageLabelSprite = new d.a.a.d.h.c_2(94.0F, 260.0F, this.stageLabelRegion);
		// The lost label sits directly under the won label, and each counter starts at its label's
		// right edge, centered on it vertically.
		this.wonLabelSprite = new d.a.a.d.h.c_2(440.0F, 255.0F, this.wonLabelRegion);
		this.lostLabelSprite = new d.a.a.d.h.c_2(this.wonLabelSprite.getX(), this.wonLabelSprite.getY() + this.wonLabelSprite.getHeight(), this.lostLabelRegion);
		this.stageNumber = new NumberDisplay(this.stageLabelSprite.getX() + this.stageLabelSprite.getWidth(), this.stageLabelSprite.getY() + (this.stageLabelSprite.getHeight() - this.numberRegion.getHeight()) / 2.0F, this.numberRegion, 4, true);
		this.stageNumber.setSpacing(8.0F);
		this.winCounter = new NumberDisplay(this.wonLabelSprite.getX() + this.wonLabelSprite.getWidth(), this.wonLabelSprite.getY() + (this.wonLabelSprite.getHeight() - this.smallNumberRegion.getHeight()) / 2.0F, this.smallNumberRegion, 5, true);
		this.lossCounter = new NumberDisplay(this.winCounter.getX(), this.lostLabelSprite.getY() + (this.lostLabelSprite.getHeight() - this.smallNumberRegion.getHeight()) / 2.0F, this.smallNumberRegion, 5, true);
		// The stage count stands on the local side, the arena record on the arena side; each
		// side shows and hides as one panel.
		this.localInfoPanel = new InfoPanel();
		this.localInfoPanel.attachChild(this.stageLabelSprite);
		this.localInfoPanel.attachChild(this.stageNumber);
		this.arenaInfoPanel = new InfoPanel();
		this.arenaInfoPanel.attachChild(this.wonLabelSprite);
		this.arenaInfoPanel.attachChild(this.lostLabelSprite);
		this.arenaInfoPanel.attachChild(this.winCounter);
		this.arenaInfoPanel.attachChild(this.lossCounter);
		this.goldNumber = this.winCounter;
		this.crystalNumber = this.lossCounter;
		this.refillButton = new ComposedAnimatedButton(280.0F, -5.0F, UiTextures.coinStore, this.openShopRunnable);
		this.refillButton.setScale(0.9F);
		this.videoButton = new ComposedAnimatedButton(240.0F, 250.0F, UiTextures.freeCoin, this.onShareClick);
		this.videoBadgeSprite = new d.a.a.d.h.c_2(326.0F, 253.0F, UiTextures.freeCoinVideo);
		this.videoBadgeSprite.setVisible(false);
		// Four steps of 0.25 each, each made of two parts. The first values run 1.0 to 0.9 and
		// back, and the second values alternate between 5 and -5. The steps are joined in a
		// sequence and registered on videoButton.
		d.a.a.d.d.o step1 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 1.0F, 0.9F), new d.a.a.d.d.p(0.25F, 5.0F));
		d.a.a.d.d.o step2 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 0.9F, 1.0F), new d.a.a.d.d.p(0.25F, -5.0F));
		d.a.a.d.d.o step3 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 1.0F, 0.9F), new d.a.a.d.d.p(0.25F, -5.0F));
		d.a.a.d.d.o step4 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 0.9F, 1.0F), new d.a.a.d.d.p(0.25F, 5.0F));
		d.a.a.d.d.t sequence = new d.a.a.d.d.t(step1, step2, step3, step4);
		this.videoButton.registerEntityModifier(new d.a.a.d.d.k(sequence));
		// The video refill sprite sits 20 left of and 7 above the arena start label and starts
		// hidden; updateVideoButtons and onTimeTick switch between the two.
		this.arenaRefillSprite = new d.a.a.d.h.c_2(this.arenaEnergySprite.getX() - 20.0F, this.arenaEnergySprite.getY() - 7.0F, UiTextures.freeEnergy);
		this.refillIconSprite = this.arenaRefillSprite;
		// A copy, since videoBadgeSprite already uses UiTextures.freeCoinVideo.
		this.arenaRefillBadgeSprite = new d.a.a.d.h.c_2(80.0F, -2.0F, UiTextures.freeCoinVideo.deepCopy());
		this.arenaRefillSprite.setVisible(false);
		// The footer text is built with the activity's maximum video count as its format argument.
		this.footerText = new d.a.a.d.i.a_2(290.0F, 444.0F, this.grayFont, GameContext.getFormattedString(2131624936, GameActivity.getVideoMaxCount()));
	}
}
