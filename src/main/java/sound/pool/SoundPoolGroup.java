package sound.pool;

import android.media.AudioManager;
import android.media.SoundPool;

import sound.core.PlayerGroup;

public class SoundPoolGroup extends PlayerGroup<PoolSound> {

	public final SoundPool soundPool;

	public SoundPoolGroup() {
		this(5);
	}

	public SoundPoolGroup(int maxStreams) {
		// Defaults to 5 simultaneous streams on the music stream; SoundPool ignores srcQuality 0.
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public void releaseAll() {
		// Members are stopped first, then the pool is released; afterwards it cannot play again.
		super.releaseAll();
		soundPool.release();
	}

	public SoundPool getSoundPool() {
		return soundPool;
	}
}
