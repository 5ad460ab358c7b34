/*
 * Hosts the game: on create it restores saved progress, sets up sound, payments and notifications,
 * and the engine then shows a logo scene while initGameEngine loads textures, builds the scenes
 * and starts the player data loop. Scenes sit in static fields that listeners and helpers reach
 * through the static instance, so callbacks null-check them until loading finishes. Rewarded
 * videos come back through onRewardAction, which credits coins or crystals by action code. On
 * destroy, reflective helpers detach scenes, clear textures and null static and instance fields so
 * they no longer hold references.
 */
package com.xy.kom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import lib.ads.listener.AdListener;
import game.core.AppConfig;
import game.core.GameContext;
import game.core.PausableActivity;
import game.core.PrefsStore;
import app.core.ObjectPool;
import app.core.Poolable;
import app.scene.ArenaScene;
import app.scene.BaseScene;
import app.scene.CoinShopScene;
import app.scene.UiTextures;
import app.scene.CoverScene;
import app.scene.EvolveScreen;
import app.scene.GameSprites;
import app.scene.GiftBagPanel;
import app.scene.GiftBagScene;
import app.scene.LogoScene;
import app.scene.MenuScene;
import app.scene.MineStageScene;
import app.scene.PvpResultScene;
import app.scene.StoreScene;
import app.scene.UnitSelectScene;
import app.scene.UpgradePanel;
import app.unit.MotionTables;
import app.unit.PlayerData;
import app.unit.TroopSprite;
import app.unit.Effect;
import app.panel.GuideScene;
import app.ui.GameDialog;
import app.ui.UnitSelectDialog;
import app.audio.SoundManager;
import app.progress.TickScheduler;

import com.df.recharge.Recharge;
import com.fennevan.sdk.Sdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.acheckin.PushService;

