/*
 * Single-method callback interface that is handed a RewardUnitListener on load.
 */
package app.reward.cache;

public interface CacheCallback {
    void onLoad(RewardUnitListener rewardUnitListener);
}
