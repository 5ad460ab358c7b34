package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adconfig.AdConfigServer;

import android.view.MotionEvent;

import app.progress.LevelTable;
import app.progress.TickScheduler;
import app.scene.MineStageScene.GameState;
import app.unit.BattleUnit;
import app.unit.GameUnit;
import app.unit.HomeBase;
import app.unit.LaneManager;
import app.unit.PlayerData;

import com.fennevan.sdk.Sdk;
import com.umeng.sdk.impl.AdTestSupport;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStart;

import game.core.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The PvE battle's jobs by touch from the start: deploying, the crystal item, the camera, the result and the pause. */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest {
	private GameStart s;
	private MineStageScene battle;

	/**
	 * From a start with passedStages won: board, local game, the gift bag closed, the first owned
	 * troop picked, start. The battle's timer is then stopped, and the test gives its ticks.
	 */
	private void toBattle(int passedStages) throws Exception {
		s = GameStart.toTitle(passedStages, true);
		s.tap(s.game.mainMenu.startButton);
		s.tap(GameActivity.boardScene.localButton);
		s.run(1.5f);
		// from the third stage on the gift bag opens by itself
		if (passedStages >= 2) {
			s.back();
		}
		UnitSelectScene select = GameActivity.menuScene;
		s.tap((d.a.a.d.g.a_2) select.pageGrid.getChild(0));
		s.tap(select.startButton);
		battle = GameActivity.gameScene;
		s.runUntil(() -> MineStageScene.gameState == GameState.GAME_RUNNING && s.game.levelLoader.tickTask != null
				&& battle.cooldownModifiers != null, 20);
		s.game.levelLoader.tickTask.cancel();
		ticks(1);
	}

	/** The battle's 100 ms ticks, run through the scheduler's own task, then a turn of the loop. */
	private void ticks(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			s.game.levelLoader.tickTask.run();
		}
		s.run(0.1f);
	}

	private void touch(float x, float y, int action) {
		s.game.k().onTouch(x, y, action, null);
	}

	/** In a battle after 10 stages, given 999 mines, the panel's first troop dragged into lane 2. */
	private BattleUnit deployFirstTroop() throws Exception {
		toBattle(10);
		s.game.gameLoop.addRate(999);
		touch(270, 430, MotionEvent.ACTION_DOWN);
		BattleUnit troop = battle.activeMine;
		touch(300, 250, MotionEvent.ACTION_UP);
		return troop;
	}

	private int units(LaneManager lane, boolean own) {
		int n = 0;
		for (BattleUnit u : lane.units) {
			n += u.facingLeft == own ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aTroopDraggedFromThePanelFightsInTheLaneItIsDroppedIn() throws Exception {
		toBattle(10);
		// the panel holds the picked troop, not every owned one
		assertEquals(1, s.game.gameLoop.getChosen().size());
		assertTrue(s.game.gameLoop.getTroops().size() > 1);
		assertEquals(1, battle.cooldownModifiers.length);
		// the mine brings its income a tenth of a second at a time
		float rate = s.game.gameLoop.getRate();
		ticks(60);
		assertEquals(rate + s.game.gameLoop.getBaseHealth() / 10f, s.game.gameLoop.getRate(), 0.01f);
		// the waves come in from the scheduler's ticks
		int enemies = 0;
		for (LaneManager lane : battle.mineSlots) {
			enemies += units(lane, false);
		}
		assertTrue(enemies > 0);

		int cost = battle.getMineCost(0);
		assertTrue(s.game.gameLoop.getRate() < cost);
		touch(270, 430, MotionEvent.ACTION_DOWN);
		assertNull("too few mines to pick the troop", battle.activeMine);
		touch(270, 430, MotionEvent.ACTION_UP);
		while (s.game.gameLoop.getRate() < cost) {
			ticks(10);
		}
		rate = s.game.gameLoop.getRate();
		LaneManager lane = battle.mineSlots[2];
		int own = units(lane, true);
		touch(270, 430, MotionEvent.ACTION_DOWN);
		BattleUnit picked = battle.activeMine;
		assertNotNull(picked);
		touch(280, 300, MotionEvent.ACTION_MOVE);
		touch(300, 250, MotionEvent.ACTION_UP);
		assertTrue(lane.units.contains(picked));
		// each part is attached once, so it moves and strikes once a step
		java.util.Set<Object> parts = new java.util.HashSet<>();
		for (int i = 0; i < picked.layerMain.getChildCount(); i++) {
			assertTrue(parts.add(picked.layerMain.getChild(i)));
		}
		assertEquals(own + 1, units(lane, true));
		assertEquals(rate - cost, s.game.gameLoop.getRate(), 0.01f);
		assertTrue("the next one from that slot costs more", battle.getMineCost(0) > cost);
		// the slot cools down before it gives another
		s.game.gameLoop.addRate(999);
		s.run(0.1f);
		touch(270, 430, MotionEvent.ACTION_DOWN);
		assertNull(battle.activeMine);
		touch(270, 430, MotionEvent.ACTION_UP);
		// the troop marches on and fights what it meets: the enemies of its lane or their base
		HomeBase enemy = battle.roundController.getBase();
		java.util.function.BooleanSupplier fought = () -> enemy.getHp() < enemy.getMaxHp()
				|| PlayerData.getBattleCount() > 0 || picked.getHp() < picked.getMaxHp();
		for (int i = 0; i < 40 && !fought.getAsBoolean(); i++) {
			ticks(10);
			s.run(0.9f);
		}
		assertTrue(picked.spareIndex > 0 && fought.getAsBoolean());
	}

	@Test
	public void aTroopKilledMidStepStaysDownWhenItsStepEnds() throws Exception {
		BattleUnit troop = deployFirstTroop();
		ticks(3);
		troop.takeDamage(troop.getMaxHp());
		ticks(1);
		assertFalse(battle.mineSlots[2].units.contains(troop));
		// a step of one of its parts that still ran ends after the fall
		GameUnit part = troop.gameUnitFront.mainUnit;
		part.walkListener.a(null, part.sprite);
		assertEquals(GameUnit.UnitState.UNIT_DEAD, part.state);
	}

	@Test
	public void aDeployedTroopWalksAtTheSpeedItsStatsGive() throws Exception {
		BattleUnit troop = deployFirstTroop();
		ticks(1);
		// a step covers 36 px (39.6 for group 2) in 23/24 of the frame scale its speed gives
		float planned = (troop.getUnitGroup() == 2 ? 39.6f : 36f) / (troop.frameScale * 23 / 24f);
		java.lang.reflect.Field modifiers = d.a.a.d.a_2.class.getDeclaredField("mModifiers");
		modifiers.setAccessible(true);
		float x = troop.getScreenX();
		// three seconds at the wall clock's pace: a 100 ms tick and a 0.1 s step of the loop at a time
		for (int i = 0; i < 30; i++) {
			ticks(1);
			assertTrue(java.util.Collections.frequency((java.util.List<?>) modifiers.get(troop.layerMain),
					troop.mEntityModifiers[0]) <= 1);
		}
		assertEquals(planned, (troop.getScreenX() - x) / 3, planned * 0.15f);
	}

	@Test
	public void onStageOneTheMinePaysForATroopBeforeTheFirstWaveReachesTheBase() throws Exception {
		toBattle(0);
		HomeBase base = s.game.gameLoop.getHomeBase();
		// a 100 ms tick and a 0.1 s step of the loop at a time, as on a device
		while (s.game.gameLoop.getRate() < battle.getMineCost(0) && base.getHp() == base.getMaxHp()) {
			ticks(1);
		}
		assertEquals(base.getMaxHp(), base.getHp(), 0);
	}

	@Test
	public void theCrystalItemSweepsALaneAndADragAboveThePanelPansTheCamera() throws Exception {
		toBattle(10);
		int price = battle.calcMaxMines();
		PlayerData.addCrystals(price - PlayerData.getCrystals() - 1);
		touch(740, 430, MotionEvent.ACTION_DOWN);
		assertNull("too few crystals", battle.draggedItem);
		touch(740, 430, MotionEvent.ACTION_UP);
		PlayerData.addCrystals(1);
		touch(740, 430, MotionEvent.ACTION_DOWN);
		assertNotNull(battle.draggedItem);
		touch(600, 200, MotionEvent.ACTION_MOVE);
		touch(600, 180, MotionEvent.ACTION_UP);
		assertEquals(0, PlayerData.getCrystals());
		assertSame(battle.mineSlots[1].spriteLayer, battle.mineSlots[1].bodySprites[0].getParent());
		assertTrue(battle.mineSlots[1].bodySprites[0].isVisible());

		touch(400, 200, MotionEvent.ACTION_DOWN);
		touch(350, 200, MotionEvent.ACTION_MOVE);
		touch(300, 200, MotionEvent.ACTION_UP);
		s.run(2);
		assertEquals(520, battle.camera.l(), 1);
	}

	/** Ticks past the ten seconds before a round can end, then the loop until the result shows. */
	private void toResult() throws Exception {
		ticks(110);
		s.runUntil(() -> s.shows(battle.resultScene), 10);
	}

	@Test
	public void winningStageTenPaysSavesAndOpensTheEvolvePopupBeforeStageEleven() throws Exception {
		toBattle(9);
		int coins = PlayerData.getCoins(), crystals = PlayerData.getCrystals();
		PrefsStore.setNewChecked(s.game, true);
		battle.roundController.getBase().takeDamage(1e9f);
		toResult();
		assertEquals(GameState.GAME_PASS, MineStageScene.gameState);
		// the win base twice at full health, and twice stage 10's one crystal
		assertEquals(coins + 2 * (int) (LevelTable.valueAt(10) * 80), PlayerData.getCoins());
		assertEquals(crystals + 2, PlayerData.getCrystals());
		assertEquals(10, PrefsStore.getLevelPassed(s.game, 0));
		assertEquals(11, GameActivity.sessionCount);
		assertEquals(11, s.game.levelLoader.difficulty);
		// the analytics name the stage played at its start and at its finish
		assertTrue(ShadowLog.getLogsForTag("UMeng").stream().anyMatch(l -> l.msg.equals("start level pve-10")));
		assertTrue(ShadowLog.getLogsForTag("UMeng").stream().anyMatch(l -> l.msg.equals("finish level pve-10")));
		// reaching stage 11 is a milestone: the market shows its new stock
		assertFalse(PrefsStore.getNewChecked(s.game));

		s.tap(battle.resultScene.rightButton);
		assertTrue(battle.resultScene.isResultShowing());
		s.tap(battle.resultScene.okButton);
		assertFalse(battle.resultScene.isResultShowing());
		assertSame(GameActivity.menuScene, GameStart.scene());
	}

	@Test
	public void aFallenHomeBaseLosesPaysForTheDamageDoneAndKeepsTheStage() throws Exception {
		toBattle(10);
		int coins = PlayerData.getCoins();
		HomeBase enemy = battle.roundController.getBase();
		enemy.takeDamage(enemy.getMaxHp() / 2);
		// the bar heads for the health left after the hit
		assertEquals((enemy.healthBar.startValue + enemy.healthBar.fullWidth) / 2, enemy.healthBar.targetValue, 0.01f);
		s.game.gameLoop.getHomeBase().takeDamage(1e9f);
		toResult();
		assertEquals(GameState.GAME_FAIL, MineStageScene.gameState);
		assertEquals(coins + (int) (0.5f * (int) (LevelTable.valueAt(11) * 80 / 2)), PlayerData.getCoins());
		assertEquals(10, PrefsStore.getLevelPassed(s.game, 0));
		assertEquals(11, GameActivity.sessionCount);
		// the info button opens the ranks of this stage's players, its close button shuts them
		LevelCompleteScene result = battle.resultScene;
		s.tap(result.infoButton);
		assertTrue(s.shows(result.dialogLayer) && s.shows(result.valueTexts[0]));
		s.tap(result.closeButton);
		assertFalse(result.dialogLayer.isVisible());
		// no evolve popup after a loss: next leads to the troop select
		s.tap(battle.resultScene.rightButton);
		assertFalse(battle.resultScene.isResultShowing());
		assertSame(GameActivity.menuScene, GameStart.scene());
	}

	@Test
	public void thePauseButtonStopsTheTicksAndQuitLeavesTheStage() throws Exception {
		toBattle(10);
		s.tap(battle.closeButton);
		assertEquals(GameState.GAME_PAUSE, MineStageScene.gameState);
		assertTrue(s.shows(battle.pauseScene.quitButton));
		int tick = TickScheduler.tickCount;
		ticks(20);
		assertEquals(tick, TickScheduler.tickCount);
		s.tap(battle.pauseScene.quitButton);
		assertEquals(GameState.GAME_FAIL, MineStageScene.gameState);
		assertSame(GameActivity.menuScene, GameStart.scene());
	}

	@Test
	public void losingFocusPausesTheBattle() throws Exception {
		toBattle(10);
		s.game.onWindowFocusChanged(false);
		s.run(0.2f);
		assertEquals(GameState.GAME_PAUSE, MineStageScene.gameState);
		assertTrue(s.shows(battle.pauseScene.resumeButton));
		// back in focus, the game waits for the player's resume
		s.game.onWindowFocusChanged(true);
		s.run(0.2f);
		assertEquals(GameState.GAME_PAUSE, MineStageScene.gameState);
		s.tap(battle.pauseScene.resumeButton);
		assertEquals(GameState.GAME_RUNNING, MineStageScene.gameState);
	}

	@Test
	public void withAdsServedThePauseAsksForItsAdAndTheResultsVideoDoublesTheStageCoins() throws Exception {
		AdConfigServer server = AdTestSupport.startServer(AdTestSupport.CONFIG);
		try {
			toBattle(4);
			AdTestSupport.fetch();
			s.tap(battle.closeButton);
			assertTrue(Sdk.get().isLoaded("pause"));
			s.tap(battle.pauseScene.resumeButton);
			battle.roundController.getBase().takeDamage(1e9f);
			toResult();
			assertTrue(Sdk.get().isLoaded("complete"));
			int coins = PlayerData.getCoins(), earned = PlayerData.getCoinsEarned();
			assertTrue(s.shows(battle.resultScene.primaryButton) && earned > 100);
			s.tap(battle.resultScene.primaryButton);
			assertEquals(coins + 2 * (100 + (earned - 100) / 2), PlayerData.getCoins());
		} finally {
			server.stop();
			AdTestSupport.resetUpdater();
		}
	}
}
