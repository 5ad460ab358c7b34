/*
 * Child unit whose attack plays as a chain of tweens. initialize computes frameScale, builds left
 * and right tween arrays from MotionTables and passes them to buildAttackSequence. That method
 * puts a delay step in front, which shows, sounds and animates the sprite, and stores the chain in
 * attackAnimA and attackAnimC. onTick replays attackAnimA for spriteId 18, while attack decides
 * per spriteId and type whether to only enter UNIT_STAND_ATTACKING or to hide the sprite and defer
 * to the parent class. The chain's onUpdate tests spriteId 16 against targetX2 to hide the shape
 * and call target.onTick, and removes the sprite for spriteId 17 once its target is gone. For
 * typeId 3 with spriteId 16 or 17, two extra sprites run later copies built by createSequence.
 */
package app.unit;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.xy.kom.GameActivity;

import game.core.GameContext;
import app.progress.LevelTable;
import app.scene.GameSprites;
import app.scene.MineStageScene;

public class ArrowUnit extends GameUnit {
    /**
     * Rows are picked by getUnitGroup (row 3 is forced for typeId 3) and columns by spriteId - 15,
     * so only spriteIds 15 to 17 index it; spriteId 18 never reaches it. The value plus
     * levelStats[typeId][6] is the frame delay before the attack tweens start, e.g. group 0,
     * spriteId 16 and a stat of 2 give 18 + 2 = 20.
     */
    public static final int[][] ATTACK_OFFSETS = new int[][]{{13, 18, 25}, {14, 11, 15}, {15, 20, 20}, {13, 16, 16}};
    /**
     * Extra sprites created only for typeId 3 with spriteId 16 or 17; both share one texture
     * region, start hidden and are moved and replayed by attack.
     */
    public d.a.a.d.h.b_2 mainSprite;
    public d.a.a.d.h.b_2 extraSprite;
    /**
     * Chain from createSequence with six extra delay frames, played on extraSprite.
     */
    public d.a.a.d.d.j extraModifier;
    /**
     * X position read by the hit test in the attack chain's onUpdate; nothing in this class
     * assigns it.
     */
    public float targetX2;
    /**
     * Holds the last delay computed; createSequence overwrites it, so for typeId 3 with spriteId
     * 16 or 17 it ends up holding the +6 frame value.
     */
    public float attackDuration;
    /**
     * Handed to the activity's s method from the chain's onUpdate; it detaches this.sprite only,
     * not the extra sprites.
     */
    public Runnable removeSpriteTask = new Runnable() {
        @Override
        public void run() {
            ArrowUnit.this.sprite.detachSelf();
        }
    };

    public ArrowUnit(int unitType, int frame, boolean direction, GameUnit parent) {
        super(unitType, frame, direction, parent);
        // Only typeId 3 with spriteId 16 or 17 gets the two extra sprites; for every other unit
        // they stay null.
        if (this.typeId == 3) {
            if (this.spriteId == 16 || this.spriteId == 17) {
                d.a.a.f.d.h.a_2 tiledRegion = GameSprites.getSprite(this.typeId, this.spriteId, this.facingLeft);
                // The region is flipped when facing right, and the cast below throws
                // ClassCastException if getSprite returns another region type.
                if (!this.facingLeft) {
                    tiledRegion.setFlippedHorizontal(true);
                }
                PlistComposedTextureRegion textureRegion = (PlistComposedTextureRegion) tiledRegion;
                this.mainSprite = new ComposedAnimatedSprite(0.0F, 0.0F, textureRegion);
                this.mainSprite.setVisible(false);
                this.extraSprite = new ComposedAnimatedSprite(0.0F, 0.0F, textureRegion);
                this.extraSprite.setVisible(false);
            }
        }
        // Cooldown is column 4 of the type's levelStats row, rounded to the nearest int (e.g. 2.5
        // becomes 3).
        this.cooldown = Math.round(LevelTable.levelStats[this.typeId][4]);
    }

    @Override
    public void updatePosition(float x, float y) {
        // Position updates are ignored while the battle scene is the current stage.
        if (GameActivity.currentStage != GameActivity.battleScene) {
            super.updatePosition(x, y);
        }
    }

    @Override
    public void onTick() {
        // Only spriteId 18 replays its chain on each tick; it relies on buildAttackSequence having
        // set attackAnimA.
        if (this.spriteId == 18) {
            this.attackAnimA.reset();
            this.sprite.registerEntityModifier(this.attackAnimA);
        }
    }

