package app.audio;

import game.core.PausableActivity;

import com.xy.kom.GameActivity;

import sound.pool.a_2;
import sound.pool.b_2;

import java.io.IOException;

// audio subsystem: game sfx and background music tracks.
// the music and sfx on/off flags live here as well.
public class SoundManager{

	/**
	 * Fills 25 effect slots and two music tracks. An IllegalStateException or IOException is only
	 * printed, and every asset after the failing one is left unloaded.
	 */
	public SoundManager(GameActivity activity)
	{
		this.activity = activity;
		try
		{
			sounds = new a_2[25];
			sounds[0] = b_2.a(activity.k().m(), activity, "mfx/3button.ogg");
			sounds[1] = b_2.a(activity.k().m(), activity, "mfx/6coin.ogg");
			sounds[2] = b_2.a(activity.k().m(), activity, "mfx/sound_pass_3.2.ogg");
			sounds[3] = b_2.a(activity.k().m(), activity, "mfx/sound_fail_3.3.ogg");
			sounds[4] = b_2.a(activity.k().m(), activity, "mfx/1-1wind.ogg");
			sounds[4].d(0.6f);
			sounds[5] = b_2.a(activity.k().m(), activity, "mfx/1-2fire.ogg");
			sounds[5].d(0.6f);
			sounds[6] = b_2.a(activity.k().m(), activity, "mfx/1-3light.ogg");
			sounds[6].d(0.6f);
			sounds[8] = b_2.a(activity.k().m(), activity, "mfx/1-5earth.ogg");
			sounds[8].d(0.6f);
			sounds[7] = b_2.a(activity.k().m(), activity, "mfx/1-4ice.ogg");
			sounds[7].d(0.6f);
			sounds[9] = b_2.a(activity.k().m(), activity, "mfx/1-6poison.ogg");
			sounds[9].d(0.6f);
			sounds[10] = b_2.a(activity.k().m(), activity, "mfx/2evolve.ogg");
			sounds[11] = b_2.a(activity.k().m(), activity, "mfx/3selected.ogg");
			sounds[12] = b_2.a(activity.k().m(), activity, "mfx/4fort_ruin.ogg");
			sounds[13] = b_2.a(activity.k().m(), activity, "mfx/5scene.ogg");
			sounds[14] = b_2.a(activity.k().m(), activity, "mfx/8fire_fly.ogg");
			sounds[15] = b_2.a(activity.k().m(), activity, "mfx/8fire_explode.ogg");
			sounds[16] = b_2.a(activity.k().m(), activity, "mfx/9-1biped_die.ogg");
			sounds[17] = b_2.a(activity.k().m(), activity, "mfx/9-2quad_die.ogg");
			sounds[18] = b_2.a(activity.k().m(), activity, "mfx/9-3dragon_die.ogg");
			sounds[20] = b_2.a(activity.k().m(), activity, "mfx/dlg_cancel.ogg");
			sounds[19] = b_2.a(activity.k().m(), activity, "mfx/10horn.ogg");
			sounds[21] = b_2.a(activity.k().m(), activity, "mfx/sound_stage_start.ogg");
			sounds[22] = b_2.a(activity.k().m(), activity, "mfx/sound_bomb_4.6.ogg");
			sounds[22].d(0.6f);
			sounds[23] = b_2.a(activity.k().m(), activity, "mfx/dlg_ok.ogg");
			sounds[24] = b_2.a(activity.k().m(), activity, "mfx/dlg_cancel.ogg");

			snowBgm = d.a.a.a.e.b_2
				.a(activity.k().i(), activity, "mfx/bg_snow.ogg");
			
			// A track is stopped and re-prepared only if it is non-null. The music methods below
			// skip a null currentMusic.
			if(snowBgm != null){
				snowBgm.stop();
				snowBgm.g().prepare();
				snowBgm.l(true);
			}

			titleBgm = d.a.a.a.e.b_2
				.a(activity.k().i(), activity,"mfx/bg_title.ogg");
			
			if(titleBgm != null){
				titleBgm.stop();
				titleBgm.g().prepare();
				titleBgm.l(true);
			}

		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}

	public boolean getMusicEnabled()
	{
		return musicEnabled;
	}

	/**
	 * Selects the track first so the check applies to the current scene's track.
	 */
	public void stopMusic()
	{
//		 If background music is playing, pause it
		selectBgm();
        if (currentMusic != null && currentMusic.h()) currentMusic.i();
	}
	
	

	public void restartMusic()
	{
		try{
//			 If background music is playing, deactivate it
	        if (currentMusic != null && currentMusic.h()) currentMusic.stop();
			
	        // The old track is stopped before selectBgm overwrites currentMusic, so a scene change
	        // does not leave it running.
	        selectBgm();
	        
			// If the music is enabled, re-prepare the music and start the playback
			if (currentMusic != null && getMusicEnabled() == true && PausableActivity.hasFocus == true)
			{
				try
				{
//					 The MediaPlayer is put into a Stopped state after playback stops, and so
//                   must be re-prepared
                    currentMusic.stop();
					// A prepare failure is printed and playback is still attempted.
					currentMusic.g().prepare();

				} catch (IllegalStateException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				
				
//				 Start the playback
				currentMusic.j();
				currentMusic.l(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playSound(int index)
	{
		playSoundLooped(index, 0);
	}

	public void playSoundLooped(int index, int loopTimes)
	{

		// Indices of 25 or more are ignored.
		if (index >= ALL_SOUNDS_COUNT)
			return;
		if (sfxEnabled == false)
			return;

		// Slots that were never loaded stay null and are skipped.
		if (sounds[index] == null)
			return;

		// A loopTimes that is not positive sets the count to 0, so playSound plays once even
		// after an earlier looped call.
		sounds[index].h(loopTimes > 0 ? loopTimes : 0);
		
		sounds[index].g();
		
	}

	public void setMusicEnabled(boolean enable)
	{
		musicEnabled = enable;
	}

	public void setSfxEnabled(boolean enable)
	{
		sfxEnabled = enable;
	}

	public void stopAllSounds()
	{
		for (int i = 0; i < 25; i++)
		{
			// Slots that were never loaded stay null and are skipped.
			if (sounds[i] != null)
				sounds[i].stop();
		}
	}
	
	public void stopCurrentMusic(){
		// If background music is playing, deactivate it
		selectBgm();
        if (currentMusic != null && currentMusic.h()) currentMusic.stop();
        
	}
	
	// audio
	public a_2[] sounds;
	
	public d.a.a.a.e.a_2  titleBgm, snowBgm;
	/**
	 * Static, so it is shared by every instance and reassigned by each selectBgm call.
	 */
	public static d.a.a.a.e.a_2 currentMusic;

	/**
	 * Both start false, so nothing plays until a setter enables them.
	 */
	public boolean musicEnabled, sfxEnabled;
	public GameActivity activity;
	
	static final int ALL_SOUNDS_COUNT = 25;
	
	// battle scenes use the snow track, every other scene the title track
	public void selectBgm(){
		if(activity.k().k() != GameActivity.gameScene && activity.k().k() != GameActivity.battleScene){
			currentMusic = titleBgm;
		}else{
			currentMusic = snowBgm;
		}
	}
	
}
