/*
 * Runs a battle: it lays out the HUD and five lanes, lets the player drag a troop from the bottom
 * bar or a crystal-priced item onto a lane, scrolls the camera with a sideways drag, and pays
 * coins and crystals for a win or a loss. startNewRound resets the round and rebuilds the layers,
 * then startLevelIntro queues a camera sweep ending in startRound, whose slide-in timer posts
 * setupTroopSlots. Touches arrive through c and go to handleTouchAction and handleDragGesture,
 * GameUpdater judges the outcome every frame, and updateTimerLabel adds income each tick. Static
 * fields such as gameState and the layers are shared beyond any one instance.
 */
package app.scene;

import android.view.KeyEvent;

import game.core.GameContext;
import game.core.ModifierHelper;
import game.core.PrefsStore;
import app.core.NumberDisplay;
import app.panel.GuideScene;
import app.unit.BattleUnit;
import app.unit.GameUnit;
import app.unit.LaneManager;
import app.unit.PlayerData;
import app.unit.Troop;
import app.unit.WaveSpawner;
import app.progress.LevelTable;
import app.progress.TickScheduler;
import app.ui.GameDialog;
import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.modifier.AcceleratedMoveModifier;
import com.melverio.andplugin.modifier.LoopModifier;
import com.melverio.andplugin.modifier.SeqModifier;
import com.melverio.andplugin.modifier.TriggerCondition;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.GameActivity;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * The scene is its own touch listener: bindHandlers passes this to p and n. c records each touch
 * event's coordinates and dispatches it to the placement and drag handlers, while b returns false
 * for every area touch.
 */
public class MineStageScene extends BaseScene implements d.a.a.d.f.b_2.b_3, d.a.a.d.f.b_2.a_2
{
    /**
     * Static, so it is shared by all instances and readable from other classes. showIntroRunnable
     * sets it to GAME_RUNNING, startNewRound and the pause paths set GAME_PAUSE, and GameUpdater
     * sets GAME_PASS or GAME_FAIL. GameUpdater stops judging the outcome as soon as the state is
     * no longer GAME_RUNNING.
     */
    public static GameState gameState;
    public static LayerNode effectLayer;
    public static LayerNode gameLayer;
    public static SelfDetachingContainer cashCounterLayer;
    public static LayerNode markerLayer;
    /**
     * tickCounter and the three pendingCosts entries are zeroed once per whole second in
     * updateTimerLabel. pendingCosts is replaced by a fresh three-entry array each time a
     * MineStageScene is constructed.
     */
    public static int tickCounter;
    public static int[] pendingCosts;
    /**
     * Each constructor call replaces this with a container whose attachChild first detaches the
     * child from any old parent. startLevelIntro hands it to camera.B when camera.n() returns
     * something else, and startRound attaches gameLayer to it.
     */
    public static d.a.a.c.b.e.a_2 rootLayer;
    /**
     * Crystal base reward: one more per 50 levels, capped at 10. For example 1 or 49 give 1, 50
     * gives 2, 120 gives 3, and 450 or more give 10.
     */
    public static int getRewardMultiplier(int par0) {
        return Math.min(par0 / 50 + 1, 10);
    }
    /**
     * Static accessors for the inner runnables and the TimerTask in startRound. releaseRound runs
     * setupTroopSlots and startGame runs startRound. The others read or write roundRunning or
     * fetch startRoundRunnable.
     */
    public static void releaseRound(final MineStageScene a0) {
        a0.setupTroopSlots();
    }
    public static void startGame(final MineStageScene a0) {
        a0.startRound();
    }
    public static boolean isRoundRunning(final MineStageScene a0) {
        return a0.roundRunning;
    }
    public static boolean setRoundRunning(final MineStageScene a0, final boolean b) {
        return a0.roundRunning = b;
    }
    public static Runnable getStartRoundRunnable(final MineStageScene a0) {
        return a0.startRoundRunnable;
    }

