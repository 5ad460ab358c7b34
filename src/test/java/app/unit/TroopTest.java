package app.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroopTest {

	@Before
	public void units() {
		UnitFixture.install();
	}

	@Test
	public void savedStringParsesBackToTheSameTroop() {
		BattleUnit unit = new BattleUnit(1, 4, 6, true);
		unit.setStats(480, 25, 21);
		unit.setRank(2);
		Troop troop = new Troop(unit);
		troop.setVariant(7);

		String saved = troop.toString();
		assertEquals("h=1;c=4;l=6;hp=480.0;da=25.0;sp=21.0;qu=2;va=7;", saved);
		Troop parsed = Troop.parseTroop(saved);
		assertEquals(saved, parsed.toString());
		// a troop built apart with the same stats is equal, so it hashes the same
		assertEquals(troop, parsed);
		assertEquals(troop.hashCode(), parsed.hashCode());
		assertEquals(480, parsed.getData().getMaxHp(), 0);

		assertTrue(Troop.parseTroop("__TroopsCard__") instanceof TroopsCard);
		assertNull(Troop.parseTroop(""));
	}

	@Test
	public void fusionTakesEachPartFromItsTroop() {
		Troop front = new Troop(new BattleUnit(0, 0, 0, true));
		Troop middle = new Troop(new BattleUnit(2, 2, 2, true));
		Troop rear = new Troop(new BattleUnit(5, 5, 5, true));

		BattleUnit fused = CardFusion.fuse(front, middle, rear, true).getData();
		assertEquals(0, fused.gameUnitFront.typeId);
		assertEquals(2, fused.gameUnitMiddle.typeId);
		assertEquals(5, fused.parentUnit.typeId);
		assertTrue(fused.facingLeft);

		// parts of another group than the front's are rebuilt from the front type
		BattleUnit mixed = new BattleUnit(1, 9, 17, false);
		assertEquals(1, mixed.gameUnitMiddle.typeId);
		assertEquals(1, mixed.parentUnit.typeId);
		assertEquals(fused.hp, fused.getMaxHp(), 0);
	}
}
