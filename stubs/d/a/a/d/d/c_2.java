// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): DelayModifier.
package d.a.a.d.d;

public class c_2 extends d.a.a.d.d.d_2 {
	public c_2(float pDuration) {
		this(pDuration, null);
	}

	public c_2(float pDuration, d.a.a.d.d.j.a_2 pListener) {
		super(pDuration, pListener);
	}

	protected c_2(d.a.a.d.d.c_2 pModifier) {
		super(pModifier);
	}

	@Override
	public d.a.a.d.d.c_2 deepCopy() {
		return new d.a.a.d.d.c_2(this);
	}
}