import d.a.a.c.b.c_2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class GameActivity extends PausableActivity {
	/**
	 * Set in onCreate after saved state, audio and pay config are prepared; onRewardAction does
	 * nothing while it is null.
	 */
	public static GameActivity instance = null;

	public TickScheduler levelLoader;
	public static MineStageScene gameScene;
	public static UnitSelectScene menuScene;
	public c_2 camera;
	public static MenuScene boardScene;
	public EvolveScreen settingsMenu;
	public UpgradePanel helpScene;
	public StoreScene loadingScene;
	public static ArenaScene battleScene;
	public PlayerData gameLoop;
	public static BaseScene currentStage = null;
	public CoverScene mainMenu;

	public static CoinShopScene shopScene;
	public LogoScene gameLayer;

	public static boolean showBuyButton = false;
	/**
	 * True while the activity is paused and until resetCamera clears it; while true, onKeyDown
	 * swallows the back key instead of passing it to a scene.
	 */
	public boolean inForeground = true;
	public static boolean pendingStart = false;
	/**
	 * Guards onPause and onResume so each pause and resume pair does its work once; d() clears it
	 * when the engine options are built.
	 */
	public boolean wasPaused = false;
	public static boolean paused = false;
	/**
	 * Becomes true only at the end of initGameEngine, which startInitThread runs off the main
	 * thread, so it marks that the scenes and pools exist.
	 */
	public boolean initialized = false;
	public static SoundManager audioManager;
	
	public PowerManager.WakeLock wakeLock = null;

	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	
	public static boolean rechargeEnabled = true;
	
	public static boolean onlinePayEnabled = true;

	public static int sessionCount = 1;

	public static int extraState;
	
	public static final boolean[] featureFlags = { true, true, true, false, false, true, false };

	public static boolean rewardPending = false;
	public static int rewardIndex = 0;
	public static boolean adLoading = false;
	public static boolean dailyRewardClaimed = false;
	// Switches the scenes read: the gift bag opens by itself, guide arrows point at the offers,
	// and the video hint shows until it has been seen.
	public static boolean giftEnabled = true;
	public static boolean showGuideArrow = true;
	public static boolean showArrowGuide = true;
	public static boolean arenaModeVisible = true;
	public static boolean roundRewardEnabled = true;
	public static boolean videoHintSeen = false;
	public static final int[] intervalsMs = {5000, 20000, 100000, 100, 500, 60000, 1000};
	public static final int[] secondaryValues = {5000, 20000, 50, 50, 200, 800, 1000};
	
	public static int boughtMoney = 0;
	public static int videoWatchCount = 0;
	
	/**
	 * Reads the "vf" key from the SDK config; with no config or no key the frequency is 0, which
	 * turns video ads off in shouldShowVideoAd.
	 */
	public static int getVideoFrequency(){ // 从配置中读取视频频率
		if (Sdk.get().getConfig() != null) {
			return Sdk.get().getConfig().optInt("vf", 0);
		}
		
		return 0;
	}
	
	/**
	 * Reads the "vm" key, defaulting to 20 both when the key is missing and when there is no
	 * config; isBoughtLimitReached compares boughtMoney against it.
	 */
	public static int getVideoMaxCount(){ // 从配置中读取最大视频数
		if (Sdk.get().getConfig() != null) {
			return Sdk.get().getConfig().optInt("vm", 20);
		}
		
		return 20;
	}

	public static int rewardAmount = 100; // 本次动作奖励的金币数
	public static int actionFreeTime = 0; // 动作代号0
	public static int actionPause = 1; // 动作代号1
	public static int actionOpenPanel = 2; // 动作代号2
	public static int refillIndex = 3; // 动作代号3：补血
	public static int actionPurchase = 4; // 动作代号4
	/**
	 * One counter per action code 0 to 4, raised in onRewardAction and zeroed by resetActionCount;
	 * any other code indexes outside the array.
	 */
	public int[] actionCounts = {0, 0, 0, 0, 0};

	public static boolean isBoughtLimitReached() {
		return boughtMoney >= getVideoMaxCount();
	}
	
	/**
	 * The frequency check comes first, so a frequency of 0 short-circuits before the modulo and
	 * never divides by zero. With frequency 3, counts 0, 3 and 6 show an ad and 7 does not.
	 */
	public static boolean shouldShowVideoAd() { // 判断是否应该播放广告，只有当整除时才播放广告
		return getVideoFrequency() > 0 && videoWatchCount % getVideoFrequency() == 0;
	}

	/**
	 * If the video is ready it is shown, and when the reward callback fires the argument is handed
	 * to onRewardAction as the action code; otherwise a load starts with adListener, whose loaded
	 * callback refreshes the video buttons so the player can try again.
	 */
	public static void showRewardVideo(int rewardAmount) { // 显示视频，并为奖励做准备
		if (Sdk.get().isLoaded("video")) {
			Sdk.get().showRewardedVideo("video", new AdListener() { // 显示奖励
				@Override
				public void onVideoAdReward(String placement) { // 奖励函数
					GameActivity.grantRewardAmount(instance, rewardAmount);
				}
			});
			Recharge.get().onEvent("onGameWatchRewardVideo", null);
		} else {
			Sdk.get().loadRewardedVideo(instance, "video", instance.adListener); // 加载视频
		}
	}
	
	public static LogoScene getGameLayer(GameActivity self) {
		return self.gameLayer;
	}

	public static void grantRewardAmount(GameActivity activity, int action) {
		activity.onRewardAction(action);
	}

	/**
	 * Shared by the ad loads in this class, so closing a video or interstitial reloads the same
	 * placement and the next show finds it ready. Scene fields are null-checked because a load can
	 * finish before initGameEngine has built the scenes.
	 */
	public AdListener adListener = new AdListener() { // 广告播放监听
		@Override
		public void onVideoAdLoaded(String placement) { // 广告加载后更新看视频按钮
			if (boardScene != null) {
				boardScene.updateVideoButtons();
			}
			if (menuScene != null) {
				menuScene.updateVideoButton();
			}
			if (shopScene != null) {
				shopScene.refreshVideoButtons();
			}
		}

		@Override
		public void onVideoAdClosed(String placement) { // 广告关闭后重新加载广告
			Sdk.get().loadRewardedVideo(GameActivity.this, placement, adListener);
		}

		@Override
		public void onVideoAdComplete(String placement) {
			if (boardScene != null) {
				boardScene.updateVideoButtons();
			}
		}

		@Override
		public void onInterstitialClosed(String placement) { // 插页关闭后重新加载广告
			Sdk.get().loadInterstitial(GameActivity.this, placement, adListener);
		}

		@Override
		public void onInterstitialClicked(String placement) {}

		@Override
		public void onVideoAdClicked(String placement) {}

		@Override
		public void onVideoAdShow(String placement) {
			Toast.makeText(instance, "视频播放完或者点击后您才能获得奖励哦！", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * For each static, non-final, reference-typed field of the given class, releases the value
	 * through releaseObject and then sets the field to null; primitives and finals are left alone.
	 * An exception on one field is printed and the loop moves on to the next.
	 */
	public final void releaseStaticFields(Class<?> clazz) { // 释放游戏中的部分静态变量（在onDestroy处）
		if (clazz == null)
			return;
		Field[] declaredFields = clazz.getDeclaredFields();
		for (Field field : declaredFields) {
			if (Modifier.isStatic(field.getModifiers())
					&& !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				try {
					Class<?> type = field.getType();
					if (!type.isPrimitive()) {
						releaseObject(field.get(null), false);
						field.set(null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void startGameLoop() { // 加载游戏
		// Needs gameScene and levelLoader to exist, so it is only called from initGameEngine after
		// both are created.
		gameLoop = new PlayerData(gameScene, levelLoader); 
		gameLoop.load();
	}

	public d.a.a.c.b.b_2 getCamera() {
		return camera;
	}

	/**
	 * Returns milliseconds until the next targetHour:00, never less than 10 minutes. At 13:30 with
	 * target 12: ((24 - 1) % 24) * 60 - 30 = 1350 min. At 12:20 with target 12 the result is -20,
	 * so a day is added, giving 1420 min.
	 */
	public int computeNotifyDelay(int targetHour) { // 发送通知提示计算
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		int totalMinutes = ((24 + (targetHour - currentHour)) % 24) * 60 - currentMinute;
		if(totalMinutes < 0)
			totalMinutes += 24 * 60;
		if(totalMinutes < 10)
			totalMinutes = 10;
		return totalMinutes * 60 * 1000;
	}

	/**
	 * Each handled action bumps its counter and ends with the same sound cue. rewardAmount is
	 * static and set before the toast Runnable is posted, because the toast reads it later on the
	 * UI thread.
	 */
	public final void onRewardAction(int action) { // 动作奖励
		if(instance == null)
			return;
		rewardAmount = 300;
		actionCounts[action]++;
		if (action == actionFreeTime) {
			PlayerData.addCoins(300);
			UnitSelectDialog.show(GameActivity.currentStage, 6, null, interactionFilter);
			boardScene.updateVideoButtons();
			menuScene.updateVideoButton();
		} else if (action == actionPause) {
			PlayerData.addCoins(0);
			if (boardScene != null)
				boardScene.updateVideoButtons();
		} else if (action == actionOpenPanel) {
			instance.s(new Runnable() {
				@Override
				public void run() {
					instance.loadingScene.refreshShop();
					instance.loadingScene.updateAdButton();
				}
			});
		} else if (action == refillIndex) { // 补充血
			// In a normal stage the reward is 100 plus half of what was earned above 100, then
			// doubled: 300 coins earned gives 100 + 200 / 2 = 200, paid as 400.
			if(GameContext.getPlatformType() == GameContext.resLevel && GameActivity.currentStage == gameScene) {
				if(PlayerData.getCoinsEarned() > 100)
					rewardAmount = 100 + ((PlayerData.getCoinsEarned() - 100) / 2);
				rewardAmount *= 2; // 补充血条翻倍
				PlayerData.addCoins(rewardAmount);
				gameScene.resultScene.evolveAltSprite.setVisible(false);
				gameScene.resultScene.arrowSprite.setVisible(false);
			} else if(GameContext.getPlatformType() == GameContext.fontIndex && GameActivity.currentStage == battleScene) {
				if (PvpResultScene.lastScore > 100)
					rewardAmount = 100 + ((PvpResultScene.lastScore - 100) / 2);
				PlayerData.addCoins(rewardAmount);
				battleScene.board.replayArrow.setVisible(false);
				battleScene.hideSprite(battleScene.board.replayArrow);
				battleScene.board.arrowSprite.setVisible(false);
			}
			
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(instance, "获得广告奖励" + rewardAmount + "金币", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (action == actionPurchase) {
			// Pays 5 crystals, refreshes the coin shop's video buttons and opens the same unit
			// dialog as action 0.
			rewardAmount = 5;
			PlayerData.addCrystals(5);
			shopScene.refreshVideoButtons();
			UnitSelectDialog.show(GameActivity.currentStage, 6, null, interactionFilter);
		}
		
		audioManager.playSound(1);
	}
	
	/**
	 * Allows every index in the dialogs that onRewardAction opens.
	 */
	public UnitSelectDialog.SelectionListener interactionFilter = new UnitSelectDialog.SelectionListener() {
		@Override
		public boolean canSelect(int index) {
			return true;
		}
	};

	public final void resetCamera() { // 初始化游戏界面位置的显示
		// Clearing inForeground here lets the back key reach a scene once the engine is running.
		inForeground = false;
		camera.Q(400.0F, 240.0F);
	}

	public final void checkDailyReset() {
		// Compares the stored day with today's day of the year and only clears the claimed flag;
		// the new day is not written here.
		if (PrefsStore.getLastDay(this) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) { // 新的一天
			dailyRewardClaimed = false;
		}
	}

	public void setupAudio() {
		GameContext.setLayoutMode(2);
	}

	public void updatePayConfig() { // 查看在线支付功能是否开启
		JSONObject config = Sdk.get().getConfig();
		if (config == null) {
			return;
		}
		// onlinePayEnabled is only ever set to true here, while showBuyButton follows the config
		// both ways; a missing config leaves both unchanged.
		if (config.optInt("mv_online_pay", 1) >= 200) {
			onlinePayEnabled = true;
		}
		if (config.optInt("mv_buy_btn_name", 0) >= 200) {
			showBuyButton = true;
		} else {
			showBuyButton = false;
		}
	}

	public void initGameEngine() { // 资源加载
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int maxDim = Math.max(metrics.widthPixels, metrics.heightPixels);
		int minDim = Math.min(metrics.widthPixels, metrics.heightPixels);
		// Scale is the screen's aspect ratio relative to 800×480, whatever the orientation:
		// 1920×1080 gives 1.778 / 1.667 ≈ 1.067, and an exact 5:3 screen gives 1.
		GameContext.setScale((maxDim > minDim ? maxDim / (float) minDim : minDim / (float) maxDim) / (800f / 480f));

		GameDialog.loadTextures();
		UnitSelectDialog.loadTexture();
		GiftBagScene.loadTextures();
		GiftBagPanel.loadTextures();

		// Scenes are constructed after the dialog textures load, and later steps depend on them:
		// levelLoader takes gameScene, and startGameLoop needs both.
		mainMenu = new CoverScene(this);
		menuScene = new UnitSelectScene(this);
		settingsMenu = new EvolveScreen(this);
		gameScene = new MineStageScene(this);
		shopScene = new CoinShopScene(this);
		helpScene = new UpgradePanel(this);
		loadingScene  = new StoreScene(this);
		boardScene = new MenuScene(this);
		battleScene = new ArenaScene(this);

		// Cleared before TroopSprite.initPools and Effect.initPool so those pools start from an
		// empty registry rather than objects left from an earlier run.
		Poolable.pools.clear();

		TroopSprite.initPools();
		Effect.initPool();

		GuideScene.loadResources();
		GameSprites.loadedTextures = null;
		UiTextures.reloadAll();
		
		UnitSelectDialog.create();
		GiftBagScene.createInstance();
		GiftBagPanel.create();

		// sessionCount comes from loadSavedState, which onCreate runs before the engine loads.
		levelLoader = new TickScheduler(gameScene, sessionCount);
		resetCamera();

		mainMenu.ensureInitialized();

		GameSprites.activity = this;
		GameSprites.loadBattleTextures();
		GameSprites.loadUnitRegions();
		GameSprites.initTextures();
		GameSprites.loadAllRegions();
		MotionTables.init(this);

		startGameLoop();

		// Read again here, so the total reflects storage even if it changed after loadSavedState.
		boughtMoney = PrefsStore.getCoinCount(this, "bought_money");

		initialized = true;
	}

	/**
	 * sessionCount is one past the number of passed levels: with 4 passed, the session value
	 * becomes 5.
	 */
	public final synchronized void loadSavedState() {
		boughtMoney = PrefsStore.getCoinCount(this, "bought_money");

		PrefsStore.getRecord(this);
		int passedLevel = PrefsStore.getLevelPassed(this, 0);
		sessionCount = passedLevel + 1;

		PlayerData.loadProgress();
	}

	public void releaseAudioFocus() { // 暂停音乐
		audioManager.stopAllSounds();
		audioManager.playSound(0);
	}

	public void stopAudioPlayback() {
		audioManager.stopAllSounds();
		audioManager.playSound(0);
	}

	/**
	 * Releases only a lock that is still held and then drops the reference, so later calls do
	 * nothing.
	 */
	public final synchronized void releaseWakeLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}

	public void releaseLogoAndResume() { // 释放logo
		s(new Runnable() {
			@Override
			public void run() {
				GameActivity.getGameLayer(GameActivity.this).detachChildren();
				GameActivity.getGameLayer(GameActivity.this).unloadLogoTexture();
				mainMenu.onResume();
			}
		});
	}

	public void resetActionCount(int actionIndex) { // 归零该动作值
		actionCounts[actionIndex] = 0;
	}
	
	/**
	 * Re-reads the persisted total before adding, so an out-of-date in-memory value is not written
	 * back. Indices 6 and up each add a fixed 20; lower ones add that item's entry in
	 * CoinShopScene.prices. The sum is stored with a checksum.
	 */
	public void addBoughtMoney(int itemIdx){
		boughtMoney = PrefsStore.getCoinCount(this, "bought_money"); 
		if (itemIdx >= 6)
			boughtMoney += 20;
		else
			boughtMoney += CoinShopScene.prices[itemIdx];
		PrefsStore.setIntWithChecksum(this, "bought_money", boughtMoney);
	}

	/**
	 * Below API 16 nothing is scheduled. Otherwise, after cancelling through PushService, three
	 * notifications with ids 0 to 2 are set: one a day ahead and two at the next 12:00 and 20:00
	 * from computeNotifyDelay. An exception is printed and the remaining calls are skipped.
	 */
	public void schedulePushNotifications() { // 添加推送flag
		if (Build.VERSION.SDK_INT < 16)
			return;

		try {
			PushService.cancelNotification();
			PushService.scheduleNotification(0, 24*60*60*1000, "你听到动物躁动的吼声了吗？", "兽王指挥官");
			PushService.scheduleNotification(1, computeNotifyDelay(12),
					"中午快乐时光", "兽王指挥官");
			PushService.scheduleNotification(2, computeNotifyDelay(20),
					"傍晚快乐时光", "兽王指挥官");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs initGameEngine on a new thread; initialized turns true when it finishes.
	 */
	public void startInitThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				initGameEngine();
			}
		}).start();
	}

	/**
	 * Requests each of the three interstitials and the rewarded video only if it is not already
	 * loaded, so repeated calls start no duplicate loads.
	 */
	public void preloadAds() {
		if (Sdk.get().isLoaded("status") == false) {
			Sdk.get().loadInterstitial(this, "status", adListener);
		}
		if (Sdk.get().isLoaded("pause") == false) {
			Sdk.get().loadInterstitial(this, "pause", adListener);
		}
		if (Sdk.get().isLoaded("complete") == false) {
			Sdk.get().loadInterstitial(this, "complete", adListener);
		}
		if (Sdk.get().isLoaded("video") == false) { // 加载广告
			Sdk.get().loadRewardedVideo(this, "video", adListener);
		}
	}

	public void onBeforeLoad() {
		
	}

	@Override
	public void a() { 
		// Builds the logo scene that getGameLayer, c() and releaseLogoAndResume later use.
		gameLayer  = new LogoScene(this); // 创建logo界面
		gameLayer.ensureInitialized();
	}

	public void onAfterLoad() {
		
	}

	@Override
	public void b() {
		
	}

	@Override
	public d.a.a.d.f.b_2 c() {
		gameLayer.releaseLogoTexture();
		gameLayer.finishLogo();
		return gameLayer;
	}

	@Override
	public d.a.a.c.a_2 d() {
		// Resetting wasPaused here means the next onPause runs its pause logic even if the flag
		// was left set.
		wasPaused = false;
		camera = new c_2(0f, 0f, 800f, 480f, 1000f, 1000f, 1f);
		d.a.a.c.d.a_2 options = new d.a.a.c.d.a_2(true, d.a.a.c.d.a_2.a_3.LANDSCAPE, new d.a.a.c.d.e.b_2(), this.camera);
		options.l(true);
		options.k(true);
		options.e().b(true);
		options.b().a();
		return new d.a.a.c.a_2(options);
	}
	
	@Override
	public d.a.a.c.a_2 k() {
		return a;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Recharge.get().onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The context gets the activity before super.onCreate, and saved state loads before audio
		// and the engine, since initGameEngine later reads sessionCount.
		GameContext.setActivity(this); // 初始化上下文
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);

		setupAudio();
		loadSavedState();
		audioManager = new SoundManager(this);
		audioManager.setSfxEnabled(PrefsStore.getSoundEnabled(this));
		audioManager.setMusicEnabled(PrefsStore.getMusicEnabled(this));
		setVolumeControlStream(AudioManager.STREAM_MUSIC); // 音量键调节MUSIC音量
		updatePayConfig();
		checkDailyReset();
		
		GameActivity.instance = this;
		
		Recharge.get().onCreate(this, AppConfig.getConfig());
		Recharge.get().handleIntent(getIntent());

		schedulePushNotifications();
		
		UMGameAgent.init(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Recharge.get().handleIntent(intent);
	}

	@Override
	public void onDestroy() {
		// Scenes and sprites are released through their classes' statics first, then audioManager
		// and gameLoop with their fields, and only then this activity, whose field pass nulls its
		// own non-final reference fields, static ones included. GameContext goes last. A failure
		// skips the remaining steps, but super.onDestroy still runs.
		try {
			releaseWakeLock();
			if (BaseScene.sharedTextures != null) {
				for (int i = 0; i < BaseScene.sharedTextures.size(); ++i) {
					GameContext.removeBatches(BaseScene.sharedTextures.get(i));
				}
			}
			Recharge.get().onDestroy(this);
			
			releaseStaticFields(BaseScene.class);
			releaseStaticFields(UiTextures.class);
			releaseStaticFields(GameSprites.class);
			releaseStaticFields(MotionTables.class);
			releaseStaticFields(TroopSprite.class);
			
			releaseObject(audioManager, true);
			releaseObject(gameLoop, true);
			releaseObject(this, true);

			ObjectPool.resetAllPools();
			Poolable.pools.clear();

			GuideScene.release();
			releaseStaticFields(GameContext.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Walks only the fields declared on the object's runtime class, not inherited ones, releasing
	 * and nulling each non-final reference field; static fields of that class are included because
	 * only the final modifier is checked.
	 */
	public final void releaseFields(Object object) {
		if (object == null) return;
		Field[] fields = object.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (!Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				try {
					if (!field.getType().isPrimitive()) {
						releaseObject(field.get(object), false);
						field.set(object, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Dispatches on type: a scene is detached, cleared of handlers and modifiers, has each
	 * texture's atlas sources cleared and its own fields released when it has a texture list;
	 * lists and arrays are released element by element and then emptied. Nested calls pass false,
	 * so fields are walked only for such scenes and the top-level object.
	 */
	public final void releaseObject(Object object, boolean withFields) {
		if (object == null) return;
		if (object instanceof BaseScene) {
			BaseScene scene = (BaseScene) object;
			scene.detachChildren();
			scene.g();
			scene.p(null);
			scene.clearUpdateHandlers();
			scene.clearEntityModifiers();
			if (scene.textures != null) {
				for (int i = 0; i < scene.textures.size(); ++i) {
					scene.textures.get(i).clearTextureAtlasSources();
					a.n().d(scene.textures.get(i));
				}
				
				releaseFields(scene);
			}
		} else if (object instanceof d.a.a.d.b_2) {
			((d.a.a.d.b_2) object).detachSelf();
		} else if (object instanceof d.a.a.f.d.e.a_2) {
			((d.a.a.f.d.e.a_2) object).clearTextureAtlasSources();
		} else if (object instanceof List<?>) {
			List<?> list = (List<?>) object;
			for (int i = 0; i < list.size(); ++i) {
				releaseObject(list.get(i), false);
			}
			list.clear();
		} else if (object instanceof Object[]) {
			Object[] array = (Object[]) object;
			for (int i = 0; i < array.length; ++i) {
				releaseObject(array[i], false);
				array[i] = null;
			}
		}
		
		if (withFields) {
			releaseFields(object);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is paused or still loading, the back key is consumed with no action.
		// Otherwise a non-null scene gets it first; if the scene declines, the superclass handles
		// it, and with no scene false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!inForeground) {
				if (a.k() != null) {
					boolean consumed = ((BaseScene) a.k()).onKeyDown(keyCode, event);
					if (!consumed) {
						return super.onKeyDown(keyCode, event);
					}
					return consumed;
				}
				return false;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		audioManager.stopAllSounds();
		MobclickAgent.onPause(this);
		Recharge.get().onPause(this);
		// The flag makes repeated onPause calls pause once; the game scene is paused only after
		// the scheduler has ticked at least once.
		if (!wasPaused) {
			wasPaused = true;
			inForeground = true;
			if (gameScene != null && TickScheduler.tickCount > 0) {
				gameScene.pauseGame();
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			c.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		super.onResume();
		// Only a resume that follows a counted pause clears the flags and resets the object pools;
		// pay config is re-read on every resume.
		if (wasPaused) {
			wasPaused = false;
			inForeground = false;
			ObjectPool.resetAllPools();
		}
		updatePayConfig();

		MobclickAgent.onResume(this);
		Recharge.get().onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Recharge.get().onRestart(this);
	}

	@Override
	public void onStop() {
		super.onStop(); 
		Recharge.get().onStop(this);
	}
}
