package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.progress.TickScheduler;
import app.scene.MineStageScene.GameState;

import com.xy.kom.GameActivity;
import com.xy.kom.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battle and its overlays, opened from the start through the game's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class BattleScenesTest {

	/** Board, local game, the gift bag closed, one troop picked, start: the battle runs. */
	private GameStart toBattle() throws Exception {
		GameStart s = GameStart.toTitle(10, true);
		s.tap(s.game.mainMenu.startButton);
		s.tap(GameActivity.boardScene.localButton);
		s.run(1.5f);
		s.back();
		UnitSelectScene select = GameActivity.menuScene;
		s.tap((d.a.a.d.g.a_2) select.pageGrid.getChild(0));
		assertEquals(1, s.game.gameLoop.getChosen().size());
		s.tap(select.startButton);
		assertSame(GameActivity.gameScene, GameStart.scene());
		s.runUntil(() -> MineStageScene.gameState == GameState.GAME_RUNNING && TickScheduler.tickCount > 10, 20);
		return s;
	}

	@Test
	public void troopSelectStartOpensTheBattle() throws Exception {
		GameStart s = toBattle();
		MineStageScene battle = GameActivity.gameScene;
		assertTrue(s.shows(battle.closeButton) && s.shows(battle.levelText) && s.shows(battle.cartSprite));
	}

	@Test
	public void backPausesAndResumeGoesOn() throws Exception {
		GameStart s = toBattle();
		MineStageScene battle = GameActivity.gameScene;
		s.back();
		assertEquals(GameState.GAME_PAUSE, MineStageScene.gameState);
		assertTrue(s.shows(battle.pauseScene) && s.shows(battle.pauseScene.resumeButton));
		s.tap(battle.pauseScene.resumeButton);
		assertEquals(GameState.GAME_RUNNING, MineStageScene.gameState);
	}

	@Test
	public void fallenEnemyBaseOpensLevelComplete() throws Exception {
		GameStart s = toBattle();
		MineStageScene battle = GameActivity.gameScene;
		battle.roundController.getBase().takeDamage(1e9f);
		s.runUntil(() -> s.shows(battle.resultScene), 30);
		assertEquals(GameState.GAME_PASS, MineStageScene.gameState);
		assertTrue(s.shows(battle.resultScene.rightButton));
		// next: on to the troop select for the next stage
		s.tap(battle.resultScene.rightButton);
		assertSame(GameActivity.menuScene, GameStart.scene());
	}
}
