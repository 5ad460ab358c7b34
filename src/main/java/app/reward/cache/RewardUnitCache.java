/*
 * Holds reward units in one shared concurrent map under a composite key, so a unit stored by one
 * caller can later be removed and returned once.
 */
package app.reward.cache;

import app.common.log.Logger;
import app.unit.model.RewardUnit;

import java.util.concurrent.ConcurrentHashMap;

public final class RewardUnitCache {

    public RewardUnitCache() {
        units = new ConcurrentHashMap<>();
    }

    // Lazily created singleton instance
    public static final class Holder {
        public static final RewardUnitCache INSTANCE = new RewardUnitCache();

        public static RewardUnitCache getInstance() {
            return INSTANCE;
        }
    }

    public static RewardUnitCache getInstance() {
        return Holder.getInstance();
    }

    // Keyed by "<placementId>_<unitId>"
    public ConcurrentHashMap<String, RewardUnit> units;

    public final void put(String placementId, String unitId, RewardUnit unit) {
        try {
            // Placement "p1" and unit "u2" give the key "p1_u2".
            String key = placementId + "_" + unitId;
            if (null != unit && units.containsKey(key)) {
                units.remove(key);
            }
            // A null unit makes ConcurrentHashMap throw NullPointerException, which the catch
            // logs, so nothing is stored and any existing entry stays.
            units.put(key, unit);
        } catch (Exception e) {
            Logger.error("RewardUnitCacheManager", e.getMessage());
        }
    }

    public final RewardUnit take(String placementId, String unitId) {
        RewardUnit unit = null;
        try {
            String key = placementId + "_" + unitId;
            // remove returns the unit and deletes it, so a second take for the same key returns
            // null.
            unit = units.remove(key);
        } catch (Exception e) {
            Logger.error("RewardUnitCacheManager", e.getMessage());
        } finally {
            return unit;
        }
    }
}
