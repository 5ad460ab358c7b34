/*
 * Represents one unit card in the scene: an entity that wraps a BattleUnit and shows it as a large
 * front card with stat digits or, when flipped, as a small back card. Static factories derive a
 * unit's level, rank and variant from GameActivity.sessionCount through currentBase, variantBonus,
 * calcLevelCap and scaleFor. toString and parseTroop turn a troop into a semicolon-separated
 * key=value string and back. Child nodes are built lazily by updateChildren, which onAttached,
 * setFlipped and setScale call, and setScale then picks the large or small digit set. Sorting
 * reads a per-thread criterion, so setSortMode must run on the sorting thread before compareTo is
 * used.
 */
package app.unit;

import game.core.LevelMath;
import app.core.NumberDisplay;
import app.panel.AnimatedBar;
import app.scene.NonTouchableEntity;
import app.scene.UiTextures;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.xy.kom.GameActivity;

public class Troop extends NonTouchableEntity implements Comparable<Troop>, d.a.a.d.g.a_2 {
    /**
     * When true, the small back card is shown instead of the front card; change it through
     * setFlipped so that the children are rebuilt.
     */
    public boolean flipped;
    /**
     * These are the large-digit readouts built by initTopBars; this one shows the rounded
     * getMaxHp, while hpBar shows getMaxEnergy, defenseBar shows getOwnerId and speedBar shows
     * getSpeed.
     */
    public NumberDisplay attackBar;
    public NumberDisplay hpBar;
    public NumberDisplay defenseBar;
    public NumberDisplay speedBar;
    /**
     * These hold the front and back card sprites; updateChildren keeps only the node for the
     * current side attached.
     */
    public NonTouchableEntity frontNode;
    public NonTouchableEntity backNode;
    /**
     * infoNode receives the unit's parts through data.attachPartsTo, and statNode receives
     * whichever digit set is active.
     */
    public NonTouchableEntity infoNode;
    public NonTouchableEntity statNode;
    /**
     * Created by initHealthBar together with healthBar and barFrame, and attached under container.
     */
    public d.a.a.d.h.c_2 panel;
    /**
     * These are the small-digit readouts built by initBottomBars; here attackBarAlt shows
     * getMaxEnergy and hpBarAlt shows getMaxHp, which is the reverse of the large set.
     */
    public NumberDisplay hpBarAlt;
    public NumberDisplay attackBarAlt;
    public NumberDisplay speedBarAlt;
    public NumberDisplay defenseBarAlt;
    /**
     * Created by updateChildren; initHealthBar only attaches its bar pieces once this exists.
     */
    public NonTouchableEntity container;
    /**
     * Optional effects: updateChildren attaches topEffect before the card nodes and bottomEffect
     * after them.
     */
    public d.a.a.d.g.a_2 topEffect;
    public d.a.a.d.g.a_2 bottomEffect;
    public Troop leader;
    /**
     * 0 lets setScale choose the digit set from the scale, 1 forces the large set and 2 forces the
     * small set; any non-zero value also stops the digits from being counter-scaled.
     */
    public byte mode;
    public ComposedAnimatedSprite iconSprite;
    public BattleUnit data;
    public d.a.a.d.h.a_2 frontSprite;
    public d.a.a.d.h.a_2 backSprite;
    /**
     * Stays null until initHealthBar runs; schedule tolerates that, but updateHealth does not.
     */
    public AnimatedBar healthBar;
    public d.a.a.d.h.c_2 barFrame;
    /**
     * Equality key: equals treats two troops with the same hashValue as equal without comparing
     * stats.
     */
    public int hashValue;
    /**
     * A power value set by the factories. Sort mode 0 weighs it in as (variant + 25) / 25, and it
     * is serialized under "va=".
     */
    public int variant;
    public Troop origin;
    /**
     * The per-thread sort criterion read by compareTo. Its value is unboxed there, so it must be
     * set on the current thread before troops are compared with each other.
     */
    public static ThreadLocal<Integer> sortMode = new ThreadLocal<Integer>();
    /**
     * These are the separator and keys shared by toString and parseTroop. split treats the
     * separator as a regex, and ";" has no special meaning there.
     */
    public static String fieldSeparator = ";";
    public static String idKey = "h=";
    public static String countKey = "c=";
    public static String levelKey = "l=";
    public static String hpKey = "hp=";
    public static String attackKey = "da=";
    public static String speedKey = "sp=";
    public static String queueKey = "qu=";
    public static String variantKey = "va=";

