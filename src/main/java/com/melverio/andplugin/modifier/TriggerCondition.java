package com.melverio.andplugin.modifier;

/**
 * The condition a TriggerModifier polls every frame.
 */
public interface TriggerCondition {

	public boolean satisfied();

}
