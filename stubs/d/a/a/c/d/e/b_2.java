// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): FillResolutionPolicy (no surface to size here).
package d.a.a.c.d.e;

public class b_2 {
}
