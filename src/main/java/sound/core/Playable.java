package sound.core;

/**
 * Anything a group can stop and release when it releases all its members.
 */
public interface Playable {

	public void stop();

	public void release();

}
