package sound.core;

import java.util.ArrayList;

public abstract class PlayerGroup<T extends Playable> implements VolumeProvider<T> {

	public final ArrayList<T> items = new ArrayList<T>();

	public float volume = 1;

	@Override
	public float getVolume() {
		return volume;
	}

	public void add(T item) {
		items.add(item);
	}

	/**
	 * Iterates from the end. Items stay in the list afterwards.
	 */
	public void releaseAll() {
		final ArrayList<T> players = this.items;
		for (int i = players.size() - 1; i >= 0; i--) {
			Playable p = players.get(i);
			p.stop();
			p.release();
		}
	}
}
