package sound.media;

import android.media.MediaPlayer;

import sound.core.PlayerBase;

/**
 * Wraps one prepared MediaPlayer. After release() no other method may be used.
 */
public class MediaSound extends PlayerBase {

	public final MediaPlayer mediaPlayer;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MediaSound(MediaGroup pMusicGroup, MediaPlayer pMediaPlayer) {
		super(pMusicGroup);
		this.mediaPlayer = pMediaPlayer;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void release() {
		this.mediaPlayer.release();
	}

	@Override
	public void setVolumes(float pVolumeLeft, float pVolumeRight) {
		super.setVolumes(pVolumeLeft, pVolumeRight);
		// The group volume is read only here. A later change to it reaches the player only on the
		// next setVolumes call.
		float v = getGroup().getVolume();
		this.mediaPlayer.setVolume(v * pVolumeLeft, v * pVolumeRight);
	}

	public MediaGroup getGroup() {
		// The cast holds because the constructor only accepts a MediaGroup.
		return (MediaGroup)super.getSource();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public MediaPlayer getMediaPlayer() {
		return this.mediaPlayer;
	}

	public boolean isPlaying() {
		return this.mediaPlayer.isPlaying();
	}

	public void pause() {
		this.mediaPlayer.pause();
	}

	public void play() {
		this.mediaPlayer.start();
	}

	public void resume() {
		// Same call as play(); MediaPlayer.start() continues from the paused position.
		this.mediaPlayer.start();
	}

	public void setLooping(boolean pLooping) {
		this.mediaPlayer.setLooping(pLooping);
	}

	@Override
	public void stop() {
		this.mediaPlayer.stop();
	}
}
