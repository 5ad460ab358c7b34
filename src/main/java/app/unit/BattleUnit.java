/*
 * Builds one battle unit from three part units (front, middle, bottom), merges their stats, and
 * drives how it is drawn and how it fights on the stage. The constructor creates the parts and
 * four layers, and on the game scene it also creates the bars, the marker node and the effect
 * sprites. initia must then build the move, effect and color modifiers before onTick, takeDamage
 * or die run. attachTo hangs the part sprites on the layers, spawn places the unit in a lane cell,
 * and updatePosition, layoutChildren and placeHealthBar keep parts, projectiles and bars in step
 * with x and y. Combat links are shared through target (whom this unit hits) and partner (who hits
 * it); assignTarget, notifyParent, resetUnit and die keep the two paired, and obtainClone pools
 * copies in effectsUnit.
 */
package app.unit;

import app.progress.LevelTable;
import app.scene.GameSprites;
import app.scene.NonTouchableEntity;
import app.scene.MineStageScene;
import app.scene.SelfDetachingContainer;
import game.core.GameContext;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.xy.kom.GameActivity;

import d.a.a.d.d.t;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class BattleUnit extends GameUnit {
    /**
     * Lane controller given by spawn; notifyParent hands it the damage of a group 2 unit so damage
     * goes to everything in range.
     */
    public LaneManager mManager;
    /**
     * Pool of copies made by obtainClone; it stays null until the first obtainClone call, which
     * creates it and adds the new copy. killClones walks it.
     */
    public ArrayList<BattleUnit> effectsUnit;
    /**
     * Set true by spawn. While it is false, updatePosition leaves the bar sprite and bars alone,
     * and attachTo neither attaches bars, marker and sprite nor starts the weapon animations.
     */
    public boolean mActive;
    /**
     * When true, walk shows the health bar; obtainClone copies it to new clones.
     */
    public boolean mShowing;
    /**
     * Column 5 of the front type's row in LevelTable.levelStats, stored by attack; notifyParent
     * deals extraValue when it is 0 and bonusValue otherwise.
     */
    public int rt;
    /**
     * Four copies from initMoveModifiers, one per layer in the order main, transit, rear, front;
     * walk registers them and die resets and unregisters them.
     */
    public d.a.a.d.d.l[] mEntityModifiers;
    /**
     * Bar fill; takeDamage sets its width to the base width times hp / maxHp, and resetUnit
     * restores the base width.
     */
    public d.a.a.d.h.c_2 mBloodSprite;
    /**
     * Bar background, which the placement methods keep 1 unit left of and 1 unit above
     * mBloodSprite.
     */
    public d.a.a.d.h.c_2 mBloodSprite_bg;
    /**
     * Marker on MineStageScene.markerLayer; updateNodePosition maps the unit's screen X and lane
     * onto it, and showHealthBar makes it visible.
     */
    public d.a.a.d.h.c_2 mNode;
    /**
     * Built in initGraphics from two d.a.a.d.d.s instances; showHealthBar resets and registers it
     * on mNode only while mNode's X scale is exactly 1.
     */
    public t mSeqBeatGroup;
    /**
     * Three entries, for layerMain, layerTransitRear and layerTransitFront in that order; onTick
     * resets and registers them from white, and die unregisters them.
     */
    public d.a.a.d.d.j[] mColorModifiers;
    /**
     * Effect sprites made by initGraphics, so they exist only for units built on the game scene;
     * updateEffects places them and resetUnit hides them.
     */
    public ComposedAnimatedSprite mBurst;
    public ComposedAnimatedSprite mFlash;
    public ComposedAnimatedSprite mString;
    /**
     * Made by createEffect through initEffects; createEffect returns null when the motion tables
     * give no tweens for the type.
     */
    public d.a.a.d.d.j mEntityModifierBoom;
    public d.a.a.d.d.j mEntityModifierFlash;
    public d.a.a.d.d.j mEntityModifierCircle;
    /**
     * The three parts. The unit group, the type id used for stats lookups and most layout choices
     * come from gameUnitFront.
     */
    public MultiUnit gameUnitFront = null;
    public PairUnit gameUnitMiddle = null;
    public ParentUnit parentUnit = null;
    /**
     * Anchor stored by updatePosition; layout, effect placement and getScreenX read it.
     */
    public float x = 0.0F;
    public float y = 0.0F;
    /**
     * False until the first spawn, which records the bar sprite's X in mBloodSpriteWidth; every
     * later spawn puts the sprite back at that X.
     */
    public boolean mNodeReset = false;
    public float mBloodSpriteWidth = -200.0F;
    /**
     * Tier stored by setRank; for player units combineStats sets it from the level index, and
     * obtainClone copies it.
     */
    public int mRank = 0;
    /** Cell on the lane and lane index, set by spawn; slotIndex is the troop panel slot it came from. */
    public int slot;
    public int lane;
    public int slotIndex;
    /** Hits taken. */
    public int mCashCount;
    /** Scale of the whole unit, set by setScaleAll. */
    public float isSingle = 1.0F;
    /** Effect detail: the burst on death plays above 10. */
    public static int effectLevel = 20;
    /**
     * Added to offsetDy in initGraphics, indexed by gameUnitMiddle.typeId; its 20 entries cover
     * middle types 0 to 19.
     */
    public int[] BLOOD_POS = {1, 0, 0, 2, 2, 0, 1, 0, -4, -4, -5, -7, -7, -10, -6, -5, -10, -10, -10, -6};

    /**
     * Handed to the activity's s method by die. It detaches the marker, the three layers that
     * attachTo hangs on the caller's layer, and both bars, but it does not detach layerTransit.
     */
    public Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            mNode.detachSelf();
            layerMain.detachSelf();
            layerTransitRear.detachSelf();
            layerTransitFront.detachSelf();
            mBloodSprite_bg.detachSelf();
            mBloodSprite.detachSelf();
        }
    };

    /**
     * Handed to the activity by scheduleCleanup. Unlike mHideTask it leaves the bars alone, and it
     * detaches layerTransit and mNode only on the game scene, which is the only stage where
     * attachTo attached them.
     */
    public Runnable mCleanupTask = new Runnable() {
        @Override
        public void run() {
            layerMain.detachSelf();
            layerTransitRear.detachSelf();
            layerTransitFront.detachSelf();
            if (GameActivity.currentStage == GameActivity.gameScene) {
                layerTransit.detachSelf();
                mNode.detachSelf();
            }
        }
    };

    /**
     * Y adjustment added in spawn, indexed by parentUnit.typeId; its 20 entries cover bottom types
     * 0 to 19.
     */
    public int[] addY = {9, 4, 4, 0, 7, 4, 8, 6, -3, 1, -3, -3, 1, 0, 4, 4, -15, -15, -15, -15};

    /**
     * Queued by resetUnit. It resets the three parts and unregisters the three effect modifiers
     * only when all three parts and all three effect sprites exist, so a unit built off the game
     * scene is passed over.
     */
    public final Runnable mStopEffectsTask = new Runnable() {
        @Override
        public void run() {
            BattleUnit unit = BattleUnit.this;
            GameUnit front = unit.gameUnitFront;
            if (front != null && unit.gameUnitMiddle != null && unit.parentUnit != null
                    && unit.mBurst != null && unit.mFlash != null && unit.mString != null) {
                front.resetUnit();
                gameUnitMiddle.resetUnit();
                parentUnit.resetUnit();
                mBurst.unregisterEntityModifier(mEntityModifierBoom);
                mFlash.unregisterEntityModifier(mEntityModifierFlash);
                mString.unregisterEntityModifier(mEntityModifierCircle);
            }
        }
    };

    /**
     * layerMain, layerTransitRear and layerTransitFront hang on the layer passed to attachTo.
     * layerTransit hangs on MineStageScene.effectLayer and holds the projectiles, bars, bow and
     * effect sprites.
     */
    public d.a.a.d.a_2 layerMain;
    public d.a.a.d.a_2 layerTransit;
    public d.a.a.d.a_2 layerTransitRear;
    public d.a.a.d.a_2 layerTransitFront;

    /**
     * Builds no parts, layers or sprites; only the four-argument constructor creates them.
     */
    public BattleUnit() {

    }

    /**
     * Builds the three parts from their type ids, and reverse becomes facingLeft. A middle or
     * bottom part whose unit group differs from the front's is rebuilt from typeUp, so all three
     * share the front's group. reverse also picks GameSprites.unitTextures over enemyTextures for
     * layerMain. Graphics and the 0.6 scale are set only on the game scene. Stats are then
     * combined as a non-player, non-hero unit, and the unit starts in UNIT_STAND_WALKING.
     */
    public BattleUnit(int typeUp, int typeMiddle, int typeBottom, boolean reverse) {
        gameUnitFront = new MultiUnit(typeUp, reverse);
        gameUnitMiddle = new PairUnit(typeMiddle, reverse);
        parentUnit = new ParentUnit(typeBottom, reverse, this);
        if (gameUnitMiddle.getUnitGroup() != gameUnitFront.getUnitGroup()) {
            gameUnitMiddle = new PairUnit(typeUp, reverse);
        }
        if (parentUnit.getUnitGroup() != gameUnitFront.getUnitGroup()) {
            parentUnit = new ParentUnit(typeUp, reverse);
        }
        this.facingLeft = reverse;
        typeId = typeUp;
        if (reverse) {
            layerMain = new SelfDetachingContainer(GameSprites.unitTextures[getUnitGroup()], 26);
        } else {
            layerMain = new SelfDetachingContainer(GameSprites.enemyTextures[getUnitGroup()], 26);
        }
        layerTransit = new NonTouchableEntity();
        layerTransitRear = new NonTouchableEntity();
        layerTransitFront = new NonTouchableEntity();
        if (GameActivity.currentStage == GameActivity.gameScene) {
            initGraphics();
            setScaleAll(0.6F);
        }
        combineStats(gameUnitFront, gameUnitMiddle, parentUnit, false, false);
        state = UnitState.UNIT_STAND_WALKING;
    }

    /**
     * Example: attack 20 and health 300 give round(100 + 60) = 160.
     */
    public static int computeRating(int vocationGroup, float attack, float health) {
        return Math.round(attack * 5.0F + health * 0.2F);
    }

    /**
     * Brings hp back to maxHp and breaks both combat links: the target drops this unit as its
     * partner, and the partner drops it as its target. The layers go back to the origin and to
     * white, and the effects are hidden and rewound. mStopEffectsTask is queued only when
     * GameContext has an activity. initGraphics and initEffects must have run first, because the
     * bars and the effect modifiers are used without checks.
     */
    @Override
    public void resetUnit() {
        hp = maxHp;
        mBloodSprite.setWidth(mBloodSprite.getBaseWidth());
        GameUnit opponent = target;
        if (opponent != null) {
            opponent.partner = null;
            target = null;
        }
        GameUnit attacker = partner;
        if (attacker != null) {
            attacker.target = null;
            partner = null;
        }
        layerMain.setPosition(0.0F, 0.0F);
        layerTransit.setPosition(0.0F, 0.0F);
        layerTransitRear.setPosition(0.0F, 0.0F);
        layerTransitFront.setPosition(0.0F, 0.0F);
        layerMain.setColor(1.0F, 1.0F, 1.0F);
        layerTransit.setColor(1.0F, 1.0F, 1.0F);
        layerTransitRear.setColor(1.0F, 1.0F, 1.0F);
        layerTransitFront.setColor(1.0F, 1.0F, 1.0F);
        mBurst.setVisible(false);
        mEntityModifierBoom.reset();
        d.a.a.h.b.b_2 engine = GameContext.getActivity();
        if (engine != null) {
            engine.s(mStopEffectsTask);
        }
        mFlash.setVisible(false);
        mEntityModifierFlash.reset();
        mString.setVisible(false);
        mEntityModifierCircle.reset();
        mNode.setScale(1.0F);
        sprite.setVisible(false);
    }

    public void setRank(int value) {
        mRank = value;
    }

    /**
     * target is the unit this one hits, and target.partner is pointed back to this. When the unit
     * switches to a different opponent, the old target's bars are hidden and its partner is
     * cleared. A HomeBase opponent also gets this unit as its target. range is stored as
     * targetSlot and passed to all three parts. opponent must not be null, because target.partner
     * is written.
     */
    @Override
    public void assignTarget(GameUnit opponent, int range) {
        GameUnit current = target;
        if (current != null && current != opponent && current instanceof BattleUnit) {
            ((BattleUnit) current).mBloodSprite_bg.setVisible(false);
            ((BattleUnit) target).mBloodSprite.setVisible(false);
            ((BattleUnit) target).partner = null;
        }
        target = opponent;
        targetSlot = range;
        if (opponent instanceof HomeBase) {
            opponent.target = this;
        }
        target.partner = this;
        gameUnitFront.assignTarget(opponent, range);
        gameUnitMiddle.assignTarget(opponent, range);
        parentUnit.assignTarget(opponent, range);
    }

    /**
     * Stops the middle part's back weapon animation while the game is paused and restarts it, with
     * 80 times the middle frameScale, once the game runs and the animation has stopped. It does
     * nothing when there is no back unit or its sprite is not a d.a.a.d.h.a_2.
     */
    public void updateAnimation() {
        GameUnit weapon = gameUnitMiddle.backUnit;
        if (weapon != null && weapon.getSprite() instanceof d.a.a.d.h.a_2) {
            if (MineStageScene.gameState == MineStageScene.GameState.GAME_PAUSE
                    && ((d.a.a.d.h.a_2) gameUnitMiddle.backUnit.getSprite()).isAnimationRunning()) {
                ((d.a.a.d.h.a_2) gameUnitMiddle.backUnit.getSprite()).stopAnimation();
            } else if (MineStageScene.gameState == MineStageScene.GameState.GAME_RUNNING
                    && !((d.a.a.d.h.a_2) gameUnitMiddle.backUnit.getSprite()).isAnimationRunning()) {
                ((d.a.a.d.h.a_2) gameUnitMiddle.backUnit.getSprite())
                        .animate((long) (gameUnitMiddle.frameScale * 80.0F));
            }
        }
    }

    /**
     * Places the front part's projectiles from x and y and aims the second and third projectiles
     * at the target. The part 16 and part 17 checks use MotionTables.isValidFrame with the front
     * type, and group 2 units skip both.
     */
    public void layoutChildren() {
        // layout upper
        if (getUnitGroup() == 2 || typeId == 3) {
            gameUnitFront.firstProjectile.updatePosition(x, y);
        }

        // layout bottom gun
        if (getUnitGroup() != 2 && MotionTables.isValidFrame(getUnitGroup(), gameUnitFront.typeId, 16)) {
            gameUnitFront.secondProjectile.updatePosition(x, y);

            GameUnit opponent = target;
            // When a group 0 unit shoots a group 1 target, the bullet's vertical centre is moved
            // onto the target's screen Y, except for front type 3.
            if (opponent != null && opponent.getUnitGroup() == 1 && getUnitGroup() == 0) {
                if (gameUnitFront.typeId != 3) {
                    gameUnitFront.secondProjectile.getSprite().setPosition(
                            gameUnitFront.secondProjectile.getSprite().getX(),
                            target.getScreenY()
                                    - gameUnitFront.secondProjectile.getSprite().getHeight() / 2.0F);
                }
            }

            // target must be non-null whenever the front type has part 16.
            gameUnitFront.secondProjectile.targetX2 = target.getScreenX();
            gameUnitFront.secondProjectile.target = target;
        }

        // layout trans gun
        if (getUnitGroup() != 2 && MotionTables.isValidFrame(getUnitGroup(), gameUnitFront.typeId, 17)) {
            // The third projectile's sprite is attached to layerTransit here when attachTo has not
            // given it a parent.
            if (gameUnitFront.thirdProjectile.sprite.getParent() == null) {
                layerTransit.attachChild(gameUnitFront.thirdProjectile.sprite);
            }
            gameUnitFront.thirdProjectile.updatePosition(x, y);
            float bullletWidth = gameUnitFront.thirdProjectile.getSprite().getWidth();
            // target must likewise be non-null for part 17.
            float enemyX = target.getScreenX();
            GameUnit opponent = target;
            // Against a HomeBase the offset is the screen distance to the base, pushed one bullet
            // width further in the facing direction. Otherwise it is 10 per target slot plus half
            // a bullet width, plus 40 outside group 0, and it is negated when the unit does not
            // face left. Example, facing left with targetSlot 3, width 20 and group 1: 30 + 10 +
            // 40 = 80.
            float bulletOffset;
            if (opponent instanceof HomeBase) {
                bulletOffset = opponent.getScreenX() - getScreenX();

                if (facingLeft) {
                    bulletOffset += bullletWidth;
                } else {
                    bulletOffset += -bullletWidth;
                }

            } else if (facingLeft) {
                // direction is right
                bulletOffset = gameUnitFront.thirdProjectile.targetSlot * 10.0F + bullletWidth / 2.0F;
                if (this.getUnitGroup() != 0) {
                    bulletOffset += 40.0F;
                }

                GameUnit target = this.target;
                // A walking target is led by speed * travelTime in both enemyX and the offset;
                // 30 * 0.5 shifts both by 15. The two branches shift in opposite directions.
                if (target.state == UnitState.UNIT_WALK) {
                    float speed = target.speed;
                    float travelTime = gameUnitFront.thirdProjectile.attackDuration;
                    enemyX -= speed * travelTime;
                    bulletOffset -= speed * travelTime;
                }

            } else {
                // direction is left
                bulletOffset = -gameUnitFront.thirdProjectile.targetSlot * 10.0F - bullletWidth / 2.0F;
                if (this.getUnitGroup() != 0) {
                    bulletOffset -= 40.0F;
                }

                GameUnit target = this.target;
                if (target.state == UnitState.UNIT_WALK) {
                    float speed = target.speed;
                    float travelTime = gameUnitFront.thirdProjectile.attackDuration;
                    enemyX += speed * travelTime;
                    bulletOffset += speed * travelTime;
                }

            }

            // Both branches set X to enemyX - width / 2 - layerMain X + 0.4 * bulletOffset.
            // Example: enemyX 500, width 20, layer X 0 and offset 80 give 500 - 10 + 32 = 522. The
            // first branch also centres the bullet on the target's Y. Front type 3 is left where
            // updatePosition put it.
            if (target.getUnitGroup() == 1
                    && getUnitGroup() == 0 && typeId != 1
                    && gameUnitFront.typeId != 3) {

                gameUnitFront.thirdProjectile.getSprite().setPosition(
                        enemyX - bullletWidth / 2.0F - layerMain.getX() + bulletOffset * 0.39999998F,
                        target.getScreenY()
                                - gameUnitFront.thirdProjectile.getSprite().getHeight() / 2.0F);

            } else if (gameUnitFront.typeId != 3) {

                gameUnitFront.thirdProjectile.getSprite().setPosition(
                        enemyX - bullletWidth / 2.0F - layerMain.getX() + bulletOffset * 0.39999998F,
                        gameUnitFront.thirdProjectile.getSprite().getY());
            }
        }

    }

    /**
     * Moves only the middle part's bow sprite; onTick calls it before anything else.
     */
    public void refreshMiddle() {
        gameUnitMiddle.bowUnit.updatePosition(x, y);
    }

    /**
     * Marker X is screenX / 5 + 280 and marker Y is lane * 10 + 6; a screen X of 400 on lane 2
     * gives (360, 26). Once hp is 0 or less the marker is no longer moved.
     */
    public void updateNodePosition() {
        if (getHp() > 0.0F) {
            mNode.setPosition(getScreenX() / 5.0F + 280.0F, lane * 10 + 6);
        }
    }

    /**
     * Stores the anchor, sets it as the scale centre of all four layers, and moves all three
     * parts. Only on the game scene and only for an active unit, the bar sprite is placed at the
     * middle front part's screen position plus the offsetDx and offsetDy from initGraphics, and
     * the bars follow it.
     */
    @Override
    public void updatePosition(float x, float y) {
        this.x = x;
        this.y = y;
        layerMain.setScaleCenter(x, y);
        layerTransit.setScaleCenter(x, y);
        layerTransitRear.setScaleCenter(x, y);
        layerTransitFront.setScaleCenter(x, y);
        gameUnitFront.updatePosition(x, y);
        gameUnitMiddle.updatePosition(x, y);
        parentUnit.updatePosition(x, y);
        if (GameActivity.currentStage == GameActivity.gameScene && mActive) {
            sprite.setPosition(gameUnitMiddle.frontUnit.getScreenX() + offsetDx,
                    gameUnitMiddle.frontUnit.getScreenY() + offsetDy);
            placeHealthBar();
        }
    }

    /**
     * takeDamage calls this before it applies damage. Dead units are skipped. For others it moves
     * the bow, shows the bars while a living attacker exists, and restarts the three color
     * modifiers from white on their layers. initColorModifiers must have run first.
     */
    @Override
    public void onTick() {

        if (state == UnitState.UNIT_DEAD) {
            return;
        }

        refreshMiddle();

        GameUnit attacker = partner;
        if (attacker != null && attacker.state != UnitState.UNIT_DEAD) {
            mBloodSprite.setVisible(true);
            mBloodSprite_bg.setVisible(true);
        }

        if (layerMain != null) {
            layerMain.setColor(1.0f, 1.0f, 1.0f);
            mColorModifiers[0].reset();
            layerMain.registerEntityModifier(mColorModifiers[0]);
        }
        if (layerTransitRear != null) {
            layerTransitRear.setColor(1.0f, 1.0f, 1.0f);
            mColorModifiers[1].reset();
            layerTransitRear.registerEntityModifier(mColorModifiers[1]);
        }
        if (layerTransitFront != null) {
            layerTransitFront.setColor(1.0f, 1.0f, 1.0f);
            mColorModifiers[2].reset();
            layerTransitFront.registerEntityModifier(mColorModifiers[2]);
        }
    }

    /**
     * Resets the parts, then turns walking into standing-walking and attacking or celebrating into
     * standing-attacking; any other state is kept.
     */
    @Override
    public void resetToStand() {

        gameUnitFront.resetToStand();
        gameUnitMiddle.resetToStand();
        parentUnit.resetToStand();

        if (this.state == UnitState.UNIT_WALK) {
            this.state = UnitState.UNIT_STAND_WALKING;
        } else if (this.state == UnitState.UNIT_ATTACK
                || this.state == UnitState.UNIT_CELE) {
            this.state = UnitState.UNIT_STAND_ATTACKING;
        }
    }

    /**
     * Attaches the front part's projectile sprites to part, hidden, under the same group and part
     * 16 and part 17 conditions that layoutChildren uses. When typeId is 3 the main and extra
     * sprites of the second and third projectiles are added as well, and the third projectile's
     * sprites go in with index 0.
     */
    public void attachPartsTo(d.a.a.d.a_2 part) {

        // attach upper
        if (getUnitGroup() == 2 || typeId == 3) {
            part.attachChild(gameUnitFront.firstProjectile.sprite);
            gameUnitFront.firstProjectile.sprite.setVisible(false);
        }

        // attach bottom gun
        if (getUnitGroup() != 2 && MotionTables.isValidFrame(getUnitGroup(), gameUnitFront.typeId, 16)) {
            part.attachChild(gameUnitFront.secondProjectile.sprite);
            gameUnitFront.secondProjectile.sprite.setVisible(false);
        }

        // attach trans gun
        if (getUnitGroup() != 2 && MotionTables.isValidFrame(getUnitGroup(), gameUnitFront.typeId, 17)) {
            if (typeId == 3) {
                part.attachChild(gameUnitFront.thirdProjectile.sprite, 0);
            } else {
                part.attachChild(gameUnitFront.thirdProjectile.sprite);
            }
            gameUnitFront.thirdProjectile.sprite.setVisible(false);
        }

        if (typeId == 3) {
            part.attachChild(gameUnitFront.secondProjectile.mainSprite);
            gameUnitFront.secondProjectile.mainSprite.setVisible(false);
            part.attachChild(gameUnitFront.thirdProjectile.mainSprite, 0);
            gameUnitFront.thirdProjectile.mainSprite.setVisible(false);
            part.attachChild(gameUnitFront.secondProjectile.extraSprite);
            gameUnitFront.secondProjectile.extraSprite.setVisible(false);
            part.attachChild(gameUnitFront.thirdProjectile.extraSprite, 0);
            gameUnitFront.thirdProjectile.extraSprite.setVisible(false);
        }

    }

    /**
     * Builds the visible body. The three layers go onto layer in the order rear, main, front, and
     * the part sprites are attached in the order rear legs, middle weapon, upper body, front legs,
     * each group as marked below. Bottom type 18 uses its own order inside each leg group, and
     * bottom types 8 and up also add childF and childE. The game-scene block needs initGraphics to
     * have run.
     */
    public void attachTo(NonTouchableEntity layer) {
        layer.attachChild(layerTransitRear);
        layer.attachChild(layerMain);
        layer.attachChild(layerTransitFront);

        // rear legs
        if (parentUnit.typeId == 18) {
            layerMain.attachChild(parentUnit.childF.sprite);
            layerMain.attachChild(parentUnit.childB.sprite);
            layerMain.attachChild(parentUnit.childD.sprite);
        } else {
            layerMain.attachChild(parentUnit.childD.sprite);
            layerMain.attachChild(parentUnit.childB.sprite);
            if (parentUnit.typeId >= 8) {
                layerMain.attachChild(parentUnit.childF.sprite);
            }
        }
        if (parentUnit.typeId == 18) {
            layerMain.attachChild(parentUnit.childI.sprite);
            layerMain.attachChild(parentUnit.childM.sprite);
            layerMain.attachChild(parentUnit.childK.sprite);
        } else {
            layerMain.attachChild(parentUnit.childK.sprite);
            layerMain.attachChild(parentUnit.childM.sprite);
            layerMain.attachChild(parentUnit.childI.sprite);
        }

        // middle weapon
        if (getUnitGroup() != 0 && gameUnitMiddle.typeId != 15
                || getUnitGroup() == 0 && SpriteNames.GROUP_KINDS[gameUnitMiddle.typeId] != 0) {
            layerTransitRear.attachChild(gameUnitMiddle.backUnit.sprite);
        }
        int middleType = gameUnitMiddle.typeId;
        // For these middle and bottom types the back weapon sprite is a d.a.a.d.h.a_2. Active
        // units animate it with 80 times the middle frameScale; inactive ones call
        // stopAnimation(0), and group 1 also tilts it by -30.
        if (middleType <= 7 && SpriteNames.GROUP_KINDS[middleType] == 2
                || gameUnitMiddle.typeId >= 8 && gameUnitMiddle.typeId <= 14
                || parentUnit.typeId >= 16) {
            d.a.a.d.h.a_2 weaponSprite = (d.a.a.d.h.a_2) gameUnitMiddle.backUnit.sprite;
            if (isActive()) {
                weaponSprite.animate((long) (gameUnitMiddle.frameScale * 80.0F));
            } else {
                weaponSprite.stopAnimation(0);
                if (getUnitGroup() == 1) {
                    weaponSprite.setRotation(-30.0F);
                }
            }
        }
        // Middle type 12 and bottom types 16 and up also attach childC to the rear layer here and
        // childD to the front layer further down. Inactive units stop them with 3 for middle type
        // 12 and with 0 otherwise.
        if (gameUnitMiddle.typeId == 12 || parentUnit.typeId >= 16) {
            layerTransitRear.attachChild(gameUnitMiddle.childC.sprite);
            if (isActive()) {
                ((d.a.a.d.h.a_2) gameUnitMiddle.childC.sprite)
                        .animate((long) (gameUnitMiddle.frameScale * 80.0F));
            } else {
                d.a.a.d.h.a_2 rearSprite = (d.a.a.d.h.a_2) gameUnitMiddle.childC.sprite;
                if (gameUnitMiddle.typeId == 12) {
                    rearSprite.stopAnimation(3);
                } else {
                    rearSprite.stopAnimation(0);
                }
            }
        }
        layerMain.attachChild(gameUnitMiddle.frontUnit.sprite);

        // upper body
        if (parentUnit.typeId >= 16) {
            layerMain.attachChild(gameUnitFront.subUnits[4].sprite);
            layerMain.attachChild(gameUnitFront.subUnits[3].sprite);
            layerMain.attachChild(gameUnitFront.subUnits[2].sprite);
            layerMain.attachChild(gameUnitFront.subUnits[1].sprite);
            layerMain.attachChild(gameUnitFront.subUnits[0].sprite);
        }
        // binarySearch needs SpriteNames.GROUP_FIRST sorted ascending. A negative result means the
        // type is not listed.
        if (Arrays.binarySearch(SpriteNames.GROUP_FIRST, gameUnitFront.typeId) < 0) {
            (gameUnitFront.typeId == 12 ? layerMain : layerTransitRear)
                    .attachChild(gameUnitFront.sideUnit.sprite);
        }
        if (typeId == 15) {
            layerMain.attachChild(gameUnitFront.extraUnit.sprite);
        }
        layerMain.attachChild(gameUnitFront.mainUnit.sprite);

        // front legs
        if (parentUnit.typeId == 18) {
            layerMain.attachChild(parentUnit.childH.sprite);
            layerMain.attachChild(parentUnit.childL.sprite);
            layerMain.attachChild(parentUnit.childJ.sprite);
        } else {
            layerMain.attachChild(parentUnit.childJ.sprite);
            layerMain.attachChild(parentUnit.childL.sprite);
            layerMain.attachChild(parentUnit.childH.sprite);
        }
        if (parentUnit.typeId == 18) {
            layerMain.attachChild(parentUnit.childE.sprite);
            layerMain.attachChild(parentUnit.childA.sprite);
            layerMain.attachChild(parentUnit.childC.sprite);
        } else {
            layerMain.attachChild(parentUnit.childC.sprite);
            // For bottom type 3, childG and childA go on the front layer instead of layerMain.
            if (parentUnit.typeId == 3) {
                layerTransitFront.attachChild(parentUnit.childG.sprite);
                layerTransitFront.attachChild(parentUnit.childA.sprite);
            } else {
                layerMain.attachChild(parentUnit.childA.sprite);
            }
            if (parentUnit.typeId >= 8) {
                layerMain.attachChild(parentUnit.childE.sprite);
            }
        }
        if (gameUnitMiddle.typeId == 12 || parentUnit.typeId >= 16) {
            layerTransitFront.attachChild(gameUnitMiddle.childD.sprite);
            if (isActive()) {
                ((d.a.a.d.h.a_2) gameUnitMiddle.childD.sprite)
                        .animate((long) (gameUnitMiddle.frameScale * 80.0F));
            } else {
                d.a.a.d.h.a_2 frontSprite = (d.a.a.d.h.a_2) gameUnitMiddle.childD.sprite;
                if (gameUnitMiddle.typeId == 12) {
                    frontSprite.stopAnimation(3);
                } else {
                    frontSprite.stopAnimation(0);
                }
            }
        }

        // layerTransit goes to MineStageScene.effectLayer, not to the given layer. Bars, node and
        // sprite attach only if the unit is already active here.
        if (GameActivity.currentStage == GameActivity.gameScene) {
            // Bars, marker and bar sprite start hidden; attack, walk and onTick reveal them later.
            MineStageScene.effectLayer.attachChild(layerTransit);
            if (isActive()) {
                layerTransitRear.attachChild(sprite);
                sprite.setVisible(false);
                layerTransit.attachChild(mBloodSprite_bg);
                mBloodSprite_bg.setVisible(false);
                layerTransit.attachChild(mBloodSprite);
                mBloodSprite.setVisible(false);
                MineStageScene.markerLayer.attachChild(mNode);
                mNode.setVisible(false);
            }
            attachPartsTo(layerTransit);
            layerTransit.attachChild(gameUnitMiddle.bowUnit.sprite);
            gameUnitMiddle.bowUnit.sprite.setVisible(false);
            layerTransit.attachChild(mBurst);
            mBurst.setVisible(false);
            layerTransit.attachChild(mFlash);
            mFlash.setVisible(false);
            layerTransit.attachChild(mString);
            mString.setVisible(false);
        }
    }

    /**
     * The score is divided by pivotY for group 2 and by pivotX otherwise; with a pivot of 300, a
     * score of 900 passes 3 to levelForValue.
     */
    public int getLevelIndex() {
        return LevelTable.levelForValue(getScore()
                / (getUnitGroup() == 2 ? LevelTable.pivotY : LevelTable.pivotX));
    }

    /**
     * Asks MotionTables for tweens for effectType and for the unit's type minus its group base.
     * The result is a t built from designModifiers and a listener whose a hides the item and stops
     * a multi-frame animation with 0. designModifiers starts with a c_2 built with frames / 24,
     * whose a shows the item and animates it with 125 when it has more than one frame. Returns
     * null when parts[0] is null or empty.
     */
    public d.a.a.d.d.j createEffect(int effectType, int frames) {
        d.a.a.d.d.j[][] parts = MotionTables.buildTweens(getUnitGroup(),
                typeId - SpriteNames.GROUP_BASES[getUnitGroup()], effectType, 1.0F, false);
        if (parts[0] != null && parts[0].length > 0) {
            d.a.a.d.d.c_2 turnVisibleModifier = new d.a.a.d.d.c_2(frames / 24.0F, new d.a.a.d.d.j.a_2() {
                @Override
                public void a(d.a.a.i.k.h<d.a.a.d.b_2> pEntityModifier, d.a.a.d.b_2 pItem) {
                    pItem.setVisible(true);
                    ComposedAnimatedSprite animatedSprite = (ComposedAnimatedSprite) pItem;
                    if (animatedSprite.getFrameCount() > 1) {
                        animatedSprite.animate(125L);
                    }
                }

                @Override
                public void b(d.a.a.i.k.h<d.a.a.d.b_2> pEntityModifier, d.a.a.d.b_2 pItem) {
                    pItem.setAlpha(1.0F);
                }
            });

            // frames 5 gives 5/24, frames 1 gives 1/24 and any other count gives 2/24; 13 frames
            // gives about 0.083. Only counts of 5 and up combine the first tween with
            // scaleModifier in an o, so the burst (5) and the circle (13) from initEffects get it
            // and the flash (1) does not.
            float duration = (frames == 5 ? 5 : frames == 1 ? 1 : 2) / 24.0F;
            d.a.a.d.d.a_2 scaleModifier = new d.a.a.d.d.a_2(duration, frames == 5 ? 0.15F : 0.3F, 0.6F);
            d.a.a.d.d.j[] designModifiers = new d.a.a.d.d.j[parts[0].length + 1];
            designModifiers[0] = turnVisibleModifier;
            for (int i = 0; i < parts[0].length; i++) {
                if (i == 0 && frames >= 5) {
                    designModifiers[i + 1] = new d.a.a.d.d.o(scaleModifier, parts[0][i]);
                } else {
                    designModifiers[i + 1] = parts[0][i];
                }
            }

            return new t(new d.a.a.d.d.j.a_2() {
                @Override
                public void a(d.a.a.i.k.h<d.a.a.d.b_2> pEntityModifier, d.a.a.d.b_2 pItem) {
                    pItem.setVisible(false);
                    if (((ComposedAnimatedSprite) pItem).getFrameCount() > 1) {
                        ((d.a.a.d.h.a_2) pItem).stopAnimation(0);
                    }
                }

                @Override
                public void b(d.a.a.i.k.h<d.a.a.d.b_2> pEntityModifier, d.a.a.d.b_2 pItem) {
                }
            }, designModifiers);
        }
        return null;
    }

    /**
     * Effect types 19, 20 and 21 match the texture ids that initGraphics uses for mBurst, mFlash
     * and mString.
     */
    public void initEffects() {
        mEntityModifierBoom = createEffect(19, 5);
        mEntityModifierFlash = createEffect(20, 1);
        mEntityModifierCircle = createEffect(21, 13);
    }

    /**
     * Each layer gets its own o, which combines a b_2 with a four-step t made of two l instances
     * and their deep copies, so no modifier instance is shared between layers. facingLeft flips
     * the sign of the first and second steps.
     */
    public void initColorModifiers() {
        mColorModifiers = new d.a.a.d.d.j[3];
        for (int i = 0; i < 3; i++) {
            mColorModifiers[i] = new d.a.a.d.d.b_2(0.4F, 1.0F, 1.0F, 0.3F, 1.0F, 0.3F, 1.0F);

            // short shake: out and back twice
            d.a.a.d.d.l modifierOne = new d.a.a.d.d.l(0.04F, facingLeft ? -3.0F : 3.0F, 0.0F);
            d.a.a.d.d.l modifierTwo = new d.a.a.d.d.l(0.04F, facingLeft ? 3.0F : -3.0F, 0.0F);
            t seq = new t(modifierOne, modifierTwo, modifierOne.deepCopy(), modifierTwo.deepCopy());
            mColorModifiers[i] = new d.a.a.d.d.o(mColorModifiers[i], seq);
        }
    }

    /**
     * Runs after construction and before the unit walks, takes hits or dies. It builds the move,
     * effect and color modifiers, then passes speed and column 6 of the front type's stats row to
     * each part's initialize.
     */
    public void initia() {
        initMoveModifiers();
        initEffects();
        initColorModifiers();
        float[][] stats = LevelTable.levelStats;
        GameUnit front = gameUnitFront;
        float value = stats[front.typeId][6];
        front.initialize(speed, false, value);
        gameUnitMiddle.initialize(speed, false, value);
        parentUnit.initialize(speed, false, value);
    }

    /**
     * Builds one d.a.a.d.d.l from frameScale * 0.9583333, a distance and 0, and its d override
     * also calls updateNodePosition. The distance is 36, made negative when the unit does not face
     * left and multiplied by 1.1 for group 2, which gives 39.6. Three deep copies follow so that
     * walk can register a separate one on each layer.
     */
    public void initMoveModifiers() {
        float distance;
        if (facingLeft) {
            distance = 36.0F;
        } else {
            distance = -36.0F;
        }
        float groupDistance = getUnitGroup() == 2 ? distance * 1.1F : distance;

        frameScale = computeScale();
        mEntityModifiers = new d.a.a.d.d.l[4];
        mEntityModifiers[0] = new d.a.a.d.d.l(frameScale * 0.9583333F, groupDistance, 0.0F) {
            @Override
            public void d(float pSecondsElapsed, d.a.a.d.b_2 pEntity, float mXChange, float mYChange) {
                super.d(pSecondsElapsed, pEntity, mXChange, mYChange);
                updateNodePosition();
            }
        };
        mEntityModifiers[1] = mEntityModifiers[0].deepCopy();
        mEntityModifiers[2] = mEntityModifiers[0].deepCopy();
        mEntityModifiers[3] = mEntityModifiers[0].deepCopy();
    }

    /**
     * Takes textures from GameSprites for this type and facing: 34 and 35 for the bars, 36 for the
     * marker, 19 to 21 for the effects and 14 for the bar sprite, all placed first at (-200,
     * -200). The bar sprite is scaled by group, then offsetDx and offsetDy are derived from the
     * middle front sprite and the bottom childI sprite for updatePosition.
     */
    public void initGraphics() {
        d.a.a.f.d.h.b_2 healthTextureInside = (d.a.a.f.d.h.b_2) GameSprites.getSprite(typeId, 34, facingLeft);
        mBloodSprite = new d.a.a.d.h.c_2(-200.0F, -200.0F, healthTextureInside);
        mBloodSprite.setScale(1.6F);

        d.a.a.f.d.h.b_2 healthTextureReign = (d.a.a.f.d.h.b_2) GameSprites.getSprite(typeId, 35, facingLeft);
        mBloodSprite_bg = new d.a.a.d.h.c_2(-200.0F, -200.0F, healthTextureReign);
        mBloodSprite_bg.setScale(1.6F);

        d.a.a.f.d.h.b_2 targetTexture = (d.a.a.f.d.h.b_2) GameSprites.getSprite(typeId, 36, facingLeft);
        mNode = new d.a.a.d.h.c_2(-200.0F, -200.0F, targetTexture);

        // create modifiers
        d.a.a.d.d.s seqBeat = new d.a.a.d.d.s(0.5F, 1.0F, 1.5F);
        d.a.a.d.d.s seqBeatInverse = new d.a.a.d.d.s(0.5F, 1.5F, 1.0F);
        mSeqBeatGroup = new t(seqBeat, seqBeatInverse);

        PlistComposedTextureRegion FXBurstTexture = (PlistComposedTextureRegion) GameSprites.getSprite(typeId, 19, facingLeft);
        mBurst = new ComposedAnimatedSprite(-200.0F, -200.0F, FXBurstTexture);

        PlistComposedTextureRegion FXFlashTexture = (PlistComposedTextureRegion) GameSprites.getSprite(typeId, 20, facingLeft);
        mFlash = new ComposedAnimatedSprite(-200.0F, -200.0F, FXFlashTexture);

        PlistComposedTextureRegion FXCircleTexture = (PlistComposedTextureRegion) GameSprites.getSprite(typeId, 21, facingLeft);
        mString = new ComposedAnimatedSprite(-200.0F, -200.0F, FXCircleTexture);

        mBurst.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mFlash.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mString.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        PlistComposedTextureRegion targetTextureMiddle = (PlistComposedTextureRegion) GameSprites.getSprite(typeId, 14, facingLeft);
        sprite = new ComposedAnimatedSprite(-200.0F, -200.0F, targetTextureMiddle);

        if (getUnitGroup() == 0) {
            sprite.setScale(0.7F);
        } else if (getUnitGroup() == 1) {
            sprite.setScaleX(1.1F);
        } else if (getUnitGroup() == 2) {
            sprite.setScaleX(1.3F);
        }

        d.a.a.d.h.b_2 targetSpriteOne = gameUnitMiddle.frontUnit.sprite;
        d.a.a.d.h.b_2 targetSpriteTwo = parentUnit.childI.sprite;

        // offsetDx centres the bar sprite over the middle front sprite, shifted by 1 with the sign
        // set by facing. offsetDy is the bottom edge of childI minus the top of the middle front
        // sprite, minus 80, plus the BLOOD_POS entry for the middle type. Group 2 then adds 25 in
        // X, with the sign set by facing, and 40 in Y.
        offsetDx = targetSpriteOne.getWidthScaled() / 2.0F - sprite.getWidth() / 2.0F
                + (facingLeft ? 1 : -1);
        offsetDy = targetSpriteTwo.getY() + targetSpriteTwo.getHeightScaled()
                - targetSpriteOne.getY() - 80.0F + BLOOD_POS[gameUnitMiddle.typeId];

        if (getUnitGroup() == 2) {
            offsetDx += (float) (facingLeft ? -25 : 25);
            offsetDy += 40.0F;
        }
    }

    /**
     * Returns a unit of the same build for reuse. It first scans effectsUnit and resets and
     * returns the first dead clone that passes the modifier check. Otherwise it builds a new
     * BattleUnit from the three type ids and the facing, then copies stats, rank, mShowing, part
     * speeds and part state. Move modifiers are rebuilt only if this unit has them, color
     * modifiers are deep-copied, and effects are built fresh. The new unit joins effectsUnit.
     */
    public BattleUnit obtainClone() {
        ArrayList<BattleUnit> list = effectsUnit;
        if (list == null) {
            effectsUnit = new ArrayList<>();
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BattleUnit unit = effectsUnit.get(i);

                if (unit.state == UnitState.UNIT_DEAD
                        && (mEntityModifierCircle.isFinished()
                        || mEntityModifierCircle.getSecondsElapsed() <= 0.0F)) {

                    unit.resetUnit();
                    return unit;
                }
            }
        }

        BattleUnit newUnit = new BattleUnit(gameUnitFront.typeId,
                gameUnitMiddle.typeId, parentUnit.typeId, facingLeft);
        // These copies overwrite the stats that the constructor's combineStats produced, so the
        // clone ends with this unit's values.
        newUnit.cooldown = cooldown;
        newUnit.speed = speed;
        newUnit.frameScale = computeScale();
        newUnit.hp = hp;
        newUnit.maxHp = maxHp;
        newUnit.maxEnergy = maxEnergy;
        newUnit.extraValue = extraValue;
        newUnit.bonusValue = bonusValue;
        newUnit.attackRange = attackRange;
        newUnit.setRank(getRankValue());
        newUnit.mShowing = mShowing;
        newUnit.gameUnitFront.setSpeed(speed);
        newUnit.gameUnitMiddle.setSpeed(speed);
        newUnit.parentUnit.setSpeed(speed);
        newUnit.gameUnitFront.copyFrom(gameUnitFront);
        newUnit.gameUnitMiddle.copyFrom(gameUnitMiddle);
        newUnit.parentUnit.copyFrom(parentUnit);

        if (mEntityModifiers != null) {
            newUnit.initMoveModifiers();
        }
        if (mColorModifiers != null) {
            newUnit.mColorModifiers = new d.a.a.d.d.j[mColorModifiers.length];
            for (int i = 0; i < mColorModifiers.length; i++) {
                newUnit.mColorModifiers[i] = mColorModifiers[i].deepCopy();
            }
        }

        newUnit.initEffects();

        if (effectsUnit != null) {
            effectsUnit.add(newUnit);
        }
        return newUnit;
    }

    /**
     * Undoes attachTo's three layer attachments; on the game scene it also takes layerTransit off
     * effectLayer and detaches the marker.
     */
    public void detachFrom(NonTouchableEntity layer) {
        layer.detachChild(layerMain);
        layer.detachChild(layerTransitRear);
        layer.detachChild(layerTransitFront);
        if (GameActivity.currentStage == GameActivity.gameScene) {
            MineStageScene.effectLayer.detachChild(layerTransit);
            mNode.detachSelf();
        }
    }

    /**
     * Unlike resetUnit, this does not check GameContext.getActivity() for null.
     */
    public void scheduleCleanup() {
        GameContext.getActivity().s(mCleanupTask);
    }

    /**
     * Shows the marker and the bar sprite. The beat modifier restarts only when mNode's X scale is
     * exactly 1, so a call made while the marker is still scaled leaves the running beat alone.
     */
    public void showHealthBar() {
        mNode.setVisible(true);
        if (mNode.getScaleX() == 1.0F) {
            mSeqBeatGroup.reset();
            mNode.registerEntityModifier(mSeqBeatGroup);
        }
        sprite.setVisible(true);
    }

    public float getMaxEnergy() {
        return maxEnergy;
    }

    /**
     * Every part attacks with rt, taken from column 5 of the front type's stats row. notifyParent
     * later reads rt to choose which damage value to deal.
     */
    @Override
    public void attack(int category) {
        float[][] stats = LevelTable.levelStats;
        GameUnit front = gameUnitFront;
        front.attack(rt = (int) stats[front.typeId][5]);
        gameUnitMiddle.attack(rt);
        parentUnit.attack(rt);

        // layoutChildren dereferences target, so an opponent must be set before attack.
        layoutChildren();

        state = UnitState.UNIT_ATTACK;

        showHealthBar();
        // nobody alive is attacking this unit: hide its bar
        GameUnit attacker = partner;
        if (attacker == null || attacker.state == UnitState.UNIT_DEAD) {
            mBloodSprite.setVisible(false);
            mBloodSprite_bg.setVisible(false);
        }
    }

    public int getOwnerId() {
        return cooldown;
    }

    /**
     * Deals the unit's hit, using extraValue when rt is 0 and bonusValue otherwise. Group 2 passes
     * the value to mManager.damageInRange, so mManager must be set by spawn. Other groups hit only
     * a target that is not dead, and when that target's hp falls to 0 or less, both links are
     * cleared.
     */
    @Override
    public void notifyParent() {
        float attack;
        if (rt == 0) {
            attack = extraValue;
        } else {
            attack = bonusValue;
        }

        if (getUnitGroup() == 2) {
            mManager.damageInRange(this, attack);
        } else {
            GameUnit opponent = target;
            if (opponent != null && opponent.state != UnitState.UNIT_DEAD) {
                opponent.takeDamage(attack);

                GameUnit target = this.target;
                if (target.hp <= 0.0F) {
                    target.partner = null;
                    this.target = null;
                }
            }
        }
    }

    /**
     * firstProjectile for group 2 or type 3, secondProjectile when part 16 exists, otherwise null;
     * these follow the same conditions as layoutChildren.
     */
    public d.a.a.d.h.b_2 getCurrentSprite() {
        GameUnit cur;
        if (getUnitGroup() == 2 || typeId == 3) {
            cur = gameUnitFront.firstProjectile;
        } else if (MotionTables.isValidFrame(getUnitGroup(), gameUnitFront.typeId, 16)) {
            cur = gameUnitFront.secondProjectile;
        } else {
            return null;
        }

        return cur.sprite;
    }

    /**
     * A dead unit takes nothing and returns 0. Otherwise power of 0 or less counts as 1, hp drops,
     * the hit count rises, and the bar width becomes the base width times hp / maxHp; maxHp 200
     * and hp 150 after a 50 hit give 75 percent. hp is not clamped at 0, and the return value is
     * the damage applied.
     */
    @Override
    public float takeDamage(float power) {
        if (state == UnitState.UNIT_DEAD)
            return 0.0f;

        onTick();

        if (power <= 0) {
            power = 1;
        }
        hp -= power;

        mCashCount++;

        mBloodSprite.setWidth(mBloodSprite.getBaseWidth() * (hp / maxHp));

        showHealthBar();

        return power;
    }

    /**
     * getMaxEnergy is used as the attack and maxHp as the health, so the values from combineStats
     * or setStats drive the score.
     */
    public int getScore() {
        return computeRating(getUnitGroup(), getMaxEnergy(), getMaxHp());
    }

    @Override
    public void celebrate() {
        gameUnitFront.celebrate();
        gameUnitMiddle.celebrate();
        parentUnit.celebrate();
        state = UnitState.UNIT_CELE;
    }

    public float getAttackRange() {
        return attackRange;
    }

    public int getMiddleType() {
        return gameUnitMiddle.typeId;
    }

    /**
     * null for group 2, secondProjectile for type 3, thirdProjectile when part 17 exists,
     * otherwise null.
     */
    public d.a.a.d.h.b_2 getEffectSprite() {
        if (getUnitGroup() == 2) {
            return null;
        }
        GameUnit cur;
        if (typeId == 3) {
            cur = gameUnitFront.secondProjectile;
        } else if (MotionTables.isValidFrame(getUnitGroup(), gameUnitFront.typeId, 17)) {
            cur = gameUnitFront.thirdProjectile;
        } else {
            return null;
        }
        return cur.sprite;
    }

    public int getRearType() {
        return parentUnit.typeId;
    }

    /**
     * Takes the largest of the three part values as the core, and returns it unchanged for
     * non-player units. For player units it adds levelStats[high][type] * highBlendRate +
     * levelStats[low][type] * lowBlendRate. Both rates are 4 * speedFactor(sessionCount) for
     * heroes; otherwise each is d.a.a.i.e_2.d(1, 4) times that factor. Example: front 50, middle
     * 80, entity 60, hero, factor 1, with rows giving 10 and 5: 80 + 40 + 20 = 140.
     */
    public float computeBlend(float frontValue, float middleValue,
                              float entityValue, int TypeUp, int TypeMiddle, int TypeBottom,
                              boolean isPlayer, boolean isHero, int type) {

        float coreValue = 0;
        int lowFactorType = 0;
        int highFactorType = 0;
        // Ties go to the later part: if front equals middle and both exceed entity, middle is
        // picked. The other two parts' type ids pick rows of LevelTable.levelStats, and type picks the
        // column.
        if (frontValue > middleValue && frontValue > entityValue) {
            coreValue = frontValue;
            highFactorType = TypeMiddle;
            lowFactorType = TypeBottom;
        } else if (middleValue > entityValue) {
            coreValue = middleValue;
            highFactorType = TypeUp;
            lowFactorType = TypeBottom;
        } else {
            coreValue = entityValue;
            highFactorType = TypeUp;
            lowFactorType = TypeMiddle;
        }

        if (!isPlayer) {
            return coreValue;
        }
        float difficFactor = LevelTable.speedFactor(GameActivity.sessionCount);
        float highBlendRate;
        float lowBlendRate;
        if (isHero) {
            highBlendRate = difficFactor * 4.0F;
            lowBlendRate = highBlendRate;
        } else {
            highBlendRate = d.a.a.i.e_2.d(1.0F, 4.0F) * difficFactor;
            lowBlendRate = difficFactor * d.a.a.i.e_2.d(1.0F, 4.0F);
        }
        float[][] stats = LevelTable.levelStats;
        return coreValue + stats[highFactorType][type] * highBlendRate
                + stats[lowFactorType][type] * lowBlendRate;

    }

    /**
     * Hashes only the anchor position, so two units at the same x and y hash alike, and the value
     * changes whenever updatePosition moves the unit.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(x);
        result = prime * result + Float.floatToIntBits(y);
        return result;
    }

    public float getScale() {
        return isSingle;
    }

    /**
     * Mines a deployment costs before the slot's surcharge: column 2 of the front type's stats.
     */
    public int getBaseCost() {
        return (int) LevelTable.levelStats[gameUnitFront.typeId][2];
    }

    public int getRankValue() {
        return mRank;
    }

    /**
     * Example: valueAt returning 2.0 gives 500, which die turns into 500 / 100 = 5 tokens.
     */
    public int getDamageValue() {
        return (int) (LevelTable.valueAt(getLevelIndex()) * 250.0F);
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Kills the parts, queues mHideTask, marks the unit dead, and resets and unregisters its move
     * and color modifiers, so initia must have run. On the game scene with effectLevel above 10
     * the burst effect plays. A unit that does not face left adds a battle, and while the count
     * after that increment is at most 60 it also adds getDamageValue() / 100 tokens.
     */
    @Override
    public void die() {
        gameUnitFront.die();
        gameUnitMiddle.die();
        parentUnit.die();

        GameContext.getActivity().s(mHideTask);
        state = UnitState.UNIT_DEAD;

        for (int i = 0; i < 4; i++) {
            mEntityModifiers[i].reset();
        }

        layerMain.unregisterEntityModifier(mEntityModifiers[0]);
        layerTransit.unregisterEntityModifier(mEntityModifiers[1]);
        layerTransitRear.unregisterEntityModifier(mEntityModifiers[2]);
        layerTransitFront.unregisterEntityModifier(mEntityModifiers[3]);

        layerMain.unregisterEntityModifier(mColorModifiers[0]);
        layerTransitRear.unregisterEntityModifier(mColorModifiers[1]);
        layerTransitFront.unregisterEntityModifier(mColorModifiers[2]);

        if (GameActivity.currentStage == GameActivity.gameScene && effectLevel > 10) {
            updateEffects();
        }

        if (!facingLeft) {
            PlayerData.incrementBattles();
            if (PlayerData.getBattleCount() <= 60) {
                PlayerData.addTokens(getDamageValue() / 100);
            }
        }

        GameUnit opponent = target;
        // Hides the opponent's bars, but target itself stays set.
        if (opponent != null && opponent instanceof BattleUnit) {
            ((BattleUnit) opponent).mBloodSprite_bg.setVisible(false);
            ((BattleUnit) target).mBloodSprite.setVisible(false);
        }
    }

    /**
     * The reward starts at 10, grows by one per 180 score points above 250, and is capped at 30
     * from a score of 3850. For group 2 the score is first divided by 1.7, and after the cap the
     * reward is multiplied by 1.8, plus 5 percent more after 60 sessions. Example, group 2 with
     * score 1020: 600, then 10 + 350 / 180 = 11.94, times 1.8 = 21.5, returned as 21.
     */
    public int getScoreValue() {
        int score = getScore();
        if (getUnitGroup() == 2) {
            score = (int) ((float) score / 1.7f);
        }

        float reward = 10;
        if (score >= 250) {
            reward += (score - 250) / 180f;
        }

        if (reward > 30) {
            reward = 30;
        }

        if (getUnitGroup() == 2) {
            reward *= 1.8f;

            if (GameActivity.sessionCount > 60) {
                reward *= 1.05f;
            }
        }

        return (int) (reward);
    }

    public boolean isActive() {
        return mActive;
    }

    /**
     * Matches only an object whose class is exactly BattleUnit, compared by maxEnergy, maxHp,
     * speed, attackRange and the three part type ids; float fields are compared by their bit
     * patterns.
     */
    public boolean sameStats(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (BattleUnit.class != obj.getClass())
            return false;
        BattleUnit other = (BattleUnit) obj;
        if (Float.floatToIntBits(maxEnergy) != Float
                .floatToIntBits(other.maxEnergy))
            return false;
        if (Float.floatToIntBits(maxHp) != Float
                .floatToIntBits(other.maxHp))
            return false;
        if (Float.floatToIntBits(speed) != Float
                .floatToIntBits(other.speed))
            return false;
        if (Float.floatToIntBits(attackRange) != Float
                .floatToIntBits(other.attackRange))
            return false;
        if (Float.floatToIntBits(attackRange) != Float
                .floatToIntBits(other.attackRange))
            return false;
        if (Float.floatToIntBits(attackRange) != Float
                .floatToIntBits(other.attackRange))
            return false;
        if (gameUnitMiddle.typeId != other.gameUnitMiddle.typeId)
            return false;
        if (gameUnitFront.typeId != other.gameUnitFront.typeId)
            return false;
        return parentUnit.typeId == other.parentUnit.typeId;
    }

    @Override
    public int getUnitGroup() {
        // The group comes from the front part's main unit; the constructor rebuilds the other
        // parts until their groups match it.
        return gameUnitFront.mainUnit.getUnitGroup();
    }

    /**
     * Places the burst, flash and circle at fixed offsets from the anchor, with the circle 35
     * lower on Y for group 2, and registers only the burst modifier; the flash and circle
     * modifiers are rewound but not registered here. The sound getUnitGroup() + 16 plays only
     * while the group's pendingCosts entry is below 2, and each play raises that entry, so a group
     * plays it at most twice until the count is lowered elsewhere.
     */
    public void updateEffects() {
        mBurst.setPosition(x - 187.0F, y - 185.0F);
        mFlash.setPosition(x - 170.0F, y - 185.0F);
        if (getUnitGroup() == 2) {
            mString.setPosition(x - 187.0F, y - 130.0F);
        } else {
            mString.setPosition(x - 187.0F, y - 165.0F);
        }
        mEntityModifierBoom.reset();
        mBurst.registerEntityModifier(mEntityModifierBoom);
        mEntityModifierFlash.reset();
        mEntityModifierCircle.reset();
        if (MineStageScene.pendingCosts[getUnitGroup()] < 2
                && GameActivity.currentStage == GameActivity.gameScene
                && MineStageScene.gameState == MineStageScene.GameState.GAME_RUNNING) {
            GameActivity.audioManager.playSound(getUnitGroup() + 16);
            MineStageScene.pendingCosts[getUnitGroup()]++;
        }

    }

    /**
     * Passes level to each part's setTargetX and initStats, then recombines as a non-player unit,
     * which also sets hp to the new maximum.
     */
    public void setLevel(int level) {
        gameUnitFront.setTargetX(level);
        gameUnitFront.initStats();
        gameUnitMiddle.setTargetX(level);
        gameUnitMiddle.initStats();
        parentUnit.setTargetX(level);
        parentUnit.initStats();
        combineStats(gameUnitFront, gameUnitMiddle, parentUnit, false, false);
    }

    /**
     * Kills each living clone in effectsUnit; dead clones are left in the pool for obtainClone.
     */
    public void killClones() {
        ArrayList<BattleUnit> list = effectsUnit;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // die runs only on clones that are still alive.
                if (effectsUnit.get(i).state != UnitState.UNIT_DEAD) {
                    effectsUnit.get(i).die();
                }
            }
        }
    }

    /**
     * Centres the bar over the middle front sprite on X and keeps its current Y; walk calls this.
     * The background sits 1 left and 1 up from the bar.
     */
    public void updateHealthBarPosition() {
        mBloodSprite.setPosition(gameUnitMiddle.frontUnit.getSprite().getX()
                + gameUnitMiddle.frontUnit.getSprite().getBaseWidth() / 2.0F
                - mBloodSprite.getBaseWidth() / 2.0F, mBloodSprite.getY());
        mBloodSprite_bg.setPosition(mBloodSprite.getX() - 1.0F, mBloodSprite.getY() - 1.0F);
    }

    public void setActive(boolean pActive) {
        this.mActive = pActive;
    }

    /**
     * Puts the bar's X at the centre of the middle front sprite and its Y 15 above that sprite,
     * then adjusts Y. Group 0 uses 15 above the front main sprite, middle type 19 uses 20 below
     * the middle front top, and group 2 uses the middle front top itself. Group 0 is checked
     * first, so it takes precedence over middle type 19.
     */
    public void placeHealthBar() {
        // update the position of bar
        mBloodSprite.setPosition(gameUnitMiddle.frontUnit.getSprite().getX()
                + gameUnitMiddle.frontUnit.getSprite().getBaseWidth() / 2.0F
                - mBloodSprite.getBaseWidth() / 2.0F,
                gameUnitMiddle.frontUnit.getSprite().getY() - 15.0F);

        if (getUnitGroup() == 0) {
            mBloodSprite.setPosition(mBloodSprite.getX(),
                    gameUnitFront.mainUnit.getSprite().getY() - 15.0F);

        } else if (gameUnitMiddle.typeId == 19) {
            mBloodSprite.setPosition(mBloodSprite.getX(),
                    gameUnitMiddle.frontUnit.getSprite().getY() + 20.0F);

        } else if (getUnitGroup() == 2) {
            mBloodSprite.setPosition(mBloodSprite.getX(),
                    gameUnitMiddle.frontUnit.getSprite().getY());

        }

        mBloodSprite_bg.setPosition(mBloodSprite.getX() - 1.0F, mBloodSprite.getY() - 1.0F);
    }

    /**
     * Takes a reference X by group: the middle front sprite's centre for group 0; for group 1, 20
     * in from its right edge when facing left and from its left edge otherwise; for group 2, an
     * edge of the front main sprite, moved 20 for front types 17 and 19; 0 for any other group.
     */
    @Override
    public float getScreenX() {
        d.a.a.d.h.b_2 unitSprite = gameUnitMiddle.frontUnit.getSprite();
        d.a.a.d.h.b_2 teamSprite = gameUnitFront.mainUnit.getSprite();
        float screenX;
        if (getUnitGroup() == 0) {
            screenX = unitSprite.getX() + unitSprite.getWidthScaled() / 2.0F;
        } else if (getUnitGroup() == 1) {
            if (facingLeft) {
                screenX = unitSprite.getX() + unitSprite.getWidthScaled() - 20.0F;
            } else {
                screenX = unitSprite.getX() + 20.0F;
            }
        } else if (getUnitGroup() == 2) {
            if (facingLeft) {
                screenX = teamSprite.getX();
            } else {
                screenX = teamSprite.getX() + teamSprite.getWidthScaled();
            }

            if (gameUnitFront.typeId == 17 || gameUnitFront.typeId == 19) {
                screenX += !facingLeft ? -20.0F : 20.0F;
            }
        } else {
            screenX = 0.0F;
        }

        // Moves 40 percent of the way from the reference toward the anchor x, then adds
        // layerMain's X; a reference of 100, x of 150 and layer X of 0 give 120.
        return screenX + (x - screenX) * 0.39999998F + layerMain.getX();
    }

    /**
     * Sets hp and maxHp to health, caps speed at 45 before computing frameScale, and derives both
     * damage values from atk. Example: atk 10, frameScale 1 and a limit plus column 6 sum of 24
     * give 10.
     */
    public void setStats(float health, float atk, float speed) {
        hp = health;
        maxHp = health;
        this.speed = speed;
        if (speed > 45) {
            this.speed = 45;
        }
        frameScale = computeScale();
        this.maxEnergy = atk;
        extraValue = (maxEnergy * frameScale * (MotionTables.firstPhaseLimits[getUnitGroup()] + LevelTable.levelStats[gameUnitFront.typeId][6])) / 24;
        bonusValue = (maxEnergy * frameScale * (MotionTables.secondPhaseLimits[getUnitGroup()] + LevelTable.levelStats[gameUnitFront.typeId][6])) / 24;
    }

    @Override
    public float getScreenY() {
        d.a.a.d.h.b_2 teamSprite = gameUnitFront.mainUnit.getSprite();
        return teamSprite.getY() + gameUnitFront.mainUnit.getSprite().getHeightScaled() / 2.0F + layerMain.getY();
    }

    /**
     * Merges the three parts. cooldown comes from up, speed from the formula below capped at 45,
     * and hp and maxEnergy from computeBlend on columns 0 and 1 plus the e_2.e terms. extraValue
     * and bonusValue then follow as in setStats. Group 2 gets range 15 instead of 9 and, after 60
     * sessions, 5 percent more attack and hp; this comes after the two damage values are derived,
     * so they keep the earlier attack. Player units also get a rank from the level index.
     */
    public void combineStats(GameUnit up, GameUnit middle,
                             GameUnit bottom, boolean isPlayer, boolean isHero) {
        cooldown = up.cooldown;
        float upSpeed = up.speed;
        float bottomSpeed = bottom.speed;
        // Example: up 10, bottom 20 and middle 30 give 0.5 + 20 + 1.5 = 22. A bottom speed of 0
        // gives infinity, which the cap turns into 45. If up and middle are also 0 the result is
        // NaN, which passes the cap.
        speed = upSpeed / bottomSpeed + bottomSpeed + middle.speed / bottomSpeed;
        if (!isPlayer) {
            speed += d.a.a.i.e_2.e(-1, 1);
        }
        if (speed > 45) {
            speed = 45;
        }
        frameScale = computeScale();
        hp = computeBlend(up.hp, middle.hp, bottom.hp,
                up.typeId, middle.typeId, bottom.typeId, isPlayer, isHero, 0);
        hp += d.a.a.i.e_2.e(-20, 20);
        maxHp = hp;
        maxEnergy = computeBlend(up.maxEnergy, middle.maxEnergy,
                bottom.maxEnergy, up.typeId, middle.typeId,
                bottom.typeId, isPlayer, isHero, 1);
        maxEnergy += d.a.a.i.e_2.e(-1, 2);
        extraValue = maxEnergy * frameScale * (MotionTables.firstPhaseLimits[getUnitGroup()] + LevelTable.levelStats[up.typeId][6]) / 24.0F;
        bonusValue = maxEnergy * frameScale * (MotionTables.secondPhaseLimits[getUnitGroup()] + LevelTable.levelStats[up.typeId][6]) / 24.0F;

        attackRange = 9.0F;
        if (getUnitGroup() == 2) {
            attackRange = 15.0F;
            if (GameActivity.sessionCount > 60) {
                maxEnergy *= 1.05f;
                hp *= 1.05f;
                maxHp = hp;
            }
        }
        if (isPlayer) {
            setRank(Troop.tierOf(getLevelIndex() - Troop.currentBase()));
        }

    }

    /**
     * Places the unit in lane level at cell index, links the controller and activates it. Y is
     * (lane + 1) * 58 + 100, minus childH's height and offsetDy, plus addY for the bottom type. X
     * is slot * 10 + 100 plus a shift set by group and facing, from -80 to +80. Example, group 0
     * facing left at slot 5: 50 + 100 - 20 = 130. A group outside 0 to 2 is not moved.
     */
    public void spawn(int index, int level, LaneManager controller) {
        state = UnitState.UNIT_STAND_WALKING;
        slot = index;
        lane = level;
        mManager = controller;
        setActive(true);
        float BubbleFloat = (lane + 1) * 58 + 100
                - parentUnit.childH.sprite.getHeight();
        BubbleFloat = BubbleFloat - parentUnit.childH.offsetDy
                + addY[parentUnit.typeId];
        float BubbleInt;
        if (getUnitGroup() == 0 && facingLeft) {
            BubbleInt = slot * 10.0F + 100.0F - 20.0F;
            updatePosition(BubbleInt, BubbleFloat);
        } else if (getUnitGroup() == 0 && !facingLeft) {
            BubbleInt = slot * 10.0F + 100.0F + 40.0F;
            updatePosition(BubbleInt, BubbleFloat);
        } else if (getUnitGroup() == 1 && facingLeft) {
            BubbleInt = slot * 10.0F + 100.0F - 40.0F;
            updatePosition(BubbleInt, BubbleFloat);
        } else if (getUnitGroup() == 1 && !facingLeft) {
            BubbleInt = slot * 10.0F + 100.0F + 80.0F;
            updatePosition(BubbleInt, BubbleFloat);
        } else if (getUnitGroup() == 2 && facingLeft) {
            BubbleInt = slot * 10.0F + 100.0F - 80.0F;
            updatePosition(BubbleInt, BubbleFloat);
        } else if (getUnitGroup() == 2 && !facingLeft) {
            BubbleInt = slot * 10.0F + 100.0F + 80.0F;
            updatePosition(BubbleInt, BubbleFloat);
        }
        if (this.mNodeReset) {
            sprite.setPosition(mBloodSpriteWidth, sprite.getY());
        } else {
            mBloodSpriteWidth = sprite.getX();
            mNodeReset = true;
        }
    }

    /**
     * Stores the scale for getScale and applies it to all four layers.
     */
    public void setScaleAll(float scale) {
        isSingle = scale;
        layerMain.setScale(scale);
        layerTransit.setScale(scale);
        layerTransitFront.setScale(scale);
        layerTransitRear.setScale(scale);
    }

    /**
     * Starts walking. The four move modifiers restart only when the unit comes from
     * UNIT_STAND_WALKING, so repeated calls while it is already walking do not restart them. The
     * bars are re-centred and hidden. Group 2 restarts the middle part's childC and childD
     * animations with 79.86 times the middle frameScale.
     */
    @Override
    public void walk() {
        gameUnitFront.walk();
        gameUnitMiddle.walk();
        parentUnit.walk();

        if (mEntityModifiers != null
                && state == UnitState.UNIT_STAND_WALKING) {
            mEntityModifiers[0].reset();
            layerMain.registerEntityModifier(mEntityModifiers[0]);
            mEntityModifiers[1].reset();
            layerTransit.registerEntityModifier(mEntityModifiers[1]);
            mEntityModifiers[2].reset();
            layerTransitRear.registerEntityModifier(mEntityModifiers[2]);
            mEntityModifiers[3].reset();
            layerTransitFront.registerEntityModifier(mEntityModifiers[3]);
        }
        state = UnitState.UNIT_WALK;

        updateHealthBarPosition();

        mBloodSprite.setVisible(false);
        mBloodSprite_bg.setVisible(false);

        if (getUnitGroup() == 2) {
            ((d.a.a.d.h.a_2) gameUnitMiddle.childC.getSprite()).stopAnimation(0);
            d.a.a.d.h.a_2 rearSprite = (d.a.a.d.h.a_2) gameUnitMiddle.childC.getSprite();
            double rearScale = gameUnitMiddle.frameScale;
            rearSprite.animate((long) (rearScale * 79.86));
            ((d.a.a.d.h.a_2) gameUnitMiddle.childD.getSprite()).stopAnimation(0);
            d.a.a.d.h.a_2 frontSprite = (d.a.a.d.h.a_2) gameUnitMiddle.childD.getSprite();
            double frontScale = gameUnitMiddle.frameScale;
            frontSprite.animate((long) (frontScale * 79.86));
        }

        if (mShowing) {
            showHealthBar();
        }

    }

    /**
     * Below 1, group 2 multiplies the scale by a further 0.6 and middle type 12 by a further 0.85.
     * Example: 0.8 for group 2 with middle type 12 becomes 0.48, then 0.408. Scales of 1 and above
     * pass through unchanged.
     */
    public void setScaleSmart(float scale) {
        if (scale < 1.0F && getUnitGroup() == 2) {
            scale *= 0.6F;
        }
        setScaleAll(scale < 1.0F && gameUnitMiddle.typeId == 12 ? scale * 0.85F : scale);
    }
}
