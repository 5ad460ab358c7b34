/*
 * Runs one lane: the BattleUnits on it with their 0–99 positions, targeting, area damage and
 * corpse effects, plus a four-column sweep whose body and attack sprites remove right-facing units
 * they reach. updateUnits is the per-tick driver; it maps screen x to positions, which
 * engageNearest, damageInRange and the sweep's removal all compare against. The sweep starts with
 * restart, and the swing modifiers' callbacks chain it from column 0 to 3. Methods that touch
 * units are synchronized on the instance.
 */
package app.unit;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.xy.kom.GameActivity;

import game.core.GameContext;
import app.scene.GameSprites;
import app.scene.MineStageScene;
import app.scene.MineStageScene.GameState;
import app.scene.NonTouchableEntity;
import app.unit.GameUnit.UnitState;

import java.util.ArrayList;
import java.util.List;

public class LaneManager {
	public int laneIndex;
	public int currentIndex = 0;
	public d.a.a.d.h.c_2[] markers;
	public ComposedAnimatedSprite[] bodySprites;
	public ComposedAnimatedSprite[] attackSprites;
	public d.a.a.d.d.c_2[] swingModifiers;
	public ArrayList<BattleUnit> units = new ArrayList<BattleUnit>();
	public NonTouchableEntity backLayer;
	public NonTouchableEntity effectLayer;
	public NonTouchableEntity hitLayer;
	public NonTouchableEntity spriteLayer;
	public List<Effect> corpses = new ArrayList<Effect>();
	public MineStageScene game;
	public List<Effect> finishedCorpses = new ArrayList<Effect>();

	public LaneManager(MineStageScene mineStageScene, int i) {
		laneIndex = i;
		game = mineStageScene;
		backLayer = new NonTouchableEntity(0.0f, 0.0f);
		effectLayer = new NonTouchableEntity(0.0f, 0.0f);
		hitLayer = new NonTouchableEntity(0.0f, 0.0f);
		spriteLayer = new NonTouchableEntity(0.0f, 0.0f);
		// 轮廓
		markers = new d.a.a.d.h.c_2[4];
		// 动画体
		bodySprites = new ComposedAnimatedSprite[4];
		// 攻击图
		attackSprites = new ComposedAnimatedSprite[4];
		swingModifiers = new d.a.a.d.d.c_2[4];
		// Columns sit 100 px apart and lanes 58 px apart; lane 2, column 1 puts its marker at
		// (149, 213).
		int index = 0;
		while (index < 4) {
			markers[index] = new d.a.a.d.h.c_2((index * 100) + 49, (i * 58) + 97,
					(d.a.a.f.d.h.b_2) GameSprites.getSprite(0, 43, true));
			bodySprites[index] = new ComposedAnimatedSprite((index * 100) - 50.0f,
					(i * 58) - 70, (PlistComposedTextureRegion) GameSprites
							.getSprite(0, 40, true));
			bodySprites[index].setScale(1.5f);
			attackSprites[index] = new ComposedAnimatedSprite((index * 100) + 40.0f,
					(i * 58) + 30, (PlistComposedTextureRegion) GameSprites
							.getSprite(0, 41, true));
			// Callback a hides the body sprite, plays that column's attack sprite and, when that
			// animation completes, removes the units the column reached; it then advances to the
			// next column.
			swingModifiers[index] = new d.a.a.d.d.c_2(0.375f, new d.a.a.d.d.j.a_2() {
				@Override
				public void a(d.a.a.i.k.h<d.a.a.d.b_2> h2, d.a.a.d.b_2 sprite) {
					sprite.setVisible(false);
					GameActivity.audioManager.playSound(15);
					attackSprites[currentIndex].setVisible(true);
					// column keeps this call's index for the completion callback, since
					// currentIndex is advanced below.
					final int column = currentIndex;

					attackSprites[currentIndex].animate(42, false, new d.a.a.d.h.a_2.a_3() {
						@Override
						public void a(d.a.a.d.h.a_2 anim) {
							// 删除已命中角色
							removeReachedUnits(column);
							// 隐藏攻击动画
							anim.setVisible(false);
						}

					});

					// 本排攻击结束，下一排
					if (currentIndex < 3) {
						// Column 3 does not advance, so the sweep stops there until restart.
						currentIndex++;
						showCurrent();
					}
				}

				// Callback b restarts the shared game.bodySwingModifier on the current body sprite
				// only when it is not mid-run; unregistering first avoids stacking it.
				@Override
				public void b(d.a.a.i.k.h<d.a.a.d.b_2> h2, d.a.a.d.b_2 sprite) {
					// 挥舞修饰器仍在运行时不重新启动
					if (game.bodySwingModifier.getSecondsElapsed() > 0
							&& game.bodySwingModifier.getSecondsElapsed() < game.bodySwingModifier.getDuration()
							&& !game.bodySwingModifier.isFinished()) {
						return;
					}
					// 重设
					game.bodySwingModifier.reset();
					bodySprites[currentIndex].unregisterEntityModifier(game.bodySwingModifier);
					bodySprites[currentIndex].registerEntityModifier(game.bodySwingModifier);
				}
			});
			index++;
		}
	}

