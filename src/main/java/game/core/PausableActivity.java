/*
 * Responds to pause and window-focus changes: it suspends the current music, pauses or resumes the
 * game scene, and updates the board scene's elapsed time. resumePending links the two halves of
 * this. suspendAds sets the flag only after it has called i(), and the next focus gain clears it
 * and calls k() on the music.
 */
package game.core;

import app.audio.SoundManager;
import app.progress.TickScheduler;

import com.xy.kom.GameActivity;

public abstract class PausableActivity extends d.a.a.h.b.b_2 {
	public static boolean hasFocus = true;
	public boolean resumePending;

	@Override
	public void onPause() {
		super.onPause();
		suspendAds();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PausableActivity.hasFocus = hasFocus;
		if (!hasFocus) {
			suspendAds();
			// The game scene is paused only once tickCount is above zero.
			if (GameActivity.gameScene != null && TickScheduler.tickCount > 0) {
				GameActivity.gameScene.pauseGame();
			}
			if (GameActivity.boardScene != null) {
				GameActivity.boardScene.applyElapsedTime();
			}
		} else {
			if (this.resumePending) {
				this.resumePending = false;
				if (SoundManager.currentMusic != null) {
					// When k().k() is the game scene, the music call is skipped, but the flag has
					// still been cleared.
					if (k().k() != GameActivity.gameScene) {
						try {
							SoundManager.currentMusic.k();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if(GameActivity.gameScene != null){
				GameActivity.gameScene.resumeGame();
			}
			if (GameActivity.boardScene != null) {
				GameActivity.boardScene.applyElapsedTime();
			}
		}
	}

	public void suspendAds() {
		// Returns early when there is no music or its h() is false, leaving resumePending
		// unchanged.
		if ((SoundManager.currentMusic == null) || (!SoundManager.currentMusic.h())) {
			return;
		}
		try {
			SoundManager.currentMusic.i();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		this.resumePending = true;
	}
}
