/*
 * Builds a unit from the front type of a, the middle type of b and the parent type of c, facing as
 * a does, then merges the stats of all three; fuse wraps the result in a Troop.
 */
package app.unit;

public class CardFusion {
	public static BattleUnit combine(BattleUnit a, BattleUnit b, BattleUnit c, boolean preserveAssist) {
		BattleUnit fused = new BattleUnit(a.gameUnitFront.typeId, b.gameUnitMiddle.typeId, c.parentUnit.typeId, a.facingLeft);
		fused.combineStats(a, b, c, true, preserveAssist);
		return fused;
	}

	public static Troop fuse(Troop front, Troop middle, Troop rear, boolean preserve) {
		BattleUnit data = combine(front.getData(), middle.getData(), rear.getData(), preserve);
		return new Troop(data);
	}
}
