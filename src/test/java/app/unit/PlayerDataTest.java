package app.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.progress.TickScheduler;
import app.scene.MineStageScene;
import game.core.PrefsStore;

import com.xy.kom.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {

	/** Starts the game activity, which loads the saved progress, after passedStages won stages. */
	private GameActivity start(int passedStages) {
		Context ctx = RuntimeEnvironment.getApplication();
		PrefsStore.prefs = null;
		PrefsStore.setLevelPassed(ctx, 0, passedStages);
		// the music tracks are silent placeholders: Robolectric's player needs their length
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		return Robolectric.buildActivity(GameActivity.class).create().get();
	}

	@Test
	public void firstRunDerivesLevelAndFullStaminaFromPassedStages() {
		start(40);
		assertEquals(41, GameActivity.sessionCount);
		// 5 exp per earlier session: 200 exp is level 3
		assertEquals(200, PlayerData.getExp());
		assertEquals(3, PlayerData.getPlayerLevel());
		assertEquals(70, PlayerData.getMaxStamina());
		assertEquals(70, PlayerData.getStamina());
		assertEquals(1000, PlayerData.getCoins());
		assertEquals(1, PlayerData.fortLevel);
		assertEquals(1, PlayerData.mineralLevel);
	}

	@Test
	public void staminaIsClampedAndRefilledWithCrystals() {
		GameActivity activity = start(0);
		assertEquals(10, PlayerData.staminaCost());
		// 30 plus earlier sessions, and never below two battles
		assertEquals(30, PlayerData.getMaxStamina());

		PlayerData.changeStamina(-100);
		assertEquals(0, PlayerData.getStamina());
		// 10 short: one unit, one crystal for 10 stamina
		assertEquals(1, PlayerData.computeRefillUnits());
		PlayerData.addCrystals(5);
		PlayerData.buyStaminaRefill();
		assertEquals(4, PlayerData.getCrystals());
		assertEquals(10, PlayerData.getStamina());

		PlayerData.changeStamina(500);
		assertEquals(30, PlayerData.getStamina());
		assertEquals(30, PrefsStore.getCoinCount(activity, "player_stamina"));
	}

	@Test
	public void coinsAndCrystalsRefuseOverspendingAndAreCappedAndSaved() {
		GameActivity activity = start(0);
		assertFalse(PlayerData.addCoins(-1001));
		assertEquals(1000, PlayerData.getCoins());
		assertTrue(PlayerData.addCoins(-1000));
		assertEquals(0, PlayerData.getCoins());

		PlayerData.addCoins(20000000);
		assertEquals(9999999, PlayerData.getCoins());
		assertEquals(9999999, PrefsStore.getCoinCount(activity, "total_coin"));
		assertFalse(PlayerData.addCrystals(-1));
		PlayerData.addCrystals(200000);
		assertEquals(99999, PrefsStore.getCoinCount(activity, "TOTAL_CRYSTAL"));
	}

	@Test
	public void fortAndMineUpgradesRaiseCostAndHealthAndAreSaved() {
		GameActivity activity = start(0);
		PlayerData data = new PlayerData(new MineStageScene(activity), new TickScheduler(null, 1));

		assertEquals(3000, data.getFortCost());
		data.upgradeFort();
		assertEquals(2, data.getFortLevel());
		assertEquals(3500, data.getFortCost());
		assertEquals(3500, data.getWallAttack());
		assertEquals(2, PrefsStore.getCoinCount(activity, "Fort_LEVEL"));

		// the mine costs crystals and adds 10 base health a level, up to level 60
		assertEquals(10, data.getMineralCap());
		assertEquals(60, data.getBaseHealth());
		data.upgradeMineral();
		assertEquals(14, data.getMineralCap());
		assertEquals(70, data.getBaseHealth());
		assertEquals(2, PrefsStore.getCoinCount(activity, "MINERAL_LEVEL"));
		PlayerData.mineralLevel = 60;
		data.upgradeMineral();
		assertEquals(60, data.getMineralLevel());
		assertEquals(70, data.getBaseHealth());
	}
}