	/**
	 * Positions outside 0–99 are rejected without adding; otherwise the unit is stamped with its
	 * position and this lane's index.
	 */
	public synchronized boolean addUnit(BattleUnit unit, int mineIndex) {
		if (mineIndex >= 100 || mineIndex < 0) {
			return false;
		}
		unit.spareIndex = mineIndex;
		unit.spareLevel = laneIndex;
		units.add(unit);
		return true;
	}

	/**
	 * Picks the closest live unit of the other side whose distance is within the start unit's
	 * cooldown. The extra last pass (index == totalUnits) tests the opposing base, so on a tie a
	 * lane unit wins over the base. E.g. a unit at 40 with cooldown 10 and enemies at 45 and 48
	 * picks 45 at distance 5.
	 */
	public synchronized int engageNearest(GameUnit startUnit) {
		GameUnit nearestEnemy = null;
		// The first match is taken at any distance within reach; 30 only matters as a starting
		// value.
		int closestDistance = 30;
		int totalUnits = units.size();
		for (int index = 0; index <= totalUnits; index++) {
			GameUnit currentUnit;
			if (index == totalUnits) {
				if (startUnit.facingLeft) {
					currentUnit = game.roundController.getBase();
				} else {
					currentUnit = game.activity.gameLoop.getHomeBase();
				}
			} else {
				currentUnit = units.get(index);
			}
			int absoluteDist = Math.abs(startUnit.spareIndex - currentUnit.spareIndex);
			if (currentUnit.facingLeft != startUnit.facingLeft
					&& currentUnit.state != GameUnit.UnitState.UNIT_DEAD
					&& startUnit.cooldown >= absoluteDist
					&& (closestDistance > absoluteDist || nearestEnemy == null)) {
				nearestEnemy = currentUnit;
				closestDistance = absoluteDist;
			}
		}
		if (nearestEnemy != null && nearestEnemy.state != GameUnit.UnitState.UNIT_DEAD) {
			((BattleUnit) startUnit).assignTarget(nearestEnemy, closestDistance);
			// Returns the slot assignTarget stored, or -1 when nothing is in reach; updateUnits
			// treats any value of 0 or more as an order to attack.
			return startUnit.targetSlot;
		}
		return -1;
	}

	/**
	 * Walks backwards so removal by index skips nothing. Expired corpses move from the lane's
	 * layer to the root layer, x shifted by 400 minus the camera's left edge, start their
	 * modifiers and pass to finishedCorpses.
	 */
	public final void updateCorpses() {
		for (int index = corpses.size() - 1; index >= 0; index--) {
			Effect corpse = corpses.get(index);
			if (corpse.isExpired()) {
				corpse.getSprite().detachSelf();
				MineStageScene.rootLayer.attachChild(corpse.getSprite());
				corpse.setPosition((corpse.getX() + 400.0f) - game.activity.getCamera().getMinX(),
						corpse.getY());
				corpse.registerModifiers();
				finishedCorpses.add(corpse);
				corpses.remove(index);
			}
		}
	}

	public synchronized void clearUnits() {
		units.clear();
	}

	public synchronized void removeReachedUnits() {
		removeReachedUnits(currentIndex);
	}

	/**
	 * Removes right-facing units whose x (spareIndex × 10 + 100, the inverse of updateUnits'
	 * mapping) lies left of the column sprite's right edge; with that edge at 350, positions below
	 * 25 go.
	 */
	private synchronized void removeReachedUnits(int column) {
		ArrayList<BattleUnit> targetList = units;
		if (targetList != null && targetList.size() > 0) {
			for (int i = targetList.size() - 1; i >= 0; i--) {
				BattleUnit unit = targetList.get(i);
				if (!unit.facingLeft && bodySprites[column]
						.getX() + bodySprites[column].getWidth() > (unit.spareIndex * 10) + 100.0f) {
					spawnCorpse(unit);
					targetList.remove(unit);
					unit.die();
				}
			}
		}
	}

