// Stand-in for the 2D game engine (d.a.a.*, obfuscated, served by no registry): MathUtils.
package d.a.a.i;

import java.util.Random;

public class e_2 {
	public static final Random a = new Random();

	/** A random int from pMin to pMax, both included. */
	public static int e(int pMin, int pMax) {
		return pMin + a.nextInt(pMax - pMin + 1);
	}

	public static float d(float pMin, float pMax) {
		return pMin + a.nextFloat() * (pMax - pMin);
	}
}
