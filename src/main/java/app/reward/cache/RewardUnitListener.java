/*
 * Callback interface reporting a reward result string, an error string, or completion.
 */
package app.reward.cache;

public interface RewardUnitListener {

	void onReward(String result);

	void onError(String error);

	void onComplete();
}
