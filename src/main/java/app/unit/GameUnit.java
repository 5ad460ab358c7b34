/*
 * Models one part of a game character, or a container whose children are its parts, and drives its
 * sprite, animations, health and combat stats. The constructor picks a label from typeId and, for
 * typeId up to 19, creates and positions a sprite from motion tables. initialize then fills the
 * modifiers slots for each leaf part. Commands such as walk, attack, celebrate, die, resetUnit,
 * setSpeed and updatePosition recurse into the first childCount children. Listeners return a part
 * to a standing state, and that state picks the next animation. initStats derives hp, energy,
 * speed and cooldown from LevelTable for a level.
 */
package app.unit;

import app.progress.LevelTable;
import app.scene.GameSprites;
import app.scene.RotatingSprite;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.FlashMotionCache;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.xy.kom.GameActivity;

import d.a.a.d.d.t;

import java.util.ArrayList;
import java.util.Arrays;

public class GameUnit {

    /**
     * Starts at -1 in both constructors; initStats replaces any value of 0 or below with
     * GameActivity.sessionCount and uses it as the level key for LevelTable.valueAt.
     */
    public int     targetX;
    public float   bonusValue, extraValue;
    public boolean facingLeft;

    /* 子部件编号 */
    public int spriteId;

    /* 兵种编号: 0~7、8~15、16~19 分属三组, 100 为建筑 */
    public int      typeId;
    /**
     * Stays null for typeId above 19 and for parts that loadSprite skips, which is why most
     * methods check it before use.
     */
    public d.a.a.d.h.b_2 sprite;
    public String   label;
    /**
     * Set by initStats to twice the rounded levelStats column 4.
     */
    public int      cooldown;
    /**
     * Result of computeScale; it multiplies the value given to the c_2 that setScaledModifiers
     * puts first, and is passed to MotionTables.buildTweens.
     */
    public float    frameScale;
    public int      phase;
    public float    maxHp;

    /**
     * Set by assignTarget on the whole subtree and cleared by resetUnit.
     */
    public GameUnit    target;
    public int         targetSlot;
    public UnitState   state;

    public int        spareIndex;
    /**
     * Attached parts (spriteId 1, 3, 26 and typeId 3 with spriteId 22) read
     * parent.children.get(0), and part 22 also reads child 3, as the reference sprite for scale,
     * rotation and linked animation.
     */
    public GameUnit   parent;
    /**
     * Unit whose modifiers are deep-copied and combined with this part's own; loadLinkedAnim
     * either creates it or takes the parent's first child.
     */
    public GameUnit   linkedUnit;
    /**
     * resetUnit clears this unit's target field as well, then drops the reference.
     */
    public GameUnit   partner;
    /**
     * Only the first childCount entries take part in the recursive commands, so a positive
     * childCount needs a list with at least that many units.
     */
    public ArrayList<GameUnit> children;
    public int        childCount;

    /**
     * Offset of the sprite's top-left from the layout anchor, fixed by layoutSprite and added back
     * by updatePosition on every move.
     */
    public float offsetDx, offsetDy;
    /**
     * Rotation and scale center in sprite-local coordinates, computed in layoutSprite.
     */
    public float offsetCenterX, offsetCenterY;

    public int animFrame;
    public int spareLevel;
    public int spareCount;
    public d.a.a.d.d.j walkAnim;
    /**
     * Thirteen slots filled by initialize: 0 walk, 2/3 first attack, 4/5 second attack, 6/7
     * celebrate, 8/9 idle, 10/11 stand; the odd slot of a pair holds the combined version for
     * attached parts.
     */
    public d.a.a.d.d.j[] modifiers;
    public d.a.a.d.d.j attackAnimA, attackAnimB, attackAnimC, attackAnimD;
    public d.a.a.d.d.j celebrateAnimA, celebrateAnimB;
    public d.a.a.d.d.j idleAnimA, idleAnimB;
    public d.a.a.d.d.j standAnimA, standAnimB;
    /**
     * Built by createListeners; walk, stand and idle share one instance that calls resetToStand,
     * while the attack one also notifies the parent for part 7.
     */
    public d.a.a.d.d.j.a_2 walkListener, attackListener, idleListener, standListener;
    /**
     * Captured at the end of layoutSprite so that resetUnit can restore the laid-out pose after
     * animations have changed it.
     */
    public float savedRotation, savedScaleX, savedScaleY;
    public float hp;
    public float maxEnergy;
    /**
     * Only read in updatePosition for group 2 parts 24 and 25.
     */
    public float zoom;
    public float speed;
    /**
     * 9, or 15 for group 2, as set by initStats.
     */
    public float attackRange;

    /**
     * The two STAND states record what the unit did last: walking ends in STAND_WALKING, while
     * attacking or celebrating ends in STAND_ATTACKING. They decide which animation the next walk,
     * attack or celebrate call plays.
     */
    public enum UnitState {
        UNIT_WALK, UNIT_STAND_WALKING, UNIT_STAND_ATTACKING, UNIT_ATTACK,
        UNIT_CELE, UNIT_DEAD
    }

    /**
     * No sprite is loaded and typeId stays 0, so this form suits container units whose parts are
     * added to children.
     */
    public GameUnit() {
        targetX = -1;
    }

