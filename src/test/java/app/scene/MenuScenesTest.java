package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.panel.GuideScene;

import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;

import com.xy.kom.GameActivity;
import com.xy.kom.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu scenes, each opened from the start through the game's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class MenuScenesTest {

	/** A player with ten won stages and the guide done, on the board. */
	private GameStart toBoard() throws Exception {
		GameStart s = GameStart.toTitle(10, true);
		s.tap(s.game.mainMenu.startButton);
		assertSame(GameActivity.boardScene, GameStart.scene());
		return s;
	}

	/** On to troop select, where the gift bag opens by itself a second later; back closes it. */
	private UnitSelectScene toTroopSelect(GameStart s) throws Exception {
		s.tap(GameActivity.boardScene.localButton);
		UnitSelectScene select = GameActivity.menuScene;
		assertSame(select, GameStart.scene());
		s.run(1.5f);
		assertTrue(GiftBagScene.open && s.shows(GiftBagScene.instance));
		s.back();
		assertFalse(GiftBagScene.open);
		return select;
	}

	@Test
	public void titleStartOpensTheBoard() throws Exception {
		GameStart s = toBoard();
		MenuScene board = GameActivity.boardScene;
		assertTrue(s.shows(board.localButton) && s.shows(board.arenaButton) && s.shows(board.scorePanel));
		System.out.println("board " + GameStart.entities(board));
	}

	@Test
	public void boardShopButtonOpensTheCoinShop() throws Exception {
		GameStart s = toBoard();
		s.tap(GameActivity.boardScene.refillButton);
		assertSame(GameActivity.shopScene, GameStart.scene());
		System.out.println("shop " + GameStart.entities(GameStart.scene()));
		s.back();
		assertSame(GameActivity.boardScene, GameStart.scene());
	}

	@Test
	public void troopSelectOpensMarketEvolveAndUpgrade() throws Exception {
		GameStart s = toBoard();
		UnitSelectScene select = toTroopSelect(s);
		assertTrue(s.shows(select.startButton) && s.shows(select.pageGrid));
		s.tap(select.rightButton);
		assertSame(s.game.loadingScene, GameStart.scene());
		System.out.println("market " + GameStart.entities(GameStart.scene()));
		s.back();
		s.tap(select.midButton);
		assertSame(s.game.settingsMenu, GameStart.scene());
		System.out.println("evolve " + GameStart.entities(GameStart.scene()));
		s.back();
		s.tap(select.leftButton);
		assertSame(s.game.helpScene, GameStart.scene());
		System.out.println("upgrade " + GameStart.entities(GameStart.scene()));
		s.back();
		assertSame(select, GameStart.scene());
	}

	@Test
	public void boughtGiftBagLeadsToTheGiftPanel() throws Exception {
		GameStart s = toBoard();
		s.tap(GameActivity.boardScene.localButton);
		s.run(1.5f);
		// the billing service answers paid, as only a test may make it
		Recharge.sRecharge = new Recharge() {
			@Override
			public void recharge(Activity activity, int id, String extra, OnRechargeListener listener) {
				listener.onSuccess();
			}
		};
		try {
			int troops = s.game.gameLoop.getTroops().size();
			s.tap(GiftBagScene.instance.buyButton);
			assertFalse(GiftBagScene.open);
			assertEquals(troops + 1, s.game.gameLoop.getTroops().size());
			s.tap(GameActivity.menuScene.giftButton);
			assertTrue(GiftBagPanel.visible && s.shows(GiftBagPanel.instance));
			System.out.println("panel " + GameStart.entities(GiftBagPanel.instance));
		} finally {
			Recharge.sRecharge = null;
		}
	}

	@Test
	public void firstRunBoardShowsTheGuide() throws Exception {
		GameStart s = GameStart.toTitle();
		s.tap(s.game.mainMenu.startButton);
		assertSame(GameActivity.boardScene, GameStart.scene());
		assertTrue(s.shows(GuideScene.instance));
		System.out.println("guide " + GameStart.entities(GuideScene.instance));
	}
}