	/**
	 * Returns the left-facing unit furthest along beyond position 60, or null; on a tie the one
	 * later in the list is kept.
	 */
	public synchronized BattleUnit findLeadingUnit() {
		int totalUnits = units.size();
		BattleUnit highestPlayerUnit = null;

		for (int i = totalUnits - 1; i >= 0; i--) {
			BattleUnit currentUnit = units.get(i);
			if (currentUnit.facingLeft && currentUnit.spareIndex > 60 && (highestPlayerUnit == null
					|| currentUnit.spareIndex > highestPlayerUnit.spareIndex)) {
				highestPlayerUnit = currentUnit;
			}
		}
		return highestPlayerUnit;
	}

	/**
	 * The hit cap starts at 3 and grows by one per 70 sessions up to 6: sessionCount 1 gives 3,
	 * 141 gives 5, 211 gives 6.
	 */
	public synchronized void damageInRange(BattleUnit battleUnit, float damage) {
		int maxTargets = ((GameActivity.sessionCount - 1) / 70) + 3;
		int enemyCount;
		if (maxTargets > 6) {
			maxTargets = 6;
		}
		// When the attacker targets the opposing base, only the base is hit and it retargets the
		// attacker.
		if (battleUnit.facingLeft && battleUnit.target == game.roundController.getBase()) {
			game.roundController.getBase().takeDamage(damage);
			game.roundController.getBase().target = battleUnit;
			return;
		}
		if (!battleUnit.facingLeft && battleUnit.target == game.activity.gameLoop.getHomeBase()) {
			game.activity.gameLoop.getHomeBase().takeDamage(damage);
			game.activity.gameLoop.getHomeBase().target = battleUnit;
			return;
		}
		int unitCount = units.size();
		enemyCount = 0;
		// Otherwise live opposing units within cooldown are hit in list order until the cap;
		// partner is set before takeDamage.
		for (int index = 0; index < unitCount; index++) {
			GameUnit currentUnit = units.get(index);
			int unitDist = Math.abs(battleUnit.spareIndex - currentUnit.spareIndex);
			if (currentUnit.facingLeft != battleUnit.facingLeft
					&& currentUnit.state != GameUnit.UnitState.UNIT_DEAD
					&& battleUnit.cooldown >= unitDist) {
				currentUnit.partner = battleUnit;
				currentUnit.takeDamage(damage);
				enemyCount++;
				if (enemyCount >= maxTargets) {
					return;
				}
			}
		}
	}

	public synchronized boolean hasUnits() {
		return units != null && units.size() > 0;
	}

	/**
	 * Only right-facing units leave a corpse; y is 139 + lane × 58 minus the corpse height, e.g.
	 * 255 − height for lane 2.
	 */
	public final void spawnCorpse(GameUnit unit) {
		// spawn corpses
		if (unit.isFacingRight()) {
			Effect corpse = Effect.obtain(unit.getUnitGroup());
			corpses.add(corpse);
			corpse.setPosition(unit.getScreenX(),
					(100 + (laneIndex * 58) + 29 - corpse.getHeight()) + 10.0f);
			corpse.attachTo(MineStageScene.effectLayer);
		}
	}

