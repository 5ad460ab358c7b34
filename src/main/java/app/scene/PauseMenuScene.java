/*
 * Shows a pause dialog over a MineStageScene with a title and two buttons, Resume and Quit. show
 * freezes the game's cart, stops audio and puts the dialog on the shared rootLayer. dismiss
 * detaches it and restores the game's HUD and touch setup. Scene touches track one pressed button
 * from press to release, and a release inside that button runs handleButtonClick.
 */
package app.scene;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;

import app.ui.GameDialog;

public class PauseMenuScene extends GameDialog implements d.a.a.d.f.b_2.b_3 {
	public PlistComposedTextureRegion pauseButtonRegion;
	public PlistTextureRegion pauseTitleRegion;

	public d.a.a.d.h.c_2 pauseTitle, resumeLabel, quitLabel;
	public ComposedAnimatedSprite resumeButton, quitButton;
	public PlistTextureRegion resumeRegion, quitRegion;
	/**
	 * The button the current touch started on, or null when the press began outside both buttons.
	 */
	public ComposedAnimatedSprite pressedButton = null;
	public MineStageScene game;

	public PauseMenuScene(MineStageScene game) {
		super();
		this.game = game;
		build();
	}

	@Override
	public void initBackground() {
		super.initBackground();
		pauseButtonRegion = PlistTextureRegionFactory.createComposedFromAsset(texture, "pause_btn_up.png",
				"pause_btn_down.png");

		pauseTitleRegion = PlistTextureRegionFactory.createFromAsset(texture, "z_pause.png");

		quitRegion = PlistTextureRegionFactory.createFromAsset(texture, "z_quit.png");
		resumeRegion = PlistTextureRegionFactory.createFromAsset(texture, "z_resume.png");
	}

	@Override
	public void buildFooter() {
		// Centers the title across the 800-wide screen.
		pauseTitle = new d.a.a.d.h.c_2(400 - pauseTitleRegion.getWidth() / 2, 120, pauseTitleRegion);
		
		resumeButton = new ComposedAnimatedSprite(430, 240, pauseButtonRegion);
		// Quit sits left of Resume with a 60 px gap: its right edge is at 370 and Resume starts at
		// 430.
		quitButton = new ComposedAnimatedSprite(370 - pauseButtonRegion.getTileWidth(), resumeButton.getY(), pauseButtonRegion.deepCopy());

		// Centers each text label inside its button, e.g. x = button.x + (buttonWidth −
		// labelWidth) / 2.
		quitLabel = new d.a.a.d.h.c_2(quitButton.getX() + (quitButton.getWidth() - quitRegion.getWidth()) / 2, quitButton.getY()
				+ (quitButton.getHeight() - quitRegion.getHeight()) / 2, quitRegion);
		resumeLabel = new d.a.a.d.h.c_2(resumeButton.getX() + (resumeButton.getWidth() - resumeRegion.getWidth()) / 2, resumeButton.getY()
				+ (resumeButton.getHeight() - resumeRegion.getHeight()) / 2, resumeRegion);

	}

	@Override
	public void buildBody() {
		attachChild(background);
		attachChild(pauseTitle);
		attachChild(quitButton);
		attachChild(resumeButton);
		attachChild(quitLabel);
		attachChild(resumeLabel);
	}

	/* dialog overrides */
	@Override
	public boolean c(d.a.a.d.f.b_2 scene, d.a.a.e.a.a_2 sceneTouchEvent) {
		float x = sceneTouchEvent.d();
		float y = sceneTouchEvent.e();

		ComposedAnimatedSprite button;
		// check, if a press occurred
		if (sceneTouchEvent.f()) {
			// buttonAt checks quitButton first and returns null when neither button contains the
			// point.
			button = buttonAt(x, y);
			pressedButton = button;
			if (button != null) {
				button.setCurrentTileIndex(1);
			}
			// any other event
		} else {
			// Moves and releases act only on the button the press started on. Sliding outside
			// shows tile 0, and sliding back in shows tile 1.
			button = pressedButton;
			if (button != null) {
				// check, if the event is inside the button that the
				// press started on
				if (button.contains(x, y)) {
					if (sceneTouchEvent.h()) {
						// handle it
						handleButtonClick(pressedButton);
					} else {
						button.setCurrentTileIndex(1);
					}
				} else {
					button.setCurrentTileIndex(0);
				}

				// on release, reset the currently pressed button
				if (sceneTouchEvent.h()) {
					// Every release resets the tile and clears pressedButton, whether or not it
					// ended inside the button.
					button.setCurrentTileIndex(0);
					pressedButton = null;
				}
			}
		}
		return true;
	}

	public final ComposedAnimatedSprite buttonAt(float x, float y) {
		if (quitButton.contains(x, y)) {
			return quitButton;
		} else if (resumeButton.contains(x, y)) {
			return resumeButton;
		}
		return null;
	}

	/**
	 * Resume restarts music and lets the cart update again. Quit returns to the previous scene and
	 * then marks the game failed.
	 */
	public final void handleButtonClick(ComposedAnimatedSprite button) {
		if (button == resumeButton) {
			dismiss();
			MineStageScene.gameState = MineStageScene.GameState.GAME_RUNNING;
			GameActivity.audioManager.restartMusic();
			game.cartSprite.setIgnoreUpdate(false);
			game.hideTooltips();
		} else if (button == quitButton) {
			dismiss();
			game.resumePrevious();
			MineStageScene.gameState = MineStageScene.GameState.GAME_FAIL;
		}
	}

	/**
	 * Undoes show: detaches the dialog, re-registers the game scene, its closeButton and
	 * scoreBgSprite on rootLayer, then shows the HUD.
	 */
	public void dismiss() {
		detachSelf();
		MineStageScene.rootLayer.p(game);
		MineStageScene.rootLayer.k(game.closeButton);
		MineStageScene.rootLayer.k(game.scoreBgSprite);
		game.showHud();
	}

	public synchronized void show() {
		GameActivity.audioManager.stopMusic();
		GameActivity.audioManager.stopAllSounds();
		game.levelText.setVisible(false);
		game.mineNumberDisplay.setVisible(false);
		game.hideTooltips();
		// Detaching first lets show run again without attaching the dialog twice.
		detachSelf();
		setPosition(0, 0);
		MineStageScene.rootLayer.attachChild(this);
		MineStageScene.rootLayer.s(game.closeButton);
		MineStageScene.rootLayer.p(this);
		// Freezes the cart until Resume re-enables its updates.
		game.cartSprite.setIgnoreUpdate(true);
	}

}
