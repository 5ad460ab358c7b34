package app.scene;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.PlayerDataSync;

import com.sun.net.httpserver.HttpServer;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStart;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arena and its result board, opened from the start through the game's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class ArenaScenesTest {

	private final String cloudUrl = PlayerDataSync.cloudUrl;
	private HttpServer cloud;

	@After
	public void restoreCloud() {
		PlayerDataSync.cloudUrl = cloudUrl;
		if (cloud != null) {
			cloud.stop(0);
		}
	}

	/** Board, arena, the gift bag closed, one troop picked, start. */
	private GameStart toArena() throws Exception {
		GameStart s = GameStart.toTitle(10, true);
		s.tap(s.game.mainMenu.startButton);
		s.tap(GameActivity.boardScene.arenaButton);
		UnitSelectScene select = GameActivity.menuScene;
		assertSame(select, GameStart.scene());
		s.run(1.5f);
		s.back();
		s.tap((d.a.a.d.g.a_2) select.pageGrid.getChild(0));
		s.tap(select.startButton);
		assertSame(GameActivity.battleScene, GameStart.scene());
		return s;
	}

	@Test
	public void arenaOffersRetryWhenTheCloudIsUnreachable() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			PlayerDataSync.cloudUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/1.1/classes/Player2";
		}
		GameStart s = toArena();
		ArenaScene arena = GameActivity.battleScene;
		assertTrue(s.shows(arena.loadingSpinner) && s.shows(arena.waitingText));
		s.runUntil(() -> s.shows(arena.retryButton) && s.shows(arena.cancelButton), 20);
	}

	@Test
	public void matchedArenaBattleEndsOnTheResultBoard() throws Exception {
		// a cloud store on this machine whose one player record is this player's own upload
		cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cloud.createContext("/", exchange -> {
			JSONObject answer = new JSONObject();
			try {
				answer.put("objectId", "1");
				answer.put("results", new JSONArray().put(new JSONObject().put("JsonData", PlayerDataSync.buildMatchBody())));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		cloud.start();
		PlayerDataSync.cloudUrl = "http://127.0.0.1:" + cloud.getAddress().getPort() + "/1.1/classes/Player2";
		GameStart s = toArena();
		ArenaScene arena = GameActivity.battleScene;
		s.runUntil(() -> s.shows(arena.startButton), 20);
		s.tap(arena.startButton);
		s.runUntil(() -> s.shows(arena.board) && s.shows(arena.board.nextButton), 30);
		s.tap(arena.board.nextButton);
		assertSame(GameActivity.boardScene, GameStart.scene());
	}
}
