package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.panel.GuideScene;
import app.unit.PlayerData;

import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The menu scenes, each opened from the start through the game's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class MenuScenesTest {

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
		GameStart s = GameStart.toBoard(10);
		MenuScene board = GameActivity.boardScene;
		assertTrue(s.shows(board.localButton) && s.shows(board.arenaButton) && s.shows(board.scorePanel));
	}

	@Test
	public void boardShopButtonOpensTheCoinShop() throws Exception {
		GameStart s = GameStart.toBoard(10);
		s.tap(GameActivity.boardScene.refillButton);
		assertSame(GameActivity.shopScene, GameStart.scene());
		s.back();
		assertSame(GameActivity.boardScene, GameStart.scene());
	}

	@Test
	public void troopSelectOpensMarketEvolveAndUpgrade() throws Exception {
		GameStart s = GameStart.toBoard(10);
		UnitSelectScene select = toTroopSelect(s);
		assertTrue(s.shows(select.startButton) && s.shows(select.pageGrid));
		s.tap(select.rightButton);
		assertSame(s.game.loadingScene, GameStart.scene());
		s.back();
		s.tap(select.midButton);
		assertSame(s.game.settingsMenu, GameStart.scene());
		s.back();
		s.tap(select.leftButton);
		assertSame(s.game.helpScene, GameStart.scene());
		s.back();
		assertSame(select, GameStart.scene());
	}

	@Test
	public void boughtGiftBagLeadsToTheGiftPanel() throws Exception {
		GameStart s = GameStart.toBoard(10);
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
	public void firstRunGuideLeadsFromTheNameToTroopSelect() throws Exception {
		GameStart s = GameStart.toTitle();
		s.tap(s.game.mainMenu.startButton);
		MenuScene board = GameActivity.boardScene;
		assertSame(board, GameStart.scene());
		// the guide's first hint frames the name button
		assertTrue(s.shows(GuideScene.instance) && s.shows(GuideScene.instance.topTouchArea));
		s.tap(board.startButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("Tester");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the name check's server is out of reach, so the name is taken
		s.runUntil(() -> GuideScene.getStep() == 0, 10);
		assertEquals("Tester", PlayerData.getPlayerName());
		assertSame(board, GuideScene.instance.getParent());
		s.tap(board.localButton);
		assertEquals(1, GuideScene.getStep());
		assertSame(GameActivity.menuScene, GuideScene.instance.getParent());
		assertTrue(s.shows(GuideScene.instance.pointerSprite));
	}
}