    /**
     * @param attackModA 攻击动画A
     * @param attackModB 攻击动画B
     */
    public void buildAttackSequence(d.a.a.d.d.j[] attackModA, d.a.a.d.d.j[] attackModB) {
        final ArrowUnit u = this;
        // Null or empty attackModA leaves the chains untouched. attackModB is indexed with
        // attackModA's length, so it must be at least as long when facing right.
        if (attackModA != null) {
            if (attackModA.length != 0) {
                float effectFrame;
                // Delay in frames: spriteId 18 starts almost at once; the others use the offset
                // table plus levelStats column 6.
                if (this.spriteId == 18) {
                    effectFrame = 0.01F;
                } else if (this.typeId == 3) {
                    int[] offsetEffect = ATTACK_OFFSETS[3];
                    effectFrame = (float) offsetEffect[this.spriteId - 15] + LevelTable.levelStats[this.typeId][6];
                } else {
                    effectFrame = (float) ATTACK_OFFSETS[this.getUnitGroup()][this.spriteId - 15] + LevelTable.levelStats[this.typeId][6];
                }

                // E.g. frameScale 1.5 and effectFrame 20 give 1.5 * 20 / 24 = 1.25.
                this.attackDuration = this.frameScale * effectFrame / 24.0F;
                d.a.a.d.d.c_2 controlModifier = new d.a.a.d.d.c_2(this.attackDuration, new d.a.a.d.d.j.a_2() {
                    @Override
                    public void a(d.a.a.i.k.h<d.a.a.d.b_2> h_b, d.a.a.d.b_2 i_b) {
                        // The shared counter lets at most two sounds play until something
                        // elsewhere lowers it; levelStats column 7, cast to int, is what playSound
                        // receives.
                        if (MineStageScene.tickCounter < 2) {
                            GameActivity.audioManager.playSound((int) LevelTable.levelStats[u.typeId][7]);
                            MineStageScene.tickCounter++;
                        }

                        // spriteId 17 becomes visible only if its target is still alive; the other
                        // spriteIds always show.
                        if (ArrowUnit.this.spriteId == 17) {
                            if (u.target != null && u.target.state != GameUnit.UnitState.UNIT_DEAD) {
                                i_b.setVisible(true);
                            }
                        } else {
                            i_b.setVisible(true);
                        }

                        // Rate: spriteId 18 uses a fixed 83; group 2 uses 83 * frameScale; the
                        // rest use 41 * frameScale, e.g. frameScale 1.5 gives 61 after the long
                        // cast.
                        if (ArrowUnit.this.spriteId == 18) {
                            ((d.a.a.d.h.a_2) i_b).animate(83L);
                        } else if (ArrowUnit.this.getUnitGroup() == 2) {
                            ((d.a.a.d.h.a_2) i_b).animate((long) (83.0F * ArrowUnit.this.frameScale));
                        } else {
                            // The && binds first, so the 41 branch runs unless typeId is 2 or 10
                            // and spriteId is 16; only that branch checks the shape's type before
                            // casting.
                            if (ArrowUnit.this.typeId != 10 && ArrowUnit.this.typeId != 2 || ArrowUnit.this.spriteId != 16) {
                                if (!(i_b instanceof d.a.a.d.h.a_2)) {
                                    return;
                                }

                                ((d.a.a.d.h.a_2) i_b).animate((long) (41.0F * ArrowUnit.this.frameScale));
                                return;
                            }

                            ((d.a.a.d.h.a_2) i_b).animate((long) (83.0F * ArrowUnit.this.frameScale));
                        }

                    }

                    @Override
                    public void b(d.a.a.i.k.h<d.a.a.d.b_2> h_b, d.a.a.d.b_2 i_b) {
                        i_b.setAlpha(1.0F);
                    }
                });
                // Slot 0 holds the delay step; the later slots take the left tweens when
                // facingLeft and the right ones otherwise, as the very objects passed in.
                d.a.a.d.d.j[] modifiers = new d.a.a.d.d.j[attackModA.length + 1];
                modifiers[0] = controlModifier;

                for (int i = 0; i < attackModA.length; ++i) {
                    if (this.facingLeft) {
                        modifiers[i + 1] = attackModA[i];
                    } else {
                        modifiers[i + 1] = attackModB[i];
                    }
                }

                // attackAnimA and attackAnimC start as one object; for typeId 3 with spriteId 16
                // or 17, attackAnimC is replaced below.
                u.attackAnimC = this.attackAnimA = new d.a.a.d.d.t(new d.a.a.d.d.j.a_2() {
                    @Override
                    public void a(d.a.a.i.k.h<d.a.a.d.b_2> h_b, d.a.a.d.b_2 i_b) {
                        // This callback hides the shape, puts the unit back in
                        // UNIT_STAND_ATTACKING and calls stopAnimation(0).
                        i_b.setVisible(false);
                        u.state = GameUnit.UnitState.UNIT_STAND_ATTACKING;
                        if (i_b instanceof d.a.a.d.h.a_2) {
                            ((d.a.a.d.h.a_2) i_b).stopAnimation(0);
                        }

                    }

                    @Override
                    public void b(d.a.a.i.k.h<d.a.a.d.b_2> h_b, d.a.a.d.b_2 i_b) {
                    }
                }, modifiers) {
                    @Override
                    public float onUpdate(float duration, d.a.a.d.b_2 shape) {
                        // Only spriteId 16 outside typeId 3 does hit testing here.
                        if (u.spriteId == 16 && u.typeId != 3) {
                            // Against a HomeBase in group 0, target.onTick fires while the shape
                            // is visible and near targetX2 (facing left: screenX + 0.6 * width >
                            // targetX2 - 20; facing right: screenX < targetX2 + 20). The shape is
                            // not hidden, so this can fire on several updates.
                            if (u.target != null && u.target instanceof HomeBase && u.getUnitGroup() == 0) {
                                if (u.facingLeft && u.getScreenX() + ((d.a.a.d.h.a_2) shape).getWidthScaled() * 0.6F > u.targetX2 - 20.0F && shape.isVisible()) {
                                    u.target.onTick();
                                } else if (!u.facingLeft && u.getScreenX() < u.targetX2 + 20.0F) {
                                    if (shape.isVisible()) {
                                        u.target.onTick();
                                    }
                                }
                            }

                            d.a.a.d.h.a_2 sprite = (d.a.a.d.h.a_2) shape;
                            // The hit test is skipped while the sprite sits on tile 0 with no
                            // animation running. Facing left, it hits once screenX plus 60% of the
                            // scaled width passes targetX2; facing right, once screenX drops below
                            // targetX2 - 5. E.g. targetX2 300 and width 100 hit above 240 facing
                            // left and below 295 facing right. A hit hides the shape, so later
                            // updates skip it, then calls target.onTick.
                            if (sprite.getCurrentTileIndex() == 0 && !sprite.isAnimationRunning() || !u.facingLeft || u.getScreenX() + sprite.getWidthScaled() * 0.6F <= u.targetX2 || !shape.isVisible()) {
                                if (sprite.getCurrentTileIndex() == 0 && !sprite.isAnimationRunning() || u.facingLeft || !(u.getScreenX() < u.targetX2 - 5.0F) || !shape.isVisible()) {
                                    return super.onUpdate(duration, shape);
                                }

                                shape.setVisible(false);
                                if (u.target != null) {
                                    u.target.onTick();
                                }
                            } else {
                                shape.setVisible(false);
                                if (u.target != null) {
                                    u.target.onTick();
                                }
                            }
                        } else if (u.spriteId == 17 && u.sprite.hasParent() && (u.target == null || u.target != null && u.target.state == GameUnit.UnitState.UNIT_DEAD)) {
                            GameContext.getActivity().s(ArrowUnit.this.removeSpriteTask);
                        }

                        return super.onUpdate(duration, shape);
                    }
                };
                // The extra chains start 3 and 6 frames after the main one, e.g. effectFrame 20
                // gives delays of 23 and 26 frames before scaling.
                if (this.typeId == 3 && (this.spriteId == 16 || this.spriteId == 17)) {
                    this.attackAnimC = this.createSequence(attackModA, attackModB, effectFrame + 3.0F);
                    this.extraModifier = this.createSequence(attackModA, attackModB, effectFrame + 6.0F);
                }
            }
        }
    }