    public GameUnit(int typeId, int spriteId, boolean facingLeft) {
        this(typeId, spriteId, facingLeft, null);
    }

    public GameUnit(int typeId, int spriteId, boolean facingLeft, GameUnit parent) {
        targetX = -1;
        // parent is stored before loadSprite runs, because laying out parts 1, 3, 22 and 26 reads
        // parent.children and that child's sprite.
        this.parent = parent;
        this.typeId = typeId;
        this.spriteId = spriteId;
        this.facingLeft = facingLeft;

        // 根据typeId范围决定名称
        if (typeId <= 7) {
            // For example, typeId 5 and spriteId 2 give ANIMAL_NAMES[5] + "'s " +
            // HUMAN_SPRITES[2].
            label = SpriteNames.ANIMAL_NAMES[this.typeId] + "'s " + SpriteNames.HUMAN_SPRITES[this.spriteId];
        } else if (typeId <= 15) {
            // Subtracting 8 maps typeId 8..15 onto indices 0..7; typeId 16..19 matches no branch,
            // so label stays null and toString returns null.
            label = SpriteNames.BEAST_NAMES[this.typeId - 8] + "'s " + SpriteNames.BEAST_SPRITES[this.spriteId];
        } else if (typeId == 100) {  // 建筑
            // Building spriteIds start at 100, so spriteId 100 reads HUMAN_SPRITES[0].
            label = "building: " + SpriteNames.HUMAN_SPRITES[this.spriteId - 100];
        }

        if (this.typeId <= 19) {  // 仅兵种加载贴图
            loadSprite();
        }

        // Set after loading because layoutSprite does not read them.
        zoom = 1.0f;
        state = UnitState.UNIT_STAND_WALKING;
    }

