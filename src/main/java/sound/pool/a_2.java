package sound.pool;

/**
 * A SoundPool sample under the short names SoundManager calls: d(volume), h(loops), g() to play.
 */
public class a_2 extends PoolSound {

	public a_2(SoundPoolGroup soundPoolGroup, int soundId) {
		super(soundPoolGroup, soundId);
	}

	public void d(float volume) {
		setVolume(volume);
	}

	public void h(int loops) {
		setLoop(loops);
	}

	public void g() {
		play();
	}
}
