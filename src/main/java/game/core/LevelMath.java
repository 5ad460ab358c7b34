/*
 * Provides static formulas for fusion cost, sprite placement offsets, level upgrade cost and level
 * cap.
 */
package game.core;

import app.unit.Troop;

public final class LevelMath {
	public interface Thresholds {
		int[] values = {2000, 20000, 60000};
	}

	/**
	 * The coin cost of fusing three troops: the highest of their sale values.
	 */
	public static int compareTiles(Troop first, Troop second, Troop candidate) {
		return Math.max(first.getHalfValue(), Math.max(second.getHalfValue(), candidate.getHalfValue()));
	}

	public static float[] offsetPosition(float left, float top, Troop troop) {
		float[] offsets = new float[2];

		float size = troop.getData().getScale();
		// Both offset tables are indexed by the troop's types, so each type must be 0 to 19. For
		// example, middle type 8 at scale 2 moves x by -80.
		offsets[0] = left + Offsets.xOffsets[troop.getData().getMiddleType()] * size;
		offsets[1] = top + Offsets.yOffsets[troop.getData().getRearType()] * size;
		return offsets;
	}

	public static int levelCost(int level) {
		// Grows by 200 per level from 1000: level 1 costs 1000 and level 5 costs 1800.
		return 200 * (level - 1) + 1000;
	}

	public static int levelCap(int level) {
		final int MAX_LEVEL = 160;
		// Level 1 gives 10 and level 38 gives 158. Level 39 would give 162, so it is capped at
		// 160.
		int cap = 4 * (level - 1) + 10;
		return cap > MAX_LEVEL ? MAX_LEVEL : cap;
	}
}
