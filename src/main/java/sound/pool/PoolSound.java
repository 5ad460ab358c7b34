package sound.pool;

import sound.core.PlayerBase;

/**
 * One loaded SoundPool sample. streamId stays 0 until play(), then holds the latest stream.
 */
public class PoolSound extends PlayerBase {

	public final int soundId;

	public int streamId = 0;
	public int loop = 0;
	public float rate = 1;

	public PoolSound(SoundPoolGroup soundPoolGroup, int soundId) {
		super(soundPoolGroup);
		this.soundId = soundId;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void release() {
		// Ignore!
	}

	@Override
	public void setVolumes(float pVolumeLeft, float pVolumeRight) {
		super.setVolumes(pVolumeLeft, pVolumeRight);
		// Only a started stream is updated; otherwise the values apply at the next play().
		if (this.streamId != 0) {
			float v = getVolume();
			float left = v * this.volumeLeft;
			float right = v * this.volumeRight;
			getGroup().getSoundPool().setVolume(this.streamId, left, right);
		}
	}

	public SoundPoolGroup getGroup() {
		return (SoundPoolGroup)super.getSource();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void play() {
		float v = getVolume();
		float left = v * this.volumeLeft;
		float right = v * this.volumeRight;
		// Priority is 1. loop 0 plays once and -1 loops forever. Each play replaces streamId, so
		// stop() affects only the latest stream.
		this.streamId = getGroup().getSoundPool().play(this.soundId, left, right, 1, this.loop, this.rate);
	}

	public void setLoop(int pLoop) {
		this.loop = pLoop;
		if (this.streamId != 0) {
			getGroup().getSoundPool().setLoop(this.streamId, pLoop);
		}
	}

	@Override
	public void stop() {
		if (this.streamId != 0) {
			getGroup().getSoundPool().stop(this.streamId);
		}
	}
}
