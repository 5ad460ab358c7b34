package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import adconfig.AdConfigServer;

import app.core.PlayerDataSync;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;

import cloud.PlayerCloudServer;

import com.umeng.sdk.impl.AdTestSupport;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStart;

import game.core.GameContext;
import game.core.PrefsStore;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The arena, its result board and the player name, each tried from the start as a player would. */
@RunWith(RobolectricTestRunner.class)
public class ArenaJobsTest {

	private final String cloudUrl = PlayerDataSync.cloudUrl;
	private final String nameCheckUrl = PlayerDataSync.nameCheckUrl;
	private PlayerCloudServer cloud;
	private AdConfigServer ads;

	@Before
	public void startCloud() throws Exception {
		cloud = new PlayerCloudServer();
		PlayerDataSync.cloudUrl = cloud.url() + "/1.1/classes/Player2";
		PlayerDataSync.nameCheckUrl = cloud.url() + "/v1/verifyUserName";
		GameActivity.videoWatchCount = 0;
	}

	@After
	public void stopServers() {
		PlayerDataSync.cloudUrl = cloudUrl;
		PlayerDataSync.nameCheckUrl = nameCheckUrl;
		cloud.stop();
		if (ads != null) {
			ads.stop();
		}
	}

	/** Arena on the board, the gift bag closed, one troop picked, start. */
	private ArenaScene toArena(GameStart s) throws Exception {
		s.tap(GameActivity.boardScene.arenaButton);
		UnitSelectScene select = GameActivity.menuScene;
		assertSame(select, GameStart.scene());
		// the gift bag opens by itself the first time; back closes it
		s.run(1.5f);
		if (GiftBagScene.open) {
			s.back();
		}
		s.tap((d.a.a.d.g.a_2) select.pageGrid.getChild(0));
		s.tap(select.startButton);
		assertSame(GameActivity.battleScene, GameStart.scene());
		return GameActivity.battleScene;
	}

	/**
	 * Another player, uploaded as this player's own record with its troops' hit points and attack
	 * set to the given value; stored below, at and above this player's gear score, so a match in
	 * either direction finds it before this player's own record.
	 */
	private void storeRival(int strength) throws Exception {
		JSONObject data = new JSONObject(PlayerDataSync.buildMatchBody()).put("userName", "Rival");
		for (int i = 1; i <= data.getInt("cardNum"); i++) {
			data.put("hp" + i, "" + strength).put("atk" + i, "" + strength);
		}
		for (int score : new int[] {0, PlayerDataSync.totalScore(), 1 << 30}) {
			cloud.create("Player2", new JSONObject().put("GearScore", score).put("JsonData", data.toString()));
		}
	}

	/** From the start button to the result board. */
	private void fight(GameStart s, ArenaScene arena) throws Exception {
		s.runUntil(() -> s.shows(arena.startButton), 20);
		assertEquals("Rival", arena.opponentName);
		s.tap(arena.startButton);
		s.runUntil(() -> s.shows(arena.board) && s.shows(arena.board.nextButton), 60);
	}

	@Test
	public void arenaWinIsRecordedAndTheBoardsVideoPaysMore() throws Exception {
		ads = AdTestSupport.startServer(AdTestSupport.CONFIG);
		GameStart s = GameStart.toBoard(10);
		storeRival(10);
		int won = PlayerData.getArenaWon(), stamina = PlayerData.getStamina();
		ArenaScene arena = toArena(s);
		int coins = PlayerData.getCoins();
		fight(s, arena);
		assertTrue(s.shows(arena.board.winSign));
		assertEquals(won + 1, PlayerData.getArenaWon());
		assertEquals(stamina - PlayerData.staminaCost(), PlayerData.getStamina());
		assertEquals(coins + 90 + 10 * PlayerData.getPlayerLevel(), PlayerData.getCoins());
		// this player's own record went to the cloud under the id the game keeps
		String id = PrefsStore.getString(s.game, "lean_id");
		assertTrue(cloud.records("Player2").stream().anyMatch(r -> r.optString("objectId").equals(id)));

		// replay: a video, which pays the arena's video reward
		assertTrue(s.shows(arena.board.replayButton));
		int paid = PlayerData.getCoins();
		s.tap(arena.board.replayButton);
		s.runUntil(() -> PlayerData.getCoins() == paid + 300, 10);
		s.tap(arena.board.nextButton);
		assertSame(GameActivity.boardScene, GameStart.scene());
	}

