// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Music, handed on to sound.media.MediaSound.
package d.a.a.a.e;

import android.media.MediaPlayer;

import sound.media.MediaGroup;
import sound.media.MediaSound;

public class a_2 extends MediaSound {
	public a_2(MediaGroup pGroup, MediaPlayer pMediaPlayer) {
		super(pGroup, pMediaPlayer);
	}

	public MediaPlayer g() {
		return getMediaPlayer();
	}

	public boolean h() {
		return isPlaying();
	}

	public void i() {
		pause();
	}

	public void j() {
		play();
	}

	public void k() {
		resume();
	}

	public void l(boolean pLooping) {
		setLooping(pLooping);
	}
}
