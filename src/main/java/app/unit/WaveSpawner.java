/*
 * Builds a level's unit templates, a normal frontLine pool and a boss reserveUnits pool, and turns
 * them into spawned clones. Each updateWave call picks a count from the difficulty and passes it
 * to spawnUnits, which clones templates and queues each clone on one of five lanes. releaseQueued
 * then moves at most one queued unit per lane into that lane's manager. The constructor replaces
 * the static base shared by all instances.
 */
package app.unit;

import com.xy.kom.GameActivity;

import app.progress.TickScheduler;
import app.scene.MineStageScene;
import d.a.a.i.e_2;

import java.util.ArrayList;

public class WaveSpawner {
	public int bossCount;
	public MineStageScene game;
	public ArrayList<BattleUnit> reserveUnits; // 预备队
	public int lastCount; // 上一批出兵的数量
	public int waveSize;
	/**
	 * Running sum of how far counts sit from their midpoint; at ±2 spawnUnits nudges the next
	 * count back by one.
	 */
	public float drift;
	public ArrayList<BattleUnit> frontLine; // 普通波次
	public int pendingCount;
	public int lastLane; // 最后的波次的路
	public TickScheduler level;
	public static HomeBase base;
	public int tick;
	public int spawnRounds; // 出了几波
	public boolean paused = false;

	public ArrayList<ArrayList<BattleUnit>> laneQueues;

	public WaveSpawner(MineStageScene game, TickScheduler levelScheduler) {
		level = levelScheduler;
		this.game = game;
		tick = 0;
		spawnRounds = 0;
		pendingCount = 0;
		drift = 0;
		// Base level rises one per five difficulty steps: difficulty 12 gives level 3, so 4000 hp.
		base = new HomeBase(game, ((levelScheduler.difficulty - 1) / 5) + 1, false);
		laneQueues = new ArrayList<ArrayList<BattleUnit>>();
		for (int i = 0; i < 5; i++) {
			laneQueues.add(new ArrayList<BattleUnit>());
		}
		buildWave(levelScheduler);
	}

	public void releaseQueued() {
		for (int i = 0; i < 5; i++) {
			// Units with typeId up to 7 go to the hit layer, others to the sprite layer.
			if (laneQueues.get(i).size() > 0) {
				BattleUnit unit = laneQueues.get(i).remove(0);
				game.mineSlots[i].addUnit(unit, unit.spareIndex);
				unit.attachTo(unit.gameUnitMiddle.typeId <= 7 ? game.mineSlots[i].hitLayer
						: game.mineSlots[i].spriteLayer);
				unit.updateNodePosition();
				unit.showHealthBar();
				game.showLaneHint(i);
			}
		}
	}

	/**
	 * 集群生成
	 * 
	 * @param numberOfUnits 数量，为 0 时随机数量并使用普通波次
	 * @param arrayList     数据
	 */
	public void spawnUnits(int numberOfUnits, ArrayList<BattleUnit> arrayList) {
		int batchSize;

		if (paused && pendingCount >= 1)
			return;

		// Count 0 means choose here: up to difficulty 35 the cap is 1 for the first round at
		// difficulty 10 or less and 2 otherwise; above 35 it is 3 unless this is the first round
		// at 36–100; after a batch of 3 or more it is 2.
		if (numberOfUnits == 0) {
			if (level.difficulty <= 35) {
				batchSize = this.spawnRounds == 0 && level.difficulty <= 10 ? 1 : 2;
			} else if (level.difficulty > 100 || this.spawnRounds != 0) {
				batchSize = 3;
			} else {
				batchSize = 2;
			}
			if (this.lastCount >= 3) {
				batchSize = 2;
			}
			numberOfUnits = e_2.e(1, batchSize);
			// With cap 3 the midpoint is 2, so a second count of 3 in a row brings drift to 2 and
			// is cut to 2.
			drift += numberOfUnits - ((batchSize + 1) / 2.0f);
			if (drift >= 2.0f) {
				drift = 0.0f;
				numberOfUnits--;
			} else if (drift <= -2) {
				drift = 0.0f;
				numberOfUnits++;
			}
			arrayList = frontLine;
		}
		for (int i = 0; i < numberOfUnits; i += 1) {
			BattleUnit srcUnit = arrayList.get(e_2.e(0, arrayList.size() - 1));
			BattleUnit clonedUnit = srcUnit.obtainClone();
			pendingCount++;
			batchSize = e_2.e(0, 4);// 随机选出一条路
			// A lane equal to the previous one moves to the next, wrapping 4 to 0.
			if (batchSize == lastLane) {
				batchSize++;
				batchSize = batchSize % 5;
			}
			// 优先走基地当前目标所在的路
			GameUnit target = getBase().target;
			boolean isTargetValid = true;
			if (target == null || target.state == GameUnit.UnitState.UNIT_DEAD) {
				isTargetValid = false;
			}
			// Units outside group 2 follow the base's live target to its lane; if that is the
			// previous lane with units still queued, findMineWithMostHp picks the lane, or a
			// shifted lane when it returns outside 0–4.
			if (isTargetValid && clonedUnit.getUnitGroup() != 2) {
				int targetedQueueIndex = target.spareLevel;
				if (targetedQueueIndex == lastLane && laneQueues.get(targetedQueueIndex).size() > 0
						&& target.getUnitGroup() != 2) {
					int mineWithMostHp = game.findMineWithMostHp(lastLane);
					if (mineWithMostHp < 0 || mineWithMostHp >= 5) {
						targetedQueueIndex = (targetedQueueIndex + e_2.e(1, 4)) % 5;
					} else {
						targetedQueueIndex = mineWithMostHp;
					}

				}
				batchSize = targetedQueueIndex;
			}

			// Clones start at position 99 and wait in the lane queue until releaseQueued.
			clonedUnit.spawn(99, batchSize, game.mineSlots[batchSize]);
			lastLane = batchSize;
			laneQueues.get(batchSize).add(clonedUnit);
		}
		lastCount = numberOfUnits;
		spawnRounds++;
	}

