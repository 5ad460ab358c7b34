// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): EngineOptions.
package d.a.a.c.d;

public class a_2 {
	public final d.a.a.c.b.b_2 camera;
	public boolean needsMusic;
	public boolean needsSound;
	private final d.a.a.c.d.c_2 mTouchOptions = new d.a.a.c.d.c_2();
	private final d.a.a.c.d.b_2 mRenderOptions = new d.a.a.c.d.b_2();

	public a_2(boolean pFullscreen, a_3 pOrientation, d.a.a.c.d.e.b_2 pResolutionPolicy, d.a.a.c.b.b_2 pCamera) {
		camera = pCamera;
	}

	/** setNeedsMusic. */
	public a_2 l(boolean pNeedsMusic) {
		needsMusic = pNeedsMusic;
		return this;
	}

	/** setNeedsSound. */
	public a_2 k(boolean pNeedsSound) {
		needsSound = pNeedsSound;
		return this;
	}

	public d.a.a.c.d.c_2 e() {
		return mTouchOptions;
	}

	public d.a.a.c.d.b_2 b() {
		return mRenderOptions;
	}

	/** ScreenOrientation. */
	public enum a_3 {
		LANDSCAPE
	}
}
