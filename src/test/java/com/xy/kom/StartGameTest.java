package com.xy.kom;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.scene.BaseScene;
import app.scene.LogoScene;

import java.io.File;
import java.io.FileOutputStream;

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
}
