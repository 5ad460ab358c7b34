/*
 * Keeps the player's profile and economy as static state and stores it through PrefsStore with
 * checksummed ints. That state covers coins, crystals, tokens, bonus and stamina in XorInt
 * holders, plus level, experience, arena record and rank. The instance side loads, builds and
 * saves the troop roster, up to six chosen troops and twenty slots for a MineStageScene.
 * loadProgress must run before the currency and level getters are meaningful. After that, the
 * constructor sets up collections and base health, load() fills them, and startBattle resets the
 * per-battle counters. Each construction replaces the static troops, slots and tierCounts arrays.
 */
package app.unit;

import app.core.XorInt;
import app.panel.ScorePanel;
import app.progress.TickScheduler;
import app.scene.MineStageScene;

import com.xy.kom.GameActivity;

import d.a.a.i.e_2;

import game.core.GameContext;
import game.core.LevelMath;
import game.core.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerData {
	public static int getArenaLost() {
		return arenaLost;
	}

	public static int getArenaWon() {
		return arenaWon;
	}

	public static int getBattleCount() {
		return battleCount;
	}

	public static int getBonus() {
		return bonus.getValue();
	}

	public static int getCoins() {
		return coins.getValue();
	}

	public static int getCrystals() {
		return crystals.getValue();
	}

	public static int getMaxTroops() {
		// Two troops plus two for each full ten levels: level 25 gives 2 + 2*2 = 6, and the cap of
		// 20 is reached at level 90.
		int val = 2 + (getPlayerLevel() / 10 * 2);
		if (val > 20) {
			val = 20;
		}
		return val;
	}

	public static synchronized int getPlayerLevel() {
		return playerLevel;
	}

	public static synchronized String getPlayerName() {
		return playerName;
	}

	public static int getRank() {
		return rank;
	}

	public static int getTokens() {
		return tokens.getValue();
	}

	public static synchronized void loadPlayer() {
		GameActivity activity = GameContext.getActivity();
		// Without the arena-record flag a new profile is written, with starting experience scaled
		// by session count: session 41 gives exp 200 and level 1 + 2 = 3.
		if (!PrefsStore.getArenaRecord(activity)) {
			int exp = 5 * (GameActivity.sessionCount - 1);
			PrefsStore.setIntWithChecksum(activity, "player_exp", exp);
			PrefsStore.setIntWithChecksum(activity, "player_level", 1 + (exp / 100));
			PrefsStore.setIntWithChecksum(activity, "player_stamina", getMaxStamina());
			PrefsStore.setArenaRecord(activity, true);
			PrefsStore.setString(activity, "player_name", new String[] { "Player", "Player", "超级王者" }[GameContext.getLayoutMode()]);
			PrefsStore.setIntWithChecksum(activity, "arena_won", 0);
			PrefsStore.setIntWithChecksum(activity, "arena_lost", 0);
			PrefsStore.setLong(activity, "time_stamp", System.currentTimeMillis());
		}
		// Values are read back from storage, so the first-run branch and later runs take the same
		// path.
		playerLevel = PrefsStore.getCoinCount(activity, "player_level");
		stamina.setValue(PrefsStore.getCoinCount(activity, "player_stamina"));
		playerExp = PrefsStore.getCoinCount(activity, "player_exp");
		playerName = PrefsStore.getString(activity, "player_name");
		arenaWon = PrefsStore.getCoinCount(activity, "arena_won");
		arenaLost = PrefsStore.getCoinCount(activity, "arena_lost");
		// Rank is not stored and returns to 0 on every load.
		PlayerData.rank = 0;
	}

	public static synchronized void loadProgress() {
		GameActivity activity = GameContext.getActivity();
		coins.setValue(PrefsStore.getCoinCount(activity, "total_coin"));
		crystals.setValue(PrefsStore.getCoinCount(activity, "TOTAL_CRYSTAL"));
		fortLevel = PrefsStore.getCoinCount(activity, "Fort_LEVEL");
		// A stored level of 0 or less becomes 1 and is written back; the mineral level below
		// follows the same rule.
		if (fortLevel <= 0) {
			fortLevel = 1;
			PrefsStore.setIntWithChecksum(activity, "Fort_LEVEL", 1);
		}
		mineralLevel = PrefsStore.getCoinCount(activity, "MINERAL_LEVEL");
		if (mineralLevel <= 0) {
			mineralLevel = 1;
			PrefsStore.setIntWithChecksum(activity, "MINERAL_LEVEL", 1);
		}
		// loadPlayer runs last, after currencies and building levels are set.
		loadPlayer();
	}

	public static synchronized void buyStaminaRefill() {
		// Uses refillUnits as computeRefillUnits last left it. Each unit costs one crystal and
		// gives 10 stamina, and nothing changes if crystals would drop below 0.
		if (addCrystals(-refillUnits)) {
			changeStamina(refillUnits * 10);
		}
	}

	public static synchronized void spendStamina() {
		changeStamina(-staminaCost());
	}

	public static synchronized void setRank(int rank) {
		PlayerData.rank = rank;
	}

	public static synchronized void setBonus(int bonus) {
		PlayerData.bonus.setValue(bonus);
	}

	public static synchronized void setPlayerName(String playerName) {
		PrefsStore.setString(GameContext.getActivity(), "player_name", playerName);
		PlayerData.playerName = playerName;
	}

	public static synchronized boolean addCoins(int val) {
		// A change that would go negative is refused: coins stay as they are and the result is
		// false. A gain is capped at 9,999,999, then stored, and the score panel is refreshed.
		if (coins.getValue() + val < 0) {
			return false;
		}
		coins.add(val);
		if (coins.getValue() > 9999999) {
			coins.setValue(9999999);
		}
		PrefsStore.setIntWithChecksum(GameContext.getActivity(), "total_coin", coins.getValue());
		ScorePanel.refreshCachedScores();
		return true;
	}

	public static synchronized boolean addCrystals(int val) {
		// Same rule as addCoins, with a cap of 99,999.
		if (crystals.getValue() + val < 0) {
			return false;
		}
		crystals.add(val);
		if (crystals.getValue() > 99999) {
			crystals.setValue(99999);
		}
		PrefsStore.setIntWithChecksum(GameContext.getActivity(), "TOTAL_CRYSTAL", crystals.getValue());
		ScorePanel.refreshCachedScores();
		return true;
	}

	public static void sortTroops(List<Troop> troops, int sortMode) {
		// The sort mode is static on Troop and remains set after this call.
		Troop.setSortMode(sortMode);
		Collections.sort(troops);
	}

	public static synchronized void addArenaLost() {
		arenaLost++;
		PrefsStore.setIntWithChecksum(GameContext.getActivity(), "arena_lost", arenaLost);
	}

	public static synchronized void addArenaWon() {
		arenaWon++;
		PrefsStore.setIntWithChecksum(GameContext.getActivity(), "arena_won", arenaWon);
	}

	public synchronized static void addTokens(int amount) {
		// Tokens are not stored and are floored at 0; startBattle sets them back to 0.
		tokens.add(amount);
		if (tokens.getValue() < 0) {
			tokens.setValue(0);
		}
	}

	public synchronized static void incrementBattles() {
		battleCount++;
	}

	public synchronized static void addExp(int exp) {
		// The threshold is level * 100 measured against total experience, which is not reduced on
		// level-up, so one call raises at most one level. Example: level 3 with 250 exp plus 60
		// gives 310 ≥ 300, so the player reaches level 4 and next needs 400.
		int requiredExp = getRequiredExp();
		playerExp = playerExp + exp;
		PrefsStore.setIntWithChecksum(GameContext.getActivity(), "player_exp", playerExp);
		if (playerExp >= requiredExp) {
			levelUp();
		}
	}

	public synchronized static int getRequiredExp() {
		return playerLevel * 100;
	}

	public synchronized static int getExp() {
		return playerExp;
	}

	public synchronized static void levelUp() {
		playerLevel++;
		// Level is capped at 500.
		if (playerLevel > 500) {
			playerLevel = 500;
		}
		PrefsStore.setIntWithChecksum(GameContext.getActivity(), "player_level", playerLevel);
	}

	public synchronized static void changeStamina(int val) {
		// The result is clamped to 0..getMaxStamina() and then stored.
		stamina.add(val);
		if (stamina.getValue() < 0) {
			stamina.setValue(0);
		} else if (stamina.getValue() > getMaxStamina()) {
			stamina.setValue(getMaxStamina());
		}
		PrefsStore.setIntWithChecksum(GameContext.getActivity(), "player_stamina", stamina.getValue());
	}

	public synchronized static int getStamina() {
		return stamina.getValue();
	}

	public synchronized static int getMaxStamina() {
		// One point for each session past the first, plus 30, capped at 1000, and never below two
		// battle costs. Session 11 gives 40, but at level 20 the cost is 48, so the maximum
		// becomes 96.
		int val = (GameActivity.sessionCount - 1) + 30;
		if (val > 1000) {
			val = 1000;
		}
		int needed = staminaCost() * 2;
		if (val < needed) {
			val = needed;
		}
		return val;
	}

	public synchronized static int computeRefillUnits() {
		if (staminaCost() > stamina.getValue()) {
			// Units cover the shortfall in tens, rounded up: a cost of 30 with 7 stamina leaves
			// 23, so 1 + 22/10 = 3 units. When stamina is enough, it returns 0 and leaves
			// refillUnits unchanged.
			refillUnits = 1 + (((staminaCost() - stamina.getValue()) - 1) / 10);
			return refillUnits;
		}
		return 0;
	}

	public synchronized static int staminaCost() {
		// The cost is 10 at level 1 plus 2 for each level, reaching the cap of 200 at level 96.
		int cost = 10 + (2 * (playerLevel - 1));
		if (cost > 200) {
			cost = 200;
		}
		return cost;
	}

	/**
	 * Static roster shared by every instance, replaced by each constructor.
	 */
	public static ArrayList<Troop> troops;
	public static Troop[] slots;
	/**
	 * Holds at most six entries, matching the six keys used by loadChosen and saveChosen.
	 */
	public ArrayList<Troop> chosen;
	public MineStageScene stage;
	public static HomeBase homeBase;
	public static int fortLevel;// 炮台
	public static int mineralLevel;// 晶矿

	/**
	 * Crystals spent, and tens of stamina gained, by buyStaminaRefill; only computeRefillUnits
	 * sets it.
	 */
	public static int refillUnits;

	public static int baseHealth;// 血量

	public static int troopCount;
	public float rate;
	/**
	 * Seven counters, zeroed at each startBattle.
	 */
	public static int[] tierCounts;
	public TickScheduler scheduler;
	/**
	 * Final holders, so every read and write goes through the same XorInt objects.
	 */
	public static final XorInt coins = new XorInt();
	public static final XorInt crystals = new XorInt();
	public static final XorInt tokens = new XorInt();
	public static final XorInt bonus = new XorInt();
	public static final XorInt stamina = new XorInt();
	public static int battleCount;
	public static String playerName = "Player";

	public static int playerLevel;
	public static int playerExp;
	public static int arenaWon;
	public static int arenaLost;
	public static int rank;

	public PlayerData(MineStageScene stage0, TickScheduler scheduler0) {
		scheduler = scheduler0;
		stage = stage0;
		troops = new ArrayList<Troop>();
		chosen = new ArrayList<Troop>();
		slots = new Troop[20];
		tierCounts = new int[7];
		// The starting rate comes from difficulty: 90 gives 90/30 + 8 = 11. Only setRate's
		// 0..99,999 clamp applies here, not the battle cap of 24.
		setRate(0 + (scheduler.difficulty / 30 + 8));
		baseHealth = 60;
		// Base health is 60 plus hpBonus for each level below mineralLevel: level 4 adds 10 three
		// times, giving 90.
		for (int i = 1; i < mineralLevel; ++i) {
			baseHealth += hpBonus(i);
		}
	}

	public Troop addBlankTroop() {
		Troop troop = Troop.createBlank();
		troops.add(troop);
		PlayerData.troopCount = troops.size();
		// Each added troop rewrites the whole stored roster.
		saveTroops();
		return troop;
	}

	public final Troop rollTroop(float chance, int kind) {
		// Returns a variant only when the drawn float is below chance; otherwise it returns null,
		// and the slot stays empty.
		if (e_2.a.nextFloat() < chance) {
			return Troop.createVariant(kind);
		}
		return null;
	}

	public void createDefaultSlots() {
		int i = 0;
		// Slot 0 always holds a TroopsCard. In the first ten sessions, slots 1–3 stay empty and
		// slots 4–6 get fixed level troops. Later, slot 1 is filled with chance 0.25, slot 2 with
		// 0.5 and slot 3 always, and each remaining slot up to 19 gets a random troop.
		if (GameActivity.sessionCount <= 10) {
			slots[0] = new TroopsCard();
			slots[3] = slots[2] = slots[1] = null;
			slots[4] = Troop.createLevelTroop(1);
			slots[5] = Troop.createLevelTroop(2);
			slots[6] = Troop.createLevelTroop(9);
			for (i = 7; i < slots.length; i++) {
				slots[i] = Troop.createRandom();
			}
		} else {
			while (i < 1) {
				slots[i] = new TroopsCard();
				i += 1;
			}
			slots[i++] = rollTroop(0.25f, 2);
			slots[i++] = rollTroop(0.5f, 1);
			slots[i++] = Troop.createVariant(0);
			while (i < slots.length) {
				slots[i++] = Troop.createRandom();
			}
		}
		// Saving sets the flag that load() checks, so defaults are built only once.
		saveSlots();
	}

	public void createDefaultTroops() {
		troops.add(Troop.createLevelTroop(0));
		troops.add(Troop.createLevelTroop(2));
		troops.add(Troop.createLevelTroop(8));
		troops.add(Troop.createLevelTroop(9));
		troops.add(Troop.createLevelTroop(10));
		PlayerData.troopCount = troops.size();
		saveTroops();
	}

	public void loadChosen() {
		// Must run after the roster is loaded. An entry is kept only when an equal troop is in
		// troops, and it takes that roster troop's hashValue.
		chosen.clear();
		int i = 0;
		while (i < 6) {
			String saved = PrefsStore.getString(stage.activity, "CHOSEN_PREFIX" + i);
			if (saved != null) {
				Troop troop = Troop.parseTroop(saved);
				if (troops.contains(troop)) {
					troop.hashValue = troops.get(troops.indexOf(troop)).hashValue;
					chosen.add(troop);
				}
			}
			i += 1;
		}
	}

	public void loadSavedTroops() {
		// troopCount keeps the stored count even when a card fails to parse and is skipped; troops
		// is appended to, not cleared.
		PlayerData.troopCount = PrefsStore.getCardNum(stage.activity);
		for (int i = 0; i < PlayerData.troopCount; ++i) {
			String card = PrefsStore.getCard(stage.activity, i);
			Troop troop = null;
			if ((troop = Troop.parseTroop(card)) != null) {
				troops.add(troop);
			}
		}
	}

	public final void loadSlots() {
		for (int i = 0; i < slots.length; ++i) {
			String good = PrefsStore.getGood(stage.activity, i);
			if (good != null) {
				slots[i] = Troop.parseTroop(good);
			} else {
				slots[i] = null;
			}
		}
	}

	public void startBattle() {
		// A new home base is built each battle at the current fort level; isDead reads it, so this
		// must run first.
		homeBase = new HomeBase(stage, fortLevel, true);
		troopCount = troops.size();
		for (int i = 0; i < troopCount; ++i) {
			troops.get(i).setLeader(null);
		}
		// Rate is recomputed and capped at 24, which is reached at difficulty 480 (480/30 + 8).
		rate = 0 + (scheduler.difficulty / 30 + 8);
		if (rate > 24.0f) {
			rate = 24.0f;
		}
		battleCount = 0;
		tokens.setValue(0);
		bonus.setValue(0);
		int tier = 0;
		while (tier < 7) {
			tierCounts[tier] = 0;
			tier++;
		}
		for (int i = 0, n = chosen.size(); i < n; ++i) {
			BattleUnit id = chosen.get(i).getData();
			// initia runs only while mEntityModifiers is still null, so it is not repeated once
			// that field is set.
			id.killClones();
			if (id.mEntityModifiers == null) {
				id.initia();
			}
		}
	}

	public synchronized void saveTroops() {
		PlayerData.troopCount = troops.size();
		// The record flag and count are written before the cards. Cards beyond a smaller new count
		// stay stored but are never read, since loading stops at the count.
		PrefsStore.setRecord(stage.activity, true);
		PrefsStore.setCardNum(stage.activity, PlayerData.troopCount);
		for (int i = 0; i < PlayerData.troopCount; ++i) {
			PrefsStore.setCard(stage.activity, i, troops.get(i).toString());
		}
	}

	public void save() {
		saveTroops();
		saveChosen();
		saveSlots();
	}

	public void saveChosen() {
		for (int i = 0; i < 6; ++i) {
			// Positions with no troop are written as null, which clears stale entries from a
			// longer earlier list.
			if (chosen == null || i >= chosen.size() || chosen.get(i) == null) {
				PrefsStore.setString(stage.activity, "CHOSEN_PREFIX" + i, null);
			} else {
				PrefsStore.setString(stage.activity, "CHOSEN_PREFIX" + i, chosen.get(i).toString());
			}
		}
	}

	public void saveSlots() {
		// This flag makes load() read slots instead of building defaults; empty slots have their
		// key removed.
		PrefsStore.setIntWithChecksum(stage.activity, "good_recoed", 1);
		for (int i = 0; i < slots.length; ++i) {
			if (slots[i] == null) {
				PrefsStore.remove(stage.activity, "good_" + i);
			} else {
				PrefsStore.setGood(stage.activity, i, slots[i].toString());
			}
		}
	}

	public void setRate(float rate) {
		// The value is clamped to 0..99,999 before the synchronized write.
		if (rate < 0) {
			rate = 0;
		}
		if (rate > 99999.0f) {
			rate = 99999.0f;
		}
		synchronized (this) {
			this.rate = rate;
		}
	}

	public boolean load() {
		// Order matters: the roster must exist before loadChosen matches against it.
		if (PrefsStore.getRecord(stage.activity)) {
			loadSavedTroops();
		} else {
			createDefaultTroops();
		}
		loadChosen();
		if (PrefsStore.getVerifiedInt(stage.activity, "good_recoed", 0) == 0) {
			createDefaultSlots();
		} else {
			loadSlots();
		}
		return PrefsStore.getRecord(stage.activity);
	}

	public ArrayList<Troop> getTroops() {
		return troops;
	}

	public synchronized void addRate(float rate) {
		// Same 0..99,999 clamp as setRate, applied after adding.
		this.rate += rate;
		if (this.rate < 0) {
			this.rate = 0;
		}
		if (this.rate > 99999.0f) {
			this.rate = 99999.0f;
		}
	}

	public synchronized void advancePack() {
		// pack_number reads as 3 when unset, so the first call stores 4.
		PrefsStore.setIntWithChecksum(stage.activity, "pack_number", getPackNumber() + 1);
	}

	public void upgradeFort() {
		fortLevel = fortLevel + 1;
		if (fortLevel > 999) {
			fortLevel = 999;
		}
		PrefsStore.setIntWithChecksum(stage.activity, "Fort_LEVEL", fortLevel);
	}

	public synchronized void upgradeMineral() {
		// The bonus uses the old level. At the cap of 60, the level stays 60 and neither storage
		// nor base health changes: 59 becomes 60 with +10 health, while 60 stays as it is.
		int delta = hpBonus(mineralLevel);
		mineralLevel = mineralLevel + 1;
		if (mineralLevel > 60) {
			mineralLevel = 60;
		} else {
			PrefsStore.setIntWithChecksum(stage.activity, "MINERAL_LEVEL", mineralLevel);
			baseHealth += delta;
		}
	}

	public int getBaseHealth() {
		return baseHealth;
	}

	public int getFortCost() {
		// Level 5 costs 3000 + 500*4 = 5000.
		return 3000 + (500 * (getFortLevel() - 1));
	}

	public HomeBase getHomeBase() {
		return homeBase;
	}

	public int getFortLevel() {
		return fortLevel;
	}

	public int getFortLevelCost() {
		return LevelMath.levelCost(fortLevel);
	}

	public int getMineralCap() {
		return LevelMath.levelCap(mineralLevel);
	}

	public int getMineralLevel() {
		return mineralLevel;
	}

	public int getPackNumber() {
		return PrefsStore.getVerifiedInt(GameContext.getActivity(), "pack_number", 3);
	}

	public float getRate() {
		return rate;
	}

	public int getThreshold() {
		// Pack 3 maps to index 0.
		return LevelMath.Thresholds.values[getPackNumber() - 3];
	}

	public boolean isDead() {
		// Needs the home base that startBattle creates.
		return homeBase.getHp() <= 0.0f;
	}

	public int hpBonus(int i) {
		// Returns 10 whatever the level.
		return 10;
	}

	public ArrayList<Troop> getChosen() {
		return chosen;
	}

	/**
	 * The last stage result, shown by the result screen: 0 coins before, 1 health bonus, 2 win
	 * base, 3 coins after, 4 extra crystals, 5 crystal reward, 6 crystals after.
	 */
	public static final int[] resultStats = new int[7];
	public static int coinsEarned;
	public static int crystalsEarned;
	/** Arena losses in a row; a win puts it back to 0. */
	public static int victoryCount;

	public static void recordCoinsEarned(int coins) {
		coinsEarned = coins;
	}

	public static int getCoinsEarned() {
		return coinsEarned;
	}

	public static void recordCrystalsEarned(int crystals) {
		crystalsEarned = crystals;
	}

	public static int getVictoryCount() {
		return victoryCount;
	}

	public static void setVictoryCount(int count) {
		victoryCount = count;
	}

	/**
	 * Coins of a lost arena battle: half of what a win pays, as a lost stage pays half its base.
	 */
	public static int getLoseScore() {
		// Level 5 gives (90 + 50) / 2 = 70.
		return (90 + getPlayerLevel() * 10) / 2;
	}

	/**
	 * Crystals granted at a level-up, from 1 to the player level.
	 */
	public static int rollMineReward() {
		return e_2.e(1, Math.max(1, getPlayerLevel()));
	}

	/**
	 * The fort's health at its level, as the home base gets it: 3000 plus 500 a level, at most
	 * 99,999.
	 */
	public int getWallAttack() {
		// Level 194 gives 99,500; level 195 would reach 100,000 and is held at 99,999.
		return Math.min(3000 + 500 * (getFortLevel() - 1), 99999);
	}

	/**
	 * How much of the enemy base the last battle destroyed.
	 */
	public StageProgress getStageProgress() {
		HomeBase enemy = WaveSpawner.base;
		// Cleared is max health minus current health: 300 left of 1000 gives 700 cleared of 1000.
		return new StageProgress(enemy.getMaxHp() - enemy.getHp(), enemy.getMaxHp());
	}

	/**
	 * Immutable pair of cleared and total amounts.
	 */
	public static class StageProgress {
		public final float cleared;
		public final float total;

		public StageProgress(float cleared, float total) {
			this.cleared = cleared;
			this.total = total;
		}

		public float getCleared() {
			return cleared;
		}

		public float getTotal() {
			return total;
		}
	}
}
