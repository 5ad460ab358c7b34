// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): GLHelper.
package d.a.a.f.e;

import javax.microedition.khronos.opengles.GL10;

public class b_2 {
	/** bindTexture. */
	public static void E(GL10 pGL, int pHardwareTextureID) {
		pGL.glBindTexture(GL10.GL_TEXTURE_2D, pHardwareTextureID);
	}
}
