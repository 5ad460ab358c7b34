// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): IEntityModifier.
package d.a.a.d.d;

public interface j extends d.a.a.i.k.h<d.a.a.d.b_2> {
	j deepCopy() throws d.a.a.i.k.h.b_2;

	/** IEntityModifierListener. */
	interface a_2 extends d.a.a.i.k.h.c_2<d.a.a.d.b_2> {
	}
}