	public void updateWave() {
		ArrayList<BattleUnit> reservePool;
		// Scale is 1 + d/25 up to difficulty 60 (50 gives 3), 3.3 + (d − 60)/90 above (150 gives
		// 4.3), 4.4 for 161–200, capped at 8.
		float maxVal = 3.3f + ((level.difficulty - 60.0f) / 90.0f);

		if (level.difficulty <= 60) {
			maxVal = 1.0f + (level.difficulty / 25.0f);
		}

		if (level.difficulty > 160 && level.difficulty <= 200) {
			maxVal = 4.4f;
		}

		if (maxVal > 8.0f) {
			maxVal = 8.0f;
		}
		// On the second call and every third after, a non-empty reserve spawns its bosses; extra
		// frontLine units follow only when sessionCount is a multiple of 10, reduced by bossCount
		// × 2.5 rounded down.
		if (tick % 3 == 1 && (reservePool = reserveUnits) != null && reservePool.size() > 0) {
			GameActivity.audioManager.playSoundLooped(19, 1);
			spawnUnits(bossCount, reserveUnits);
			int unitCap = (int) (bossCount * 2.5d);
			int spawnCount = e_2.e(Math.round(maxVal), Math.round(maxVal * 1.25f)) - unitCap;
			if (spawnCount >= 0 && GameActivity.sessionCount % 10 == 0) {
				spawnUnits(spawnCount, frontLine);
			}
			// At sessionCount 10 the reserve is dropped, so later calls take the normal branch.
			if (GameActivity.sessionCount == 10) {
				reserveUnits = null;
			}
		} else {
			int minSpawn = Math.round(maxVal);
			int maxSpawn = Math.round(maxVal * 1.25f);
			int unitCount = e_2.e(minSpawn, maxSpawn);
			spawnUnits(unitCount, frontLine);
			if (unitCount >= 2) {
				GameActivity.audioManager.playSoundLooped(19, 1);
			}
			// drift gains the difference from the range midpoint, e.g. a count of 5 at scale 4.3
			// adds 5 − 4.5 = 0.5.
			drift += unitCount - ((Math.round(maxVal) + Math.round(maxVal * 1.25f)) / 2.0f);
		}

		tick++;
	}

	public HomeBase getBase() {
		return base;
	}