    /**
     * Mode 0 compares max energy weighted by variant, 1 compares rank, 2 compares speed, 3
     * compares score, and any other value compares score value and then score.
     */
    public static void setSortMode(int mode) {
        sortMode.set(Integer.valueOf(mode));
    }

    // Parses the key=value list written by toString().
    public static Troop parseTroop(String text) {
        Troop troop;
        // A null or empty string yields null rather than a troop.
        if (text == null || text.length() == 0) {
            troop = null;
        } else if ("__TroopsCard__".equals(text)) {
            TroopsCard card = new TroopsCard();
            troop = card;
        } else {
            Troop result;
            // split drops the trailing empty token produced by the final ";" that toString writes.
            // Unknown keys are ignored, missing keys stay 0, and a malformed number throws
            // NumberFormatException.
            String[] tokens = text.split(fieldSeparator);
            int id = 0;
            int count = 0;
            int level = 0;
            float hp = 0.0F;
            float damage = 0.0F;
            float speed = 0.0F;
            int underflow = 0;
            int overflow = 0;
            for (String token : tokens) {
                if (token.startsWith(idKey)) {
                    id = Integer.parseInt(token.substring(idKey.length()));
                } else if (token.startsWith(countKey)) {
                    count = Integer.parseInt(token.substring(countKey.length()));
                } else if (token.startsWith(levelKey)) {
                    level = Integer.parseInt(token.substring(levelKey.length()));
                } else if (token.startsWith(hpKey)) {
                    hp = Float.parseFloat(token.substring(hpKey.length()));
                } else if (token.startsWith(attackKey)) {
                    damage = Float.parseFloat(token.substring(attackKey.length()));
                } else if (token.startsWith(speedKey)) {
                    speed = Float.parseFloat(token.substring(speedKey.length()));
                } else if (token.startsWith(queueKey)) {
                    // The "qu=" value becomes the rank and the "va=" value becomes the variant,
                    // under these local names.
                    underflow = Integer.parseInt(token.substring(queueKey.length()));
                } else if (token.startsWith(variantKey)) {
                    overflow = Integer.parseInt(token.substring(variantKey.length()));
                }
            }
            // The three type ids are passed in the order toString writes them (h, c, l). The hp,
            // da and sp values then restore maxHp, maxEnergy and speed.
            BattleUnit unit = new BattleUnit(id, count, level, true);
            unit.setStats(hp, damage, speed);
            unit.setRank(underflow);
            // Every factory in this class uses the same 0.35 base scale.
            unit.setScaleSmart(0.35f);
            Troop result2 = new Troop(unit);
            result2.variant = overflow;
            result = result2;

            troop = result;
        }
        return troop;
    }

    // Grows stepwise with the session count, capped at 150.
    public static int calcLevelCap() {
        int levelCap;
        // Each 100-session band adds 1, 2, 3, 4, 5 or 6 per ten sessions. For example, session 50
        // gives 9 + 4 = 13, session 51 gives 14, session 150 gives 14 + 18 = 32 and session 350
        // gives 64 + 36 = 100.
        int count = GameActivity.sessionCount;
        if (count <= 50) {
            int consumed = (count - 1) / 10;
            levelCap = consumed + 9;
        } else if (count <= 150) {
            int consumed = (count - 51) / 10;
            levelCap = (consumed * 2) + 14;
        } else if (count <= 250) {
            int consumed = (count - 151) / 10;
            levelCap = (consumed * 3) + 34;
        } else if (count <= 350) {
            int consumed = (count - 251) / 10;
            levelCap = (consumed * 4) + 64;
        } else if (count <= 450) {
            int consumed = (count - 351) / 10;
            levelCap = (consumed * 5) + 104;
        } else if (count <= 550) {
            int consumed = (count - 451) / 10;
            levelCap = (consumed * 6) + 154;
        } else {
            levelCap = 214;
        }
        // Session 451 already gives 154, so from then on the result is always 150; a session count
        // of 0 or below 0 yields 9 or less.
        if (levelCap > 150) {
            levelCap = 150;
        }
        return levelCap;
    }

