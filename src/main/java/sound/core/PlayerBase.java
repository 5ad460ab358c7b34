package sound.core;

/**
 * Stores per-channel volumes. The effective level is the source volume times these, e.g. 0.5 × 0.8
 * = 0.4.
 */
public abstract class PlayerBase implements Playable {

	public final VolumeProvider<? extends Playable> source;

	public float volumeLeft = 1;
	public float volumeRight = 1;

	public PlayerBase(VolumeProvider<? extends Playable> source) {
		this.source = source;
	}

	public VolumeProvider<? extends Playable> getSource() {
		return this.source;
	}

	public float getVolume() {
		return this.source.getVolume();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public final void setVolume(float pVolume) {
		this.setVolumes(pVolume, pVolume);
	}

	/**
	 * This base only stores the values; subclasses override it to push them to their player.
	 */
	public void setVolumes(float pVolumeLeft, float pVolumeRight) {
		this.volumeLeft = pVolumeLeft;
		this.volumeRight = pVolumeRight;
	}
}