	public void buildWave(TickScheduler levelScheduler) {
		int levelDifficulty = levelScheduler.difficulty;
		int maxTypeIndex;
		int spriteId;
		int index;
		int iyy;

		// Four templates plus one per 15 difficulty steps, at most 10: difficulty 31 gives 6, so 3
		// first-group, 3 second-group and 3 special.
		waveSize = ((levelDifficulty - 1) / 15) + 4;
		if (waveSize > 10) {
			waveSize = 10;
		}
		frontLine = new ArrayList<BattleUnit>();
		reserveUnits = new ArrayList<BattleUnit>();
		int specialUnitsCount = levelScheduler.difficulty > 15 ? waveSize - 3 : 1;
		if (specialUnitsCount > waveSize / 2) {
			specialUnitsCount = waveSize / 2;
		}
		for (int i = 0; i < (waveSize + 1) / 2; i++) {
			// Up to sessionCount 100 the first-group bound widens every 20 sessions; sessionCount
			// 1 gives GROUP_BASES[0] + 2.
			maxTypeIndex = SpriteNames.GROUP_BASES[0] + 8 - 1;
			if (GameActivity.sessionCount <= 100) {
				maxTypeIndex = SpriteNames.GROUP_BASES[0]
						+ (((((GameActivity.sessionCount - 1) / 10) + 5) / 2));
			}
			spriteId = e_2.e(0, maxTypeIndex);
			BattleUnit unit = new BattleUnit(spriteId, spriteId, spriteId, false);

			scaleStats(unit);
			unit.initia();
			frontLine.add(unit);
		}
		for (int i = 0; i < waveSize / 2; i++) {
			maxTypeIndex = (SpriteNames.GROUP_BASES[1] + 8) - 1;
			if (GameActivity.sessionCount <= 100) {
				maxTypeIndex = (SpriteNames.GROUP_BASES[1]
						+ (((((GameActivity.sessionCount - 1) / 10) + 6) / 2) - 1));
			}
			spriteId = e_2.e(8, maxTypeIndex);
			BattleUnit unit = new BattleUnit(spriteId, spriteId, spriteId, false);
			scaleStats(unit);
			unit.initia();
			frontLine.add(unit);
		}
		// The PIVOT_LINKS row bound is (difficulty − 1) / 10 + 1, held to the last row; difficulty
		// 25 gives 3.
		for (int i = 0; i < specialUnitsCount; i++) {
			spriteId = (levelScheduler.difficulty - 1) / 10;
			index = spriteId + 1;
			spriteId = index;
			// 超过最大精灵数
			if (index >= SpriteNames.PIVOT_LINKS.length) {
				spriteId = SpriteNames.PIVOT_LINKS.length - 1;
			}
			// 随机选取一个组合
			int typeId = e_2.e(0, spriteId);
			BattleUnit unit = new BattleUnit(SpriteNames.PIVOT_LINKS[typeId][0],
					SpriteNames.PIVOT_LINKS[typeId][1], SpriteNames.PIVOT_LINKS[typeId][2], false);
			unit.combineStats(unit, unit, unit, true, true);
			unit.mShowing = true;
			scaleStats(unit);
			unit.initia();
			frontLine.add(unit);
		}
		// 生成boss模式
		setBossCount(levelScheduler);
		for (spriteId = 0; spriteId < bossCount; spriteId += 1) {
			index = e_2.e(16, 19);
			int ixx = e_2.e(16, 19);
			iyy = e_2.e(16, 19);

			BattleUnit unit;
			// The first boss, and any whose three ids sum to a multiple of 3, uses one id for all
			// parts; the others mix the three.
			if (spriteId != 0 && (index + ixx + iyy) % 3 != 0) {
				unit = new BattleUnit(index, ixx, iyy, false);
			} else {
				unit = new BattleUnit(index, index, index, false);
			}

			unit.combineStats(unit, unit, unit, true, false);
			unit.mShowing = true;
			scaleStats(unit);
			unit.initia();
			reserveUnits.add(unit);
		}
	}

	/**
	 * No bosses below difficulty 10; below 300 one on multiples of 5; below 600 two on multiples
	 * of 10, one on other multiples of 5; from 600 three, two or else one. E.g. 450 gives 2, 601
	 * gives 1.
	 */
	public void setBossCount(TickScheduler levelScheduler) {
		bossCount = 0;
		if (levelScheduler.difficulty >= 10) {
			if (levelScheduler.difficulty >= 300) {
				if (levelScheduler.difficulty >= 600) {

					if (levelScheduler.difficulty % 10 == 0) {
						bossCount = 3;
					} else if (levelScheduler.difficulty % 5 == 0) {
						bossCount = 2;
					} else {
						bossCount = 1;
					}
				} else {
					if (levelScheduler.difficulty % 10 == 0) {
						bossCount = 2;
					} else if (levelScheduler.difficulty % 5 == 0) {
						bossCount = 1;
					}
				}
			} else {
				if (levelScheduler.difficulty % 5 == 0) {
					bossCount = 1;
				}
			}
		}
	}

	public boolean isBaseDestroyed() {
		return base.hp <= 0.0f;
	}

	/**
	 * Only difficulty 15 or less is eased, scaling hp and max energy by tier (difficulty 1: 0.5
	 * and 0.7) and keeping speed.
	 */
	public void scaleStats(BattleUnit unit) {
		int levelDifficulty = level.difficulty;
		if (levelDifficulty <= 1) {
			unit.setStats(unit.getHp() * 0.5f, unit.getMaxEnergy() * 0.7f, unit.getSpeed());
		} else if (levelDifficulty <= 3) {
			unit.setStats(unit.getHp() * 0.6f, unit.getMaxEnergy() * 0.8f, unit.getSpeed());
		} else if (levelDifficulty <= 5) {
			unit.setStats(unit.getHp() * 0.7f, unit.getMaxEnergy() * 0.9f, unit.getSpeed());
		} else if (levelDifficulty <= 10) {
			unit.setStats(unit.getHp() * 0.8f, unit.getMaxEnergy() * 0.9f, unit.getSpeed());
		} else if (levelDifficulty <= 15) {
			unit.setStats(unit.getHp() * 0.9f, unit.getMaxEnergy() * 0.9f, unit.getSpeed());
		}
	}
}
