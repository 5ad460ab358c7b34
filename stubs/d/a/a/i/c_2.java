// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): HorizontalAlign.
package d.a.a.i;

public enum c_2 {
	CENTER
}
