/*
 * Maps levels to a cumulative value along a piecewise-linear curve, and maps values back to
 * levels. Five thresholds split levels into tiers, and each tier adds its own growth rate per
 * level. A static block precomputes the value at each threshold, so valueAt and levelForValue each
 * need just one scan. The class also holds a fixed stat table whose row averages are stored as
 * pivots.
 */
package app.progress;

// level curve: piecewise linear in level, with a growth rate per tier between the level breakpoints.
public class LevelTable {
	
	/**
	 * Equals valueAt for levels under 60, where the rate is 1/30 and the start value is 1; level
	 * 30 gives 2.
	 */
	public static float speedFactor(int level){
		return level/30f + 1;
	}

	public static final float[][] levelStats = new float[][]{
		{480, 25, 18, 21, 6, 1, 4, 5},
		{460, 26, 18, 29, 7, 1, 2, 4},
		{420, 29, 18, 24, 8, 1, 3, 6},
		{435, 26, 18, 24, 6, 0, 5, 5},
		{480, 26, 18, 20, 9, 1, 5, 4},
		{468, 27, 18, 23, 8, 1, 3, 4},
		{400, 30, 18, 27, 10, 1, 3, 7},
		{450, 28, 18, 30, 9, 1, 2, 5},
		{530, 22, 18, 22, 6, 1, 6, 5},
		{495, 25, 18, 31, 8, 1, 4, 5},
		{510, 24, 18, 20, 7, 1, 7, 5},
		{500, 27, 18, 33, 7, 1, 4, 5},
		{480, 25, 18, 26, 9, 1, 3, 6},
		{520, 25, 18, 23, 10, 1, 6, 7},
		{470, 27, 18, 25, 7, 1, 6, 5},
		{550, 24, 18, 20, 6, 1, 8, 8},
		{800, 44, 18, 30, 8, 0, 4, 4},
		{750, 47, 18, 30, 8, 0, 4, 5},
		{825, 44, 18, 30, 8, 0, 4, 7},
		{800, 47, 18, 30, 8, 0, 4, 9},
		};
	
	/**
	 * Averages of the first two columns over levelStats rows 0 to 7. pivotB covers rows 8 to 15
	 * and pivotC rows 16 to 19, e.g. (800+750+825+800)/4 = 793.75.
	 */
	public static float[] pivotA = new float[]{449.125f, 27.125f};
	public static float[] pivotB = new float[]{506.875f, 24.875f};
	public static float[] pivotC = new float[]{793.75f, 45.5f};

	public static float pivotX = 225.6f;
	public static float pivotY = 386.3f;

	public static final float[] growthRates = new float[]{1/30f,1/25f,1/20f,1/15f,1/10f};
	public static final int[] levelThresholds = new int[]{0, 60, 160, 320, 560};

	public static final float[] cumulativeValues;

	static {
		cumulativeValues = new float[levelThresholds.length];
		cumulativeValues[0] = 1;
		for (int i = 1; i < levelThresholds.length; i++){
			// With these rates the values are 1, 3, 7, 15, 31 at levels 0, 60, 160, 320, 560.
			cumulativeValues[i] = cumulativeValues[i - 1] + (levelThresholds[i] - levelThresholds[i - 1]) * growthRates[i - 1];
		}
	}
	
	public static float rateForLevel(int level){
		for (int i = 1; i < levelThresholds.length; i++){
			if(level < levelThresholds[i]){
				return growthRates[i-1];
			}
		}
		return growthRates[levelThresholds.length-1];
	}
	
	/**
	 * Level 100 falls in the 60–160 tier: 3 + 40 × 1/25 = 4.6. Levels past 560 keep rising at
	 * 1/10.
	 */
	public static float valueAt(int level){
		for(int i=0; i<levelThresholds.length; i++) {
			if(i==levelThresholds.length-1 || level < levelThresholds[i+1]) {
				return cumulativeValues[i] + (level - levelThresholds[i]) * growthRates[i];
			}
		}
		throw new RuntimeException();
	}
	
	/**
	 * Inverse of valueAt, truncating to the lower level: 9.52 gives 160 + (int)(2.52 / 0.05) =
	 * 210. Values below 1 return 1.
	 */
	public static int levelForValue(float value){
		if (value < 1) return 1;
		for (int i = 0; i < levelThresholds.length; i++){
			if(i==levelThresholds.length-1 || value < cumulativeValues[i+1]){
				return levelThresholds[i] + (int)((value - cumulativeValues[i]) / growthRates[i]);
			}
		}
		throw new RuntimeException();
	}
}
