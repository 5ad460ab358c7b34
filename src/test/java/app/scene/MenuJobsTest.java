package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import adconfig.AdConfigServer;

import app.panel.GuideScene;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;
import app.unit.Troop;

import com.df.recharge.OnCheckOrderListener;
import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;
import com.fennevan.sdk.Sdk;
import com.umeng.sdk.impl.AdTestSupport;
import com.xy.kom.GameActivity;
import com.xy.kom.GameApplication;
import com.xy.kom.GameStart;
import com.xy.kom.acheckin.PushService;

import game.core.PrefsStore;

import lib.ads.listener.AdListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The menu jobs (title, board, troop select, shops, market, evolve, upgrades, gifts, videos, guide,
 * saved progress, notifications), each tried from the start through the game's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	@After
	public void tearDown() {
		Recharge.sRecharge = null;
		GameApplication.pendingProduct = "";
	}

	/** A billing service that answers paid and reports a lost order, as only a test may make it. */
	private static void paidBilling(final String lostOrder) {
		Recharge.sRecharge = new Recharge() {
			@Override
			public void recharge(Activity activity, int id, String extra, OnRechargeListener listener) {
				listener.onSuccess();
			}

			@Override
			public void checkOrder(OnCheckOrderListener listener) {
				listener.onCheckOrderResult(lostOrder != null, lostOrder);
			}
		};
	}

	/** A finger's tap on an entity of the shown scene, with the motion event that dragged panels read. */
	private static void press(GameStart s, d.a.a.d.g.a_2 e) throws InterruptedException {
		float x = e.getWidth() / 2, y = e.getHeight() / 2;
		for (d.a.a.d.a_2 n = (d.a.a.d.a_2) e; n != null; n = (d.a.a.d.a_2) n.getParent()) {
			x = (x - n.getScaleCenterX()) * n.getScaleX() + n.getScaleCenterX() + n.getX();
			y = (y - n.getScaleCenterY()) * n.getScaleY() + n.getScaleCenterY() + n.getY();
		}
		x -= s.game.k().e().getMinX();
		y -= s.game.k().e().getMinY();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			s.game.k().onTouch(x, y, action, MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		s.run(0.2f);
	}

	/** Board, local game, the gift bag that opens by itself closed. */
	private UnitSelectScene toTroopSelect(GameStart s) throws Exception {
		s.tap(GameActivity.boardScene.localButton);
		s.run(1.5f);
		s.back();
		assertSame(GameActivity.menuScene, GameStart.scene());
		return GameActivity.menuScene;
	}

	/** MenuScene reads the clock that the loop advances, as Android's Time does. */
	@Test
	@Config(instrumentedPackages = "app.scene.MenuScene")
	public void theBoardRegainsOneEnergyAMinute() throws Exception {
		GameStart s = GameStart.toTitle(10, true);
		PlayerData.changeStamina(-100);
		s.tap(s.game.mainMenu.startButton);
		s.run(60);
		// leaving the window counts the time since the last stamp too
		s.game.onWindowFocusChanged(false);
		assertEquals(1, PlayerData.getStamina());
	}

	@Test
	public void titleTogglesAreSavedAndASecondBackExits() throws Exception {
		GameStart s = GameStart.toTitle(10, true);
		CoverScene title = s.game.mainMenu;
		s.tap(title.musicButton);
		s.tap(title.soundButton);
		assertFalse(PrefsStore.getMusicEnabled(s.game) || PrefsStore.getSoundEnabled(s.game));
		assertFalse(GameActivity.audioManager.getMusicEnabled());
		assertEquals(1, title.musicButton.getCurrentTileIndex());
		s.tap(title.musicButton);
		assertTrue(PrefsStore.getMusicEnabled(s.game) && GameActivity.audioManager.getMusicEnabled());

		Recharge.mLastTime = 0;
		s.back();
		assertFalse(s.game.isFinishing());
		s.back();
		assertTrue(s.game.isFinishing());
	}

	@Test
	public void boardRegainsEnergyAndDeliversALostOrder() throws Exception {
		// the billing service still holds a paid order for 5000 coins from an earlier run
		paidBilling("5000\u91d1\u5e01");
		GameStart s = GameStart.toTitle(10, true);
		assertEquals("5000\u91d1\u5e01", GameApplication.pendingProduct);
		PlayerData.changeStamina(-100);
		// ten minutes since the last saved time: one energy a minute
		PrefsStore.setLong(s.game, "time_stamp", System.currentTimeMillis() - 10 * 60 * 1000 - 500);
		int coins = PlayerData.getCoins();
		s.tap(s.game.mainMenu.startButton);
		assertSame(GameActivity.boardScene, GameStart.scene());
		assertEquals(10, PlayerData.getStamina());
		assertEquals(coins + 5000, PlayerData.getCoins());
		assertEquals("", GameApplication.pendingProduct);
		// an unknown product stays pending
		GameApplication.pendingProduct = "x";
		GameActivity.boardScene.checkPurchase();
		assertEquals(coins + 5000, PlayerData.getCoins());
		assertEquals("x", GameApplication.pendingProduct);
	}

	@Test
	public void troopSelectEquipsUnequipsAndBuysASlot() throws Exception {
		GameStart s = GameStart.toBoard(10);
		UnitSelectScene select = toTroopSelect(s);
		PlayerData data = s.game.gameLoop;
		s.tap((d.a.a.d.g.a_2) select.pageGrid.getChild(0));
		assertEquals(1, data.getChosen().size());
		s.tap(select.unitSlots[0]);
		assertEquals(0, data.getChosen().size());

		// the first locked slot: not enough coins sends the player to the shop and keeps it locked
		int packs = data.getPackNumber();
		PlayerData.addCoins(-PlayerData.getCoins());
		s.tap(select.unitSlots[packs]);
		s.tap(UnitSelectDialog.instance.okButton);
		assertSame(GameActivity.shopScene, GameStart.scene());
		assertEquals(1, CoinShopScene.selectedIndex);
		assertEquals(packs, data.getPackNumber());
		s.back();
		// with the coins the slot opens
		PlayerData.addCoins(data.getThreshold());
		s.tap(select.unitSlots[packs]);
		s.tap(UnitSelectDialog.instance.okButton);
		assertEquals(packs + 1, data.getPackNumber());
		assertEquals(0, PlayerData.getCoins());
		assertEquals(0, select.unitSlots[packs].getCurrentTileIndex());
	}

	@Test
	public void backLeavesTroopSelectAfterASlotWasRefusedForLackOfCoins() throws Exception {
		GameStart s = GameStart.toBoard(10);
		UnitSelectScene select = toTroopSelect(s);
		PlayerData.addCoins(-PlayerData.getCoins());
		s.tap(select.unitSlots[s.game.gameLoop.getPackNumber()]);
		s.tap(UnitSelectDialog.instance.okButton);
		assertSame(GameActivity.shopScene, GameStart.scene());
		s.back();
		assertSame(select, GameStart.scene());
		s.back();
		assertSame(GameActivity.boardScene, GameStart.scene());
	}

	@Test
	public void coinShopPurchaseReachesBillingAndOnlyAPaidOneGrants() throws Exception {
		GameStart s = GameStart.toBoard(10);
		s.tap(GameActivity.boardScene.refillButton);
		CoinShopScene shop = GameActivity.shopScene;
		assertSame(shop, GameStart.scene());
		int coins = PlayerData.getCoins();
		// the game's billing: the SDK never inits with the placeholder key, so nothing is granted
		s.tap(shop.coinButtons[0]);
		assertEquals(coins, PlayerData.getCoins());
		assertEquals(0, PrefsStore.getCoinCount(s.game, "bought_money"));
		paidBilling(null);
		s.tap(shop.coinButtons[0]);
		s.tap(shop.coinButtons[3]);
		assertEquals(coins + 5000, PlayerData.getCoins());
		assertEquals(100, PlayerData.getCrystals());
		assertTrue(PrefsStore.getCoinCount(s.game, "bought_money") > 0);
	}

	@Test
	public void upgradePanelRaisesWallWithCoinsAndMineWithCrystals() throws Exception {
		GameStart s = GameStart.toBoard(10);
		UnitSelectScene select = toTroopSelect(s);
		s.tap(select.leftButton);
		UpgradePanel panel = s.game.helpScene;
		assertSame(panel, GameStart.scene());
		PlayerData data = s.game.gameLoop;
		int cost = data.getFortCost();
		PlayerData.addCoins(cost - PlayerData.getCoins());
		s.tap(panel.coinUpgradeButton);
		assertEquals(2, data.getFortLevel());
		assertEquals(0, PlayerData.getCoins());
		// too few coins now: the level stays and the shop opens
		s.tap(panel.coinUpgradeButton);
		assertEquals(2, data.getFortLevel());
		assertSame(GameActivity.shopScene, GameStart.scene());
		s.back();
		PlayerData.addCrystals(data.getMineralCap());
		s.tap(panel.crystalUpgradeButton);
		assertEquals(2, data.getMineralLevel());
		assertEquals(0, PlayerData.getCrystals());
		assertEquals(2, PrefsStore.getCoinCount(s.game, "Fort_LEVEL"));
	}

	@Test
	public void marketBuysSellsAndRefreshes() throws Exception {
		GameStart s = GameStart.toBoard(10);
		UnitSelectScene select = toTroopSelect(s);
		press(s, select.rightButton);
		StoreScene market = s.game.loadingScene;
		assertSame(market, GameStart.scene());
		PlayerData data = s.game.gameLoop;
		PlayerData.addCoins(100000);
		PlayerData.addCrystals(1000);
		int troops = data.getTroops().size();
		int coins = PlayerData.getCoins(), crystals = PlayerData.getCrystals();
		// the stock is drawn at random: the first troop on offer after the card pack
		int k = 1;
		while (market.troopSlotsArray[k] == null) {
			k++;
		}
		Troop offer = market.troopSlotsArray[k];
		press(s, market.slotIcons[k]);
		press(s, UnitSelectDialog.instance.okButton);
		assertEquals(troops + 1, data.getTroops().size());
		assertTrue(data.getTroops().contains(offer));
		if (offer.isSpecial()) {
			assertEquals(crystals - offer.getVariant(), PlayerData.getCrystals());
		} else {
			assertEquals(coins - offer.getVariant(), PlayerData.getCoins());
		}

		// the sell tab
		press(s, market.cardButtons[1]);
		coins = PlayerData.getCoins();
		Troop sold = market.troopSlots.get(0);
		press(s, (d.a.a.d.g.a_2) sold.getTopEffect());
		press(s, UnitSelectDialog.instance.okButton);
		assertEquals(troops, data.getTroops().size());
		assertEquals(coins + sold.getHalfValue(), PlayerData.getCoins());

		press(s, market.cardButtons[0]);
		crystals = PlayerData.getCrystals();
		int price = market.slotCount();
		press(s, market.refreshButton);
		assertEquals(crystals - price, PlayerData.getCrystals());
	}

	/** Drags the first three dragons of the evolve screen's list into its slots. */
	private static void pickDragons(GameStart s, EvolveScreen evolve) throws InterruptedException {
		int picked = 0;
		for (int i = 0; i < evolve.cardList.size() && picked < 3; i++) {
			Troop card = evolve.cardList.get(i);
			if (card.getData().getUnitGroup() == 2) {
				press(s, card);
				picked++;
			}
		}
		assertTrue(evolve.slotOneCard != null && evolve.slotTwoCard != null && evolve.slotThree != null);
	}

	@Test
	public void evolveFusesThreeTroopsForCrystalsOrCoins() throws Exception {
		GameStart s = GameStart.toBoard(10);
		UnitSelectScene select = toTroopSelect(s);
		PlayerData data = s.game.gameLoop;
		for (int i = 0; i < 6; i++) {
			data.getTroops().add(Troop.createVariant(0));
		}
		s.tap(select.midButton);
		EvolveScreen evolve = s.game.settingsMenu;
		assertSame(evolve, GameStart.scene());
		press(s, evolve.slotButtons[2]);
		pickDragons(s, evolve);
		int troops = data.getTroops().size();
		// no crystals: the shop opens and nothing is fused
		PlayerData.addCrystals(-PlayerData.getCrystals());
		press(s, evolve.evolveLeftButton);
		assertEquals(troops, data.getTroops().size());
		assertSame(GameActivity.shopScene, GameStart.scene());
		s.back();
		pickDragons(s, evolve);
		PlayerData.addCrystals(evolve.getEvolveCost());
		press(s, evolve.evolveLeftButton);
		assertEquals(troops - 2, data.getTroops().size());
		assertEquals(0, PlayerData.getCrystals());
		assertEquals(troops - 2, PrefsStore.getCardNum(s.game));

		// a tap closes the fused troop's display; with coins the fusion costs the highest sale value
		press(s, evolve.overlayPane);
		pickDragons(s, evolve);
		int cost = Math.max(evolve.slotOneCard.getHalfValue(),
				Math.max(evolve.slotTwoCard.getHalfValue(), evolve.slotThree.getHalfValue()));
		PlayerData.addCoins(cost - 1 - PlayerData.getCoins());
		press(s, evolve.evolveRightButton);
		assertEquals(troops - 2, data.getTroops().size());
		PlayerData.addCoins(1);
		press(s, evolve.evolveRightButton);
		assertEquals(troops - 4, data.getTroops().size());
		assertEquals(0, PlayerData.getCoins());
	}

	@Test
	public void videosRewardCoinsOnTheBoardCrystalsInTheShopAndANewMarketStock() throws Exception {
		// the ad layer's stand-ins serve every ad; the app fetches their config as it does at start
		AdConfigServer server = AdTestSupport.fetchFromServer();
		try {
			GameStart s = GameStart.toBoard(10);
			MenuScene board = GameActivity.boardScene;
			s.runUntil(() -> board.videoButton.isVisible(), 10);
			int coins = PlayerData.getCoins();
			for (int i = 1; i <= 3; i++) {
				s.tap(board.videoButton);
				s.runUntil(() -> Sdk.get().isLoaded("video"), 10);
				assertEquals(coins + 300 * i, PlayerData.getCoins());
				s.tap(UnitSelectDialog.instance.okButton);
			}
			assertEquals(3, s.game.actionCounts[GameActivity.actionFreeTime]);
			assertFalse(board.videoButton.isVisible());

			// the coin shop's video gives 5 crystals
			s.tap(board.refillButton);
			CoinShopScene shop = GameActivity.shopScene;
			assertTrue(s.shows(shop.videoButton));
			int crystals = PlayerData.getCrystals();
			s.tap(shop.videoButton);
			assertEquals(crystals + 5, PlayerData.getCrystals());
			s.tap(UnitSelectDialog.instance.okButton);
			assertFalse(s.shows(UnitSelectDialog.instance));

			// the market's video draws a new stock for free
			s.back();
			press(s, toTroopSelect(s).rightButton);
			StoreScene market = s.game.loadingScene;
			Troop offered = market.troopSlotsArray[0];
			press(s, market.adButton);
			assertTrue(market.troopSlotsArray[0] != null && market.troopSlotsArray[0] != offered);
			assertEquals(crystals + 5, PlayerData.getCrystals());
		} finally {
			server.stop();
		}
	}

	@Test
	public void giftPanelSellsThreeTroopsForCrystals() throws Exception {
		paidBilling(null);
		GameStart s = GameStart.toBoard(10);
		s.tap(GameActivity.boardScene.localButton);
		s.run(1.5f);
		s.tap(GiftBagScene.instance.buyButton);
		// the game's own billing again: unpaid
		Recharge.sRecharge = null;
		// after a bought gift bag the troop select's gift button opens the panel
		s.tap(GameActivity.menuScene.giftButton);
		assertTrue(GiftBagPanel.visible);
		PlayerData data = s.game.gameLoop;
		int troops = data.getTroops().size();
		int crystals = PlayerData.getCrystals();
		s.tap(GiftBagPanel.instance.buyButton);
		assertEquals(troops, data.getTroops().size());
		assertEquals(crystals, PlayerData.getCrystals());
		assertSame(GameActivity.shopScene, GameStart.scene());
		s.back();
		PlayerData.addCrystals(300 - crystals);
		s.tap(GiftBagPanel.instance.buyButton);
		assertEquals(troops + 3, data.getTroops().size());
		assertEquals(0, PlayerData.getCrystals());
		assertFalse(GiftBagPanel.visible);
		assertEquals(troops + 3, PrefsStore.getCardNum(s.game));
	}

	@Test
	public void progressIsLoadedOnTheNextStartAndATamperedValueIsReset() throws Exception {
		GameStart s = GameStart.toBoard(10);
		UnitSelectScene select = toTroopSelect(s);
		s.tap((d.a.a.d.g.a_2) select.pageGrid.getChild(0));
		String equipped = s.game.gameLoop.getChosen().get(0).toString();
		PlayerData.addCoins(-400);
		PlayerData.addCrystals(7);
		// leaving troop select saves the team
		s.back();

		s = GameStart.toTitle(10, true);
		s.tap(s.game.mainMenu.startButton);
		assertEquals(600, PlayerData.getCoins());
		assertEquals(7, PlayerData.getCrystals());
		assertEquals(1, s.game.gameLoop.getChosen().size());
		assertEquals(equipped, s.game.gameLoop.getChosen().get(0).toString());

		// coins edited in the saved file without their checksum fall back to the start amount
		PrefsStore.prefs.edit().putInt("total_coin", 999999).commit();
		s = GameStart.toTitle(10, true);
		assertEquals(1000, PlayerData.getCoins());
	}

	@Test
	public void startSchedulesTheThreeDailyNotifications() throws Exception {
		GameStart s = GameStart.toTitle(10, true);
		java.util.List<Long> delays = new java.util.ArrayList<>();
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(PushService.class.getName())) {
				delays.add((long) started.getIntExtra("delayTime", -1));
				PushService service = Robolectric.buildService(PushService.class, started).get();
				service.onStartCommand(started, 0, 1);
			}
		}
		assertEquals(3, delays.size());
		assertEquals(24 * 60 * 60 * 1000L, (long) delays.get(0));
		assertEquals(s.game.computeNotifyDelay(12), (long) delays.get(1), 60000);
		assertTrue(delays.get(2) >= 10 * 60 * 1000 && delays.get(2) <= 24 * 60 * 60 * 1000);
		assertTrue(PushService.timer != null);
		PushService.cancelNotification();
	}

	@Test
	public void emptyEnergyIsRefilledWithCrystalsBeforeTheArena() throws Exception {
		GameStart s = GameStart.toBoard(10);
		MenuScene board = GameActivity.boardScene;
		PlayerData.changeStamina(-PlayerData.getStamina());
		int cost = PlayerData.computeRefillUnits();
		PlayerData.addCrystals(cost - 1 - PlayerData.getCrystals());
		// a crystal buys the energy of one battle; one crystal short, the shop opens and nothing is refilled
		s.tap(board.arenaButton);
		s.tap(UnitSelectDialog.instance.okButton);
		assertSame(GameActivity.shopScene, GameStart.scene());
		assertEquals(0, PlayerData.getStamina());
		s.back();
		assertSame(board, GameStart.scene());
		PlayerData.addCrystals(1);
		s.tap(board.arenaButton);
		s.tap(UnitSelectDialog.instance.okButton);
		assertEquals(PlayerData.staminaCost(), PlayerData.getStamina());
		assertEquals(0, PlayerData.getCrystals());
		assertSame(GameActivity.menuScene, GameStart.scene());
	}

	@Test
	public void guideResumesFromTheSavedStepAndSavesItsEnd() throws Exception {
		// a player who left at the guide's last hint, step 15, as the game saved it
		PrefsStore.prefs = null;
		PrefsStore.setInt(RuntimeEnvironment.getApplication(), "guide_step", 15);
		GameStart s = GameStart.toTitle(10, false);
		assertEquals(15, GuideScene.getStep());
		s.tap(s.game.mainMenu.startButton);
		assertEquals(16, PrefsStore.getInt(s.game, "guide_step", -1));
		GameStart.toTitle(10, false);
		assertTrue(GuideScene.isFinished());
	}

	@Test
	public void guideLeadsFromTroopSelectToTheMarket() throws Exception {
		// the guide saved at step 5: troop select shows step 6, which points at the market button
		PrefsStore.prefs = null;
		PrefsStore.setInt(RuntimeEnvironment.getApplication(), "guide_step", 5);
		PrefsStore.setInt(RuntimeEnvironment.getApplication(), "guide_input", 1);
		GameStart s = GameStart.toTitle(10, false);
		s.tap(s.game.mainMenu.startButton);
		UnitSelectScene select = toTroopSelect(s);
		assertEquals(6, GuideScene.getStep());
		s.tap(select.rightButton);
		assertSame(s.game.loadingScene, GameStart.scene());
		assertEquals(7, GuideScene.getStep());
	}

	@Test
	public void boardShowsAnInterstitialEverySecondVisitUntilThePlayerHasBoughtEnough() throws Exception {
		AdConfigServer server = AdTestSupport.fetchFromServer();
		try {
			MenuScene.interstitialCounter = 0;
			GameStart s = GameStart.toTitle(10, true);
			final java.util.List<String> shown = new java.util.ArrayList<>();
			final AdListener game = s.game.adListener;
			// the game's listener, also counting the interstitials seen to their end
			s.game.adListener = new AdListener() {
				@Override public void onInterstitialClosed(String p) {
					shown.add(p);
					game.onInterstitialClosed(p);
				}
				@Override public void onVideoAdLoaded(String p) { game.onVideoAdLoaded(p); }
			};
			for (int visit = 1; visit <= 3; visit++) {
				s.tap(s.game.mainMenu.startButton);
				s.back();
			}
			// the first visit only loads it; the third shows it
			assertEquals(java.util.List.of("status"), shown);
			paidBilling(null);
			s.tap(s.game.mainMenu.startButton);
			s.tap(GameActivity.boardScene.refillButton);
			s.tap(GameActivity.shopScene.coinButtons[2]);
			assertTrue(GameActivity.isBoughtLimitReached());
			s.back();
			s.back();
			s.tap(s.game.mainMenu.startButton);
			assertEquals(1, shown.size());
		} finally {
			server.stop();
		}
	}
}
