/*
 * Static tables of unit display names and body-part sprite names for three groups. NAME_GROUPS and
 * SPRITE_GROUPS both list their groups in the same order. The class is abstract with only static
 * fields, so it cannot be instantiated directly.
 */
package app.unit;

public abstract class SpriteNames {
	/**
	 * Twelve index triples, every value from 0 to 15, so each points within the first sixteen
	 * entries of any sprite list.
	 */
	public final static int[][] PIVOT_LINKS = { { 2, 1, 0 }, { 8, 10, 9 }, { 3, 2, 1 }, { 11, 10, 9 }, //
			{ 0, 4, 3 }, { 9, 12, 10 }, { 5, 2, 1 }, { 12, 13, 11 }, //
			{ 6, 5, 2 }, { 14, 11, 12 }, { 1, 7, 2 }, { 13, 15, 14 } };
	public final static String[] ANIMAL_NAMES = { "Brown bear", "Chicken", "Werewolf", "Gorilla", "panda", "Crocodile", "lizards", "fox" };
	public final static String[] BEAST_NAMES = { "pig", "tiger", "Hippo", "Lion", "horse", "rhinoceros", "Cattle", "Elephant" };
	public final static String[] DRAGON_NAMES = { "Desert Dragon", "Fire Dragon", "Ice Dragon", "Swamp dragon" };
	public final static String[][] NAME_GROUPS = { ANIMAL_NAMES, BEAST_NAMES, DRAGON_NAMES };
	public final static int[] GROUP_FIRST = { 3, 8, 14 };
	/**
	 * Each base equals the number of names in the groups before it: 0, then 8 animals, then 8 + 8.
	 */
	public final static int[] GROUP_BASES = { 0, 8, 16 };
	/**
	 * Values stay within 0..2, the index range of both group tables.
	 */
	public final static int[] GROUP_KINDS = { 0, 1, 2, 0, 0, 2, 2, 2 };
	/**
	 * The three sprite lists share entries 0–3 and 14–21, so those indices name the same part in
	 * every group; entries 4–13 are limb parts in matching left and right order.
	 */
	public final static String[] HUMAN_SPRITES = { "head", "head_1", "body", "tail", "hand_L_1", //
			"hand_R_1", "hand_L_2", "hand_R_2", "leg_L_1", "leg_R_1", //
			"leg_L_2", "leg_R_2", "foot_L", "foot_R", "shadow", //
			"attack_1", "attack_2_2", "attack_2_3", "Blood", "ghost", "die_effect", //
			"die_blood", "Weapon" };
	/**
	 * Beast and dragon lists agree on their first 26 entries. The beast list ends with Nose at 26,
	 * while the dragon list continues with head_2 and five neck parts up to index 31.
	 */
	public final static String[] BEAST_SPRITES = { "head", "head_1", "body", "tail", "Front_leg_L_1", //
			"Front_leg_R_1", "Front_leg_L_2", "Front_leg_R_2", "Hind_leg_L_1", "Hind_leg_R_1", //
			"Hind_leg_L_2", "Hind_leg_R_2", "Hind_foot_L", "Hind_foot_R", "shadow", //
			"attack_1", "attack_2_2", "attack_2_3", "Blood", "ghost", "die_effect", //
			"die_blood", "Front_foot_L", "Front_foot_R", "wing_L", "wing_R", //
			"Nose" };
	public final static String[] DRAGON_SPRITES = { "head", "head_1", "body", "tail", "Front_leg_L_1", //
			"Front_leg_R_1", "Front_leg_L_2", "Front_leg_R_2", "Hind_leg_L_1", "Hind_leg_R_1", //
			"Hind_leg_L_2", "Hind_leg_R_2", "Hind_foot_L", "Hind_foot_R", "shadow", //
			"attack_1", "attack_2_2", "attack_2_3", "Blood", "ghost", "die_effect", //
			"die_blood", "Front_foot_L", "Front_foot_R", "wing_L", "wing_R", //
			"head_2", "neck_1", "neck_2", "neck_3", "neck_4", "neck_5" };
	public final static String[][] SPRITE_GROUPS = { HUMAN_SPRITES, BEAST_SPRITES, DRAGON_SPRITES };
}