	/**
	 * Corpses are advanced first, then units are walked from the end so removals do not shift
	 * unvisited entries.
	 */
	public synchronized void updateUnits() {
		updateCorpses();
		cleanupCorpses();
		for (int index = units.size() - 1; index >= 0; index--) {
			BattleUnit unit = units.get(index);
			unit.updateAnimation();
			// Screen x maps to a position in 10 px steps from x 100, e.g. x 555 gives 45; results
			// are clamped to 0–99.
			int screenPos = (int) ((unit.getScreenX() - 100.0f) / 10.0f);

			if (screenPos < 0) {
				screenPos = 0;
			}
			if (screenPos >= 100) {
				screenPos = 99;
			}
			unit.spareIndex = screenPos;
			// Right-facing units are removed once the round controller reports its base destroyed,
			// left-facing ones once the game loop reports dead.
			if (game.roundController.isBaseDestroyed() && !unit.facingLeft
					&& unit.state != GameUnit.UnitState.UNIT_DEAD) {
				units.remove(unit);
				unit.die();
			} else if (game.activity.gameLoop.isDead() && unit.facingLeft
					&& unit.state != GameUnit.UnitState.UNIT_DEAD) {
				units.remove(unit);
				unit.die();
			}
			// Only standing units act: while running they attack when engageNearest finds a target
			// and otherwise walk; on a pass left-facing units celebrate, on a fail right-facing
			// ones.
			if ((unit.state == UnitState.UNIT_STAND_WALKING
					|| unit.state == UnitState.UNIT_STAND_ATTACKING)
					&& MineStageScene.gameState == GameState.GAME_RUNNING
					&& engageNearest(unit) >= 0) {
				unit.attack(0);
			} else if ((unit.state == UnitState.UNIT_STAND_WALKING
					|| unit.state == UnitState.UNIT_STAND_ATTACKING)
					&& MineStageScene.gameState == GameState.GAME_RUNNING) {
				unit.walk();

			} else if ((unit.state == UnitState.UNIT_STAND_WALKING
					|| unit.state == UnitState.UNIT_STAND_ATTACKING)
					&& MineStageScene.gameState == GameState.GAME_PASS
					&& unit.facingLeft) {
				unit.celebrate();
			} else if ((unit.state == UnitState.UNIT_STAND_WALKING
					|| unit.state == UnitState.UNIT_STAND_ATTACKING)
					&& MineStageScene.gameState == GameState.GAME_FAIL
					&& !unit.facingLeft) {
				unit.celebrate();
			}
			// A dead left-facing unit gives back one of its rank's slot cost, never going below 0,
			// and refreshes the mine costs.
			if (unit.hp <= 0.0f && MineStageScene.gameState == GameState.GAME_RUNNING) {
				units.remove(unit);
				unit.die();
				spawnCorpse(unit);

				if (unit instanceof GameUnit) {
					BattleUnit mineUnit = unit;

					if (mineUnit.facingLeft && game.slotCosts[mineUnit.getRankValue()] > 0) {
						int[] iArr = game.slotCosts;
						int rankValue = mineUnit.getRankValue();
						iArr[rankValue] = iArr[rankValue] - 1;
						game.refreshMineCosts();
					}
				}
			}
			// A left-facing unit beyond position 70 becomes the base's target when the base has
			// none, its target is dead, or this unit is further along.
			GameUnit currentTarget = game.roundController.getBase().target;
			if ((unit.facingLeft && unit.spareIndex > 70 && (currentTarget == null
					|| currentTarget.state == GameUnit.UnitState.UNIT_DEAD
					|| unit.spareIndex > currentTarget.spareIndex))) {
				game.roundController.getBase().target = unit;
			}
		}
	}

	/**
	 * A finished corpse is credited (its count added to the rate) and recycled only when its
	 * position is exactly (130, 368); others wait for a later tick.
	 */
	public final void cleanupCorpses() {
		if (finishedCorpses.isEmpty()) {
			return;
		}

		for (int i = finishedCorpses.size() - 1; i >= 0; i--) {
			Effect corpse = finishedCorpses.get(i);
			if (corpse.getX() == 130.0f && corpse.getY() == 368.0f) {
				GameContext.getGameState().addRate(corpse.getCount());
				finishedCorpses.get(i).recycle();
				finishedCorpses.remove(i);
			}
		}
	}

	public void clearAll() {
		clearUnits();
		hitLayer.detachChildren();
		spriteLayer.detachChildren();
		backLayer.detachChildren();
		effectLayer.detachChildren();
		corpses.clear();
	}

	public void setMarkersVisible(boolean visible) {
		for (int i = 0; i < 4; i++) {
			markers[i].setVisible(visible);
		}
	}

	/**
	 * Restarts the sweep at column 0; the swing callbacks then chain through the remaining
	 * columns.
	 */
	public void restart() {
		currentIndex = 0;
		showCurrent();
	}

	/**
	 * The attack sprite stays hidden until callback a shows it; the swing modifier is reset before
	 * registration so it runs from its start.
	 */
	public void showCurrent() {
		GameActivity.audioManager.playSound(14);
		bodySprites[currentIndex].setCurrentTileIndex(0);
		bodySprites[currentIndex].setVisible(true);
		bodySprites[currentIndex].animate(125, false);
		swingModifiers[currentIndex].reset();
		bodySprites[currentIndex].registerEntityModifier(swingModifiers[currentIndex]);
		attackSprites[currentIndex].setCurrentTileIndex(0);
		attackSprites[currentIndex].setVisible(false);
		spriteLayer.attachChild(bodySprites[currentIndex]);
		spriteLayer.attachChild(attackSprites[currentIndex]);
	}
}
