/*
 * Keeps game music and the shared game controller in step with the activity's pause and
 * window-focus events. Pausing or losing focus calls pauseMusic, which sets pausedByApp only when
 * it acts. Regaining focus reads and clears that flag, then resumes the controller and refreshes
 * the music player.
 */
package com.xy.kom;

import lib.game.core.audio.SoundManager;
import lib.game.core.task.ActiveTasks;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class MelverioGameActivity extends BaseGameActivity
{
	public static boolean windowFocused = true;

	/**
	 * Set by pauseMusic and cleared on focus regain, so the music branch there runs only after
	 * pauseMusic acted.
	 */
	public boolean pausedByApp;

	@Override
	public void onPause()
	{
		super.onPause();

		pauseMusic();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean focus)
	{
		super.onWindowFocusChanged(focus);

		windowFocused = focus;

		if (!focus)
		{
			pauseMusic();

			// The controller is paused only while ActiveTasks.count is above zero, but on focus
			// regain it is resumed whenever it exists.
			if (GameActivity.gameController != null && ActiveTasks.count > 0)
			{
				GameActivity.gameController.pause();
			}

			if (GameActivity.musicPlayer != null)
			{
				GameActivity.musicPlayer.refresh();
			}
		}
		else
		{
			// user brought back right now

			if (pausedByApp)
			{
				pausedByApp = false;

				if (SoundManager.music != null)
				{
					if (k().k() != GameActivity.gameController)
					{
						try
						{
							SoundManager.music.j();
						}
						catch (IllegalStateException e)
						{
							e.printStackTrace();
						}
					}
				}
			}

			if (GameActivity.gameController != null)
			{
				GameActivity.gameController.resume();
			}

			if (GameActivity.musicPlayer != null)
			{
				GameActivity.musicPlayer.refresh();
			}

		}
	}

	public void pauseMusic()
	{
		if (SoundManager.music != null && SoundManager.music.g())
		{
			try
			{
				SoundManager.music.h();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}

			pausedByApp = true;
		}
	}
}
