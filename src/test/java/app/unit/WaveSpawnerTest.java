package app.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.progress.TickScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveSpawnerTest {

	@Before
	public void units() {
		UnitFixture.install();
	}

	private static WaveSpawner stage(int difficulty) {
		return new WaveSpawner(null, new TickScheduler(null, difficulty));
	}

	@Test
	public void wavesGrowWithDifficultyAndBossesComeEveryFifthStage() {
		// waveSize 4 + (d-1)/15; one special unit up to d 15, then waveSize-3 but at most half
		WaveSpawner first = stage(1);
		assertEquals(4, first.waveSize);
		assertEquals(2 + 2 + 1, first.frontLine.size());
		assertEquals(0, first.reserveUnits.size());
		assertFalse(first.isBaseDestroyed());

		WaveSpawner fifth = stage(30);
		assertEquals(5, fifth.waveSize);
		assertEquals(3 + 2 + 2, fifth.frontLine.size());
		assertEquals(1, fifth.reserveUnits.size());

		assertEquals(0, stage(31).reserveUnits.size());
		WaveSpawner late = stage(600);
		assertEquals(10, late.waveSize);
		assertEquals(5 + 5 + 5, late.frontLine.size());
		assertEquals(3, late.reserveUnits.size());
	}
}
