/*
 * Provides one shared TriggerCondition whose satisfied() always returns false;
 * ModifierHelper.maintainForAtLeast passes it on.
 */
package game.core;

import com.melverio.andplugin.modifier.TriggerCondition;

public interface Conditions {
	TriggerCondition neverCondition = new TriggerCondition() {
		@Override
		public boolean satisfied() {
			return false;
		}
	};
}
