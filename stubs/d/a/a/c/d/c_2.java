// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): TouchOptions.
package d.a.a.c.d;

public class c_2 {
	public boolean runOnUpdateThread;

	/** setRunOnUpdateThread: touches are handled on the update thread. */
	public c_2 b(boolean pRunOnUpdateThread) {
		runOnUpdateThread = pRunOnUpdateThread;
		return this;
	}
}
