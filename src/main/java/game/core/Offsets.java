/*
 * Per-type pixel offsets, twenty in each table, that LevelMath.offsetPosition scales and adds to a
 * position.
 */
package game.core;

public interface Offsets {
	int[] xOffsets = {0, 0, 0, -5, 0, 0, 0, 0, -40, -36, -37, -34, -36, -40, -40, -48, -40, -40, -40, -40};
	int[] yOffsets = {12, 20, 18, 20, 15, 20, 16, 20, 8, 0, 0, 4, -12, 0, -3, 0, 40, 40, 40, 40};
}