    /**
     * @param attackModA 攻击动画A
     * @param attackModB 攻击动画B
     * @param effectFrame 攻击位移到哪一帧开始播放动画
     * @return 修改器序列
     */
    public d.a.a.d.d.j createSequence(d.a.a.d.d.j[] attackModA, d.a.a.d.d.j[] attackModB, float effectFrame) {
        // Same delay formula as buildAttackSequence; it overwrites attackDuration.
        this.attackDuration = this.frameScale * effectFrame / 24.0F;
        d.a.a.d.d.c_2 controlModifier = new d.a.a.d.d.c_2(this.attackDuration, new d.a.a.d.d.j.a_2() {
            @Override
            public void a(d.a.a.i.k.h<d.a.a.d.b_2> h_b, d.a.a.d.b_2 i_b) {
                // Unlike the main chain's delay step, this one always shows the sprite and
                // animates at 41 * frameScale, with no sound, no target check and no type check.
                i_b.setVisible(true);
                ((d.a.a.d.h.a_2) i_b).animate((long) (41.0F * ArrowUnit.this.frameScale));
            }

            @Override
            public void b(d.a.a.i.k.h<d.a.a.d.b_2> h_b, d.a.a.d.b_2 i_b) {
                i_b.setAlpha(1.0F);
            }
        });
        // attackModA must be non-null; each tween goes through deepCopy instead of being reused as
        // in buildAttackSequence.
        d.a.a.d.d.j[] it = new d.a.a.d.d.j[attackModA.length + 1];
        it[0] = controlModifier;

        for (int i = 0; i < attackModA.length; ++i) {
            if (this.facingLeft) {
                it[i + 1] = attackModA[i].deepCopy();
            } else {
                it[i + 1] = attackModB[i].deepCopy();
            }
        }

        return new d.a.a.d.d.t(new d.a.a.d.d.j.a_2() {
            @Override
            public void a(d.a.a.i.k.h<d.a.a.d.b_2> h_b, d.a.a.d.b_2 i_b) {
                // Same callback as the main chain's: hide, return to UNIT_STAND_ATTACKING, stop
                // the animation.
                i_b.setVisible(false);
                ArrowUnit.this.state = GameUnit.UnitState.UNIT_STAND_ATTACKING;
                if (i_b instanceof d.a.a.d.h.a_2) {
                    ((d.a.a.d.h.a_2) i_b).stopAnimation(0);
                }

            }

            @Override
            public void b(d.a.a.i.k.h<d.a.a.d.b_2> h_b, d.a.a.d.b_2 i_b) {
            }
        }, it);
    }