    /**
     * All three type ids equal the level, the level is currentBase and the variant is the unit's
     * damage value.
     */
    public static Troop createLevelTroop(int level) {
        int base = currentBase();
        // currentBase is only 8 or less in the first ten sessions (it is 7 there), so early on
        // levels 8 to 10 start at 6 instead.
        if (level >= 8 && level <= 10 && base <= 8) {
            --base;
        }
        BattleUnit unit = new BattleUnit(level, level, level, true);
        unit.setScaleSmart(0.35f);
        unit.setLevel(base);
        unit.setRank(0);
        Troop result = new Troop(unit);
        result.setVariant(unit.getDamageValue());
        return result;
    }

    public static Troop createVariant(int tier) {
        // The bounds passed span GROUP_BASES[2] up to three above it, and the picked value is used
        // for all three type ids.
        int randomIndex = d.a.a.i.e_2.e(SpriteNames.GROUP_BASES[2],
                (SpriteNames.GROUP_BASES[2] + 4) - 1);
        BattleUnit unit = new BattleUnit(randomIndex, randomIndex, randomIndex, true);
        unit.setScaleSmart(0.35f);

        // Tier 1 raises the level base by 10 and tier 2 by 20.
        int base = currentBase() + variantBonus(tier);
        unit.setLevel(base);
        // levelDiff is measured after setLevel, as the unit's level index minus the current base.
        int levelDiff = unit.getLevelIndex() - currentBase();
        // scaleFor below overwrites this rank from levelDiff, so the final rank follows the level
        // difference rather than the tier.
        unit.setRank(tier);
        Troop result = new Troop(unit);
        int levelCap = calcLevelCap();
        // Example: a level cap of 13 and a levelDiff of 10 give a scale of 2.5, and the variant
        // becomes (int) 32.5 = 32.
        result.setVariant((int) (levelCap * scaleFor(levelDiff, unit)));
        return result;
    }

    /**
     * Uses type id 17 for all parts at the current base and rank 0, leaving variant at 0.
     */
    public static Troop createBlank() {
        BattleUnit unit = new BattleUnit(17, 17, 17, true);
        unit.setScaleSmart(0.35f);
        unit.setLevel(currentBase());
        unit.setRank(0);
        return new Troop(unit);
    }

    public static Troop createRandom() {
        int variant;
        int rolled = d.a.a.i.e_2.e(1, 100);
        // Rolls of 15 or less give tier 2, rolls of 16 to 40 give tier 1 and higher rolls give
        // tier 0.
        if (rolled <= 15) {
            variant = 2;
        } else if (rolled <= 40) {
            variant = 1;
        } else {
            variant = 0;
        }

        int floor = SpriteNames.GROUP_BASES[0];
        int cap;
        // The upper bound grows by one every ten sessions, from floor + 5 in sessions 1 to 10 up
        // to floor + 15 at session 101. The else branch also gives floor + 15, so the bound stays
        // flat after that.
        if (GameActivity.sessionCount <= 101) {
            cap = (floor + 6 - 1) + ((GameActivity.sessionCount - 1) / 10);
        } else {
            cap = (floor + 8) + 8 - 1;
        }

        int rand = d.a.a.i.e_2.e(floor, cap);
        // An even roll uses GROUP_BASES[0] and an odd roll uses GROUP_BASES[1], and half the roll,
        // rounded down, is added to get the type id.
        int prefix = rand % 2 == 0 ? floor : SpriteNames.GROUP_BASES[1];
        int level = prefix + (rand / 2);
        int offset = 0;
        // Values below 33 lower the level by one, values from 33 to 65 raise it by one, and the
        // rest leave it unchanged.
        int direction = d.a.a.i.e_2.e(1, 100);
        if (direction < 33) {
            offset = -1;
        } else if (direction < 66) {
            offset = 1;
        }

        int base = currentBase() + variantBonus(variant);
        BattleUnit unit = new BattleUnit(level, level, level, true);
        unit.setScaleSmart(0.35f);
        unit.setLevel(offset + base);
        int levelDiff = unit.getLevelIndex() - currentBase();
        // scaleFor on the next steps replaces this rank, and its scale multiplies the damage value
        // to give the variant.
        unit.setRank(variant);
        Troop result = new Troop(unit);
        result.setVariant((int) (unit.getDamageValue() * scaleFor(levelDiff, unit)));
        return result;
    }

