/*
 * Uploads the player's troop summary to a cloud table, finds one stored opponent by gear score,
 * and hands that opponent to the battle scene. startMatch drives the process: it clears matching,
 * uploads or creates this player's record, picks a search direction from the gap between estimated
 * and real level, and calls queryOpponent. queryOpponent runs on a new thread, asks for one record
 * beyond a scaled score, and passes that record's JsonData to parseOpponents. parseOpponents
 * rebuilds troops from the same numbered keys that buildMatchBody writes. Results reach the scene
 * only while matching is false and a battle scene exists.
 */
package app.core;

import game.core.AppConfig2;
import game.core.GameContext;
import game.core.Logger;
import game.core.PrefsStore;
import app.net.CloudClient;
import app.progress.LevelTable;
import app.unit.BattleUnit;
import app.unit.PlayerData;
import app.unit.Troop;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xy.kom.GameActivity;

import d.a.a.i.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDataSync {

    /**
     * startMatch clears this flag; while it is true, opponent results and rank fallbacks are not
     * passed to the battle scene.
     */
    public static boolean matching;
    /** The players' cloud store (system property "cloud.url" points it elsewhere, e.g. this machine). */
    public static String cloudUrl = System.getProperty("cloud.url", "https://avoscloud.com/1.1/classes/Player2");
    /** The name check of MenuScene's name dialog (system property "name.check.url" points it elsewhere). */
    public static String nameCheckUrl = System.getProperty("name.check.url", "https://api.name-check.example/v1/verifyUserName");
    public final static PlayerDataSync instance = new PlayerDataSync();

    public static boolean getMatching() {
        return matching;
    }

    /**
     * Estimates a level by scoring the first troop against a reference troop. Group 2 troops are
     * compared with Troop.createVariant(0) scaled by LevelTable.pivotY; other troops are compared
     * with Troop.createRandom() scaled by pivotX. One troop subtracts 4 levels and two troops
     * subtract 2, while three or more keep the estimate; the result is at least 1. A null or empty
     * list returns the stored player level.
     */
    public static int computeActualLevel(ArrayList<Troop> allTroops) {
        int level = PlayerData.getPlayerLevel();
        if(null == allTroops || 0 == allTroops.size()) {
            return level;
        }

        Troop troop = allTroops.get(0);
        Troop baseTroop;
        float coef;
        if(troop.getData().getUnitGroup() == 2) {
            baseTroop = Troop.createVariant(0);
            coef = LevelTable.pivotY;
        } else {
            baseTroop = Troop.createRandom();
            coef = LevelTable.pivotX;
        }

        level = estimateLevel(troop, baseTroop, coef);
        if(allTroops.size() == 2) {
            level = level - 2;
        } else if(allTroops.size() == 1) {
            level = level - 4;
        }

        return level >= 1 ? level : 1;
    }

    /**
     * Sums the scores of the current troops; this total is the GearScore that is uploaded and
     * searched on.
     */
    public static int totalScore() {
        int totalScore = 0;
        ArrayList<Troop> allTroops = GameContext.getActivity().gameLoop.getTroops();
        if (null == allTroops || 0 == allTroops.size()) {
            return totalScore;
        }

        for (int i = 0; i < allTroops.size(); i++) {
            totalScore = totalScore + allTroops.get(i).getData().getScore();
        }

        return totalScore;
    }

    /**
     * The loop runs from the last threshold down and overwrites percent at each threshold below
     * sessionCount, so the lowest such index wins; if none is passed, percent stays 0. Example:
     * diff 120, growth rate 3 and ratio 2 give 120 / 6 / 2 = 10. The level is then (sessionCount +
     * 10 - 1) divided by e_2.e(5, 6) using integer division, plus 1.
     */
    public static int estimateLevel(Troop troop1, Troop troop2, float ratio) {
        if(troop1 == null || troop2 == null) {
            return PlayerData.getPlayerLevel();
        }

        int percent = 0;
        int diff = troop1.getData().getScore() - troop2.getData().getScore();

        for (int i = LevelTable.levelThresholds.length - 1; i >= 0; i--) {
            if (GameActivity.sessionCount > LevelTable.levelThresholds[i]) {
                percent = (int)(diff / (LevelTable.growthRates[i] * ratio) / 2);
            }
        }

        return (GameActivity.sessionCount + percent - 1) / e_2.e(5, 6) + 1;
    }

    /**
     * Builds the JSON stored as JsonData. All values are strings and time is in seconds. Each
     * troop i adds atk, hp, h, c, l and q keys numbered from 1, which parseOpponents reads back,
     * and atk holds the unit's max energy. On a JSONException, the keys put so far are still
     * returned.
     */
    public static String buildMatchBody() {
        JSONObject json = new JSONObject();
        String time = "" + System.currentTimeMillis() / 1000L;
        PlayerData player = GameContext.getActivity().gameLoop;
        ArrayList<Troop> troops = player.getTroops();
        int num = (null != player && null != troops) ? troops.size() : 0;
        try {
            json.put("function", "matchBattlePlayer");
            json.put("deviceid", "1");
            json.put("time", time);
            json.put("userLevel", "" + PlayerData.getPlayerLevel());
            json.put("userName", PlayerData.getPlayerName());
            json.put("levelScore", "" + PlayerData.getExp());
            json.put("curStage", "" + GameActivity.sessionCount);
            json.put("cardNum", "" + num);
            json.put("actualLevel", "" + computeActualLevel(troops));
            if (player != null && player.getTroops() != null) {
                for (int i = 0; i < num; i++) {
                    BattleUnit unit = troops.get(i).getData();
                    json.put("atk" + (i + 1), "" + Math.round(unit.getMaxEnergy()));
                    json.put("hp" + (i + 1), "" + Math.round(unit.getHp()));
                    json.put("h" + (i + 1), "" + unit.gameUnitFront.typeId);
                    json.put("c" + (i + 1), "" + unit.gameUnitMiddle.typeId);
                    json.put("l" + (i + 1), "" + unit.parentUnit.typeId);
                    json.put("q" + (i + 1), "" + unit.getRankValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public PlayerDataSync() {
        Executors.newSingleThreadExecutor();
    }

    public void queryOpponent(final boolean downward) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String query = "?";
                int totalScore;
                float coefficient;
                String orderBy;
                JSONObject condition = new JSONObject();
                JSONObject range = new JSONObject();
                try {
                    // A downward search sorts descending and accepts scores up to the total times
                    // (1 minus e_2.e(0, 30) hundredths). An upward search sorts ascending from the
                    // total times (1 plus e_2.e(0, 20) hundredths). Example: a total of 1000 and a
                    // value of 10 give a $lte bound of 900.
                    if(downward) {
                        orderBy = "order=-GearScore";
                        coefficient = 1 - e_2.e(0, 30) / 100.0f;
                        totalScore = totalScore();
                        range.put("$lte", totalScore * coefficient);
                    } else {
                        orderBy = "order=GearScore";
                        coefficient = 1 + e_2.e(0, 20) / 100.0f;
                        totalScore = totalScore();
                        range.put("$gte", totalScore * coefficient);
                    }

                    condition.put("GearScore", range);
                    String where = "where=" + condition.toString();
                    query += where;
                    query += "&&";
                    query += orderBy;
                    query += "&&";
                    query += "limit=1";
                    // The query takes the form ?where={...}&&order=...&&limit=1; only quotes and
                    // braces are percent-encoded.
                    query = query.
                            replace("\"", "%22").
                            replace("{", "%7b").
                            replace("}", "%7d");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String url = cloudUrl + query;
                    JSONObject jsonObject = CloudClient.get(url, AppConfig2.getApiKey(), 5000);
                    JSONArray results = jsonObject.getJSONArray("results");
                    JSONObject result = results.getJSONObject(0);
                    String val = result.getString("JsonData");
                    // A JsonData shorter than 100 characters sets opponent rank 1 but is still
                    // parsed. Any failure, including an empty results array, also falls back to
                    // rank 1.
                    if(val.length() < 100 && !PlayerDataSync.getMatching() && GameActivity.battleScene != null) {
                        GameActivity.battleScene.setOpponentRank(1);
                    }
                    parseOpponents(val);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(!PlayerDataSync.getMatching() && GameActivity.battleScene != null) {
                        GameActivity.battleScene.setOpponentRank(1);
                    }
                }
            }
        }).start();
    }

    /**
     * Rebuilds opponent troops from the numbered keys. Missing keys read as 0, and entries with hp
     * or atk under 10 are skipped, so a short record can yield no troops. A missing name becomes
     * "Player" followed by e_2.e(0, 100000).
     */
    public void parseOpponents(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        int level = json.optInt("userLevel");
        String name = json.optString(
                "userName",
                "Player" + e_2.e(0, 100000)
        );
        // Older uploads sent the name as a byte array, which arrives as its toString() form
        if (name.startsWith("[B@")) {
            name = new String("玩家") + name.substring(3);
        }

        int cardNum = json.optInt("cardNum");
        ArrayList<Troop> allTroopTypes = new ArrayList<Troop>();
        for (int i = 0; i < cardNum; i++) {
            int quality = json.optInt("q" + (i + 1));
            int h = json.optInt("h" + (i + 1));
            int c = json.optInt("c" + (i + 1));
            int l = json.optInt("l" + (i + 1));
            int hp = json.optInt("hp" + (i + 1));
            int atk = json.optInt("atk" + (i + 1));
            // speed not modify
            if(hp >= 10 && atk >= 10) {
                BattleUnit unit = new BattleUnit(h, c, l, true);
                unit.setStats(hp, atk, unit.getSpeed());
                unit.setRank(quality);

                Troop type = new Troop(unit);
                allTroopTypes.add(type);
            }
        }

        if(!PlayerDataSync.getMatching() && GameActivity.battleScene != null) {
            GameActivity.battleScene.setOpponent(level, name, allTroopTypes);
        }
    }

    public static PlayerDataSync getInstance() {
        return instance;
    }

    /**
     * percent is (actual level - player level) * 5 + 70, floored at 30. Example: at player level
     * 10, actual 8 gives 60 and actual 12 gives 80, while any drop of 8 or more gives 30. A
     * downward search is chosen when e_2.e(0, 100) is at most percent.
     */
    public void startMatch() {
        matching = false;
        uploadUserData();
        int actualLevel = computeActualLevel(
                GameContext.getActivity().gameLoop.getTroops());
        int percent = (actualLevel - PlayerData.getPlayerLevel()) * 5 + 70;
        percent = percent < 30 ? 30 : percent;
        queryOpponent(e_2.e(0, 100) <= percent);
    }

    /**
     * If a "lean_id" is stored, the existing record at cloudUrl/id is updated. Otherwise a new
     * record is created and its returned objectId is saved under "lean_id", so later uploads
     * update that record. Failures are only logged.
     */
    public final void uploadUserData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("GearScore", totalScore());
        map.put("JsonData", buildMatchBody());

        final String objectId = PrefsStore.getString(GameActivity.instance, "lean_id");
        if(objectId != null) {
            final String url = cloudUrl + "/" + objectId;

            CloudClient.update(url, map, AppConfig2.getApiKey(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.logDebug("update user data ok " + objectId);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.logError("update user data fail" + objectId);
                        }
                    }
            );
        } else {
            final String url = cloudUrl;
            CloudClient.create(url, map, AppConfig2.getApiKey(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if(null != response &&
                                    response.has("objectId")) {
                                String objectId = response.optString("objectId");
                                PrefsStore.setString(GameActivity.instance, "lean_id",
                                        objectId);
                                Logger.logDebug("new user data: " + objectId);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.logError("new user data fail: ");
                        }
                    }
            );
        }
    }
}