    // 重置状态、目标以及精灵的旋转和缩放
    public void resetUnit() {
        state = UnitState.UNIT_STAND_WALKING;
        target = null;
        if (partner != null) {
            partner.target = null;
        }
        partner = null;
        // Restores the pose saved by layoutSprite and stops every running modifier, so a unit can
        // be reused from its laid-out look.
        if (sprite != null) {
            sprite.setRotation(savedRotation);
            sprite.setScaleX(savedScaleX);
            sprite.setScaleY(savedScaleY);
            sprite.clearEntityModifiers();
        }
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                children.get(i).resetUnit();
            }
        }
    }

    // 分配目标
    public void assignTarget(GameUnit gameUnit, int slot) {
        // The same slot goes to every child unchanged.
        target = gameUnit;
        targetSlot = slot;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                children.get(i).assignTarget(gameUnit, slot);
            }
        }
    }

    // 设置跟随父部件的旋转中心
    public void placeSprite(int ptIdx, int parentIdx, Point2[] pivotPts, String[] texNames, String[] altTexNames, Point2[] geomArr, float rotOffX, float rotOffY) {
        // Pivot relative to the sprite's placed top-left; for example a pivot x of 35 with rotOffX
        // 10 gives 25, and when facing right with width 40 it becomes 15.
        float centerX = pivotPts[ptIdx].x - rotOffX;
        if (!facingLeft) {  // 朝右时水平翻转
            centerX = sprite.getWidth() - centerX;
        }
        // Parts with spriteId 1 (other than typeId 12) and part 22 of typeId 3 take the else
        // branch, where the cast holds because loadSprite built a RotatingSprite for them. Of the
        // rest, only parts 3 and 26 get a center and copy the rotation of the parent's first
        // child; the others are left unchanged.
        if ((spriteId != 1 || typeId == 12) && (spriteId != 22 || typeId != 3)) {
            if (spriteId == 3 || spriteId == 26) {
                sprite.setRotationCenter(centerX, pivotPts[ptIdx].y - rotOffY);
                sprite.setRotation(parent.children.get(0).sprite.getRotation());
            }
        } else {
            ((RotatingSprite) sprite).setPivot(centerX, pivotPts[ptIdx].y - rotOffY);
        }
    }

    // 设置血量, 不低于 0
    public synchronized void setHp(float hp) {
        // synchronized together with takeDamage so that writes to hp from different threads are
        // serialized on this unit; for example setHp(-5) stores 0.
        this.hp = hp;
        if (hp < 0.0f) {
            this.hp = 0.0f;
        }
    }

    // 按运动档案布局精灵
    public void layoutSprite(int index, Point2[] pivotPts, Point2[] geomArr, Point2[] geomArrPlus1, Point2[] geomPlus1) {
        // index is the row of the pivot and geometry tables, already reduced to the type's
        // position within its group by loadSprite.
        String[] name1 = SpriteNames.NAME_GROUPS[getUnitGroup()];
        String[] name2 = SpriteNames.SPRITE_GROUPS[getUnitGroup()];

        // 读取运动档案
        FlashMotionCache.MotionInfo mi = MotionTables.getMotionInfo(getUnitGroup(), typeId - SpriteNames.GROUP_BASES[getUnitGroup()], spriteId);

        // offsetCenterX/Y: 图片中心偏移
        this.offsetCenterX = (float) mi.width * mi.geomPointX + mi.left;
        this.offsetCenterY = (float) mi.height * mi.geomPointY + mi.top;

        float angle = mi.pRotation;

        // Part 1 always, and group 2 parts 4..26, drop the left/top offsets from the center.
        if (spriteId != 1) {
            if (getUnitGroup() == 2 && spriteId >= 4 && spriteId <= 26) {
                this.offsetCenterX = (float) mi.width * mi.geomPointX;
                this.offsetCenterY = (float) mi.height * mi.geomPointY;
            }
        } else {
            this.offsetCenterX = (float) mi.width * mi.geomPointX;
            this.offsetCenterY = (float) mi.height * mi.geomPointY;
        }

        // Top-left is the profile anchor minus the center, so the center lands on the anchor.
        float left = mi.pX - this.offsetCenterX;
        float top = mi.pY - this.offsetCenterY;

        // 特殊处理: spriteId=18
        if (spriteId == 18) {
            if (getUnitGroup() == 1) {
                left -= 156.0f;
                top += 30.0f;
            } else if (getUnitGroup() == 2) {
                left -= 50.0f;
                top += 40.0f;
            } else {
                left -= 10.0f;
                top += 20.0f;
            }
        }

        // 依附父部件的子部件按父精灵缩放后的位置摆放
        if ((spriteId == 1 || spriteId == 26) && typeId != 12) {
            left = left * parent.children.get(0).sprite.getScaleX() + (pivotPts[index].x - geomArr[index].x);
            top = top * parent.children.get(0).sprite.getScaleY() + (pivotPts[index].y - geomArr[index].y);
            placeSprite(index, 0, pivotPts, name1, name2, geomArrPlus1, left, top);
            // Only part 1 is bound to the reference sprite's rotation and multiplies that sprite's
            // scale by the profile scale; part 26 keeps its own scale.
            if (spriteId == 1) {
                // 继承父精灵的旋转和缩放
                ((RotatingSprite) sprite).setRotationParent(parent.children.get(0).sprite);
                sprite.setScale(parent.children.get(0).sprite.getScaleX() * mi.pScaleX, parent.children.get(0).sprite.getScaleY() * mi.pScaleY);
            }
        } else if (spriteId == 3) {
            // Part 3 uses the second pair of tables plus the profile offsets instead of the first
            // pair.
            left = left * parent.children.get(0).sprite.getScaleX() + (geomArrPlus1[index].x - geomPlus1[index].x + mi.left);
            top = top * parent.children.get(0).sprite.getScaleY() + (geomArrPlus1[index].y - geomPlus1[index].y + mi.top);
            placeSprite(index, 2, geomArrPlus1, name1, name2, geomArrPlus1, left, top);
            sprite.setScale(parent.children.get(0).sprite.getScaleX() * mi.pScaleX, parent.children.get(0).sprite.getScaleY() * mi.pScaleY);
        } else if (typeId == 3 && spriteId == 22) {
            // This part always reads row entries of the fixed group-0 index-7 tables and follows
            // the parent's child 3 rather than child 0.
            left += MotionTables.pivots0Index7[index].x - MotionTables.geomPoints0Index7[index].x + mi.left;
            top += MotionTables.pivots0Index7[index].y - MotionTables.geomPoints0Index7[index].y + mi.top;
            placeSprite(index, 7, MotionTables.pivots0Index7, name1, name2, geomArrPlus1, left, top);
            ((RotatingSprite) sprite).setRotationParent(parent.children.get(3).sprite);
        }

        // 计算旋转中心和旋转角度 (spriteId 3 / 26 已随父部件旋转)
        if (spriteId != 3 && spriteId != 26) {
            // Facing right mirrors the center within the sprite and negates the angle; for example
            // width 40, center x 23 and angle 15 become 17 and -15.
            if (!facingLeft) {
                offsetCenterX = sprite.getWidth() - offsetCenterX;
                angle = -angle;
            }
            sprite.setRotationCenter(offsetCenterX, offsetCenterY);
            sprite.setRotation(angle);
        }

        // 缩放中心 = 旋转中心
        sprite.setScaleCenter(sprite.getRotationCenterX(), sprite.getRotationCenterY());
        // 尚未缩放时使用档案中的缩放值
        if (sprite.getScaleX() == 1.0f && sprite.getScaleY() == 1.0f) {
            sprite.setScale(mi.pScaleX, mi.pScaleY);
        }

        // 计算最终坐标
        float finalX = left;
        float finalY = top;
        if (!facingLeft) {
            // Mirrors the sprite across the anchor x; for example anchor 100, left 110 and width
            // 40 give 50, so the span 110..150 becomes 50..90.
            finalX = (geomArrPlus1[index].x * 2.0f) - left - sprite.getWidth();
        }

        sprite.setPosition(finalX, finalY);

        // Kept relative to the anchor so that updatePosition can move the sprite with any new
        // anchor.
        offsetDx = finalX - geomArrPlus1[index].x;
        offsetDy = finalY - geomArrPlus1[index].y;

        // 保存旋转和缩放
        savedRotation = sprite.getRotation();
        savedScaleX = sprite.getScaleX();
        savedScaleY = sprite.getScaleY();
    }

    public void setAnimFrame(int animFrame) {
        this.animFrame = animFrame;
    }

    // 设置速度
    public void setSpeed(float speed) {
        // frameScale is not recomputed here; only initialize and initStats call computeScale.
        this.speed = speed;
        if (this.childCount > 0) {
            for (int i = 0; i < this.childCount; i++) {
                this.children.get(i).setSpeed(speed);
            }
        }
    }

    // 更新位置
    public void updatePosition(float x, float y) {
        if (this.sprite != null) {
            // Every part except group 2 parts 24 and 25 uses its saved offset.
            if (getUnitGroup() != 2 || (spriteId != 25 && spriteId != 24)) {
                // Outside GameActivity.gameScene the offset is multiplied by the sprite's current
                // scale; in the game scene it is added unscaled.
                if (GameActivity.currentStage != GameActivity.gameScene) {
                    sprite.setPosition((offsetDx * sprite.getScaleX()) + x, (offsetDy * sprite.getScaleY()) + y);
                } else {
                    sprite.setPosition(offsetDx + x, offsetDy + y);
                }
            } else if (zoom == 1.0f) {
                this.sprite.setPosition(this.offsetDx + x, this.offsetDy + y);
            } else {
                // These two parts, when zoomed, sit 0.6 × zoom × size left of and above the anchor
                // and 8 more up; for example width 50 and zoom 2 put x at the anchor minus 60.
                this.sprite.setPosition(x - (this.sprite.getWidth() * this.zoom * 0.6f), (y - (this.sprite.getHeight() * this.zoom * 0.6f)) - 8.0f);
            }
        }
        // Children receive the same anchor and apply their own offsets, even when this unit has no
        // sprite.
        if (this.childCount > 0) {
            for (int i = 0; i < this.childCount; i++) {
                children.get(i).updatePosition(x, y);
            }
        }
    }

    public void setTargetX(int targetX) {
        this.targetX = targetX;
    }

    public void onTick() {
    }

    // 动作结束后回到站立状态
    public void resetToStand() {
        // Only WALK, ATTACK and CELE change; every other state returns at once, which ends the
        // recursion when the parent's call comes back down to this unit.
        if (state != UnitState.UNIT_STAND_WALKING && state != UnitState.UNIT_STAND_ATTACKING
                && state != UnitState.UNIT_DEAD) {
            if (state == UnitState.UNIT_WALK) {
                state = UnitState.UNIT_STAND_WALKING;
            } else if (state == UnitState.UNIT_ATTACK || state == UnitState.UNIT_CELE) {
                state = UnitState.UNIT_STAND_ATTACKING;
            }
            // The parent is reset first and in turn resets its children, including this one, which
            // is already standing and returns.
            if (parent != null) {
                parent.resetToStand();
            }
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    children.get(i).resetToStand();
                }
            }
        }
    }

    // 发动攻击
    public void attack(int animVariant) {
        if (sprite != null) {
            // Color is reset to white and earlier modifiers are cleared, so only the chosen
            // animation runs.
            sprite.setColor(1.0f, 1.0f, 1.0f);
            sprite.clearEntityModifiers();
            // From STAND_ATTACKING the combined B/D slot is preferred over the plain A/C slot, and
            // animVariant 1 picks the second attack set.
            if (state == UnitState.UNIT_STAND_ATTACKING) {
                if (attackAnimB != null) {
                    if (animVariant == 1) {
                        attackAnimD.reset();
                        sprite.registerEntityModifier(attackAnimD);
                    } else {
                        attackAnimB.reset();
                        sprite.registerEntityModifier(attackAnimB);
                    }
                } else if (attackAnimA != null) {
                    if (animVariant == 1) {
                        attackAnimC.reset();
                        sprite.registerEntityModifier(attackAnimC);
                    } else {
                        attackAnimA.reset();
                        sprite.registerEntityModifier(attackAnimA);
                    }
                }
            } else if (state == UnitState.UNIT_STAND_WALKING) {
                // From STAND_WALKING an attack plays the idle animation instead; in any other
                // state nothing is registered but the state still changes.
                if (idleAnimB != null) {
                    idleAnimB.reset();
                    sprite.registerEntityModifier(idleAnimB);
                } else if (idleAnimA != null) {
                    idleAnimA.reset();
                    sprite.registerEntityModifier(idleAnimA);
                }
            }
        }
        // Set even without a sprite, so container units track the state of their parts.
        state = UnitState.UNIT_ATTACK;
        if (this.childCount > 0) {
            for (int i = 0; i < this.childCount; i++) {
                children.get(i).attack(animVariant);
            }
        }
    }

    // 向上传递给父单位
    public void notifyParent() {
        // Recurses up the parent chain until a unit without a parent is reached.
        if (parent != null) {
            parent.notifyParent();
        }
    }

    // 受到伤害, 伤害不大于 0 时按 1 计
    public synchronized float takeDamage(float damage) {
        // For example damage 0 or -3 takes 1 off hp and returns 1; hp may go below 0 here, while
        // getHp still reports 0.
        float actualDamage = damage <= 0.0f ? 1.0f : damage;
        hp = hp - actualDamage;
        return actualDamage;
    }

    // 庆祝
    public void celebrate() {
        // Buildings keep their state and skip their children.
        if (typeId == 100) {
            return;
        }
        if (sprite != null) {
            // Unlike attack and walk, running modifiers are not cleared first.
            sprite.setColor(1.0f, 1.0f, 1.0f);
            if (state == UnitState.UNIT_STAND_WALKING) {
                if (idleAnimB != null) {
                    idleAnimB.reset();
                    sprite.registerEntityModifier(idleAnimB);
                } else if (idleAnimA != null) {
                    idleAnimA.reset();
                    sprite.registerEntityModifier(idleAnimA);
                }
            } else if (state == UnitState.UNIT_STAND_ATTACKING) {
                if (celebrateAnimB != null) {
                    celebrateAnimB.reset();
                    sprite.registerEntityModifier(celebrateAnimB);
                } else if (celebrateAnimA != null) {
                    celebrateAnimA.reset();
                    sprite.registerEntityModifier(celebrateAnimA);
                }
            }
        }
        state = UnitState.UNIT_CELE;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                children.get(i).celebrate();
            }
        }
    }

    // 设置不带延时的修改器
    public void setFrameModifiers(int typeId, d.a.a.d.d.j[] modsFacedL, d.a.a.d.d.j[] modsFacedR, int idx) {
        // The slot is written only when the left-facing array has a non-null first entry;
        // otherwise modifiers[idx] stays as it was.
        if (modsFacedL != null && modsFacedL.length != 0 && modsFacedL[0] != null) {
            d.a.a.d.d.j[] mods = facingLeft ? modsFacedL : modsFacedR;
            modifiers[idx] = new t(mods);
        }
        // 依附部件再串接关联单位的修改器
        if (this.typeId == 3 && spriteId == 22) {
            d.a.a.d.d.j mod = linkedUnit.modifiers[idx].deepCopy();
            modifiers[idx + 1] = chain(mod, modifiers[idx]);
        }
        if (spriteId == 3) {
            d.a.a.d.d.j mod = linkedUnit.modifiers[idx].deepCopy();
            modifiers[idx + 1] = chain(mod, modifiers[idx]);
        }
        if (spriteId == 1 || spriteId == 26 || spriteId == 26) {
            if (this.typeId != 12) {
                d.a.a.d.d.j mod = linkedUnit.modifiers[idx].deepCopy();
                modifiers[idx + 1] = chain(mod, modifiers[idx]);
            }
        }
    }

    // 设置带起始延时的修改器
    public void setScaledModifiers(int typeId, d.a.a.d.d.j[] modsFacedL, d.a.a.d.d.j[] modsFacedR, int idx, float animSpeed) {
        // If the left-facing array is null or empty, nothing is written to modifiers[idx].
        d.a.a.d.d.j[] raw = modsFacedL;
        if (modsFacedL != null && modsFacedL.length != 0) {
            // Parts 15..17 use the facing's array as given, without an extra leading element.
            if (spriteId >= 15 && spriteId <= 17) {
                if (!facingLeft) {
                    raw = modsFacedR;
                } else {
                    raw = modsFacedL;
                }
            } else {
                // 开头加入延时
                float scale = (animSpeed / 24.0f) * this.frameScale;
                raw = new d.a.a.d.d.j[modsFacedL.length + 1];
                raw[0] = new d.a.a.d.d.c_2(scale);
                for (int i = 0; i < modsFacedL.length; i++) {
                    if (facingLeft) {
                        raw[i + 1] = modsFacedL[i];
                    } else {
                        raw[i + 1] = modsFacedR[i];
                    }
                }
            }
            // Only part 6 passes attackListener into the t it builds.
            if (spriteId == 6) {
                modifiers[idx] = new t(attackListener, raw);
            } else {
                modifiers[idx] = new t(raw);
            }
        }
        // 依附部件再串接关联单位的修改器
        if (this.typeId == 3 && spriteId == 22) {
            d.a.a.d.d.j mod = linkedUnit.modifiers[idx].deepCopy();
            modifiers[idx + 1] = chain(mod, modifiers[idx]);
        }
        if (spriteId == 3) {
            d.a.a.d.d.j mod = linkedUnit.modifiers[idx].deepCopy();
            modifiers[idx + 1] = chain(mod, modifiers[idx]);
        }
        if (spriteId == 1 || spriteId == 26 || spriteId == 26) {
            if (this.typeId != 12) {
                d.a.a.d.d.j mod = linkedUnit.modifiers[idx].deepCopy();
                modifiers[idx + 1] = chain(mod, modifiers[idx]);
            }
        }
    }

    // 将两个修改器并行组合
    public d.a.a.d.d.j chain(d.a.a.d.d.j mod1, d.a.a.d.d.j mod2) {
        // mod1 is used alone when mod2 is null; otherwise both are given to a new o, with mod2
        // first.
        return mod2 != null ? new d.a.a.d.d.o(mod2, mod1) : mod1;
    }

    // 与行走修改器组合
    public d.a.a.d.d.j chainToWalk(d.a.a.d.d.j mod) {
        // Without walkAnim the result is a deep copy of mod; with one, mod is used uncopied next
        // to the current walkAnim.
        return (walkAnim != null) ? new d.a.a.d.d.o(mod, walkAnim) : mod.deepCopy();
    }

    // 创建动作结束监听器
    public void createListeners() {
        // Each call builds new instances bound to this unit, so copies made by copyFrom reset
        // their own unit and not the source.
        d.a.a.d.d.j.a_2 resetListener = new d.a.a.d.d.j.a_2() {
            @Override
            public void a(d.a.a.i.k.h<d.a.a.d.b_2> mod, d.a.a.d.b_2 entity) {
                resetToStand();
            }

            @Override
            public void b(d.a.a.i.k.h<d.a.a.d.b_2> mod, d.a.a.d.b_2 entity) {
            }
        };
        walkListener = resetListener;
        standListener = resetListener;
        idleListener = resetListener;
        attackListener = new d.a.a.d.d.j.a_2() {
            @Override
            public void a(d.a.a.i.k.h<d.a.a.d.b_2> mod, d.a.a.d.b_2 entity) {
                // 子部件 7 播放完毕时通知父单位
                if (spriteId == 7 && parent != null) {
                    parent.notifyParent();
                }
                resetToStand();
            }

            @Override
            public void b(d.a.a.i.k.h<d.a.a.d.b_2> mod, d.a.a.d.b_2 entity) {
            }
        };
    }

    // 初始化动画
    public void initialize(float speed, boolean flag, float pivotFactor) {
        // Containers only forward, always with flag false, and return before setting their own
        // speed. Children run in index order, so child 0 is ready before a part 3 links to it.
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                children.get(i).initialize(speed, false, pivotFactor);
            }
            return;
        }
        this.speed = speed;
        this.frameScale = computeScale();
        // Twelve arrays come back as left/right pairs: 0/1 walk, 2/3 and 4/5 attacks, 6/7
        // celebrate, 8/9 idle, 10/11 stand.
        d.a.a.d.d.j[][] tweens = MotionTables.buildTweens(getUnitGroup(), typeId - SpriteNames.GROUP_BASES[getUnitGroup()], spriteId, frameScale, flag);
        // Listeners must exist before setScaledModifiers, which gives attackListener to part 6.
        createListeners();
        modifiers = new d.a.a.d.d.j[13];

        // Walk runs first because it sets linkedUnit, which every later slot reads; pivotFactor
        // also becomes the animSpeed of the attack slots.
        loadLinkedAnim(typeId, tweens[0], tweens[1], pivotFactor);

        // 攻击
        setScaledModifiers(typeId, tweens[2], tweens[3], 2, pivotFactor);
        attackAnimA = modifiers[2];
        attackAnimB = modifiers[3];
        // 第二套攻击, 第 2 组没有
        if (getUnitGroup() != 2) {
            setScaledModifiers(typeId, tweens[4], tweens[5], 4, pivotFactor);
            attackAnimC = modifiers[4];
            attackAnimD = modifiers[5];
        }
        // 庆祝
        setFrameModifiers(typeId, tweens[6], tweens[7], 6);
        celebrateAnimA = modifiers[6];
        celebrateAnimB = modifiers[7];
        // 待机
        setFrameModifiers(typeId, tweens[8], tweens[9], 8);
        idleAnimA = modifiers[8];
        idleAnimB = modifiers[9];
        // 站立
        setFrameModifiers(typeId, tweens[10], tweens[11], 10);
        standAnimA = modifiers[10];
        standAnimB = modifiers[11];
        // 设置基础修改器 = walkAnim
        setBaseModifier();
    }

    // 加载精灵并布局
    public void loadSprite() {
        // 跳过不需要贴图的子部件
        if (spriteId == 1 && Arrays.binarySearch(SpriteNames.GROUP_FIRST, typeId) >= 0) {
            return;
        }
        if (typeId < 8 && spriteId == 3 && SpriteNames.GROUP_KINDS[typeId] == 0) {
            return;
        }

        d.a.a.f.d.h.a_2 sprite = GameSprites.getSprite(typeId, spriteId, facingLeft);
        // These two kinds need RotatingSprite because placeSprite and layoutSprite cast to it.
        if (spriteId == 1 || (spriteId == 22 && typeId == 3)) {
            // 可旋转精灵
            this.sprite = new RotatingSprite(0, 0, (d.a.a.f.d.h.b_2) sprite);
        } else if (sprite instanceof PlistComposedTextureRegion) {
            // Parts 15..17 facing right get a flipped texture; they also differ in
            // setScaledModifiers and die.
            if (!facingLeft && spriteId >= 15 && spriteId <= 17) {
                sprite.setFlippedHorizontal(true);
            }
            this.sprite = new ComposedAnimatedSprite(0, 0, (PlistComposedTextureRegion) sprite);
        } else if (sprite instanceof d.a.a.f.d.h.d_2) {
            if (!facingLeft && spriteId >= 15 && spriteId <= 17) {
                sprite.setFlippedHorizontal(true);
            }
            this.sprite = new d.a.a.d.h.a_2(0, 0, (d.a.a.f.d.h.d_2) sprite);
        } else {
            // 普通精灵
            this.sprite = new d.a.a.d.h.c_2(0, 0, (d.a.a.f.d.h.b_2) sprite);
        }

        // 按兵种组使用不同布局参数
        if (getUnitGroup() == 0) {
            layoutSprite(this.typeId, MotionTables.pivots0, MotionTables.geomPoints0, MotionTables.pivots0Index2, MotionTables.geomPoints0Index2);
        } else if (getUnitGroup() == 1) {
            layoutSprite(this.typeId - 8, MotionTables.pivots1, MotionTables.geomPoints1, MotionTables.pivots1Index2, MotionTables.geomPoints1Index2);
        } else if (getUnitGroup() == 2) {
            layoutSprite(this.typeId - 16, MotionTables.pivots2, MotionTables.geomPoints2, MotionTables.pivots2Index2, MotionTables.geomPoints2Index2);
        }
    }

    // 加载行走动画; 依附部件需要关联单位的行走修改器
    public void loadLinkedAnim(int typeId, d.a.a.d.d.j[] modsFacedL, d.a.a.d.d.j[] modsFacedR, float pivotFactor) {
        if (modsFacedL != null && modsFacedL.length != 0) {
            // The array for the current facing becomes this part's own walk animation.
            d.a.a.d.d.j[] mods = facingLeft ? modsFacedL : modsFacedR;
            this.walkAnim = new t(mods);
            if (this.typeId == 3 && spriteId == 22) {
                // Helper units are built without a parent and load their own sprite in the
                // constructor; part 22 of typeId 3 links to a new part 7 initialized with flag
                // true.
                linkedUnit = new GameUnit(this.typeId, 7, facingLeft);
                linkedUnit.initialize(speed, true, pivotFactor);
            } else if (spriteId == 3) {
                // Part 3 reuses the parent's first child, which must already be initialized.
                linkedUnit = parent.children.get(0);
            } else if (spriteId == 1 || spriteId == 26 || spriteId == 26) {
                linkedUnit = new GameUnit(this.typeId, 0, facingLeft);
                // Parts 1 and 26 link to a new part 0, part 26 with flag false and part 1 with
                // flag true.
                if (spriteId == 26) {
                    linkedUnit.initialize(speed, false, pivotFactor);
                } else {
                    linkedUnit.initialize(speed, true, pivotFactor);
                }
            } else {
                // Unattached parts keep their own walk animation alone.
                return;
            }
            // walkAnim is already set above, so the result is a copy of the linked walk combined
            // with this part's own walk.
            walkAnim = chainToWalk(this.linkedUnit.walkAnim.deepCopy());
        }
    }

    // 死亡
    public void die() {
        if (sprite != null) {
            // Parts 15..17 are hidden; others stop animating and go back to white but stay
            // visible.
            if (spriteId >= 15 && spriteId <= 17) {
                sprite.setVisible(false);
            } else {
                sprite.clearEntityModifiers();
                sprite.setColor(1.0f, 1.0f, 1.0f);
            }
        }
        // UNIT_DEAD makes resetToStand ignore this unit afterwards.
        state = UnitState.UNIT_DEAD;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                children.get(i).die();
            }
        }
    }

    // 复制另一单位的动画修改器
    public void copyFrom(GameUnit gameUnit) {
        // Children are matched by index, so the source needs at least childCount children in the
        // same order.
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                children.get(i).copyFrom(gameUnit.children.get(i));
            }
            return;
        }
        // New listeners are attached to each deep copy so that finishing an animation resets this
        // unit; the modifiers array itself is not copied.
        createListeners();
        if (gameUnit.walkAnim != null) {
            walkAnim = gameUnit.walkAnim.deepCopy();
            walkAnim.addModifierListener(walkListener);
        }
        if (gameUnit.attackAnimA != null) {
            attackAnimA = gameUnit.attackAnimA.deepCopy();
            attackAnimA.addModifierListener(attackListener);
        }
        if (gameUnit.attackAnimB != null) {
            attackAnimB = gameUnit.attackAnimB.deepCopy();
            attackAnimB.addModifierListener(attackListener);
        }
        if (gameUnit.attackAnimC != null) {
            attackAnimC = gameUnit.attackAnimC.deepCopy();
            attackAnimC.addModifierListener(attackListener);
        }
        if (gameUnit.attackAnimD != null) {
            attackAnimD = gameUnit.attackAnimD.deepCopy();
            attackAnimD.addModifierListener(attackListener);
        }
        if (gameUnit.idleAnimA != null) {
            idleAnimA = gameUnit.idleAnimA.deepCopy();
            idleAnimA.addModifierListener(idleListener);
        }
        if (gameUnit.idleAnimB != null) {
            idleAnimB = gameUnit.idleAnimB.deepCopy();
            idleAnimB.addModifierListener(idleListener);
        }
        if (gameUnit.standAnimA != null) {
            standAnimA = gameUnit.standAnimA.deepCopy();
            standAnimA.addModifierListener(standListener);
        }
        if (gameUnit.standAnimB != null) {
            standAnimB = gameUnit.standAnimB.deepCopy();
            standAnimB.addModifierListener(standListener);
        }
        if (gameUnit.celebrateAnimA != null) {
            celebrateAnimA = gameUnit.celebrateAnimA.deepCopy();
            // Celebrate copies get walkListener, which is the same resetToStand listener used for
            // stand and idle.
            celebrateAnimA.addModifierListener(walkListener);
        }
        if (gameUnit.celebrateAnimB != null) {
            celebrateAnimB = gameUnit.celebrateAnimB.deepCopy();
            celebrateAnimB.addModifierListener(walkListener);
        }
    }

    // 设置基础修改器为 walkAnim
    public void setBaseModifier() {
        modifiers[0] = walkAnim;
    }

    // 取得兵种组
    public int getUnitGroup() {
        // typeId 0..7 gives 0, 8..15 gives 1, 16..19 gives 2, and anything larger, including
        // buildings at 100, gives 3.
        if (typeId <= 7) {
            return 0;
        }
        if (typeId <= 15) {
            return 1;
        }
        return typeId <= 19 ? 2 : 3;
    }

    // 按速度计算帧时长
    public float computeScale() {
        // For example speed 10 gives 3.0 in group 2 and about 2.31 elsewhere; speed 0 yields
        // Infinity by float division.
        float normalSpeed = 30.0f / (getUnitGroup() == 2 ? speed : speed * 1.3f);
        return normalSpeed;
    }

    // 取得当前血量
    public float getHp() {
        // Hides the negative values that takeDamage can leave.
        if (hp > 0.0f) {
            return hp;
        }
        return 0.0f;
    }

    // 取得最大血量
    public float getMaxHp() {
        if (maxHp > 0.0f) {
            return maxHp;
        }
        return 0.0f;
    }

    public int getAnimFrame() {
        return this.animFrame;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public d.a.a.d.h.b_2 getSprite() {
        return this.sprite;
    }

    // 取得屏幕 X 坐标
    public float getScreenX() {
        if (sprite.hasParent()) {
            // Adds the parent's x plus 0.39999998 of the gap to the parent's scale center; for
            // example sprite x 100, parent x 20 and center 200 give about 160.
            return sprite.getX() + sprite.getParent().getX() + ((sprite.getParent().getScaleCenterX() - sprite.getX()) * 0.39999998f);
        }
        return sprite.getX();
    }

    // 取得屏幕 Y 坐标
    public float getScreenY() {
        if (sprite.hasParent()) {
            return sprite.getY() + sprite.getParent().getY();
        }
        return sprite.getY();
    }

    // 初始化血量和攻速
    public void initStats() {
        // Covers the default -1 as well as 0.
        if (targetX <= 0) {
            targetX = GameActivity.sessionCount;
        }
        // Columns of levelStats[typeId] read here are 0 for hp, 1 for energy, 3 for speed and 4
        // for cooldown.
        float combatSpeed = LevelTable.levelStats[typeId][3];
        // 速度上限 45
        if (combatSpeed > 45.0f) {
            combatSpeed = 45.0f;
        }
        speed = combatSpeed;
        // Math.round of a float returns an int, widened by 2L and cast back; for example 2.6
        // becomes 3 and then 6.
        cooldown = (int) (Math.round(LevelTable.levelStats[typeId][4]) * 2L);
        phase = 1;

        float[] scalePts = {0.0f, 0.0f};
        // Group 3 keeps zero scale points and skips the square-root step, so its stats grow
        // linearly with the level value.
        boolean fixedOverride = true;
        switch (getUnitGroup()) {
            case 0:
                scalePts = LevelTable.pivotA;
                break;
            case 1:
                scalePts = LevelTable.pivotB;
                break;
            case 2:
                scalePts = LevelTable.pivotC;
                break;
            default:
                fixedOverride = false;
                break;
        }

        float fixedTier = LevelTable.valueAt(targetX);
        float remainder = 0.0f;
        // 等级值超过 5 时, 超出部分按平方根折算
        if (fixedOverride && fixedTier > 5.0f) {
            float sqrtVal = (float) Math.sqrt(fixedTier - 4.0f) + 4;
            remainder = fixedTier - sqrtVal;
            fixedTier = sqrtVal;
        }

        float hpBase = LevelTable.levelStats[typeId][0] * fixedTier;
        float hpScale = scalePts[0] * remainder;
        // hp starts full at the new maximum.
        maxHp = hpBase + hpScale;
        hp = hpBase + hpScale;

        float energyBase = LevelTable.levelStats[typeId][1] * fixedTier;
        float energyRemainder = scalePts[1] * remainder;
        maxEnergy = energyBase + energyRemainder;

        // Recomputed after speed is set, so it matches the capped speed.
        frameScale = computeScale();
        attackRange = 9.0f;
        if (getUnitGroup() == 2) {
            attackRange = 15.0f;
        }
        setAnimFrame(0);
    }

    // 是否朝向右面
    public boolean isFacingRight() {
        return !facingLeft;
    }

    // 行走
    public void walk() {
        if (typeId == 100) {
            return;
        }

        if (sprite != null) {
            sprite.setColor(1.0f, 1.0f, 1.0f);
            sprite.clearEntityModifiers();
            // A null walkAnim returns here before the state changes and before any child is told
            // to walk.
            if (state == UnitState.UNIT_STAND_WALKING) {
                if (walkAnim == null) {
                    return;
                }
                walkAnim.reset();
                sprite.registerEntityModifier(walkAnim);
            } else if (state == UnitState.UNIT_STAND_ATTACKING) {
                // From STAND_ATTACKING the combined stand slot is preferred, and standAnimA is
                // used without a null check.
                if (standAnimB != null) {
                    standAnimB.reset();
                    sprite.registerEntityModifier(standAnimB);
                } else {
                    standAnimA.reset();
                    sprite.registerEntityModifier(standAnimA);
                }
            }

        }
        // Set even without a sprite, so container units follow their parts' state.
        state = UnitState.UNIT_WALK;

        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                children.get(i).walk();
            }
        }

    }
}
