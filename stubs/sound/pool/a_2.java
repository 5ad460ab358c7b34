// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Sound, handed on to sound.pool.PoolSound.
package sound.pool;

public class a_2 extends PoolSound {
	public a_2(SoundPoolGroup pGroup, int pSoundId) {
		super(pGroup, pSoundId);
	}

	/** setVolume. */
	public void d(float pVolume) {
		setVolume(pVolume);
	}

	/** play. */
	public void g() {
		play();
	}

	/** setLoopCount. */
	public void h(int pLoopCount) {
		setLoop(pLoopCount);
	}
}
