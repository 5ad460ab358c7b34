package sound.core;

/**
 * Supplies the shared volume that each member multiplies with its own left and right volumes.
 */
public interface VolumeProvider<T extends Playable> {

	public float getVolume();

}
