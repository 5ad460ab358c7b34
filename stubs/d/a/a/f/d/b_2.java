// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): Texture base; "loaded to hardware" is bookkeeping kept by the TextureManager, no GL.
package d.a.a.f.d;

import javax.microedition.khronos.opengles.GL10;

public abstract class b_2 implements d.a.a.f.d.a_2 {
	protected int mHardwareTextureID = -1;
	protected boolean mUpdateOnHardwareNeeded;
	private final int mWidth;
	private final int mHeight;
	boolean mLoadedToHardware;

	public b_2(int pWidth, int pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public boolean isLoadedToHardware() {
		return mLoadedToHardware;
	}

	public void bindTextureOnHardware(GL10 pGL) {
	}

	public void writeTextureToHardware(GL10 pGL) {
	}

	public void unloadFromHardware(GL10 pGL) {
		mLoadedToHardware = false;
	}
}
