// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): FadeInModifier (alpha 0 to 1).
package d.a.a.d.d;

public class h extends d.a.a.d.d.a_2 {
	public h(float pDuration, d.a.a.d.d.j.a_2 pListener) {
		super(pDuration, 0, 1, pListener);
	}

	protected h(h pModifier) {
		super(pModifier);
	}

	@Override
	public h deepCopy() {
		return new h(this);
	}
}
