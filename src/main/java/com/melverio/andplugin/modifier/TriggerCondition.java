package com.melverio.andplugin.modifier;

/**
 * The test a TriggerModifier polls until it holds.
 */
public interface TriggerCondition {
	boolean satisfied();
}