    /**
     * Posted when back is pressed and neither a running battle nor an open gift bag applies. It
     * clears pauseLayerSlot's entity modifiers unless the game is paused, then stops the music and
     * resumes the main menu. When GameActivity.sessionCount is 11, the enemy base is destroyed and
     * the result is not yet showing, it opens the evolve scene instead and returns without
     * touching the music.
     */
    public Runnable runnable;
    public Runnable pauseRunnable;
    public TriggerCondition triggerCondition;
    public d.a.a.d.d.t cameraModifier;
    public float cameraTargetX;
    public float cameraTargetY;
    public float touchX;
    public float touchY;
    /**
     * Created anew in startNewRound before bindHandlers registers the updater, so GameUpdater and
     * setupTroopSlots can rely on it being set. It supplies the enemy base and the destroyed check
     * that decides a win.
     */
    public WaveSpawner roundController;
    /**
     * A clone of a chosen troop's data, made on touch down over an affordable slot; it follows the
     * finger until release. A drop into a lane hands it to that lane and sets it to null. If it is
     * still set when hideTooltips runs, scheduleCleanup is called on it, so a drop outside the
     * lanes discards it.
     */
    public BattleUnit activeMine;
    /**
     * Set to the slot index while a troop is dragged. While the crystal item is dragged it is the
     * chosen count plus one, an index beyond every slot.
     */
    public int selectedIndex;
    /**
     * The crystal item sprite while it is dragged. It is attached to gameLayer on touch down and
     * detached either on a drop into a lane or through detachPanelRunnable.
     */
    public d.a.a.d.h.c_2 draggedItem;
    public ComposedAnimatedSprite cartSprite;
    /**
     * Five lanes, built in onLoaded. Lane i takes touches with y between 100 + 58 i and 158 + 58
     * i, so lane 0 spans 100 to 158 and lane 4 spans 332 to 390. detachMineLayers, rebuildLayers
     * and resetMineButtons leave them alone unless exactly five exist.
     */
    public LaneManager[] mineSlots;
    public d.a.a.d.h.c_2[] mineHighlights;
    public d.a.a.d.h.a_2[] sparkSprites;
    public ComposedAnimatedSprite[] doorSprites;
    public ComposedAnimatedSprite[] explosionSprites;
    /**
     * One entry per chosen troop, rebuilt by setupTroopSlots. handleTouchAction lets a slot be
     * picked only when its entry is finished or has not run yet. A drop resets the entry and
     * registers it on that slot's pressHighlights sprite.
     */
    public d.a.a.d.d.r[] cooldownModifiers;
    public boolean roundRunning;
    public PauseMenuScene pauseScene;
    public LevelCompleteScene resultScene;
    /**
     * Step counter for the shake built in createTimers. Each odd step counts it down by one and
     * wraps any value at or below 1 back to 5. On reaching 5, the camera's l and m values are
     * saved in cameraTargetX and cameraTargetY. The value carries over from one run to the next.
     */
    public int cameraDirection;
    public StringBuffer labelBuffer;
    /**
     * Final, so the slide-in TimerTask in startRound can post this same object through
     * getStartRoundRunnable. Running it lays out the troop slots.
     */
    public final Runnable startRoundRunnable;
    public LayerNode battleLayer;
    public LayerNode frontLayer;
    public LayerNode pauseLayerSlot;
    public GameActivity activity;
    public d.a.a.c.b.b_2 camera;
    public GameUpdater updater;
    public d.a.a.d.h.c_2 scoreBgSprite;
    public d.a.a.d.h.c_2 stageLabelSprite;
    public NumberDisplay stageNumber;
    public d.a.a.d.h.c_2 stageBanner;
    public NumberDisplay stageStartNumber;
    public ComposedAnimatedSprite[] rowSprites;
    public d.a.a.d.h.c_2 crystalItemSprite;
    public d.a.a.d.h.c_2 crystalIconSprite;
    public d.a.a.d.h.c_2 mineIconSprite;
    public NumberDisplay mineCountDisplay;
    public NumberDisplay crystalDisplay;
    public d.a.a.d.h.c_2 leftPillar;
    public d.a.a.d.h.c_2 rightPillar;
    public d.a.a.d.h.c_2 leftBar;
    public d.a.a.d.h.c_2 bottomRight;
    public d.a.a.d.h.c_2 goldBarSprite;
    public d.a.a.d.h.c_2 crystalBarSprite;
    public d.a.a.d.h.c_2 highlightSprite;
    public d.a.a.d.h.c_2 highlightBar;
    public d.a.a.d.d.t bannerModifier;
    public d.a.a.d.d.a_2 highlightFade;
    public d.a.a.d.d.a_2 barFade;
    public d.a.a.d.d.k shakeModifier;
    /**
     * One swing of a lane's miner, shared by all lanes: 10 degrees one way, 20 back, 10 to rest.
     */
    public final d.a.a.d.d.t bodySwingModifier = new d.a.a.d.d.t(new d.a.a.d.d.p(0.1f, 10.0f),
            new d.a.a.d.d.p(0.2f, -20.0f), new d.a.a.d.d.p(0.1f, 10.0f));
    public Runnable attachMarker;
    public Runnable showIntroRunnable;
    public Runnable detachPanelRunnable;
    public Runnable finishIntroRunnable;
    public Runnable interstitialRunnable;
    /**
     * Eight effect positions: the first four on the left, x -50 to -20, and the last four on the
     * right, x 1060 to 1080. createEntities places sparkSprites[j] at entry j, and spawnExplosions
     * uses entries 0 to 3 or 4 to 7.
     */
    public int[] mineOffsetX;
    public int[] mineOffsetY;
    public d.a.a.d.h.c_2[] pressHighlights;
    public d.a.a.d.h.c_2[] rowHighlights;
    public NumberDisplay[] slotCostDisplays;
    public d.a.a.d.h.c_2 closeButton;
    public NumberDisplay mineNumberDisplay;
    public d.a.a.d.i.a_2 levelText;
    /**
     * Counts how many times each of the six bar slots has been deployed this round. startNewRound
     * zeroes it, each drop adds one, and getMineCost reads it to raise the price.
     */
    public int[] slotCosts;
    /**
     * Drag scroll state. A touch down above the troop bar sets dragActive, and passing the
     * sideways threshold sets dragMoved. dragStartX and dragStartGoldY hold the touch x and the
     * camera's l value at touch down, for moveCartToTarget. Release clears both flags.
     */
    public boolean dragActive;
    public float dragStartX;
    public float dragStartGoldY;
    public boolean dragMoved;
    public MineStageScene(GameActivity a) {
        super(a);
        this.mineOffsetX = new int[] { -20, -50, -50, -20, 1080, 1060, 1080, 1060 };
        this.mineOffsetY = new int[] { 0, 90, 190, 290, -10, 300, 80, 180 };
        this.cameraDirection = 0;
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // showRoundResult and startLevelIntro give this layer to ModifierHelper for their
                // timed steps, so leaving the battle clears whatever is still registered on it.
                // While the game is paused the layer is left alone.
                if (MineStageScene.this.pauseLayerSlot != null && MineStageScene.gameState != GameState.GAME_PAUSE) {
                    MineStageScene.this.pauseLayerSlot.clearEntityModifiers();
                }
                if (GameActivity.sessionCount == 11 && MineStageScene.this.roundController != null && MineStageScene.this.roundController.isBaseDestroyed() && !MineStageScene.this.resultScene.isResultShowing()) {
                    MineStageScene.this.resultScene.showEvolveScene(GameActivity.instance.mainMenu);
                    return;
                }
                GameActivity.audioManager.stopMusic();
                GameActivity.instance.mainMenu.onResume();
            }
        };
        this.pauseRunnable = new Runnable() {
            @Override
            public void run() {
                // The state is set before the scene check, so a pause request made while another
                // scene is current still leaves the battle paused, without showing the menu.
                MineStageScene.gameState = GameState.GAME_PAUSE;
                if (MineStageScene.this.activity.k().k() == GameActivity.gameScene) {
                    MineStageScene.this.g();
                    MineStageScene.this.pauseScene.show();
                    // Unless GameActivity.isBoughtLimitReached() is true, the "pause" interstitial
                    // is shown when Sdk reports it loaded. Otherwise a load is started, so a later
                    // pause can show it.
                    if (!GameActivity.isBoughtLimitReached()) {
                        if (Sdk.get().isLoaded("pause")) {
                            Sdk.get().showInterstitial("pause");
                        }
                        else {
                            Sdk.get().loadInterstitial(GameActivity.instance, "pause", GameActivity.instance.adListener);
                        }
                    }
                }
            }
        };
        this.triggerCondition = new TriggerCondition() {
            @Override
            public boolean satisfied() {
                // Satisfied once the last texture in this scene's list is loaded to hardware.
                // startLevelIntro gives it to ModifierHelper.triggerWhen with 2000 as the first
                // step of the intro.
                return MineStageScene.this.isLoaded2();
            }
        };
        this.startRoundRunnable = new Runnable() {
            @Override
            public void run() {
                MineStageScene.releaseRound(MineStageScene.this);
            }
        };
        this.attachMarker = new Runnable() {
            @Override
            public void run() {
                // Puts the stage banner layer on the HUD and restarts bannerModifier from its
                // beginning. The same modifier object is reused every round, so it is reset before
                // being registered again.
                MineStageScene.rootLayer.attachChild(MineStageScene.markerLayer);
                MineStageScene.this.bannerModifier.reset();
                MineStageScene.markerLayer.registerEntityModifier(MineStageScene.this.bannerModifier);
                GameActivity.audioManager.playSound(21);
            }
        };
        this.showIntroRunnable = new Runnable() {
            @Override
            public void run() {
                // startRound only schedules the slide-in and attaches the HUD. So when the state
                // turns GAME_RUNNING and the level loader starts, the troop slots are not laid out
                // yet; setupTroopSlots follows when the slide ends.
                MineStageScene.this.activity.s(new Runnable() {
                    @Override
                    public void run() {
                        MineStageScene.startGame(MineStageScene.this);
                        MineStageScene.gameState = GameState.GAME_RUNNING;
                        MineStageScene.this.activity.levelLoader.start();
                    }
                });
            }
        };
        this.detachPanelRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs later through activity.s, so draggedItem is tested again here as well as in
                // hideTooltips.
                if (MineStageScene.this.draggedItem != null) {
                    MineStageScene.this.draggedItem.detachSelf();
                    MineStageScene.this.draggedItem = null;
                }
            }
        };
        this.finishIntroRunnable = new Runnable() {
            @Override
            public void run() {
                MineStageScene.this.activity.s(new Runnable() {
                    @Override
                    public void run() {
                        // Queued as the last timed step of showRoundResult. It shows resultScene
                        // through activity.s.
                        MineStageScene.this.resultScene.showScene();
                    }
                });
            }
        };
        this.interstitialRunnable = new Runnable() {
            @Override
            public void run() {
                // Posted by startRound's timer only while GuideScene.shouldShowForScreen() holds.
                // It sets the guide to step 3, the step in which c, GameUpdater and
                // updateTimerLabel each watch for a reason to move it on.
                GuideScene.setStep(3);
            }
        };
        // The HUD takes each child away from its old parent before attaching it
        MineStageScene.rootLayer = new d.a.a.c.b.e.a_2() {
            @Override
            public synchronized void attachChild(final d.a.a.d.b_2 entity) {
                entity.detachSelf();
                super.attachChild(entity);
            }
        };
        this.activity = a;
        this.camera = a.k().e();
        this.updater = new GameUpdater();
        this.labelBuffer = new StringBuffer();
        // pendingCosts is static, so each construction replaces the array shared by all instances.
        // slotCosts has one entry per bar slot.
        MineStageScene.pendingCosts = new int[3];
        this.slotCosts = new int[6];
        // createTimers builds cameraModifier and createModifiers builds shakeModifier; their
        // callbacks read camera, which is set above.
        this.createTimers();
        this.createModifiers();
    }
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // Key code 4 with action 0 is Android's KEYCODE_BACK on ACTION_DOWN. Back is always
        // consumed, but does nothing until the round timer has ticked or while a troop or crystal
        // item is being dragged.
        if (n == 4 && keyEvent.getAction() == 0) {
            if (TickScheduler.tickCount > 0 && this.activeMine == null && this.draggedItem == null) {
                // The first matching case wins. A running battle pauses; otherwise an open gift
                // bag scene or a visible gift bag panel is closed. Only when none applies does the
                // battle exit through runnable.
                if (MineStageScene.gameState == GameState.GAME_RUNNING) {
                    MineStageScene.gameState = GameState.GAME_PAUSE;
                    MineStageScene.rootLayer.g();
                    this.activity.s(this.pauseRunnable);
                }
                else if (GiftBagScene.open) {
                    this.activity.s(new Runnable() {
                        @Override
                        public void run() {
                            GiftBagScene.closeScreen();
                        }
                    });
                }
                else if (GiftBagPanel.visible) {
                    this.activity.s(new Runnable() {
                        @Override
                        public void run() {
                            GiftBagPanel.hide();
                        }
                    });
                }
                else {
                    this.activity.s(this.runnable);
                }
            }
            return true;
        }
        return false;
    }
    @Override
    public boolean canSwitchTo(final BaseScene baseScene) {
        // Adjusts the texture list before switching. Every theme's background textures are
        // removed, then only the group for GameActivity.rewardIndex is added back, indexed as
        // suffix count times theme plus k. With two suffixes, theme 1 uses bgTargets 2 and 3.
        for (int i = 0; i < GameSprites.backgroundPaths.length; ++i) {
            for (int j = 0; j < GameSprites.imageSuffixes.length; ++j) {
                final d.a.a.f.d.e.c.a_2 texture = GameSprites.bgTargets[GameSprites.imageSuffixes.length * i + j];
                this.textures.remove(texture);
            }
        }
        for (int k = 0; k < GameSprites.imageSuffixes.length; ++k) {
            this.textures.add(GameSprites.bgTargets[GameSprites.imageSuffixes.length * GameActivity.rewardIndex + k]);
        }
        // The guide texture is kept only while the guide is active for this scene, and it is added
        // after the theme textures. isLoaded2 checks whichever texture ends up last in the list.
        if (GuideScene.isGuideActive(this)) {
            addTextureOnce(UiTextures.loadGuideTexture());
        }
        else if (UiTextures.loadGuideTexture() != null) {
            this.textures.remove(UiTextures.loadGuideTexture());
        }
        return super.canSwitchTo(baseScene);
    }
    /**
     * Tears the battle down: the HUD is cleared, the updater is unregistered, the coins-earned
     * record is set to 0 and the level loader stops. The guide is hidden only while its step is 5
     * or lower.
     */
    public void onLeave(final BaseScene baseScene) {
        this.clearStageLayers();
        MineStageScene.rootLayer.detachChildren();
        ((d.a.a.c.b.c_2)this.camera).Q(400.0f, 240.0f);
        this.unregisterUpdateHandler(this.updater);
        PlayerData.recordCoinsEarned(0);
        this.activity.levelLoader.stop();
        if (GuideScene.getStep() <= 5) {
            GuideScene.hideGuide();
        }
    }
    @Override
    public void bindHandlers() {
        // Unregistering first keeps the updater registered only once, even though startNewRound
        // calls this every round.
        this.unregisterUpdateHandler(this.updater);
        this.registerUpdateHandler(this.updater);
        this.p(this);
        this.n(this);
    }
    @Override
    public void registerButtons() {
    }
    @Override
    public void onReplacedBy(final BaseScene baseScene) {
        onLeave(baseScene);
    }
    /**
     * Called by startNewRound after the lanes and the WaveSpawner exist. gameLayer is emptied and
     * refilled in a fixed order, and most static pieces are set to ignore updates. The troop
     * sprites, level text and bases are added later by setupTroopSlots.
     */
    public final void setupStageLayers() {
        MineStageScene.gameLayer.detachChildren();
        MineStageScene.gameLayer.attachChild(this.scoreBgSprite);
        this.scoreBgSprite.setIgnoreUpdate(true);
        MineStageScene.gameLayer.attachChild(this.stageLabelSprite);
        this.stageLabelSprite.setIgnoreUpdate(true);
        // The stage number's x is 25 minus 8 per extra digit: difficulty 7 sits at 25, 12 at 17
        // and 123 at 9.
        this.stageNumber.setNumber(this.activity.levelLoader.difficulty);
        // Shift the stage number left by one digit width per extra digit
        this.stageNumber.setPosition(25 - (int)Math.log10(this.activity.levelLoader.difficulty) * 8, 425.0f);
        this.stageNumber.attachTo(MineStageScene.gameLayer);
        this.stageNumber.setIgnoreUpdate(true);
        MineStageScene.markerLayer.attachChild(this.stageBanner);
        this.stageStartNumber.setNumber(this.activity.levelLoader.difficulty);
        this.stageStartNumber.attachTo(MineStageScene.markerLayer);
        this.stageBanner.setPosition(this.stageBanner.getX(), 170.0f);
        this.stageStartNumber.setPosition(this.stageStartNumber.getX(), 170.0f);
        this.mineNumberDisplay.setNumber((int)this.activity.gameLoop.getRate());
        this.mineNumberDisplay.attachTo(MineStageScene.gameLayer);
        for (int i = 0; i < 6; ++i) {
            MineStageScene.gameLayer.attachChild(this.rowSprites[i]);
            this.rowSprites[i].setIgnoreUpdate(true);
        }
        MineStageScene.gameLayer.attachChild(this.crystalItemSprite);
        this.crystalItemSprite.setIgnoreUpdate(true);
        MineStageScene.gameLayer.attachChild(this.crystalIconSprite);
        this.crystalIconSprite.setIgnoreUpdate(true);
        MineStageScene.gameLayer.attachChild(this.mineIconSprite);
        this.mineIconSprite.setIgnoreUpdate(true);
        this.mineCountDisplay.attachTo(MineStageScene.gameLayer);
        // calcMaxMines is the crystal item's price. A two-digit price moves its label from x 748
        // to 753.
        final int calcMaxMines = this.calcMaxMines();
        this.crystalDisplay.setNumber(calcMaxMines);
        float crystalX;
        if (calcMaxMines >= 10) {
            crystalX = 753.0f;
        }
        else {
            crystalX = 748.0f;
        }
        this.crystalDisplay.setPosition(crystalX, 434.0f);
        this.crystalDisplay.attachTo(MineStageScene.gameLayer);
        this.crystalDisplay.setIgnoreUpdate(true);
        // cashCounterLayer is attached first, then its children are cleared and re-added, so the
        // gold bar, crystal bar and highlightBar live inside it on gameLayer.
        MineStageScene.gameLayer.attachChild(MineStageScene.cashCounterLayer);
        MineStageScene.cashCounterLayer.detachChildren();
        MineStageScene.cashCounterLayer.o(this.goldBarSprite);
        this.goldBarSprite.setIgnoreUpdate(true);
        MineStageScene.cashCounterLayer.o(this.crystalBarSprite);
        MineStageScene.gameLayer.attachChild(this.leftBar);
        this.leftBar.setIgnoreUpdate(true);
        MineStageScene.gameLayer.attachChild(this.bottomRight);
        this.bottomRight.setIgnoreUpdate(true);
        MineStageScene.gameLayer.attachChild(this.leftPillar);
        this.leftPillar.setIgnoreUpdate(true);
        MineStageScene.gameLayer.attachChild(this.rightPillar);
        this.rightPillar.setIgnoreUpdate(true);
        MineStageScene.gameLayer.attachChild(this.closeButton);
        // highlightSprite lives on battleLayer, while highlightBar lives in cashCounterLayer. Both
        // start hidden and are shown by handleTouchAction while something is dragged over a lane.
        this.battleLayer.attachChild(this.highlightSprite);
        this.highlightSprite.setVisible(false);
        MineStageScene.cashCounterLayer.o(this.highlightBar);
        this.highlightBar.setVisible(false);
        MineStageScene.gameLayer.attachChild(this.cartSprite);
    }
    /**
     * Runs through startRoundRunnable when the slide-in ends, and does nothing unless
     * activity.k().k() is GameActivity.gameScene. Chosen troop i sits at x = 237 + 75 i, y 397,
     * flipped and scaled to 0.84, with both highlights 4 pixels right and 4 lower. Slot 2, for
     * example, sits at 387 with its highlights at 391, 401.
     */
    public final void setupTroopSlots() {
        if (this.activity.k().k() != GameActivity.gameScene) {
            return;
        }
        final ArrayList<Troop> battleUnit = this.activity.gameLoop.getChosen();
        final int size = battleUnit.size();
        this.cooldownModifiers = new d.a.a.d.d.r[size];
        for (int i = 0; i < size; ++i) {
            if (battleUnit != null) {
                final Troop gameUnit = battleUnit.get(i);
                final float slotX = i * 75.0f + 237.0f;
                gameUnit.setPosition(slotX, 397.0f);
                battleUnit.get(i).setFlipped(true);
                battleUnit.get(i).setScale(0.84f);
                final BattleUnit battleUnit2 = battleUnit.get(i).getData();
                MineStageScene.gameLayer.attachChild(battleUnit.get(i));
                this.pressHighlights[i].setPosition(slotX + 4.0f, 401.0f);
                this.rowHighlights[i].setPosition(slotX + 4.0f, 401.0f);
                MineStageScene.gameLayer.attachChild(this.pressHighlights[i]);
                this.pressHighlights[i].setVisible(false);
                MineStageScene.gameLayer.attachChild(this.rowHighlights[i]);
                this.slotCostDisplays[i].attachTo(MineStageScene.gameLayer);
                // Each slot's entry takes battleUnit2.getOwnerId() as its first argument and half
                // the highlight's base width as a centre. Its listener's a hides the sprite and b
                // shows it.
                this.cooldownModifiers[i] = new d.a.a.d.d.r((i < size) ? battleUnit2.getOwnerId() : 1.0f, 1.04f, 1.04f, 1.1f, 0.0f, this.pressHighlights[i].getBaseWidth() / 2.0f, 0.0f, new d.a.a.d.d.j.a_2() {
                    @Override
                    public void a(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                        entity.setVisible(false);
                    }
                    
                    @Override
                    public void b(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                        entity.setVisible(true);
                    }
                });
            }
        }
        // Slots with no chosen troop show tile 0 when their index is below getPackNumber(), and
        // tile 1 otherwise. With 3 troops and a pack number of 4, slot 3 shows tile 0 and slots 4
        // and 5 show tile 1.
        for (int j = size; j < 6; ++j) {
            if (j < GameContext.getActivity().gameLoop.getPackNumber()) {
                this.rowSprites[j].setCurrentTileIndex(0);
            }
            else {
                this.rowSprites[j].setCurrentTileIndex(1);
            }
        }
        // updateGoldLabel creates the level text on the first round, so it runs before the attach.
        this.updateGoldLabel();
        MineStageScene.gameLayer.attachChild(this.levelText);
        // Both bases, like the troop sprites, join gameLayer after the slide has finished, so
        // startRound's slide-in never moves them.
        this.roundController.getBase().attachToLayer(MineStageScene.gameLayer);
        this.activity.gameLoop.getHomeBase().attachToLayer(MineStageScene.gameLayer);
    }
    /**
     * Called by startNewRound right after the scene's children are removed. The current theme's
     * background group and the even-indexed doors go straight onto the scene before rebuildLayers
     * adds the lane layers. Odd-indexed doors go on frontLayer, which rebuildLayers attaches last.
     */
    public void attachMineSprites() {
        this.frontLayer.detachChildren();
        for (int i = 0; i < GameSprites.imageSuffixes.length; ++i) {
            this.attachChild(this.mineHighlights[GameActivity.rewardIndex * GameSprites.imageSuffixes.length + i]);
        }
        for (int j = 0; j < this.doorSprites.length; ++j) {
            if (j % 2 == 1) {
                this.frontLayer.attachChild(this.doorSprites[j]);
            }
            else {
                this.attachChild(this.doorSprites[j]);
            }
        }
    }
    /**
     * Each part is null-checked, and the lanes are cleared only when all five exist.
     */
    public void detachMineLayers() {
        if (MineStageScene.effectLayer != null) {
            MineStageScene.effectLayer.detachChildren();
        }
        if (this.battleLayer != null) {
            this.battleLayer.detachChildren();
        }
        if (this.pauseLayerSlot != null) {
            this.pauseLayerSlot.detachChildren();
        }
        if (this.mineSlots != null && this.mineSlots.length == 5) {
            for (int i = 0; i < 5; ++i) {
                this.mineSlots[i].clearAll();
            }
        }
    }
    /**
     * Ends any drag. An unplaced troop clone is scheduled for cleanup, the crystal item is
     * detached later through activity.s, and all lane markers are hidden. The lane highlights stay
     * visible while the guide is at step 4 and GuideScene.isGuideHidden() is true; in that state
     * handleTouchAction accepts a troop drop only inside highlightSprite.
     */
    public void hideTooltips() {
        if (this.activeMine != null) {
            this.activeMine.scheduleCleanup();
        }
        if (this.draggedItem != null) {
            this.activity.s(this.detachPanelRunnable);
        }
        if (GuideScene.getStep() != 4 || !GuideScene.isGuideHidden()) {
            if (this.highlightSprite != null) {
                this.highlightSprite.setVisible(false);
                this.highlightBar.setVisible(false);
            }
        }
        this.resetMineButtons();
    }
    // Builds the camera shake played as a sequence of short delays
    public void createTimers() {
        // Element 0 is built with 0.25, and the eight steps in slots 1 to 8 with 0.1 each. In each
        // pair, the first step's b moves the camera by minus cameraDirection in x and by minus 5
        // or minus 1 in y. The second moves it by plus cameraDirection in x and plus 2 in y. A
        // pair therefore nets -3 in y when the direction is 5, and +1 otherwise.
        final d.a.a.d.d.c_2 startDelay = new d.a.a.d.d.c_2(0.25f);
        final d.a.a.d.d.c_2[] modifiers = new d.a.a.d.d.c_2[9];
        modifiers[0] = startDelay;
        for (int i = 0; i < 4; ++i) {
            modifiers[i * 2 + 1] = new d.a.a.d.d.c_2(0.1f, new d.a.a.d.d.j.a_2() {
                @Override
                public void a(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                }
                
                @Override
                public void b(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                    if (MineStageScene.this.cameraDirection <= 1) {
                        MineStageScene.this.cameraDirection = 5;
                    }
                    else {
                        --MineStageScene.this.cameraDirection;
                    }
                    if (MineStageScene.this.cameraDirection == 5) {
                        MineStageScene.this.cameraTargetX = MineStageScene.this.camera.l();
                        MineStageScene.this.cameraTargetY = MineStageScene.this.camera.m();
                    }
                    ((d.a.a.c.b.c_2)MineStageScene.this.camera).R(50.0f, 50.0f);
                    MineStageScene.this.camera.A(MineStageScene.this.camera.l() - MineStageScene.this.cameraDirection, MineStageScene.this.camera.m() - ((MineStageScene.this.cameraDirection == 5) ? MineStageScene.this.cameraDirection : 1.0f));
                }
            });
            modifiers[i * 2 + 2] = new d.a.a.d.d.c_2(0.1f, new d.a.a.d.d.j.a_2() {
                @Override
                public void a(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                    ((d.a.a.c.b.c_2)MineStageScene.this.camera).R(1000.0f, 1000.0f);
                }
                
                @Override
                public void b(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                    MineStageScene.this.camera.A(MineStageScene.this.camera.l() + MineStageScene.this.cameraDirection, MineStageScene.this.camera.m() + 2.0f);
                }
            });
        }
        // The outer listener's a sets the camera's y back to 240 while keeping its l value.
        this.cameraModifier = new d.a.a.d.d.t(new d.a.a.d.d.j.a_2() {
            @Override
            public void a(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                MineStageScene.this.camera.A(MineStageScene.this.camera.l(), 240.0f);
            }
            
            @Override
            public void b(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
            }
        }, modifiers);
    }
    public void createModifiers() {
        // reset also sets mFinished to false, so showRoundResult can reset this same object and
        // register it on a door again.
        this.shakeModifier = new d.a.a.d.d.k(new d.a.a.d.d.t(new d.a.a.d.d.l(0.05f, 5.0f, 0.0f), new d.a.a.d.d.l(0.05f, -5.0f, 0.0f), new d.a.a.d.d.l(0.05f, 0.0f, 3.0f), new d.a.a.d.d.l(0.05f, 0.0f, -3.0f)), 6) {
            @Override
            public void reset() {
                super.reset();
                this.mFinished = false;
            }
        };
    }
    /**
     * textures becomes GameSprites.loadedTextures itself, not a copy, so the adds below and
     * canSwitchTo's removals change that shared list.
     */
    @Override
    public void loadTextures() {
        (this.textures = GameSprites.loadedTextures).add(UiTextures.commonTexture);
        this.textures.add(UiTextures.freeTexture);
        this.textures.add(GameDialog.texture);
        this.textures.add(GiftBagScene.giftPlist);
    }

    @Override
    public void loadRegions() {
    }
    public void createSprites() {
        // gameLayer, effectLayer, markerLayer and cashCounterLayer are static and replaced by
        // every call. battleLayer, frontLayer and pauseLayerSlot belong to this instance.
        MineStageScene.gameLayer = new LayerNode(0.0f, 0.0f);
        MineStageScene.effectLayer = new LayerNode(0.0f, 0.0f);
        this.battleLayer = new LayerNode(0.0f, 0.0f);
        this.frontLayer = new LayerNode(0.0f, 0.0f);
        this.pauseLayerSlot = new LayerNode(0.0f, 0.0f);
        MineStageScene.markerLayer = new LayerNode(0.0f, 0.0f);
        MineStageScene.cashCounterLayer = new SelfDetachingContainer(GameSprites.uiTexture, 200);
        this.createScoreBackground();
        this.stageLabelSprite = new d.a.a.d.h.c_2(4.0f, 393.0f, UiTextures.stageZ);
        this.stageNumber = new NumberDisplay(29.0f, 425.0f, UiTextures.commonTexture, "stage_number.png", 4, true);
        this.stageBanner = new d.a.a.d.h.c_2(0.0f, 140.0f, GameSprites.stageBig);
        this.stageStartNumber = new NumberDisplay(270.0f, 140.0f, GameSprites.uiTexture, "stage_start_number.png", 4, true);
        // bannerModifier's listener a hides the banner layer, and b restores full alpha and shows
        // it. attachMarker resets it and registers it on markerLayer every round.
        this.bannerModifier = new d.a.a.d.d.t(new d.a.a.d.d.j.a_2() {
            @Override
            public void a(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                entity.setVisible(false);
            }
            
            @Override
            public void b(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                entity.setAlpha(1.0f);
                entity.setVisible(true);
            }
        }, new d.a.a.d.d.m(0.60000002f, -100.0f, 230.0f, 0.0f, 0.0f), new d.a.a.d.d.c_2(1.9f), new d.a.a.d.d.m(0.3f, 230.0f, 800.0f, 0.0f, 0.0f));
        this.mineNumberDisplay = new NumberDisplay(134.0f, 416.0f, GameSprites.uiTexture, "mine_number.png", 5, false);
        this.rowSprites = new ComposedAnimatedSprite[6];
        for (int i = 0; i < 6; ++i) {
            // Slot frame i sits at x = 237 + 75 i, the same grid setupTroopSlots and
            // handleTouchAction use: 237, 312, 387, 462, 537 and 612.
            this.rowSprites[i] = new ComposedAnimatedSprite(i * 75.0f + 237.0f, 397.0f, UiTextures.slotFrames.deepCopy());
        }
        this.crystalItemSprite = new d.a.a.d.h.c_2(697.0f, 417.0f, GameSprites.fireballRegion);
        this.crystalIconSprite = new d.a.a.d.h.c_2(752.0f, 434.0f, UiTextures.crystalIcon);
        this.mineIconSprite = new d.a.a.d.h.c_2(690.0f, 386.0f, UiTextures.mineIcon);
        this.mineIconSprite.setScale(0.8f);
        this.mineCountDisplay = new NumberDisplay(718.0f, 390.0f, GameSprites.uiTexture, "mine_number.png", 5, true);
        this.crystalDisplay = new NumberDisplay(748.0f, 447.0f, GameSprites.uiTexture, "crystal_number.png", 2, false);
        this.leftPillar = new d.a.a.d.h.c_2(2.0f, 1.0f, GameSprites.fortIconLeft);
        this.rightPillar = new d.a.a.d.h.c_2(720.0f, 1.0f, GameSprites.fortIconRight);
        this.leftPillar.setScaleY(GameContext.getScale());
        this.rightPillar.setScaleY(GameContext.getScale());
        this.leftBar = new d.a.a.d.h.c_2(58.0f, 4.0f, GameSprites.healthBoxLeft);
        this.bottomRight = new d.a.a.d.h.c_2(532.0f, 4.0f, GameSprites.healthBoxRight);
        this.goldBarSprite = new d.a.a.d.h.c_2(240.0f, 5.0f, GameSprites.battleMonitor);
        this.crystalBarSprite = new d.a.a.d.h.c_2(275.0f, 4.0f, GameSprites.monitorScreenBox);
        this.crystalBarSprite.setScaleY(1.02f);
        (this.highlightBar = new d.a.a.d.h.c_2(240.0f, 8.0f, GameSprites.monitorLaneHighlight)).setBlendFunction(770, 771);
        this.barFade = new d.a.a.d.d.i(1.0f, new d.a.a.d.d.j.a_2() {
            @Override
            public void a(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                entity.setVisible(false);
            }
            
            @Override
            public void b(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
            }
        });
        this.createCloseButton();
        (this.highlightSprite = new d.a.a.d.h.c_2(0.0f, 100.0f, GameSprites.laneHighlight)).setScaleCenter(0.0f, 0.0f);
        this.highlightSprite.setScaleX(1.5f);
        this.highlightSprite.setBlendFunction(770, 771);
        this.highlightFade = new d.a.a.d.d.i(1.0f, new d.a.a.d.d.j.a_2() {
            @Override
            public void a(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                entity.setVisible(false);
            }
            
            @Override
            public void b(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
            }
        });
        // Both highlight sets start off screen at -200, -200. setupTroopSlots moves only the used
        // slots onto the bar, so the unused ones stay there.
        this.pressHighlights = new d.a.a.d.h.c_2[6];
        this.rowHighlights = new d.a.a.d.h.c_2[6];
        for (int j = 0; j < 6; ++j) {
            this.pressHighlights[j] = new d.a.a.d.h.c_2(-200.0f, -200.0f, GameSprites.cdSpritesLeft[j]);
            this.rowHighlights[j] = new d.a.a.d.h.c_2(-200.0f, -200.0f, GameSprites.cdSpritesLeft[j]);
            this.pressHighlights[j].setScaleY(1.2f);
            this.pressHighlights[j].setScaleX(1.04f);
            this.rowHighlights[j].setScaleY(1.2f);
            this.rowHighlights[j].setScaleX(1.04f);
        }
    }
    public void createScoreBackground() {
        // onAreaTouched returns false for the bottom base, so the touch is not treated as handled
        // here.
        this.scoreBgSprite = new d.a.a.d.h.c_2(0.0f, 374.0f, GameSprites.bottomBase) {
            @Override
            public boolean onAreaTouched(final d.a.a.e.a.a_2 touchEvent, final float n, final float n2) {
                return false;
            }
        };
    }
    public void createCloseButton() {
        (this.closeButton = new d.a.a.d.h.c_2(15.0f, 95.0f, GameSprites.pauseButton) {
            // Set on f(). A later h() while it is set posts pauseRunnable, but only when the
            // battle is running and the timer has ticked.
            public boolean pressed = false;
            
            @Override
            public boolean onAreaTouched(final d.a.a.e.a.a_2 touchEvent, final float n, final float n2) {
                if (touchEvent.f()) {
                    this.pressed = true;
                }
                else if (touchEvent.h() && this.pressed) {
                    if (MineStageScene.gameState == GameState.GAME_RUNNING && TickScheduler.tickCount > 0) {
                        MineStageScene.this.activity.s(MineStageScene.this.pauseRunnable);
                    }
                }
                else {
                    // Any other event goes to handleTouchAction with the scene coordinates c
                    // stored last, not the button-local n and n2.
                    MineStageScene.this.handleTouchAction(touchEvent, MineStageScene.this.touchX, MineStageScene.this.touchY);
                }
                return true;
            }
        }).setScaleY(GameContext.getScale());
    }
    /**
     * Returns the first lane other than excludedLane whose front enemy is at distance 80 or more. Failing
     * that, it returns the lane whose front enemy has the largest distance, or -1 when no other
     * lane has one.
     */
    public int findMineWithMostHp(final int excludedLane) {
        // Lanes are scanned from 0 to 4, so the lowest lane reaching 80 is returned. Below 80, the
        // strict > keeps the earlier lane on ties: distances 30, 50 and 50 in lanes 0, 1 and 2
        // give 1. Passing -1 excludes no lane.
        int i = 0;
        int bestLane = -1;
        GameUnit gameUnit = null;
        while (i < 5) {
            if (i != excludedLane) {
                final GameUnit front = this.mineSlots[i].findLeadingUnit();
                if (front != null) {
                    final int distance = front.spareIndex;
                    if (distance >= 80) {
                        return i;
                    }
                    if (gameUnit == null || distance > gameUnit.spareIndex) {
                        bestLane = i;
                        gameUnit = front;
                    }
                }
            }
            ++i;
        }
        return bestLane;
    }
    @Override
    public boolean b(final d.a.a.e.a.a_2 touchEvent, final d.a.a.d.f.b_2.c_2 touchArea, final float n, final float n2) {
        return false;
    }
    @Override
    public boolean c(final d.a.a.d.f.b_2 scene, final d.a.a.e.a.a_2 touchEvent) {
        // Any touch while the guide is at step 3 moves it to step 4, even when the battle is not
        // running.
        if (GuideScene.getStep() == 3) {
            GuideScene.show(GuideScene.getStep() + 1);
        }
        // Coordinates are stored before the state check, so the pause button's forwarded events
        // use the latest values. Outside GAME_RUNNING the touch is reported as not handled.
        // Placement runs before drag scrolling on the same event.
        this.touchX = touchEvent.d();
        final float touchY = this.touchY = touchEvent.e();
        if (MineStageScene.gameState != GameState.GAME_RUNNING) {
            return false;
        }
        this.handleTouchAction(touchEvent, this.touchX, touchY);
        this.handleDragGesture(touchEvent);
        return true;
    }
    public final int calcMaxMines() {
        // Crystal price of the crystal item: 4 at level 1, then 2 more every 50 levels, capped at
        // 20. Level 51 gives 6 and level 401 reaches 20. With sessionCount 0, (-1) / 50 is 0 in
        // Java, which still gives 4.
        final int uncappedMines = (GameActivity.sessionCount - 1) / 50 * 2 + 4;
        int maxMines;
        if (uncappedMines > 20) {
            maxMines = 20;
        }
        else {
            maxMines = uncappedMines;
        }
        return maxMines;
    }
    public int getMineCost(final int slot) {
        final BattleUnit battleUnit = this.activity.gameLoop.getChosen().get(slot).getData();
        final int type = battleUnit.getUnitGroup();
        // Each deployment from this slot adds one eighth of the base cost. For example, base 50 costs
        // 50 after 0 deployments, 75 after 4 and 100 after 8. The result is capped at 999 to fit
        // the three-digit cost display. slot must index both the troop list and slotCosts, which has
        // 6 entries.
        final int round = Math.round(battleUnit.getBaseCost() * ((type == 2 ? this.slotCosts[slot] : this.slotCosts[slot]) / 8.0f + 1.0f));
        int cost;
        if (round > 999) {
            cost = 999;
        }
        else {
            cost = round;
        }
        return cost;
    }
    public void handleDragGesture(final d.a.a.e.a.a_2 touchEvent) {
        if (touchEvent.f()) {
            // Scrolling is armed only by a touch down above y 397, so presses on the troop bar
            // never scroll.
            if (this.touchY < 397.0f) {
                this.dragActive = true;
                this.dragStartX = this.touchX;
                this.dragStartGoldY = this.camera.l();
            }
        }
        else if (touchEvent.g()) {
            // Scrolling starts once the finger has moved 30 pixels sideways
            if (this.dragActive && (this.dragMoved || (this.touchX >= this.dragStartX + 30.0f || this.touchX <= this.dragStartX - 30.0f))) {
                // Once dragMoved is set, every later move scrolls, even if the finger comes back
                // within the threshold.
                this.dragMoved = true;
                this.moveCartToTarget();
            }
        }
        else if (touchEvent.h()) {
            // On release, a final move is applied if the drag had scrolled, then both flags clear.
            // A release below y 480 also ends any placement drag and starts the fades on both lane
            // highlights.
            if (this.dragActive && this.dragMoved) {
                this.moveCartToTarget();
            }
            this.dragActive = false;
            this.dragMoved = false;
            if (this.touchY > 480.0f) {
                this.hideTooltips();
                this.highlightFade.reset();
                this.highlightSprite.registerEntityModifier(this.highlightFade);
                this.barFade.reset();
                this.highlightBar.registerEntityModifier(this.barFade);
            }
        }
    }
    /**
     * Handles the three phases of a drag from the bottom bar. The touchEvent.f() branch clears any
     * earlier pick and, within x 237 to 790 and y 397 to 480, picks a troop slot or the crystal
     * item. The g() branch moves it and highlights the lane under the finger. The h() branch drops
     * it into a lane and pays for it. Other events are ignored.
     */
    public void handleTouchAction(final d.a.a.e.a.a_2 touchEvent, float x, float y) {
        if (touchEvent.f()) {
            this.activeMine = null;
            this.draggedItem = null;
            if (x < 237.0f || x > 790.0f || y < 397.0f || y >= 480.0f) {
                return;
            }
            final ArrayList<Troop> battleUnit;
            if ((battleUnit = this.activity.gameLoop.getChosen()) == null || battleUnit.size() == 0) {
                return;
            }
            for (int slot = 0; slot < battleUnit.size(); ++slot) {
                // The price is computed for every slot, not just the touched one. Slot s covers x
                // from 237 + 75 s up to, but not including, 312 + 75 s, so x 400 hits slot 2. A
                // slot can be picked only when its cooldown is done or not started, the rate
                // covers the price and the guide has reached step 4.
                final int mineCost = this.getMineCost(slot);
                if (this.activity.gameLoop.getChosen() != null && x >= slot * 75.0f + 237.0f && x < (slot + 1) * 75.0f + 237.0f) {
                    if (this.cooldownModifiers[slot] != null && (this.cooldownModifiers[slot].isFinished() || this.cooldownModifiers[slot].getSecondsElapsed() <= 0.0f) && this.activity.gameLoop.getRate() >= mineCost && GuideScene.getStep() >= 4) {
                        // Group 0 units are drawn at the finger; all others are drawn 50 left and
                        // 25 up. setActive(false) keeps the clone inert until it is dropped. The
                        // same offsets are used on move and release.
                        if ((this.activeMine = this.activity.gameLoop.getChosen().get(slot).getData().obtainClone()).getUnitGroup() == 0) {
                            this.activeMine.updatePosition(x, y);
                        }
                        else {
                            this.activeMine.updatePosition(x - 50.0f, y - 25.0f);
                        }
                        this.activeMine.setActive(false);
                        this.activeMine.attachTo(MineStageScene.gameLayer);
                        this.selectedIndex = slot;
                        this.activeMine.slotIndex = slot;
                        break;
                    }
                }
            }
            // The crystal item is offered only when no troop was picked, the touch is within x 695
            // to 790 and the player holds at least calcMaxMines() crystals. The sprite is drawn 44
            // left and 50 up from the finger.
            if (x >= 695.0f && x <= 790.0f && PlayerData.getCrystals() >= this.calcMaxMines() && this.activeMine == null) {
                final d.a.a.d.h.c_2 item = this.draggedItem = new d.a.a.d.h.c_2(x - 44.0f, y - 50.0f, GameSprites.fireballRegion);
                MineStageScene.gameLayer.attachChild(item);
                this.selectedIndex = this.activity.gameLoop.getChosen().size() + 1;
            }
        }
        else {
            if (touchEvent.g()) {
                if (this.activeMine != null) {
                    if (this.activeMine.getUnitGroup() == 0) {
                        this.activeMine.updatePosition(x, y);
                    }
                    else {
                        this.activeMine.updatePosition(x - 50.0f, y - 25.0f);
                    }
                }
                else {
                    if (this.draggedItem == null) {
                        return;
                    }
                    this.draggedItem.setPosition(x - 44.0f, y - 50.0f);
                }
                // Lane i is hit when 100 + 58 i < y < 158 + 58 i; y 250 falls in lane 2, which
                // spans 216 to 274. highlightBar marks the same lane at y 8 + 10 i. Lane markers
                // show only while the crystal item is dragged, and every lane the finger is not in
                // has its markers hidden on each move.
                for (int lane = 0; lane < 5; ++lane) {
                    final float laneTop = (float)(lane * 58 + 100);
                    if (y > laneTop && y < (lane + 1) * 58 + 100) {
                        if (GuideScene.getStep() != 4 || !GuideScene.isGuideHidden()) {
                            this.highlightSprite.setPosition(0.0f, laneTop);
                            this.highlightSprite.setAlpha(1.0f);
                            this.highlightSprite.setVisible(true);
                        }
                        this.highlightBar.setPosition(240.0f, (float)(lane * 10 + 8));
                        this.highlightBar.setAlpha(1.0f);
                        this.highlightBar.setVisible(true);
                        if (this.draggedItem != null) {
                            this.mineSlots[lane].setMarkersVisible(true);
                        }
                    }
                    else {
                        this.mineSlots[lane].setMarkersVisible(false);
                    }
                }
                // This reads as y < 100 || (y > 390 && guide condition), so above y 100 the
                // highlights are hidden even in guide step 4.
                if (y < 100.0f || y > 390.0f && (GuideScene.getStep() != 4 || !GuideScene.isGuideHidden())) {
                    this.highlightSprite.setVisible(false);
                    this.highlightBar.setVisible(false);
                }
            }
            else {
                if (!touchEvent.h()) {
                    return;
                }
                // The dragged object is moved to the release point first, so the lane test below
                // uses the same position.
                if (this.activeMine != null) {
                    if (this.activeMine.getUnitGroup() == 0) {
                        this.activeMine.updatePosition(x, y);
                    }
                    else {
                        this.activeMine.updatePosition(x - 50.0f, y - 25.0f);
                    }
                }
                else {
                    if (this.draggedItem == null) {
                        return;
                    }
                    this.draggedItem.setPosition(x - 44.0f, y - 50.0f);
                }
                for (int i = 0; i < 5; ++i) {
                    if (this.activeMine == null) {
                        // A crystal item dropped inside a lane restarts that lane, costs
                        // calcMaxMines() crystals and is detached. Dropped outside every lane it
                        // stays set, and hideTooltips detaches it through detachPanelRunnable.
                        if (this.draggedItem != null) {
                            final float laneTop = (float)(i * 58 + 100);
                            if (y > laneTop && y < (i + 1) * 58 + 100) {
                                this.highlightSprite.setPosition(0.0f, laneTop);
                                this.highlightBar.setPosition(240.0f, (float)(i * 10 + 8));
                                this.draggedItem.detachSelf();
                                this.mineSlots[i].restart();
                                PlayerData.addCrystals(-this.calcMaxMines());
                                this.updateMineCountLabel();
                                this.draggedItem = null;
                                this.mineSlots[i].setMarkersVisible(false);
                            }
                        }
                    }
                    else {
                        int laneOffset = i * 58;
                        // The first lane also accepts drops a little above it
                        if (y > ((i == 0) ? 60 : 100) + laneOffset && y < (i + 1) * 58 + 100) {
                            // While the guide is at step 4 and hidden, a troop is accepted only
                            // inside highlightSprite, the lane showLaneHint marked. A miss stops
                            // the lane loop, and hideTooltips below discards the clone.
                            if (GuideScene.getStep() == 4 && !!GuideScene.isGuideHidden()) {
                                if (!this.highlightSprite.contains(x, y)) {
                                    break;
                                }
                            }
                            else {
                                // Otherwise laneOffset becomes the lane's top y, 100 + 58 i, and
                                // the highlight moves there.
                                laneOffset += 100;
                                this.highlightSprite.setPosition(0.0f, (float)laneOffset);
                            }
                            this.highlightBar.setPosition(240.0f, (float)(i * 10 + 8));
                            // Placement order: spawn in the lane, add to its unit list, then move
                            // the sprite from gameLayer to the lane's hitLayer for group 0 or its
                            // spriteLayer otherwise. Only then is it activated and its health bar
                            // shown.
                            this.activeMine.spawn(0, i, this.mineSlots[i]);
                            this.mineSlots[i].addUnit(this.activeMine, 0);
                            this.activeMine.detachFrom(MineStageScene.gameLayer);
                            if (this.activeMine.getUnitGroup() == 0) {
                                this.activeMine.attachTo(this.mineSlots[i].hitLayer);
                            }
                            else {
                                this.activeMine.attachTo(this.mineSlots[i].spriteLayer);
                            }
                            this.activeMine.setActive(true);
                            this.activeMine.showHealthBar();
                            // The price is taken before slotCosts is raised, so the player pays
                            // the current price. With base 50 and 3 earlier drops the charge is
                            // round(50 x 1.375) = 69, and the next drop then costs 75.
                            final int mineCost = this.getMineCost(this.activeMine.slotIndex);
                            this.activity.gameLoop.addRate(-mineCost);
                            ++this.slotCosts[this.activeMine.slotIndex];
                            if (GuideScene.getStep() == 4) {
                                GuideScene.show(GuideScene.getStep() + 1);
                            }
                            // The new prices and rate are shown at once, instead of on the next
                            // updateTimerLabel call.
                            this.refreshMineCosts();
                            this.updateGoldText();
                            // Only a real slot index restarts a cooldown: that slot's
                            // pressHighlights sprite is shown and given its freshly reset entry.
                            if (this.selectedIndex < this.cooldownModifiers.length) {
                                this.cooldownModifiers[this.selectedIndex].reset();
                                this.pressHighlights[this.selectedIndex].setVisible(true);
                                this.pressHighlights[this.selectedIndex].registerEntityModifier(this.cooldownModifiers[this.selectedIndex]);
                            }
                            // Clearing activeMine here keeps hideTooltips below from scheduling
                            // cleanup of the troop just placed.
                            this.activeMine = null;
                        }
                    }
                }
                // Runs after every release, whether or not anything was placed. It discards an
                // unplaced clone and detaches an undropped crystal item. Then the fades start on
                // highlightBar, and on highlightSprite too unless the guide is at step 4 and
                // hidden.
                this.hideTooltips();
                if (GuideScene.getStep() != 4 || !GuideScene.isGuideHidden()) {
                    this.highlightFade.reset();
                    this.highlightSprite.registerEntityModifier(this.highlightFade);
                }
                this.barFade.reset();
                this.highlightBar.registerEntityModifier(this.barFade);
            }
        }
    }
    public void resetMineButtons() {
        if (this.mineSlots != null && this.mineSlots.length == 5) {
            for (int i = 0; i < 5; ++i) {
                this.mineSlots[i].setMarkersVisible(false);
            }
        }
    }
    /**
     * Used by onLeave and startNewRound; gameLayer comes off its parent, and startRound attaches
     * it again later.
     */
    public void clearStageLayers() {
        MineStageScene.gameLayer.detachSelf();
        MineStageScene.rootLayer.g();
        MineStageScene.rootLayer.p(null);
    }
    /**
     * Rebuilds the lane draw stack for a new round. Each lane is cleared and its markers hidden.
     * Its four markers, backLayer, effectLayer, hitLayer and spriteLayer then go onto
     * pauseLayerSlot in that order, lane 0 first. The scene then receives battleLayer,
     * pauseLayerSlot, effectLayer and frontLayer, after the backgrounds and doors from
     * attachMineSprites.
     */
    public void rebuildLayers(final TickScheduler tickScheduler) {
        MineStageScene.effectLayer.detachChildren();
        this.battleLayer.detachChildren();
        this.pauseLayerSlot.detachChildren();
        if (this.mineSlots != null && this.mineSlots.length == 5) {
            for (int i = 0; i < 5; ++i) {
                this.mineSlots[i].clearAll();
                this.mineSlots[i].setMarkersVisible(false);
                for (int j = 0; j < 4; ++j) {
                    this.pauseLayerSlot.attachChild(this.mineSlots[i].markers[j]);
                }
                this.pauseLayerSlot.attachChild(this.mineSlots[i].backLayer);
                this.pauseLayerSlot.attachChild(this.mineSlots[i].effectLayer);
                this.pauseLayerSlot.attachChild(this.mineSlots[i].hitLayer);
                this.pauseLayerSlot.attachChild(this.mineSlots[i].spriteLayer);
            }
        }
        this.attachChild(this.battleLayer);
        this.attachChild(this.pauseLayerSlot);
        this.attachChild(MineStageScene.effectLayer);
        this.attachChild(this.frontLayer);
    }
    public void pauseGame() {
        // Acts only while this scene is current and the round timer has ticked. A running battle
        // is paused and the menu is posted. Sdk.onGamePause is called and the cart stops updating
        // even if the game was already paused; the cart is set back to updating at the end of
        // startRound's slide-in.
        if (this.activity.k().k() == this && TickScheduler.tickCount > 0) {
            if (MineStageScene.gameState == GameState.GAME_RUNNING) {
                MineStageScene.gameState = GameState.GAME_PAUSE;
                this.activity.s(this.pauseRunnable);
            }
            Sdk.get().onGamePause();
            this.cartSprite.setIgnoreUpdate(true);
        }
    }
    public void resumeGame() {
        if (GameState.GAME_PAUSE == MineStageScene.gameState) {
            this.p(this.pauseScene);
        }
        else {
            this.p(this);
        }
        this.hideTooltips();
        // The state is tested twice, now and again when the posted runnable runs, because it can
        // change in between. Sdk.onGameResume is called only if the battle is still current, still
        // not running and the timer has ticked.
        if (this.activity.k().k() == this && MineStageScene.gameState != GameState.GAME_RUNNING && TickScheduler.tickCount > 0) {
            this.activity.s(new Runnable() {
                @Override
                public void run() {
                    if (MineStageScene.this.activity.k().k() == GameActivity.gameScene && MineStageScene.gameState != GameState.GAME_RUNNING && TickScheduler.tickCount > 0) {
                        Sdk.get().onGameResume();
                    }
                }
            });
        }
    }
    public final void moveCartToTarget() {
        if (MineStageScene.gameState != GameState.GAME_RUNNING) {
            return;
        }
        float cameraX = 400.0f;
        // Camera x follows the drag, clamped between 400 and 800
        final float targetX = this.dragStartGoldY - (this.touchX - this.dragStartX) * 1.2f;
        // For example, a start value of 400 and a finger moved 100 pixels left give 400 + 120 =
        // 520. Moving right from 400 gives less than 400, which is clamped to 400.
        if (targetX <= 400.0f) {
            cameraX = 400.0f;
        }
        else if (targetX >= 800.0f) {
            cameraX = 800.0f;
        }
        else {
            cameraX = targetX;
        }
        this.camera.A(cameraX, 240.0f);
    }
    /**
     * The current theme's battlefield picture, shown behind the troop select scene.
     */
    public d.a.a.d.h.c_2 menuBackground;
    public void prepareMenuBackground() {
        // The previous picture is detached before a new one is made from the first sprite of the
        // current theme's group.
        if (this.menuBackground != null) {
            this.menuBackground.detachSelf();
        }
        this.menuBackground = new d.a.a.d.h.c_2(-5.0f, -5.0f, GameSprites.bgSprites[GameActivity.rewardIndex * GameSprites.imageSuffixes.length]);
    }
    // Loads the picture's texture, which the troop select scene's own list does not hold
    public void refreshMenuBackground() {
        this.activity.k().n().a(GameSprites.bgTargets[GameActivity.rewardIndex * GameSprites.imageSuffixes.length]);
    }
    public void showRoundResult(final boolean b) {
        // Guide steps below 5 are forced to 5 and step 6 is shown; the step is saved only on a
        // win.
        if (GuideScene.getStep() < 5) {
            GuideScene.setStep(4);
            GuideScene.setStep(5);
            GuideScene.show(GuideScene.getStep() + 1);
            if (b) {
                GuideScene.saveStep();
            }
        }
        // Queues the result sequence on pauseLayerSlot, which runnable clears when the battle is
        // left. A win (b true) centres the camera at x 800 and uses the right-hand doors 2 and 3;
        // a loss uses 400 and doors 0 and 1. The steps issued with 500, 1200, 1000 and 500 are the
        // door shake, explosions on the losing side, broken door tiles with sound 12, and the
        // result scene.
        ModifierHelper.beginIssuingActions(this.pauseLayerSlot);
        ModifierHelper.centerCameraOn(this.pauseLayerSlot, b ? 800.0f : 400.0f, 240.0f, 650.0f);
        ModifierHelper.issueTimedRunnable(this.pauseLayerSlot, new Runnable() {
            @Override
            public void run() {
                MineStageScene.this.doorSprites[b ? 3 : 1].unregisterEntityModifier(MineStageScene.this.shakeModifier);
                MineStageScene.this.shakeModifier.reset();
                MineStageScene.this.doorSprites[b ? 3 : 1].registerEntityModifier(MineStageScene.this.shakeModifier);
            }
        }, 500);
        ModifierHelper.issueTimedRunnable(this.pauseLayerSlot, new Runnable() {
            @Override
            public void run() {
                MineStageScene.this.spawnExplosions(!b);
            }
        }, 1200);
        ModifierHelper.issueTimedRunnable(this.pauseLayerSlot, new Runnable() {
            @Override
            public void run() {
                GameActivity.audioManager.playSound(12);
                MineStageScene.this.doorSprites[b ? 2 : 0].setCurrentTileIndex(2);
                MineStageScene.this.doorSprites[b ? 3 : 1].setCurrentTileIndex(2);
            }
        }, 1000);
        ModifierHelper.issueTimedRunnable(this.pauseLayerSlot, this.finishIntroRunnable, 500);
        ModifierHelper.finishIssuedActionsAsync();
    }
    public void showLaneHint(final int lane) {
        if (GuideScene.getStep() == 3 && !GuideScene.isGuideHidden()) {
            // The check is repeated under the lock and again when the task runs, so that lanes
            // reporting before it runs start only one hint.
            synchronized (GuideScene.class) {
                if (GuideScene.getStep() == 3 && !GuideScene.isGuideHidden()) {
                    GameContext.getActivity().s(new Runnable() {
                        @Override
                        public void run() {
                            if (GuideScene.getStep() != 3 || GuideScene.isGuideHidden()) {
                                return;
                            }
                            GuideScene.setStep(4);
                            // Move the guide hand between its position and the lane centre
                            final float laneCenterY = (lane + 0.5f) * 58.0f + 100.0f;
                            // For lane 2 the centre is 2.5 x 58 + 100 = 245. A hand at y 395 gives
                            // an offset of 150 and a moveDuration of 1.0. The loop moves the hand
                            // to the lane centre and back by the same offset.
                            final float handOffsetY = GuideScene.instance.handSprite.getY() - laneCenterY;
                            final float moveDuration = handOffsetY / 150.0f;
                            final LoopModifier loopModifier = new LoopModifier(new SeqModifier(new AcceleratedMoveModifier(GuideScene.instance.handSprite.getX(), laneCenterY, moveDuration, 50.0f), new d.a.a.d.d.l(moveDuration, 0.0f, handOffsetY)), LoopModifier.CONTINUOUS);
                            GuideScene.instance.handSprite.registerEntityModifier(loopModifier);
                            // The highlight is shown on the hinted lane through
                            // GameActivity.gameScene. handleTouchAction's step 4 drop test then
                            // requires a troop to land inside it.
                            GameActivity.gameScene.highlightSprite.setPosition(0.0f, (float)(lane * 58 + 100));
                            GameActivity.gameScene.highlightSprite.setAlpha(1.0f);
                            GameActivity.gameScene.highlightSprite.setVisible(true);
                        }
                    });
                }
            }
        }
    }
    public void spawnExplosions(final boolean b) {
        // b true uses mineOffsetX/Y entries 0 to 3, and false uses entries 4 to 7.
        final int base = b ? 0 : 4;
        for (int i = 0; i < 4; ++i) {
            final int e = d.a.a.i.e_2.e(-5, 5);
            final int e2 = d.a.a.i.e_2.e(-5, 5);
            final int offset = base + i;
            // Each sprite sits at its entry plus values from d.a.a.i.e_2.e(-5, 5). It is hidden,
            // put on frontLayer and given a modifier built from e(0, 1000) / 1000, so 250 gives
            // 0.25. That modifier's a plays sound 22, shows the sprite and animates it, and the
            // animation listener hides it again.
            this.explosionSprites[i].setPosition((float)(this.mineOffsetX[offset] + e), (float)(this.mineOffsetY[offset] + e2));
            this.explosionSprites[i].setVisible(false);
            this.frontLayer.attachChild(this.explosionSprites[i]);
            final int e3 = d.a.a.i.e_2.e(0, 1000);
            this.explosionSprites[i].registerEntityModifier(new d.a.a.d.d.c_2(e3 / 1000.0f, new d.a.a.d.d.j.a_2() {
                @Override
                public void a(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                    GameActivity.audioManager.playSound(22);
                    entity.setVisible(true);
                    ((d.a.a.d.h.a_2)entity).animate(42L, false, new d.a.a.d.h.a_2.a_3() {
                        @Override
                        public void a(final d.a.a.d.h.a_2 sprite) {
                            sprite.setVisible(false);
                        }
                    });
                }
                
                @Override
                public void b(final d.a.a.i.k.h<d.a.a.d.b_2> modifier, final d.a.a.d.b_2 entity) {
                }
            }));
        }
    }
    public final void startLevelIntro() {
        // If the camera's n() is not rootLayer, rootLayer is passed to camera.B. The HUD is then
        // emptied and the intro queued: triggerWhen with 2000, the banner, a hold of 200,
        // centreing at 800, 240, moveCameraTo from 800 to 400 with 750, then showIntroRunnable.
        // The camera steps go on frontLayer and the runnables on pauseLayerSlot.
        final d.a.a.c.b.e.a_2 hud = this.camera.n();
        final d.a.a.c.b.e.a_2 root = MineStageScene.rootLayer;
        if (hud != root) {
            this.camera.B(root);
        }
        MineStageScene.rootLayer.detachChildren();
        ModifierHelper.beginIssuingActions(this.frontLayer);
        ModifierHelper.triggerWhen(this.frontLayer, 2000, this.triggerCondition);
        ModifierHelper.issueTimedRunnable(this.pauseLayerSlot, this.attachMarker, 0);
        ModifierHelper.maintainForAtLeast(this.frontLayer, 200);
        ModifierHelper.centerCameraOn(this.frontLayer, 800.0f, 240.0f, 300.0f);
        ModifierHelper.moveCameraTo(this.frontLayer, 800.0f, 240.0f, 400.0f, 240.0f, 750.0f);
        ModifierHelper.issueTimedRunnable(this.pauseLayerSlot, this.showIntroRunnable, 10);
        ModifierHelper.finishIssuedActionsAsync();
    }
    public final void startRound() {
        MineStageScene.gameLayer.detachSelf();
        if (GameActivity.currentStage != this) {
            return;
        }
        MineStageScene.gameLayer.setScaleCenter(400.0f, 240.0f);
        // roundRunning stays true during the slide, which keeps GameUpdater from moving
        // crystalBarSprite while the HUD is still moving.
        this.roundRunning = true;
        // Slides the HUD children from a stretched layout back to their initial y
        final TimerTask timerTask = new TimerTask() {
            // Scheduled on ModifierHelper.timer with a 10 ms period. Each run places every
            // gameLayer child at y = (initialY - 200) x scale + 200, then lowers scale by 0.015; a
            // child with initial y 397 starts at 495.5. Scale first reaches 1.0 or less on the
            // 35th run. At that point positions snap to their initial y, setupTroopSlots is
            // posted, roundRunning clears and the task cancels itself.
            public float scale = 1.5f;
            public float step = 0.015f;
            
            @Override
            public void run() {
                for (int i = 0; i < MineStageScene.gameLayer.getChildCount(); ++i) {
                    final d.a.a.d.b_2 child = MineStageScene.gameLayer.getChild(i);
                    child.setPosition(child.getX(), (child.getInitialY() - 200.0f) * this.scale + 200.0f);
                }
                if (this.scale <= 1.0f) {
                    for (int j = 0; j < MineStageScene.gameLayer.getChildCount(); ++j) {
                        final d.a.a.d.b_2 child2 = MineStageScene.gameLayer.getChild(j);
                        child2.setPosition(child2.getX(), child2.getInitialY());
                    }
                    MineStageScene.this.activity.s(MineStageScene.getStartRoundRunnable(MineStageScene.this));
                    // Only while the guide's battle steps are due: a finished guide stays finished.
                    if (GuideScene.shouldShowForScreen()) {
                        MineStageScene.this.activity.s(MineStageScene.this.interstitialRunnable);
                    }
                    MineStageScene.setRoundRunning(MineStageScene.this, false);
                    MineStageScene.this.cartSprite.setIgnoreUpdate(false);
                    this.cancel();
                }
                this.scale -= this.step;
            }
        };
        ModifierHelper.timer.schedule(timerTask, 0L, 10L);
        MineStageScene.rootLayer.attachChild(MineStageScene.gameLayer);
        MineStageScene.rootLayer.k(this.closeButton);
        MineStageScene.rootLayer.p(this);
    }
    public void startNewRound() {
        // The battle scene is shown here, before its layers are rebuilt.
        this.activate();
        // The state becomes GAME_PAUSE early, so GameUpdater stops judging the outcome and c
        // ignores touches while the layers are rebuilt.
        this.activity.levelLoader.stop();
        MineStageScene.gameState = GameState.GAME_PAUSE;
        this.K();
        GameActivity.audioManager.stopAllSounds();
        Sdk.get().onGamePause();
        this.detachChildren();
        this.g();
        // attachMineSprites puts the backgrounds and even doors on the scene before rebuildLayers
        // stacks the lane layers after them. WaveSpawner and startBattle come before
        // setupStageLayers, which reads the difficulty and the rate.
        this.attachMineSprites();
        this.clearStageLayers();
        this.rebuildLayers(this.activity.levelLoader);
        this.roundController = new WaveSpawner(this, this.activity.levelLoader);
        this.activity.gameLoop.startBattle();
        this.setupStageLayers();
        // Prices return to their base cost, and tickCount returns to 0, so the back key and pause
        // button do nothing until the timer ticks again. Doors go back to tile 0, undoing the
        // damaged and broken tiles of the last round.
        for (int i = 0; i < 6; ++i) {
            this.slotCosts[i] = 0;
        }
        this.bindHandlers();
        TickScheduler.tickCount = 0;
        this.activeMine = null;
        this.draggedItem = null;
        for (int j = 0; j < this.doorSprites.length; ++j) {
            this.doorSprites[j].setCurrentTileIndex(0);
        }
        this.startLevelIntro();
        // The level start is reported to UMGameAgent as "pve-" plus the level number, for example
        // "pve-12".
        UMGameAgent.startLevel("pve-" + GameActivity.sessionCount);
    }
    public void refreshMineCosts() {
        // Sets each chosen slot's price label. Its rowHighlights sprite shows when the rate is
        // below the price or the guide is before step 4, the same two tests handleTouchAction
        // applies before a pick.
        final ArrayList<Troop> battleUnit = this.activity.gameLoop.getChosen();
        final int size = battleUnit.size();
        for (int i = 0; i < size; ++i) {
            if (battleUnit != null) {
                final int mineCost = this.getMineCost(i);
                this.slotCostDisplays[i].setNumber(mineCost);
                if (this.activity.gameLoop.getRate() < mineCost || GuideScene.getStep() < 4) {
                    this.rowHighlights[i].setVisible(true);
                }
                else {
                    this.rowHighlights[i].setVisible(false);
                }
            }
        }
    }
    @Override
    public boolean isLoaded2() {
        // Checks only the last entry of textures, whichever one loadTextures and canSwitchTo left
        // there; the list must not be empty.
        return this.textures.get(this.textures.size() - 1).isLoadedToHardware();
    }
    // Called with tenths of a second; the label is rebuilt once per second
    public void updateTimerLabel(final int ticks) {
        // For example, ticks = 754 is 75 s and shows "1:15". Mines grow by income / 600 per tick, so
        // the full income arrives once a minute. pendingCosts and tickCounter are cleared once per
        // second.
        final int seconds = ticks / 10;
        final int tenth = ticks % 10;
        if (tenth == 0) {
            this.labelBuffer.setLength(0);
            this.labelBuffer.append(seconds / 60).append(':');
            if (seconds % 60 < 10) {
                this.labelBuffer.append("0");
            }
            this.labelBuffer.append(seconds % 60);
            // Sits inside the whole-second branch, so the guide hint can fire only on the tick
            // where ticks is 120.
            if (seconds == 12 && GuideScene.getStep() == 3) {
                GuideScene.show(GuideScene.getStep() + 1);
            }
        }
        // These run on every tick, so the crystal count, rate, prices and rate label stay current
        // between whole seconds.
        this.updateMineCountLabel();
        this.activity.gameLoop.addRate(this.activity.gameLoop.getBaseHealth() / 600.0f);
        this.refreshMineCosts();
        this.updateGoldText();
        if (tenth == 0) {
            MineStageScene.tickCounter = 0;
            MineStageScene.pendingCosts[0] = 0;
            MineStageScene.pendingCosts[1] = 0;
            MineStageScene.pendingCosts[2] = 0;
        }
    }
    public void onReplacedBy2Unused() {
    }
    public void updateGoldLabel() {
        // The text object is created on first use with room for 6 characters. It is then filled
        // from a string resource formatted with the mineral level, and right-aligned to end at x
        // 217.
        if (this.levelText == null) {
            this.levelText = new d.a.a.d.i.a_2(164.0f, 398.0f, GameSprites.hudLayer, "Lv.1", 6);
        }
        this.levelText.i(GameContext.getFormattedString(2131623996, this.activity.gameLoop.getMineralLevel()));
        this.levelText.setPosition(217.0f - this.levelText.getWidth(), 395.0f);
    }
    @Override
    public void onLoaded() {
        // Each lane gets its index at creation. Cost labels sit 26 to the right of each slot's x,
        // so slot 0's is at 263 and slot 5's at 638. Each label has three digits, which matches
        // getMineCost's cap of 999.
        this.mineSlots = new LaneManager[5];
        for (int i = 0; i < 5; ++i) {
            this.mineSlots[i] = new LaneManager(this, i);
        }
        this.slotCostDisplays = new NumberDisplay[6];
        for (int j = 0; j < 6; ++j) {
            this.slotCostDisplays[j] = new NumberDisplay(j * 75.0f + 237.0f + 26.0f, 392.0f, GameSprites.uiTexture, "mine_spend_number.png", 3, false);
        }
    }
    public void updateMineCountLabel() {
        if (this.mineCountDisplay != null) {
            this.mineCountDisplay.setNumber(PlayerData.getCrystals());
        }
    }
    // Shows again the labels the pause menu hides
    public void showHud() {
        this.levelText.setVisible(true);
        this.mineNumberDisplay.setVisible(true);
    }
    public void updateGoldText() {
        // The rate is cast to int for display, so 12.9 shows as 12.
        this.mineNumberDisplay.setNumber((int)this.activity.gameLoop.getRate());
    }
    @Override
    public void createEntities() {
        // mineHighlights holds one sprite per theme and suffix, at index theme x suffix count + k,
        // the indexing attachMineSprites and canSwitchTo also use. In each group, the first half
        // goes at x -5 and the second half at 1014. With four suffixes, entries 0 and 1 of a group
        // are on the left and 2 and 3 on the right.
        this.mineHighlights = new d.a.a.d.h.c_2[GameSprites.backgroundPaths.length * GameSprites.imageSuffixes.length];
        for (int i = 0; i < GameSprites.backgroundPaths.length * GameSprites.imageSuffixes.length; ++i) {
            if (i % GameSprites.imageSuffixes.length < GameSprites.imageSuffixes.length / 2) {
                this.mineHighlights[i] = new d.a.a.d.h.c_2(-5.0f, -5.0f, GameSprites.bgSprites[i]);
            }
            else {
                this.mineHighlights[i] = new d.a.a.d.h.c_2(1014.0f, -5.0f, GameSprites.bgSprites[i]);
            }
            this.mineHighlights[i].setIgnoreUpdate(true);
        }
        this.sparkSprites = new d.a.a.d.h.a_2[8];
        for (int j = 0; j < 8; ++j) {
            (this.sparkSprites[j] = new ComposedAnimatedSprite(this.mineOffsetX[j], this.mineOffsetY[j], GameSprites.yFrames[j])).setScale(1.3f);
        }
        // doorSprites has one sprite per entry of castleFrames, but the positions array has four
        // entries, so castleFrames must have at most four. Doors 0 and 1 sit at x -5 on the left,
        // and 2 and 3 at 1046 and 1036 on the right. GameUpdater and showRoundResult rely on that
        // split.
        this.doorSprites = new ComposedAnimatedSprite[GameSprites.castleFrames.length];
        final int[] array = { -5, -5, 1046, 1036 };
        for (int k = 0; k < this.doorSprites.length; ++k) {
            this.doorSprites[k] = new ComposedAnimatedSprite((float)array[k], 0.0f, GameSprites.castleFrames[k]);
        }
        this.explosionSprites = new ComposedAnimatedSprite[4];
        for (int l = 0; l < 4; ++l) {
            // The four explosion sprites start off screen and are reused by every spawnExplosions
            // call.
            this.explosionSprites[l] = new ComposedAnimatedSprite(-200.0f, -200.0f, (PlistComposedTextureRegion) GameSprites.getSprite(0, 41, true));
        }
        this.pauseScene = new PauseMenuScene(this);
        this.resultScene = new LevelCompleteScene(this);
        (this.cartSprite = new ComposedAnimatedSprite(80.0f, 404.0f, GameSprites.mineRegion)).animate(180L);
        // createSprites runs last. It builds the layers and HUD sprites that setupStageLayers
        // attaches.
        this.createSprites();
    }
    
    /**
     * Within this class, GAME_PASS and GAME_FAIL are set only by GameUpdater. It returns early
     * outside GAME_RUNNING, so each round pays its result once.
     */
    public enum GameState
    {
        GAME_RUNNING, 
        GAME_PAUSE, 
        GAME_PASS, 
        GAME_FAIL;
    }
    
    public class GameUpdater implements d.a.a.c.c.a_2
    {
        @Override
        public void reset() {
        }
        
        @Override
        public void onUpdate(final float n) {
            // updateUnits runs for every lane each frame, before the state check, so it also runs
            // while paused or after a result. At guide step 3, each lane holding units calls
            // showLaneHint, which lets only one hint through.
            for (int i = 0; i < 5; ++i) {
                if (GuideScene.getStep() == 3 && !GuideScene.isGuideHidden() && MineStageScene.this.mineSlots[i].hasUnits()) {
                    MineStageScene.this.showLaneHint(i);
                }
                MineStageScene.this.mineSlots[i].updateUnits();
            }
            if (MineStageScene.gameState != GameState.GAME_RUNNING) {
                return;
            }
            if (!MineStageScene.isRoundRunning(MineStageScene.this)) {
                // While no slide-in is running, the crystal bar's x is (camera.l() - 400) / 5 +
                // 276: a value of 400 gives 276 and 800 gives 356.
                MineStageScene.this.crystalBarSprite.setPosition((MineStageScene.this.camera.l() - 400.0f) / 5.0f + 276.0f, 4.0f);
            }
            // Neither outcome is judged in the first 10 s. The win test comes first, so if both
            // conditions hold in one frame the win is paid.
            if (TickScheduler.getElapsedSeconds() > 10 && MineStageScene.this.roundController.isBaseDestroyed()) {
                GameActivity.audioManager.stopMusic();
                GameActivity.audioManager.stopAllSounds();
                GameActivity.audioManager.playSound(2);
                MineStageScene.gameState = GameState.GAME_PASS;
                MineStageScene.this.g();
                MineStageScene.this.hideTooltips();
                // Win payout. The base is LevelTable.valueAt(level) x 80, and the hp bonus is the
                // base times the home base's hp fraction. A value of 1.0 and a fraction of 0.75
                // give 80 + 60 = 140 coins. resultStats holds, in order: 0 coins before, 1 hp
                // bonus, 2 base, 3 coins after, 4 extra crystals, 5 multiplier, 6 crystals after.
                final int v = PlayerData.getCoins();
                PlayerData.resultStats[0] = v;
                final int max = (int)(LevelTable.valueAt(GameActivity.sessionCount) * 80.0f);
                PlayerData.resultStats[2] = max;
                final GameUnit homeBase = MineStageScene.this.activity.gameLoop.getHomeBase();
                final float hpFraction = homeBase.getHp() / homeBase.getMaxHp();
                final int hpBonus = (int)(max * hpFraction);
                PlayerData.resultStats[1] = hpBonus;
                final int coinsEarned = max + hpBonus;
                PlayerData.recordCoinsEarned(coinsEarned);
                PlayerData.addCoins(coinsEarned);
                PlayerData.resultStats[3] = PlayerData.getCoins();
                int rewardMultiplier = getRewardMultiplier(GameActivity.sessionCount);
                PlayerData.resultStats[5] = rewardMultiplier;
                // Extra crystals when more than half of the base is left
                if (hpFraction >= 0.5f) {
                    // With multiplier m and hp fraction f of at least 0.5, this adds min((int)((f
                    // - 0.5) / 0.5 x m) + 1, m). For m = 2: f = 0.5 adds 1, while f = 0.75 or a
                    // full base adds 2, for 4 crystals in total.
                    final int min = Math.min((int)((hpFraction - 0.5f) / 0.5f * rewardMultiplier) + 1, rewardMultiplier);
                    PlayerData.resultStats[4] = min;
                    rewardMultiplier += min;
                }
                PlayerData.recordCrystalsEarned(rewardMultiplier);
                PlayerData.addCrystals(rewardMultiplier);
                PlayerData.resultStats[6] = PlayerData.getCrystals();
                final GameActivity activity = MineStageScene.this.activity;
                // The level is recorded as passed under the old sessionCount, before it is raised.
                // When the new difficulty is 11, 21, 31 and so on, the default slots are rebuilt,
                // and past level 10 setNewChecked(false) is also stored.
                ++activity.levelLoader.difficulty;
                PrefsStore.setLevelPassed(activity, 0, GameActivity.sessionCount);
                ++GameActivity.sessionCount;
                PlayerData.addExp(5);
                final GameActivity activity2 = MineStageScene.this.activity;
                if ((activity2.levelLoader.difficulty - 1) % 10 == 0) {
                    activity2.gameLoop.createDefaultSlots();
                    if (GameActivity.sessionCount > 10) {
                        PrefsStore.setNewChecked(MineStageScene.this.activity, false);
                    }
                }
                MineStageScene.this.showRoundResult(true);
            }
            else if (TickScheduler.getElapsedSeconds() > 10 && MineStageScene.this.activity.gameLoop.isDead()) {
                // Loss payout. halfBase is half the win base, paid in proportion to the damage done to
                // the enemy base, plus up to another halfBase for survival time when battle score is
                // positive, reaching the full halfBase at 150 s. For example, halfBase = 80, enemy at 60 % hp
                // and 75 s elapsed gives 32 + 40 = 72 coins.
                final int v2 = PlayerData.getCoins();
                final int halfBase = (int)(LevelTable.valueAt(GameActivity.sessionCount) * 80.0f / 2.0f);
                final GameUnit enemyBase = MineStageScene.this.roundController.getBase();
                final float enemyHpFraction = enemyBase.getHp() / enemyBase.getMaxHp();
                final float base = halfBase;
                int earned = (int)((1.0f - enemyHpFraction) * base);
                if (PlayerData.getBattleCount() > 0) {
                    final float survivalFraction = TickScheduler.getElapsedSeconds() / 150.0f;
                    earned += (int)(base * (!(survivalFraction > 1.0f) ? survivalFraction : 1.0f));
                }
                PlayerData.recordCoinsEarned(earned);
                PlayerData.addCoins(earned);
                int crystals = getRewardMultiplier(GameActivity.sessionCount);
                if (PlayerData.getBattleCount() > 0) {
                    // Random roll decides whether the full, half, quarter or no reward is kept
                    final int min2 = Math.min(TickScheduler.getElapsedSeconds() - 60, 120);
                    // Crystal roll, with m = min(elapsed - 60, 120) and e from e(0, 1200). e < m
                    // keeps the full amount, e < 3 m gives half, e >= 9 m gives none, and anything
                    // else gives a quarter; halves and quarters are at least 1. At 180 s the
                    // cut-offs are 120, 360 and 1080. At 60 s or less, m is 0 or negative, so no
                    // crystals are given.
                    final int e = d.a.a.i.e_2.e(0, 1200);
                    if (e >= min2) {
                        if (e < min2 * 3) {
                            crystals = Math.max(crystals / 2, 1);
                        }
                        else if (e >= min2 * 9) {
                            crystals = 0;
                        }
                        else {
                            crystals = Math.max(crystals / 4, 1);
                        }
                    }
                }
                else {
                    crystals = 0;
                }
                if (crystals > 0) {
                    PlayerData.recordCrystalsEarned(crystals);
                    PlayerData.addCrystals(crystals);
                }
                else {
                    // A zero amount still goes to recordCrystalsEarned, as 0.
                    PlayerData.recordCrystalsEarned(0);
                }
                GameActivity.audioManager.stopMusic();
                GameActivity.audioManager.stopAllSounds();
                GameActivity.audioManager.playSound(3);
                // Sounds stop and the state becomes GAME_FAIL before the result sequence is
                // queued.
                MineStageScene.gameState = GameState.GAME_FAIL;
                MineStageScene.this.g();
                MineStageScene.this.hideTooltips();
                MineStageScene.this.showRoundResult(false);
            }
            // Below half hp, the enemy's doors 2 and 3 switch to tile 1, and sparks 4 to 7 join
            // effectLayer once, checked through sparkSprites[4].hasParent(), with 40, 50, 60 and
            // 70 passed to animate. The home base does the same with doors 0 and 1 and sparks 0 to
            // 3. rebuildLayers empties effectLayer each round, so the sparks can be attached
            // again.
            if (MineStageScene.this.roundController.getBase().getHp() < MineStageScene.this.roundController.getBase().getMaxHp() * 0.5f) {
                MineStageScene.this.doorSprites[2].setCurrentTileIndex(1);
                MineStageScene.this.doorSprites[3].setCurrentTileIndex(1);
                if (!MineStageScene.this.sparkSprites[4].hasParent()) {
                    for (int j = 0; j < 4; ++j) {
                        MineStageScene.effectLayer.attachChild(MineStageScene.this.sparkSprites[j + 4]);
                        MineStageScene.this.sparkSprites[j + 4].animate(j * 10 + 40);
                    }
                }
            }
            if (MineStageScene.this.activity.gameLoop.getHomeBase().getHp() < MineStageScene.this.activity.gameLoop.getHomeBase().getMaxHp() * 0.5f) {
                MineStageScene.this.doorSprites[0].setCurrentTileIndex(1);
                MineStageScene.this.doorSprites[1].setCurrentTileIndex(1);
                if (!MineStageScene.this.sparkSprites[0].hasParent()) {
                    for (int k = 0; k < 4; ++k) {
                        MineStageScene.effectLayer.attachChild(MineStageScene.this.sparkSprites[k]);
                        MineStageScene.this.sparkSprites[k].animate(k * 10 + 40);
                    }
                }
            }
        }
    }
}