    /**
     * Follows the same steps as createRandom, but the tier is fixed at 2 for both the level bonus
     * and the initial rank.
     */
    public static Troop createRandomSpecial() {
        int noise = d.a.a.i.e_2.e(1, 100);

        int floor = SpriteNames.GROUP_BASES[0];
        int cap;
        if (GameActivity.sessionCount <= 101) {
            cap = (floor + 6 - 1) + ((GameActivity.sessionCount - 1) / 10);
        } else {
            cap = (floor + 8) + 8 - 1;
        }

        int rand = d.a.a.i.e_2.e(floor, cap);
        int prefix = rand % 2 == 0 ? floor : SpriteNames.GROUP_BASES[1];
        int level = prefix + (rand / 2);
        int offset = 0;
        int direction = d.a.a.i.e_2.e(1, 100);
        if (direction < 33) {
            offset = -1;
        } else if (direction < 66) {
            offset = 1;
        }

        int base = currentBase() + variantBonus(2);
        BattleUnit unit = new BattleUnit(level, level, level, true);
        unit.setScaleSmart(0.35f);
        unit.setLevel(offset + base);
        int levelDiff = unit.getLevelIndex() - currentBase();
        unit.setRank(2);
        Troop result = new Troop(unit);
        result.setVariant((int) (unit.getDamageValue() * scaleFor(levelDiff, unit)));
        return result;
    }

    /**
     * Sessions up to 10 give 7, sessions 11 to 20 give 13, and sessions 21 to 30 give 23, so the
     * base jumps by ten per decade after the first.
     */
    public static int currentBase() {
        int base;
        if (GameActivity.sessionCount <= 10) {
            base = 7;
        } else {
            int decade = (GameActivity.sessionCount - 1) / 10;
            base = decade * 10 + 3;
        }
        return base;
    }

    /**
     * This is the inverse of variantBonus's steps: 20 or more gives 2, 10 to 19 gives 1 and
     * anything lower gives 0.
     */
    public static int tierOf(int power) {
        int tier;
        if (power >= 20) {
            tier = 2;
        } else if (power >= 10) {
            tier = 1;
        } else {
            tier = 0;
        }
        return tier;
    }

    /**
     * Tiers other than 1 and 2, including negative ones, get no bonus.
     */
    public static int variantBonus(int tier) {
        int bonus;
        if (tier == 1) {
            bonus = 10;
        } else if (tier == 2) {
            bonus = 20;
        } else {
            bonus = 0;
        }
        return bonus;
    }

    // Also sets the unit's quality from the level difference.
    public static float scaleFor(int index, BattleUnit unit) {
        float scale;
        // Worked values: index -3 gives 1.0, 3 gives 1.3, 5 jumps to 2.0 with rank 1, 14 gives
        // 2.9, 15 jumps to 3.5 with rank 2, and 20 gives 4.0.
        if (index < 0) {
            unit.setRank(0);
            scale = 1.0f;
        } else if (index < 5) {
            unit.setRank(0);
            scale = (index * 0.1f) + 1.0f;
        } else if (index < 15) {
            unit.setRank(1);
            scale = ((index - 10) * 0.1f) + 2.5f;
        } else {
            unit.setRank(2);
            scale = ((index - 20) * 0.1f) + 4.0f;
        }
        return scale;
    }

    public Troop(BattleUnit data) {
        hpBar = null;
        frontNode = null;
        backNode = null;
        topEffect = null;
        bottomEffect = null;
        mode = 0;
        flipped = false;
        attackBar = null;
        defenseBar = null;
        speedBar = null;
        leader = null;
        // The unit is stored as given, whereas the copy constructor works on a clone of it.
        this.data = data;
        // The identity hash is taken once at construction. Copies inherit it, so a copy equals its
        // source.
        hashValue = super.hashCode();
    }

    /**
     * Clones the unit data but shares the leader and origin references, and keeps hashValue so the
     * copy equals its source. flipped, mode and all sprites start fresh and are rebuilt when the
     * copy is attached.
     */
    public Troop(Troop other) {
        data = other.data.obtainClone();
        variant = other.variant;
        leader = other.leader;
        origin = other.origin;
        hashValue = other.hashValue;
        setPosition(other.getX(), other.getY());
    }

    /**
     * Leaves data null; TroopSprite reaches this constructor through its implicit super call, and
     * hashCode then returns 0.
     */
    public Troop() {
        hashValue = super.hashCode();
    }

    public void setTopEffect(d.a.a.d.g.a_2 effect) {
        topEffect = effect;
    }

