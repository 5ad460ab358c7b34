// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): FontManager.
package d.a.a.f.c;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
	private final List<d.a.a.f.c.a_2> mFonts = new ArrayList<d.a.a.f.c.a_2>();

	public synchronized void a(d.a.a.f.c.a_2 pFont) {
		mFonts.add(pFont);
	}

	public void b(d.a.a.f.c.a_2... pFonts) {
		for (d.a.a.f.c.a_2 font : pFonts) {
			a(font);
		}
	}
}
