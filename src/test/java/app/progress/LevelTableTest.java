package app.progress;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelTableTest {

	@Test
	public void levelCurveGrowsFasterEachTierAndInvertsToTheLevel() {
		assertEquals(1f, LevelTable.valueAt(0), 1e-5);
		assertEquals(3f, LevelTable.valueAt(60), 1e-5);
		// level 100 lies in the 1/25 tier: 3 + 40/25
		assertEquals(4.6f, LevelTable.valueAt(100), 1e-5);
		assertEquals(31f, LevelTable.valueAt(560), 1e-4);
		assertEquals(1 / 30f, LevelTable.rateForLevel(59), 1e-6);
		assertEquals(1 / 10f, LevelTable.rateForLevel(900), 1e-6);

		for (int level : new int[] { 1, 59, 60, 100, 321, 700 }) {
			assertEquals(level, LevelTable.levelForValue(LevelTable.valueAt(level) + 1e-4f));
		}
		assertEquals(1, LevelTable.levelForValue(0.5f));
		assertEquals(2f, LevelTable.speedFactor(30), 1e-6);
	}
}