    public void setBottomEffect(d.a.a.d.g.a_2 effect) {
        bottomEffect = effect;
    }

    /**
     * Animates the health bar through AnimatedBar.animateToPercentDelayed, and does nothing until
     * initHealthBar has created the bar.
     */
    public void schedule(float percent, Runnable action, long interval) {
        if (healthBar != null) {
            healthBar.animateToPercentDelayed(percent, action, interval);
        }
    }

    public void updateHealth(float progress) {
        // Needs initHealthBar to have run, because the bar is not null-checked here.
        healthBar.jumpToPercent(progress);
    }

    public void setFlipped(boolean flipped) {
        // Children are only rebuilt when the side actually changes.
        if (this.flipped != flipped) {
            this.flipped = flipped;
            updateChildren();
        }
    }

    public void setLeader(Troop leader) {
        this.leader = leader;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public void initHealthBar() {
        // Builds the pieces when either one is missing. For example, a 100x10 health texture gives
        // scales of 1.26 and 1.4 for a 126x14 bar, and a 128x16 frame at one pixel up and left of
        // the bar.
        if (panel == null || healthBar == null) {
            panel = new d.a.a.d.h.c_2(5.0f, 184.0f, 145.0f, 38.0f, UiTextures.cardCover);
            healthBar = new AnimatedBar(UiTextures.unitHealth, 0, 0);
            healthBar.setPosition(15.0f, 200.0f);
            healthBar.setSpeed(1.5f);
            float targetHeight = UiTextures.unitHealth.getHeight() + 4;
            float scaleX = 126.0f / UiTextures.unitHealth.getWidth();
            float scaleY = targetHeight / UiTextures.unitHealth.getHeight();
            healthBar.setScale(scaleX, scaleY);
            barFrame = new d.a.a.d.h.c_2(healthBar.getX() - 1.0f, healthBar.getY() - 1.0f, 128.0f,
                    targetHeight + 2.0f, UiTextures.bloodBg);
        }
        if (container != null) {
            // Attaching only while the panel has no parent keeps repeated calls from adding the
            // pieces twice.
            if (!panel.hasParent()) {
                container.attachChild(panel);
                container.attachChild(barFrame);
                container.attachChild(healthBar);
            }
        }
    }

    public void updateChildren() {
        int childWidth;
        int childHeight;
        // The shared nodes and the icon are created once, on the first call; the icon's tile is
        // the unit group.
        if (infoNode == null) {
            infoNode = new NonTouchableEntity(0.0f, 0.0f);
            statNode = new NonTouchableEntity(0.0f, 0.0f);
            container = new NonTouchableEntity();
            iconSprite = new ComposedAnimatedSprite(13.0f, 10.0f, UiTextures.bipedIcons.deepCopy());
            iconSprite.setCurrentTileIndex(data.getUnitGroup());
            iconSprite.setScaleCenter(0.0f, 0.0f);
            data.attachPartsTo(infoNode);
        }

        // Only the sprite for the current side is created, and its tile index is the unit's rank.
        // initTopBars can attach to statNode here because the block above has already created it.
        if (frontSprite == null && !flipped) {
            frontNode = new NonTouchableEntity(0.0f, 0.0f);
            frontSprite = new d.a.a.d.h.a_2(0.0f, 0.0f, UiTextures.cardTriple.deepCopy());
            initTopBars();
            frontNode.attachChild(frontSprite);
            frontSprite.setCurrentTileIndex(data.getRankValue());
        }

        if (backSprite == null && flipped) {
            backNode = new NonTouchableEntity(0.0f, 0.0f);
            backSprite = new d.a.a.d.h.a_2(0.0f, 0.0f, UiTextures.cardSmall.deepCopy());
            backNode.attachChild(backSprite);
            backSprite.setCurrentTileIndex(data.getRankValue());
        }

        // These are the footprint of the front card, which the flipped branch replaces with 42x50;
        // the pair is passed to LevelMath.offsetPosition below.
        childWidth = 77;
        childHeight = 90;

        d.a.a.d.g.a_2 effectTop = getTopEffect();
        if (effectTop != null) {
            attachChild(effectTop);
        }

        NonTouchableEntity visibleNode;
        if (flipped) {
            float scaleMultiplier;
            // Group 0 units are drawn slightly larger on both sides: 0.48 against 0.41 on the back
            // and 0.8 against 0.75 on the front.
            if (data.getUnitGroup() == 0) {
                scaleMultiplier = 0.48f;
            } else {
                scaleMultiplier = 0.41f;
            }
            data.setScaleSmart(scaleMultiplier);
            childWidth = 42;
            childHeight = 50;
            backNode.attachChild(iconSprite);
            iconSprite.setScale(0.4f);
            iconSprite.setPosition(8.0f, 8.0f);

            // The other side's node is detached so that only one face is shown.
            if (frontNode != null) {
                frontNode.detachSelf();
            }
            visibleNode = backNode;
        } else {
            float scaleMultiplier;
            if (data.getUnitGroup() == 0) {
                scaleMultiplier = 0.8f;
            } else {
                scaleMultiplier = 0.75f;
            }
            data.setScaleSmart(scaleMultiplier);
            frontNode.attachChild(iconSprite);
            iconSprite.setScale(0.71f);
            iconSprite.setPosition(12.0f, 10.0f);

            if (backNode != null) {
                backNode.detachSelf();
            }
            visibleNode = frontNode;
        }
        // Attach order is top effect, the visible face, info, stats, container and then the bottom
        // effect.
        attachChild(visibleNode);
        attachChild(infoNode);
        attachChild(statNode);
        attachChild(container);
        d.a.a.d.g.a_2 effectBottom = getBottomEffect();
        if (effectBottom != null) {
            attachChild(effectBottom);
        }

        // Places the unit's parts at the offset computed for the current card footprint and this
        // entity.
        float[] adjustedPos = LevelMath.offsetPosition(childWidth, childHeight, this);
        data.updatePosition(adjustedPos[0], adjustedPos[1]);
    }

    public boolean isSpecial() {
        return data.getUnitGroup() == 2;
    }

    /**
     * Hit-tests the visible face; before updateChildren creates either sprite, the result is
     * false.
     */
    public boolean contains(float x, float y) {
        if (flipped && backSprite != null) {
            return backSprite.contains(x, y);
        }
        if (frontSprite != null) {
            return frontSprite.contains(x, y);
        }
        return false;
    }

    /**
     * Two troops are equal when they share hashValue (the same object or a copy of it) or when
     * their units report sameStats.
     */
    public boolean equals(Object other) {
        boolean result;
        if (other == null) {
            result = false;
        } else if (other instanceof Troop) {
            Troop otherTroop = (Troop) other;
            if (hashValue == otherTroop.hashValue) {
                result = true;
            } else {
                result = data.sameStats(otherTroop.getData());
            }
        } else {
            result = false;
        }
        return result;
    }

    // Descending order by the criterion chosen through setSortMode.
    public int compareTo(Troop other) {
        float delta;
        int value;
        // Sprites and cards sort after every real troop; TroopSprite.compareTo returns 1 to match.
        if (other instanceof TroopSprite) {
            value = -1;
        } else if (other instanceof TroopsCard) {
            value = -1;
        } else {
            int mode = sortMode.get();
            switch (mode) {
                case 0:
                    // Example: max energy 40 with variant 25 weighs in at 40 * 50 / 25 = 80.
                    delta = (getData().getMaxEnergy() * (getVariant() + 25)) / 25.0f -
                            ((other.getData().getMaxEnergy() * (other.getVariant() + 25)) / 25.0f);
                    break;
                case 1:
                    delta = getData().getRankValue() - other.getData().getRankValue();
                    break;
                case 2:
                    delta = getData().getSpeed() - other.getData().getSpeed();
                    break;
                case 3:
                    value = -1 * (data.getScore() - other.data.getScore());
                    return value;
                default:
                    value = -1 *
                            ((getData().getScoreValue() != other.getData().getScoreValue())
                                    ? getData().getScoreValue() - other.getData().getScoreValue()
                                    : getData().getScore() - other.getData().getScore());
                    return value;
            }
            // Scaling by 100000 before the int cast keeps small float gaps non-zero (0.00002
            // becomes 2), and negating gives descending order. A float beyond int range clamps to
            // the int limits when cast.
            value = -1 * (((int) (delta * 100000.0f)));
        }
        return value;
    }

    /**
     * This and the next three size getters measure the visible face's sprite, so they need
     * updateChildren to have created it.
     */
    public float getHeight() {
        d.a.a.d.h.a_2 child;
        if (flipped) {
            child = backSprite;
        } else {
            child = frontSprite;
        }
        return child.getHeight();
    }

    public float getHeightScaled() {
        d.a.a.d.h.a_2 child;
        if (flipped) {
            child = backSprite;
        } else {
            child = frontSprite;
        }
        return child.getHeightScaled();
    }

    public float getWidth() {
        d.a.a.d.h.a_2 child;
        if (flipped) {
            child = backSprite;
        } else {
            child = frontSprite;
        }
        return child.getWidth();
    }

    public float getWidthScaled() {
        d.a.a.d.h.a_2 child;
        if (flipped) {
            child = backSprite;
        } else {
            child = frontSprite;
        }
        return child.getWidthScaled();
    }

    /**
     * The copy goes back to the factories' 0.35 scale.
     */
    public Troop cloneScaled() {
        Troop copy = copy();
        copy.getData().setScaleSmart(0.35f);
        return copy;
    }

    public int hashCode() {
        // Equal troops share their part types: copies clone them and sameStats compares them. The
        // data-less TroopSprite and TroopsCard all share one hash.
        if (data == null) {
            return 0;
        }
        // Example: type ids 3, 4 and 5 give (3 * 31 + 4) * 31 + 5 = 3012.
        return (data.gameUnitFront.typeId * 31 + data.gameUnitMiddle.typeId) * 31 + data.parentUnit.typeId;
    }

    public Troop copy() {
        return new Troop(this);
    }

    public final void initTopBars() {
        // The small set is removed first so that only one digit set sits in statNode.
        if (hpBarAlt != null) {
            hpBarAlt.detachSelf();
            attackBarAlt.detachSelf();
            speedBarAlt.detachSelf();
            defenseBarAlt.detachSelf();
        }

        if (attackBar == null) {
            // The four readouts are placed 16 pixels apart, shifted up by the tile height less 2;
            // they are created only once and then re-attached on later calls.
            int reference = UiTextures.cardTiles.getHeight() - 2;

            hpBar = new NumberDisplay(58.0f, 169 - reference, UiTextures.cardTiles, 5, true);
            hpBar.setNumber(Math.round(data.getMaxEnergy()));
            attackBar = new NumberDisplay(58.0f, 185 - reference, UiTextures.cardTiles, 6, true);
            attackBar.setNumber(Math.round(data.getMaxHp()));
            defenseBar =
                    new NumberDisplay(58.0f, 201 - reference, UiTextures.cardTiles, 5, true);
            defenseBar.setNumber(Math.round(data.getOwnerId()));
            speedBar = new NumberDisplay(58.0f, 217 - reference, UiTextures.cardTiles, 5, true);
            speedBar.setNumber(Math.round(data.getSpeed()));
        }
        attackBar.attachTo(statNode);
        hpBar.attachTo(statNode);
        speedBar.attachTo(statNode);
        defenseBar.attachTo(statNode);
    }

    public final void initBottomBars() {
        // The large readouts are always created together, so checking attackBar is enough to cover
        // all four.
        if (attackBar != null) {
            attackBar.detachSelf();
            hpBar.detachSelf();
            speedBar.detachSelf();
            defenseBar.detachSelf();
        }

        if (hpBarAlt == null) {
            // Uses the same layout as initTopBars, but with the small tile set.
            int reference = UiTextures.smallCardTiles.getHeight() - 2;

            attackBarAlt = new NumberDisplay(58.0f, 169 - reference, UiTextures.smallCardTiles, 5, true);
            attackBarAlt.setNumber(Math.round(data.getMaxEnergy()));
            hpBarAlt = new NumberDisplay(58.0f, 185 - reference, UiTextures.smallCardTiles, 6, true);
            hpBarAlt.setNumber(Math.round(data.getMaxHp()));
            defenseBarAlt = new NumberDisplay(58.0f, 201 - reference, UiTextures.smallCardTiles, 5, true);
            defenseBarAlt.setNumber(Math.round(data.getOwnerId()));
            speedBarAlt =
                    new NumberDisplay(58.0f, 217 - reference, UiTextures.smallCardTiles, 5, true);
            speedBarAlt.setNumber(Math.round(data.getSpeed()));
        }
        hpBarAlt.attachTo(statNode);
        attackBarAlt.attachTo(statNode);
        speedBarAlt.attachTo(statNode);
        defenseBarAlt.attachTo(statNode);
    }

    public void onAttached() {
        // Scales from the top-left corner, then builds the children for the current side.
        setScaleCenter(0.0f, 0.0f);
        updateChildren();
    }

    public void onDetached() {
        super.onDetached();
    }

    public d.a.a.d.g.a_2 getTopEffect() {
        return topEffect;
    }

    public d.a.a.d.h.a_2 getFrontSprite() {
        return frontSprite;
    }

    /**
     * Makes the troop visible again and refills its hp to the unit's max hp.
     */
    public void reset() {
        setVisible(true);
        getData().setHp(getData().getMaxHp());
    }

    public d.a.a.d.g.a_2 getBottomEffect() {
        return bottomEffect;
    }

    /**
     * The alpha is passed on to both faces, whichever one is currently attached.
     */
    public void setAlpha(float a) {
        super.setAlpha(a);
        if (frontSprite != null) {
            frontSprite.setAlpha(a);
        }
        if (backSprite != null) {
            backSprite.setAlpha(a);
        }
    }

    public void setScale(float arg1) {
        setScale(arg1, arg1);
    }

    // Swaps between the large and small stat digits and keeps them unscaled.
    public void setScale(float x, float y) {
        super.setScale(x, y);
        // TroopSprite overrides updateChildren without creating infoNode, so for it the method
        // stops at the next check.
        updateChildren();
        if (infoNode == null) {
            return;
        }
        // Because && binds tighter than ||, mode 2 always switches to the small digits, while mode
        // 0 on the front face switches only below 0.75. For example, a scale of 0.5 in mode 0
        // shows small digits.
        if ((hpBarAlt == null || !hpBarAlt.hasParent())
                && (x < 0.75f && (!flipped && mode == 0) || mode == 2)) {
            initBottomBars();
        }

        // Mode 1 always uses the large digits, and mode 0 on the front face uses them from 0.95
        // upward; between 0.75 and 0.95 the current set stays.
        if (x >= 0.95f && (!flipped && mode == 0) || mode == 1) {
            if (attackBar == null || !attackBar.hasParent()) {
                initTopBars();
            }
        }
        if (hpBar != null && hpBar.hasParent()) {
            if (mode != 0) {
                return;
            }
            // Scaling by the inverse keeps the digits at a constant size on screen; for example, a
            // troop scale of 0.5 sets the digits to 2.
            hpBar.setScale(1.0f / x, 1.0f / y);
            attackBar.setScale(1.0f / x, 1.0f / y);
            defenseBar.setScale(1.0f / x, 1.0f / y);
            speedBar.setScale(1.0f / x, 1.0f / y);
        }
        if (attackBarAlt != null && attackBarAlt.hasParent()) {
            if (mode != 0) {
                return;
            }

            attackBarAlt.setScale(1.0f / x, 1.0f / y);
            hpBarAlt.setScale(1.0f / x, 1.0f / y);
            defenseBarAlt.setScale(1.0f / x, 1.0f / y);
            speedBarAlt.setScale(1.0f / x, 1.0f / y);
        }
    }

    public void setScaleX(float scaleX) {
        setScale(scaleX, getScaleY());
    }

    public void setScaleY(float scaleY) {
        setScale(getScaleX(), scaleY);
    }

    public String toString() {
        // Writes the three type ids under h, c and l, then maxHp, maxEnergy, speed, rank and
        // variant, ending every field with the separator. parseTroop reads this format back.
        return new StringBuffer(String.valueOf(idKey)).append(data.gameUnitFront.typeId)
                .append(fieldSeparator).append(countKey).append(data.gameUnitMiddle.typeId)
                .append(fieldSeparator).append(levelKey).append(data.parentUnit.typeId)
                .append(fieldSeparator).append(hpKey).append(data.maxHp).append(fieldSeparator)
                .append(attackKey).append(data.maxEnergy).append(fieldSeparator).append(speedKey)
                .append(data.speed).append(fieldSeparator).append(queueKey).append(data.getRankValue())
                .append(fieldSeparator).append(variantKey).append(variant).append(fieldSeparator)
                .toString();
    }

    public int getHalfValue() {
        // Integer division rounds down, so a damage value of 7 gives 3.
        return data.getDamageValue() / 2;
    }

    public BattleUnit getData() {
        return data;
    }

    public int getVariant() {
        return variant;
    }
}
