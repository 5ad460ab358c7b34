package com.xy.kom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import adconfig.AdConfigServer;

import app.scene.BaseScene;
import app.scene.LogoScene;
import app.unit.PlayerData;

import cn.m4399.operate.Order;
import cn.m4399.operate.recharge.RechargeManager;
import cn.m4399.operate.recharge.model.RechargeConfig;

import com.umeng.sdk.impl.AdConfigUpdater;
import com.umeng.sdk.impl.AdTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the manifest's launcher activity under Robolectric to the title screen, writes
 * target/start-title.png and prints what it reached. Alone: mvn -B -ntp test -Dtest=StartGameTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartGameTest {

	@Test
	public void startReachesTheTitle() throws Exception {
		GameStart start = GameStart.toTitle();
		BaseScene scene = GameStart.scene();
		assertTrue(start.firstScene instanceof LogoScene);
		assertSame(start.game.mainMenu, scene);
		assertTrue(scene.getChildCount() > 0);

		View view = start.game.getWindow().getDecorView();
		// the engine stand-in draws nothing: the screenshot shows what Android draws of the window
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		File file = new File("target/start-title.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + start.launcher.getClass().getName() + " -> " + start.game.getClass().getName()
				+ " -> " + start.firstScene.getClass().getName() + " -> " + scene.getClass().getName());
		System.out.println("Reached " + scene.getClass().getName() + " with " + scene.getChildCount()
				+ " entities attached (" + GameStart.entities(scene) + " in its whole tree); screenshot "
				+ file.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
	}

	/** The start's timers and splash callbacks have run: the game was started once. */
	private static void assertOneGame(Activity start) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int games = 0;
		for (Intent i; (i = shadowOf(start).getNextStartedActivity()) != null; ) {
			games += new ComponentName(start, GameActivity.class).equals(i.getComponent()) ? 1 : 0;
		}
		assertEquals(1, games);
	}

	@Test
	public void theGameStartsOnceAfterAFailedAndAfterAShownSplash() throws Exception {
		AdConfigServer server = AdTestSupport.startServer(AdTestSupport.CONFIG);
		try {
			// no cached ad config: the splash has no place and fails while the config is fetched
			Activity start = GameStart.launch();
			assertTrue(AdTestSupport.idleUntil(() -> AdConfigUpdater.lastRequestTime != 0, 10000));
			assertOneGame(start);
			// with the config, the splash shows until its time is over
			start = GameStart.launch();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, ((ViewGroup) start.findViewById(R.id.sp_layout)).getChildCount());
			assertOneGame(start);
		} finally {
			server.stop();
			AdTestSupport.resetUpdater();
		}
	}

	@Test
	public void aPaidOrderTheGameDidNotGrantIsGrantedOnceAtTheNextStart() throws Exception {
		// a run in which the SDK hears an order of 5000 coins paid, ended before the game granted it
		GameStart.toTitle(10, true);
		RechargeConfig.getInstance().reset(new Order(30, "kom1").commodity("5000\u91d1\u5e01"));
		RechargeManager.getInstance().getObserver().notifySuccess(RechargeManager.getInstance().getOrder());
		GameStart s = GameStart.toTitle(10, true);
		int coins = PlayerData.getCoins();
		s.tap(s.game.mainMenu.startButton);
		assertSame(GameActivity.boardScene, GameStart.scene());
		assertEquals(coins + 5000, PlayerData.getCoins());
		// the next start has no order left
		GameStart.toTitle(10, true);
		assertEquals("", GameApplication.pendingProduct);
	}
}