	@Test
	public void theOpponentIsShownUnderTheNameItsPlayerUploaded() throws Exception {
		GameStart s = GameStart.toBoard(10);
		enterName(s, "Tester");
		s.runUntil(() -> "Tester".equals(PlayerData.getPlayerName()), 10);
		String upload = PlayerDataSync.buildMatchBody();
		for (int score : new int[] {0, PlayerDataSync.totalScore(), 1 << 30}) {
			cloud.create("Player2", new JSONObject().put("GearScore", score).put("JsonData", upload));
		}
		ArenaScene arena = toArena(s);
		s.runUntil(() -> s.shows(arena.startButton), 20);
		assertEquals("Tester", arena.opponentName);
	}

	@Test
	public void arenaLossIsRecordedAsALosingStreak() throws Exception {
		GameStart s = GameStart.toBoard(10);
		storeRival(1000000);
		int lost = PlayerData.getArenaLost();
		ArenaScene arena = toArena(s);
		int coins = PlayerData.getCoins();
		fight(s, arena);
		assertTrue(s.shows(arena.board.loseSign));
		assertEquals(lost + 1, PlayerData.getArenaLost());
		assertEquals(1, PlayerData.getVictoryCount());
		assertEquals(coins + PlayerData.getLoseScore(), PlayerData.getCoins());

		// the next match updates this player's record in the cloud instead of adding another
		s.tap(arena.board.nextButton);
		toArena(s);
		s.runUntil(() -> s.shows(arena.startButton), 20);
		String id = PrefsStore.getString(s.game, "lean_id");
		s.runUntil(() -> cloud.records("Player2").stream().anyMatch(r -> r.optString("objectId").equals(id) && r.has("updatedAt")), 10);
		assertEquals(4, cloud.records("Player2").size());
	}

	@Test
	public void arenaIsLockedEarlyAndAsksForEnergyWhenTooLittleIsLeft() throws Exception {
		// no ad config is served, so no video is loaded
		AdTestSupport.resetUpdater();
		GameStart s = GameStart.toBoard(3);
		s.tap(GameActivity.boardScene.arenaButton);
		assertSame(GameActivity.boardScene, GameStart.scene());
		assertEquals(GameContext.resLevel, GameContext.getPlatformType());

		s = GameStart.toBoard(10);
		PlayerData.changeStamina(PlayerData.staminaCost() - 1 - PlayerData.getStamina());
		s.tap(GameActivity.boardScene.arenaButton);
		assertSame(GameActivity.boardScene, GameStart.scene());
		assertTrue(s.shows(UnitSelectDialog.instance));
		assertSame(GameActivity.boardScene.refillListener, UnitSelectDialog.instance.callback);
	}

	@Test
	public void unreachableCloudOffersCancelAndRetry() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			PlayerDataSync.cloudUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/1.1/classes/Player2";
		}
		GameStart s = GameStart.toBoard(10);
		ArenaScene arena = toArena(s);
		s.runUntil(() -> s.shows(arena.cancelButton), 20);
		s.tap(arena.cancelButton);
		assertSame(GameActivity.boardScene, GameStart.scene());

		toArena(s);
		s.runUntil(() -> s.shows(arena.retryButton), 20);
		// the network is back
		PlayerDataSync.cloudUrl = cloud.url() + "/1.1/classes/Player2";
		storeRival(10);
		s.tap(arena.retryButton);
		s.runUntil(() -> s.shows(arena.startButton), 20);
		assertFalse(s.shows(arena.retryButton));
	}

	/** Types the name into the board's name dialog and presses Ok. */
	private void enterName(GameStart s, String name) throws Exception {
		s.tap(GameActivity.boardScene.startButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void nameIsTakenOnlyWhenFreeOfFilteredWordsAndOfOtherPlayers() throws Exception {
		GameStart s = GameStart.toBoard(10);
		enterName(s, "Tester");
		s.runUntil(() -> "Tester".equals(PlayerData.getPlayerName()), 10);
		// the name is now this player's at the name server
		assertFalse(cloud.takeName("Tester", "another player"));
		assertTrue(cloud.takeName("Rival", "another player"));

		int toasts = ShadowToast.shownToastCount();
		enterName(s, "Rival");
		s.runUntil(() -> ShadowToast.shownToastCount() == toasts + 1, 10);
		enterName(s, "GM Tester");
		s.run(1);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("Tester", PlayerData.getPlayerName());
		// the filtered name never reached the server
		assertTrue(cloud.takeName("GM Tester", "another player"));
	}
}
