package com.xy.kom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.scene.BaseScene;
import app.scene.UnitSelectScene;
import game.core.GameContext;
import game.core.PrefsStore;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part of a start: launches the manifest's launcher activity and runs the program's own path. */
public final class GameStart {
	/** The start before this one in this JVM, ended before the next one begins. */
	private static GameStart last;

	public final Activity launcher;
	public final GameActivity game;
	private final ActivityController<GameActivity> controller;
	/** The scene the engine showed first. */
	public final d.a.a.d.f.b_2 firstScene;

	private GameStart(Activity launcher, ActivityController<GameActivity> controller) {
		this.launcher = launcher;
		this.controller = controller;
		this.game = controller.get();
		this.firstScene = game.k().k();
	}

	/** A first start: the launcher activity, the splash, the logo and the loading, until the title shows. */
	public static GameStart toTitle() throws Exception {
		return toTitle(0, false);
	}

	/** A start with passedStages won stages and the guide done, then the title's start: the board. */
	public static GameStart toBoard(int passedStages) throws Exception {
		GameStart s = toTitle(passedStages, true);
		s.tap(s.game.mainMenu.startButton);
		org.junit.Assert.assertSame(GameActivity.boardScene, scene());
		return s;
	}

	/**
	 * A start with saved progress: passedStages won stages, and the first-run guide done or not,
	 * as the game saves them.
	 */
	public static GameStart toTitle(int passedStages, boolean guideDone) throws Exception {
		if (last != null) {
			last.end();
		}
		d.a.a.c.a_2.threaded = false;
		Application app = RuntimeEnvironment.getApplication();
		// a fresh process: statics an earlier start in this JVM left behind are cleared
		PrefsStore.prefs = null;
		GameActivity.currentStage = null;
		BaseScene.sharedTextures = null;
		UnitSelectScene.interstitialShown = false;
		GameActivity.adLoading = false;
		GameContext.setPlatformType(GameContext.resLevel);
		PrefsStore.setLevelPassed(app, 0, passedStages);
		if (guideDone) {
			PrefsStore.setInt(app, "guide_step", 16);
			PrefsStore.setInt(app, "guide_input", 1);
		}
		// the tracks are silent placeholders: Robolectric's player needs a length; a minute, since a
		// short looping track keeps the paused looper busy for ever
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity start = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

		Intent next = shadowOf(start).getNextStartedActivity();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, next).setup();
		controller.windowFocusChanged(true);
		GameStart s = last = new GameStart(start, controller);
		s.runUntil(() -> s.game.mainMenu != null && GameActivity.currentStage == s.game.mainMenu && s.game.mainMenu.isLoaded2(), 60);
		return s;
	}

	/** The launcher activity as the system starts it, with the permissions it asks for granted. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity start = Robolectric.buildActivity(cls, launch).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
		shadowOf(app).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		return start;
	}

	/** Ends the game as the system ends an app: its battle timer stops and the activity is destroyed. */
	private void end() {
		if (game.levelLoader != null) {
			game.levelLoader.stop();
		}
		controller.pause().stop().destroy();
	}

	/**
	 * Lets the main looper and the engine's loop run, 0.1 s a turn, until the condition holds;
	 * the game's own timers (the battle's ticks) run in real time meanwhile.
	 */
	public void runUntil(java.util.function.BooleanSupplier done, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			run(0.1f);
			Thread.sleep(10);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("not reached, at " + GameActivity.currentStage);
		}
	}

	/** Lets the loop run for the given seconds. */
	public void run(float seconds) throws InterruptedException {
		for (float t = 0; t < seconds; t += 0.1f) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			game.k().step(0.1f);
		}
	}

	/** A tap at screen coordinates (the camera's view of 800x480), then a turn of the loop. */
	public void tap(float x, float y) throws InterruptedException {
		game.k().onTouch(x, y, MotionEvent.ACTION_DOWN, null);
		game.k().onTouch(x, y, MotionEvent.ACTION_UP, null);
		run(0.2f);
	}

	/** A tap on the centre of an entity (its parents' positions added), as a finger would. */
	public void tap(d.a.a.d.g.a_2 e) throws InterruptedException {
		float x = e.getWidth() / 2, y = e.getHeight() / 2;
		d.a.a.d.a_2 root = null;
		for (d.a.a.d.a_2 n = (d.a.a.d.a_2) e; n != null; n = (d.a.a.d.a_2) n.getParent()) {
			x = (x - n.getScaleCenterX()) * n.getScaleX() + n.getScaleCenterX() + n.getX();
			y = (y - n.getScaleCenterY()) * n.getScaleY() + n.getScaleCenterY() + n.getY();
			root = n;
		}
		// the HUD stays on the screen; a scene moves with the camera
		if (root == game.camera.n()) {
			tap(x, y);
		} else {
			tap(x - game.camera.getMinX(), y - game.camera.getMinY());
		}
	}

	/** The back key, as the device hands it to the activity, then a second of the loop. */
	public void back() throws InterruptedException {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(1);
	}

	public static BaseScene scene() {
		return GameActivity.currentStage;
	}

	/** True when the entity is visible and attached, through its parents, to the shown scene or the camera's HUD. */
	public boolean shows(d.a.a.d.a_2 e) {
		d.a.a.d.a_2 n = e;
		while (n.getParent() != null && n.isVisible()) {
			n = (d.a.a.d.a_2) n.getParent();
		}
		return n.isVisible() && (n == game.k().k() || n == game.camera.n());
	}

	/** The number of entities attached to the tree under e. */
	public static int entities(d.a.a.d.a_2 e) {
		int count = e.getChildCount();
		for (int i = 0; i < e.getChildCount(); i++) {
			count += entities((d.a.a.d.a_2) e.getChild(i));
		}
		return count;
	}
}
