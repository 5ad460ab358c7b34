// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): FadeOutModifier (alpha 1 to 0).
package d.a.a.d.d;

public class i extends d.a.a.d.d.a_2 {
	public i(float pDuration, d.a.a.d.d.j.a_2 pListener) {
		super(pDuration, 1, 0, pListener);
	}

	protected i(i pModifier) {
		super(pModifier);
	}

	@Override
	public i deepCopy() {
		return new i(this);
	}
}
