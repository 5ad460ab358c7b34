// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): TextureManager.
package d.a.a.f.d;

import java.util.HashSet;
import java.util.Set;

public class c_2 {
	private final Set<d.a.a.f.d.a_2> mLoaded = new HashSet<d.a.a.f.d.a_2>();

	/** loadTexture: the texture counts as loaded to hardware from now on. */
	public synchronized boolean a(d.a.a.f.d.a_2 pTexture) {
		if (pTexture instanceof d.a.a.f.d.b_2) {
			((d.a.a.f.d.b_2) pTexture).mLoadedToHardware = true;
		}
		return mLoaded.add(pTexture);
	}

	public void b(d.a.a.f.d.a_2... pTextures) {
		for (d.a.a.f.d.a_2 t : pTextures) {
			a(t);
		}
	}

	/** unloadTexture. */
	public synchronized boolean d(d.a.a.f.d.a_2 pTexture) {
		if (pTexture instanceof d.a.a.f.d.b_2) {
			((d.a.a.f.d.b_2) pTexture).unloadFromHardware(null);
		}
		return mLoaded.remove(pTexture);
	}

	public void e(d.a.a.f.d.a_2... pTextures) {
		for (d.a.a.f.d.a_2 t : pTextures) {
			d(t);
		}
	}
}