    @Override
    public void attack(int type) {
        // spriteId 18 ignores attack; onTick replays its chain instead.
        if (this.spriteId != 18) {
            // These spriteId and type pairs only enter UNIT_STAND_ATTACKING and keep their sprite.
            // typeId 3 is excluded for spriteId 16 and 17, so it falls through to the replay
            // below.
            if (this.spriteId == 15 && type == 1 || this.spriteId == 16 && type == 0 && this.typeId != 3 || this.spriteId == 17 && type == 0 && this.typeId != 3) {
                this.state = GameUnit.UnitState.UNIT_STAND_ATTACKING;
            } else {
                // typeId 3 replays its extra sprites only when already in UNIT_STAND_ATTACKING.
                // They are placed 50 and 100 ahead (added facing left, subtracted facing right)
                // and scaled 0.1 and 0.2 above the unit's sprite. This needs the constructor's
                // sprites and the chains from buildAttackSequence.
                if (this.state == GameUnit.UnitState.UNIT_STAND_ATTACKING && this.typeId == 3 && (this.spriteId == 16 || this.spriteId == 17)) {
                    this.mainSprite.setVisible(false);
                    this.attackAnimC.reset();
                    this.mainSprite.setPosition(this.sprite.getX() + (this.facingLeft ? 50 : -50), this.sprite.getY());
                    this.mainSprite.setScale(this.sprite.getScaleX() + 0.1F);
                    this.mainSprite.registerEntityModifier(this.attackAnimC);
                    this.extraSprite.setVisible(false);
                    this.extraModifier.reset();
                    this.extraSprite.setPosition(this.sprite.getX() + (this.facingLeft ? 100 : -100), this.sprite.getY());
                    this.extraSprite.setScale(this.sprite.getScaleX() + 0.2F);
                    this.extraSprite.registerEntityModifier(this.extraModifier);
                }

                // Every remaining case hides the unit's own sprite before the parent class's
                // attack runs.
                this.sprite.setVisible(false);
                super.attack(type);
            }
        }
    }

    @Override
    public void createListeners() {
    }

    @Override
    public void initialize(float cooldown, boolean b, float pri) {
        // The cooldown argument is stored as speed. frameScale must be set before the tweens and
        // chains are built, since both read it.
        this.speed = cooldown;
        this.frameScale = this.computeScale();
        // The type is offset by its group's base in SpriteNames.GROUP_BASES; row 0 of the result
        // serves facing left and row 1 facing right.
        d.a.a.d.d.j[][] attackMods = MotionTables.buildTweens(this.getUnitGroup(),
                this.typeId - SpriteNames.GROUP_BASES[this.getUnitGroup()], this.spriteId, this.frameScale, false);
        this.buildAttackSequence(attackMods[0], attackMods[1]);
    }

    @Override
    public void copyFrom(GameUnit p) {
        // Ignores p and rebuilds this unit's chains from its own speed.
        this.initialize(this.speed, false, 0.0F);
    }

    @Override
    public void walk() {
        // Only the state changes; no chain or sprite is touched.
        this.state = GameUnit.UnitState.UNIT_WALK;
    }
}
