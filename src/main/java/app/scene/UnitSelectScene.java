/*
 * Runs the troop-selection screen. Owned troops show in a paged grid of eight per page, four
 * across and two down; a tap copies one into the chosen list from activity.gameLoop, and a
 * horizontal drag turns the page. Chosen troops sit on six bottom slots, and only the first
 * getPackNumber() slots are open. Tapping the first locked slot opens UnitSelectDialog, and
 * selectionListener charges coins to unlock it. Setup runs through loadTextures, loadRegions,
 * createEntities and onLoaded, and onResume rebuilds the state through refreshScene. The shared
 * state is troopList, pageIndex, the chosen list and the selecting flag.
 */
package app.scene;

import android.graphics.Color;
import android.view.KeyEvent;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;

import game.core.GameContext;
import game.core.PrefsStore;
import game.core.ModifierHelper;
import app.core.NumberDisplay;
import app.core.Poolable;
import app.panel.GuideScene;
import app.panel.ScorePanel;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;
import app.unit.Troop;
import app.unit.TroopSprite;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public, and other code reaches into this scene: selectionListener calls
 * menuScene.refreshSlotLocks() through GameContext.getActivity(). The interface method c at the
 * end returns true for every call.
 */
public class UnitSelectScene extends BaseScene implements d.a.a.d.f.b_2.b_3 {

    // --- visual assets ---
    public PlistTexture unitTexture;
    /**
     * Created at 512×512 in loadTextures; loadRegions cuts a 512×308 region from it, and
     * onReplacedBy passes it to GameContext.removeBatches once it is on hardware.
     */
    public d.a.a.f.d.e.c.a_2 backgroundTexture;
    /**
     * Backs hudLayer, and both are handed to the activity at the end of loadTextures.
     */
    public d.a.a.f.d.e.c.a_2 fontTexture;
    /**
     * Two tiles from unitTexture: tile 0 is the blank slot and tile 1 the locked slot. Each slot
     * button gets its own deepCopy so that refreshSlotLocks can set each slot's tile separately,
     * and the slot's click handler branches on that tile index.
     */
    public PlistComposedTextureRegion slotTexture;
    public PlistTextureRegion frameTexture;
    public PlistTextureRegion tipsTexture;
    /**
     * Used by leftButton, which runs reloadSlotTask; midTexture goes with midButton and
     * reloadUnitTask, and rightTexture with rightButton and reloadPanelTask.
     */
    public PlistComposedTextureRegion unitPlateTexture;
    public PlistTextureRegion circleIconTexture;
    public PlistTextureRegion selectTroopsTexture;
    public PlistComposedTextureRegion midTexture;
    public PlistComposedTextureRegion rightTexture;
    public PlistComposedTextureRegion startButtonTexture;
    public PlistTextureRegion evolveTexture;
    public PlistTextureRegion marketTexture;
    public PlistTextureRegion upgradeTexture;
    /**
     * Two tiles. scrollLeftButton uses this region flipped horizontally, and scrollRightButton
     * uses a deepCopy of it.
     */
    public PlistComposedTextureRegion arrowTexture;
    public PlistTextureRegion unlockTexture;

    // --- sprites / entities ---
    public d.a.a.d.h.c_2 sideSprite, circleSprite, bottomFrame;
    /**
     * lockSprite is one instance that refreshSlotLocks detaches and reattaches to the first locked
     * slot. flashSprite is shown by refreshScene on certain session counts, and tipsSprite starts
     * at alpha 0 until noUnitTask animates it.
     */
    public d.a.a.d.h.c_2 lockSprite, flashSprite, selectTroopsSprite, tipsSprite, upgradeSprite, overlayA;
    public d.a.a.d.h.c_2 marketSprite, videoSprite, evolveSprite;
    public d.a.a.d.e.c_2 overlayB;
    /**
     * Built in loadTextures from fontTexture, GameContext.createTypeface(2, false), size 20 and
     * the colour rgb(69, 227, 238); infoText draws with it.
     */
    public d.a.a.f.c.a_2 hudLayer;
    /**
     * pageGrid holds only the troops of the current page, unitLayer holds the chosen troops laid
     * over the slots, and rootLayer is the parent of nearly all of the scene's entities.
     */
    public LayerNode pageGrid, unitLayer, rootLayer;
    public ComposedAnimatedButton giftButton, scrollLeftButton, scrollRightButton;
    public ComposedAnimatedButton midButton, rightButton, leftButton, startButton, videoButton;
    /**
     * Six buttons at x = i*75 + 238, y = 399. layoutEquipped places chosen troop i at the same
     * point, so each chosen troop covers its slot.
     */
    public ComposedAnimatedButton[] unitSlots;

    // --- UI helpers ---
    public ScorePanel unitPanel;
    public NumberDisplay goldDisplay;
    public d.a.a.d.i.a_2 infoText;
    /**
     * Zero-based page of troopList. scrollPage adds its direction to this value and clamps the
     * result to 0..lastPage.
     */
    public int pageIndex = 0;
    /**
     * Holds copies of owned troops at scale 0.61, sorted by PlayerData.sortTroops, plus
     * TroopSprite placeholders. Its size is kept at a multiple of 8, so every page is full.
     */
    public List<Troop> troopList = new ArrayList<>();
    /**
     * refreshScene resets this modifier and reregisters it on flashSprite each time the flash is
     * shown.
     */
    public d.a.a.d.d.k glowModifier;
    /**
     * Created on the first noUnitTask run and reset on later runs, so one instance is reused.
     */
    public d.a.a.d.d.t pulseModifier;
    /**
     * Set when a locked slot opens the purchase dialog. The back key and canSelect clear it, and
     * while it is true the back key closes the dialog instead of leaving the scene.
     */
    public boolean selecting = false;
    /**
     * Static, so the automatic gift-bag opening in onPreviousScene is scheduled at most once while
     * the class stays loaded.
     */
    public static boolean interstitialShown;

    // --- runnables ---
    public static final Runnable reloadUnitTask = new Runnable() {
        @Override
        public void run() {
            GameContext.getActivity().settingsMenu.onResume();
        }
    };

    public static final Runnable reloadPanelTask = new Runnable() {
        @Override
        public void run() {
            GameContext.getActivity().loadingScene.onResume();
        }
    };

    public static final Runnable reloadSlotTask = new Runnable() {
        @Override
        public void run() {
            GameContext.getActivity().helpScene.onResume();
        }
    };

    public Runnable startTask = new Runnable() {
        @Override
        public void run() {
            // Buckets sessions in blocks of 30 and cycles through four values. Sessions 1–30 give
            // 0, 31–60 give 1 and 61–90 give 2, while session 121 gives (120/30)%4 = 0 again. A
            // sessionCount of 0 gives -1/30 = 0 through integer truncation.
            GameActivity.rewardIndex = (GameActivity.sessionCount - 1) / 30 % 4;
            GameActivity.audioManager.stopMusic();
            // When GameContext.getPlatformType() equals GameContext.resLevel the round starts
            // through gameScene.startNewRound(); otherwise battleScene.resetLayout() runs.
            if (GameContext.getPlatformType() == GameContext.resLevel) {
                activity.gameScene.startNewRound();
            } else {
                activity.battleScene.resetLayout();
            }
        }
    };

    public Runnable noUnitTask = new Runnable() {
        @Override
        public void run() {
            // Start button task while no troop is chosen. It builds the three-step sequence once,
            // resets it on later presses and registers it on tipsSprite, which stays at alpha 0
            // until then.
            if (pulseModifier == null) {
                pulseModifier = new d.a.a.d.d.t(
                        new d.a.a.d.d.a_2(0.2F, 0.0F, 1.0F),
                        new d.a.a.d.d.a_2(1.5F, 1.0F, 1.0F),
                        new d.a.a.d.d.a_2(0.8F, 1.0F, 0.0F));
            } else {
                pulseModifier.reset();
            }
            tipsSprite.registerEntityModifier(pulseModifier);
        }
    };

    public UnitSelectDialog.SelectionListener selectionListener = new UnitSelectDialog.SelectionListener() {
        @Override
        public boolean canSelect(int mode) {
            // Mode 0 comes from tapping the first locked slot. getThreshold() coins are taken
            // through addCoins with a negative amount. If that returns false, the dialog closes,
            // the shop opens (tab 1 when musicEnabled, otherwise shopScene.onResume()) and the
            // selection is refused. On success the pack grows by one and the slot locks are
            // redrawn. Any other mode only clears selecting and returns true.
            if (mode == 0) {
                if (!PlayerData.addCoins(-GameContext.getGameState().getThreshold())) {
                    selecting = false;
                    UnitSelectDialog.hide();
                    if (GameActivity.musicEnabled) {
                        activity.shopScene.showTab(1);
                    } else {
                        GameContext.getActivity().shopScene.onResume();
                    }
                    return false;
                }
                GameContext.getGameState().advancePack();
                GameContext.getActivity().menuScene.refreshSlotLocks();
            }
            selecting = false;
            return true;
        }
    };
    /**
     * Click task of videoButton; it passes GameActivity.actionFreeTime to showRewardVideo.
     */
    public final Runnable returnTask = new Runnable() {
        @Override
        public void run() {
            GameActivity.showRewardVideo(GameActivity.actionFreeTime);
        }
    };

    public UnitSelectScene(GameActivity activity) {
        super(activity);
        this.o();
        this.r(true);
        this.q(true);
    }

    /**
     * Cuts regions out of unitTexture and backgroundTexture, so it needs loadTextures to have set
     * both fields first. The three upgrade button textures are deep copies of shared UiTextures
     * regions.
     */
    @Override
    public void loadRegions() {
        slotTexture = PlistTextureRegionFactory.createComposedFromAsset(unitTexture, "blank_slot.png", "lock_slot.png");
        frameTexture = PlistTextureRegionFactory.createFromAsset(unitTexture, "bottom_frame.png");
        unitPlateTexture = UiTextures.upgradeTexture.deepCopy();
        midTexture = UiTextures.upgradeTargetA.deepCopy();
        rightTexture = UiTextures.upgradeTargetB.deepCopy();
        startButtonTexture = PlistTextureRegionFactory.createComposedFromAsset(unitTexture, "btn_start_up.png", "btn_start_down.png");
        evolveTexture = PlistTextureRegionFactory.createFromAsset(unitTexture, "z_evolve.png");
        selectTroopsTexture = PlistTextureRegionFactory.createFromAsset(unitTexture, "z_select_troops.png");
        marketTexture = PlistTextureRegionFactory.createFromAsset(unitTexture, "z_market.png");
        upgradeTexture = PlistTextureRegionFactory.createFromAsset(unitTexture, "z_upgrade.png");
        arrowTexture = PlistTextureRegionFactory.createComposedFromAsset(unitTexture, "arrow.png", "arrow_down.png");
        circleIconTexture = PlistTextureRegionFactory.createFromAsset(unitTexture, "icon_circle.png");
        tipsTexture = PlistTextureRegionFactory.createFromAsset(unitTexture, "tips_please_choose.png");
        unlockTexture = PlistTextureRegionFactory.createFromAsset(unitTexture, "z_unlock.png");
        new d.a.a.f.d.h.b_2(backgroundTexture, 0, 0, 512, 308);
    }

    @Override
    public void loadTextures() {
        // GameContext.getLayoutMode() indexes both arrays, so the arrays must keep the same order.
        // A mode outside 0..2 throws ArrayIndexOutOfBoundsException.
        String[] unitImageNames = {"unit_select.png", "unit_select_kr.png", "unit_select_cn.png"};
        String[] unitPlistNames = {"unit_select.plist", "unit_select_kr.plist", "unit_select_cn.plist"};
        unitTexture = PlistTexture.getPlistTexture(
                activity.getAssets(),
                "gfx/unit_select/",
                unitImageNames[GameContext.getLayoutMode()],
                unitPlistNames[GameContext.getLayoutMode()],
                d.a.a.f.d.d_2.h);
        backgroundTexture = new d.a.a.f.d.e.c.a_2(512, 512, d.a.a.f.d.d_2.h);
        // A new list is built on each call. canSwitchTo later adds the guide texture to this list
        // and removes it again.
        textures = new ArrayList<>();
        textures.add(unitTexture);
        textures.add(UiTextures.commonTexture);
        textures.add(UiTextures.freeTexture);
        textures.add(UnitSelectDialog.dialogTexture);
        textures.add(UiTextures.commonTarget);
        textures.add(GiftBagScene.giftPlist);
        // The local copy and the field are assigned in one step, so the same texture reaches both
        // hudLayer and the call at the end.
        d.a.a.f.d.e.c.a_2 fontTexture = this.fontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
        hudLayer = new d.a.a.f.c.a_2(fontTexture, GameContext.createTypeface(2, false), 20.0F, true, Color.rgb(69, 227, 238));
        activity.k().n().b(this.fontTexture);
        activity.k().h().b(hudLayer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Android's KEYCODE_BACK is 4 and ACTION_DOWN is 0. The chain picks what to close in
        // order: the open gift bag scene, the gift panel, the purchase dialog, the overlays, and
        // otherwise a return to boardScene. Each branch only chooses a Runnable, and one call to
        // activity.s hands it over. Other keys return false and are not consumed.
        if (keyCode == 4 && event.getAction() == 0) {
            d.a.a.h.b.b_2 engine;
            Runnable runnable;
            if (GiftBagScene.open) {
                engine = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        GiftBagScene.closeScreen();
                    }
                };
            } else if (GiftBagPanel.visible) {
                engine = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        GiftBagPanel.hide();
                    }
                };
            } else if (selecting) {
                engine = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        selecting = false;
                        UnitSelectDialog.hide();
                    }
                };
            } else if (overlayA != null && overlayA.hasParent()) {
                engine = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        clearOverlays();
                    }
                };
            } else {
                engine = activity;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        GameActivity.boardScene.onResume();
                    }
                };
            }
            engine.s(runnable);
            return true;
        }
        return false;
    }

    @Override
    public boolean canSwitchTo(BaseScene scene) {
        // While the guide is active here its texture is added once. A step of 11 or 12 is set to
        // 12 and guide 13 is shown. At step 13 on session 6 the switch is refused and boardScene
        // resumes. Once the guide is inactive the texture is removed from the list again.
        if (GuideScene.isGuideActive(this)) {
            addTextureOnce(UiTextures.loadGuideTexture());
            if (GuideScene.getStep() >= 11 && GuideScene.getStep() < 13) {
                GuideScene.setStep(12);
                GuideScene.show(13);
            }
            if (GuideScene.getStep() == 13 && GameActivity.sessionCount == 6) {
                GameActivity.boardScene.onResume();
                return false;
            }
        } else if (UiTextures.loadGuideTexture() != null) {
            textures.remove(UiTextures.loadGuideTexture());
        }
        return super.canSwitchTo(scene);
    }

    @Override
    public void onReplacedBy(BaseScene scene) {
        // Saves the game state before the scene is replaced; the null check lets the scene be left
        // before any state exists.
        if (GameContext.getGameState() != null) {
            GameContext.getGameState().save();
        }
        if (backgroundTexture != null && backgroundTexture.isLoadedToHardware()) {
            GameContext.removeBatches(backgroundTexture);
        }
        super.onReplacedBy(scene);
    }

    @Override
    public void bindHandlers() {
        p(this);
    }

    @Override
    public void registerButtons() {
        this.k(scrollLeftButton);
        this.k(scrollRightButton);
        this.k(midButton);
        this.k(leftButton);
        this.k(rightButton);
        this.k(startButton);
        this.k(pageGrid);
        this.k(giftButton);
        for (int i = 0; i < unitSlots.length; i++) {
            this.k(unitSlots[i]);
        }
        this.k(videoButton);
    }

    @Override
    public void onResume() {
        // onResume does nothing except refreshScene, which also runs the first-time guide checks.
        refreshScene();
    }

    public final void createButtons() {
        // Centre and radius of circleSprite; the three upgrade buttons are placed around that
        // circle.
        float x = circleSprite.getX() + circleSprite.getWidth() / 2.0F;
        float y = circleSprite.getY() + circleSprite.getHeight() / 2.0F;
        float radius = circleSprite.getWidth() / 2.0F;

        // Placed at 30° below the horizontal on the right side of the centre: x + r·√3/2 and y +
        // r/2, then shifted by half a tile so the tile is centred on that point. For r = 100 the
        // point is 86.6 px right of and 50 px below the centre.
        leftButton = new ComposedAnimatedButton(
                (float)((double)x + (double)radius * (Math.sqrt(3.0) / 2.0D) - (double)(unitPlateTexture.getTileWidth() / 2)),
                y + radius / 2.0F - (float)(unitPlateTexture.getTileHeight() / 2),
                unitPlateTexture,
                reloadSlotTask);

        // Mirrors leftButton to the left of the centre, at x − r·√3/2, and reuses leftButton's y,
        // so leftButton must be built first.
        midButton = new ComposedAnimatedButton(
                (float)((double)x - (double)radius * (Math.sqrt(3.0) / 2.0D) - (double)(midTexture.getTileWidth() / 2)),
                leftButton.getY(),
                midTexture,
                reloadUnitTask);

        // Centred horizontally above the circle at y − r·√3/2.5; for r = 100 that is about 69.3 px
        // above the centre.
        rightButton = new ComposedAnimatedButton(
                x - (float)(rightTexture.getTileWidth() / 2),
                (float)((double)y - (double)radius * Math.sqrt(3.0) / 2.5D - (double)(rightTexture.getTileHeight() / 2)),
                rightTexture,
                reloadPanelTask);

        // Only the vertical scale follows GameContext.getScale(), and the horizontal scale stays
        // unchanged.
        leftButton.setScaleY(GameContext.getScale());
        midButton.setScaleY(GameContext.getScale());
        rightButton.setScaleY(GameContext.getScale());

        // Starts with startTask, but layoutEquipped swaps its click task and tile depending on
        // whether any troop is chosen.
        startButton = new ComposedAnimatedButton(
                696.0F,
                401.0F,
                startButtonTexture,
                startTask);

        // The overridden contains widens the hit area by 10 px on every side. An arrow 40 px wide
        // at x = 15 takes touches with x strictly between 5 and 65.
        scrollLeftButton = new ComposedAnimatedButton(15.0F, 205.0F, arrowTexture, new Runnable() {
            public void run() {
                scrollPage(-1);
            }
        }) { public boolean contains(float touchX, float touchY) {
            return touchX > getX() - 10.0F && touchX < getX() + getWidth() + 10.0F
                && touchY > getY() - 10.0F && touchY < getY() + getHeight() + 10.0F;
        }};
        // One arrow image serves both directions; the left arrow is the flipped original.
        scrollLeftButton.setFlippedHorizontal(true);
        scrollRightButton = new ComposedAnimatedButton(475.0F, scrollLeftButton.getY(),
                arrowTexture.deepCopy(), new Runnable() {
            public void run() {
                scrollPage(1);
            }
        }) { public boolean contains(float touchX, float touchY) {
            return touchX > getX() - 10.0F && touchX < getX() + getWidth() + 10.0F
                && touchY > getY() - 10.0F && touchY < getY() + getHeight() + 10.0F;
        }};

        PlistComposedTextureRegion giftButtonTex = PlistTextureRegionFactory.createComposedFromAsset(GiftBagScene.giftPlist, "gift_bag_btn_1_normal.png", "gift_bag_btn_1_pressed.png");
        giftButton = new ComposedAnimatedButton(260.0F, 10.0F, giftButtonTex, new Runnable() {
            public void run() {
                GiftBagScene.GiftMode mode;
                // If rewardPending is set, the mode is DAILY when dailyRewardClaimed is set and
                // LUCKY otherwise. With no reward pending and an ad loading, the gift panel shows
                // instead and the static mode is left unchanged. In every other case the mode is
                // LUCKY, and it must be set before GiftBagScene.open.
                if (GameActivity.rewardPending) {
                    if (GameActivity.dailyRewardClaimed) {
                        mode = GiftBagScene.GiftMode.DAILY;
                    } else {
                        mode = GiftBagScene.GiftMode.LUCKY;
                    }
                } else {
                    if (GameActivity.adLoading) {
                        GiftBagPanel.show(UnitSelectScene.this, null);
                        return;
                    }
                    mode = GiftBagScene.GiftMode.LUCKY;
                }
                GiftBagScene.mode = mode;
                GiftBagScene.open(UnitSelectScene.this, null);
            }
        });
        giftButton.setScale(0.8F);
    }

    public final void createSprites() {
        // Must run after loadTextures and loadRegions, because nearly every entity here takes a
        // region built there. circleSprite is created before createButtons, which reads its
        // bounds, and the label sprites are created after it because they are placed relative to
        // the buttons.
        rootLayer = new LayerNode(0.0F, 0.0F);
        unitLayer = new LayerNode(0.0F, 0.0F);
        selectTroopsSprite = new d.a.a.d.h.c_2(60.0F, 20.0F, selectTroopsTexture);
        unitPanel = new ScorePanel(this, 2);
        unitSlots = new ComposedAnimatedButton[6];
        infoText = new d.a.a.d.i.a_2(0.0F, 422.0F, hudLayer, "", 20);
        for (int i = 0; i < unitSlots.length; i++) {
            final int slot = i;
            // Slot i sits at x = 238 + 75i, from 238 for slot 0 to 613 for slot 5.
            unitSlots[i] = new ComposedAnimatedButton(i * 75 + 238, 399.0F, slotTexture.deepCopy(), new Runnable() {
                @Override
                public void run() {
                    // Tile 0 marks an open slot. Tapping it unequips the troop at that index of
                    // the chosen list, if one exists. Among locked slots, only the slot whose
                    // index equals getPackNumber() opens the purchase dialog; later locked slots
                    // ignore taps.
                    if (unitSlots[slot].getCurrentTileIndex() == 0) {
                        List list = activity.gameLoop.getChosen();
                        if (slot < list.size() && list.get(slot) != null) {
                            unequipUnit((Troop) list.get(slot));
                        }
                    } else if (slot == activity.gameLoop.getPackNumber()) {
                        // the first locked slot offers to buy it
                        selecting = true;
                        UnitSelectDialog.show(UnitSelectScene.this, 0, null, selectionListener);
                    }
                }
            });
            unitSlots[i].setEnableAnimated(false);
        }
        bottomFrame = new d.a.a.d.h.c_2(0.0F, 377.0F, frameTexture);
        // touchBounds is a 430×300 rectangle taken from the grid's position when it is
        // constructed, and contains tests against it instead of the grid's own size.
        pageGrid = new LayerNode(35.0F, 80.0F) {
            public float lastX;
            public float touchY;
            public float touchX;
            public float downX;
            public float downY;
            public int swipeDirection = 0;
            public d.a.a.d.e.c_2 touchBounds = new d.a.a.d.e.c_2(getX(), getY(), 430.0F, 300.0F);

            @Override
            public boolean contains(float x, float y) {
                return touchBounds.contains(x, y);
            }

            // a horizontal swipe turns the page, a tap picks the troop under it
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 event, float localX, float localY) {
                // A touch for which event.f() holds records the start in downX, downY and lastX.
                // It then falls through to the reset of swipeDirection, so each new gesture can
                // turn the page again.
                touchY = event.e();
                touchX = event.d();
                if (event.f()) {
                    downX = this.lastX = touchX;
                    downY = touchY;
                } else {
                    if (event.g()) {
                        if (contains(touchX, touchY)) {
                            // The early return skips the lastX update, so the 50 px test is
                            // measured from the touch-down point until a page turn happens. One
                            // turn per gesture is allowed while swipeDirection is nonzero.
                            if (swipeDirection != 0 || !(Math.abs(touchX - this.lastX) > 50.0F)) {
                                return true;
                            }
                            // The direction is the sign of lastX − touchX. Dragging from 300 to
                            // 240 moves 60 px (more than 50), gives +1 and shows the next page;
                            // dragging from 300 to 360 gives −1.
                            int direction = swipeDirection = (int) Math.signum(this.lastX - touchX);
                            scrollPage(direction);
                        }
                        this.lastX = touchX;
                        return true;
                    }
                    // Events for which event.h() is false return here without touching
                    // swipeDirection.
                    if (!event.h()) {
                        return true;
                    }
                    // When no page turn happened during the gesture, the input counts as a tap. A
                    // troop is equipped only if both the touch-down point and the current point
                    // fall inside it.
                    if (swipeDirection == 0) {
                        // The range covers the current page only: index pageIndex*8 up to
                        // min(size, (pageIndex+1)*8). With pageIndex 1 and 12 entries that is
                        // 8..11.
                        for (int i = pageIndex * 8; i < (troopList.size() < (pageIndex + 1) * 8
                                ? troopList.size() : (pageIndex + 1) * 8); i++) {
                            Troop troop = troopList.get(i);
                            if (troop.contains(downX, downY) && troop.contains(touchX, touchY)) {
                                equipUnit(troop);
                                break;
                            }
                        }
                        // At guide step 1 the pointer moves over the first troop on the page that
                        // is not yet chosen. The 0.61 factor matches the grid scale set in
                        // scrollPage, which centres the pointer horizontally on the scaled troop;
                        // its y stays unchanged.
                        if (GuideScene.getStep() == 1) {
                            List list = activity.gameLoop.getChosen();
                            for (int i = pageIndex * 8; i < (troopList.size() < (pageIndex + 1) * 8
                                    ? troopList.size() : (pageIndex + 1) * 8); i++) {
                                Troop troop = troopList.get(i);
                                if (!list.contains(troop)) {
                                    GuideScene.instance.pointerSprite.setPosition(getX() + troop.getX()
                                            + (troop.getWidth() * 0.61F - GuideScene.instance.pointerSprite.getWidth()) / 2.0F,
                                            GuideScene.instance.pointerSprite.getY());
                                    break;
                                }
                            }
                        }
                    }
                }
                swipeDirection = 0;
                return true;
            }
        };
        circleSprite = new d.a.a.d.h.c_2(545.0F, 150.0F, circleIconTexture);
        sideSprite = new d.a.a.d.h.c_2(4.0F, 393.0F, UiTextures.coinIcon);
        goldDisplay = new NumberDisplay(5.0F, 425.0F, UiTextures.stageNumbers, 4, true);
        createButtons();
        // Each label is centred on its button. The labels of leftButton and midButton go 2 px
        // below the button, and the label of rightButton goes 5 px above it and 2 px further left.
        upgradeSprite = new d.a.a.d.h.c_2(leftButton.getX() + (leftButton.getWidth() - upgradeTexture.getWidth()) / 2.0F,
                leftButton.getY() + leftButton.getHeight() + 2.0F, upgradeTexture);
        marketSprite = new d.a.a.d.h.c_2(rightButton.getX() + (rightButton.getWidth() - marketTexture.getWidth()) / 2.0F - 2.0F,
                rightButton.getY() - 5.0F - marketTexture.getHeight(), marketTexture);
        evolveSprite = new d.a.a.d.h.c_2(midButton.getX() + (midButton.getWidth() - evolveTexture.getWidth()) / 2.0F,
                midButton.getY() + midButton.getHeight() + 2.0F, evolveTexture);
        tipsSprite = new d.a.a.d.h.c_2(260.0F, 420.0F, tipsTexture);
        flashSprite = new d.a.a.d.h.c_2(rightButton.getX() + 65.0F, rightButton.getY(), UiTextures.labelNew);
        flashSprite.setBlendFunction(770, 772);
        // Positioned in slot-local coordinates, because refreshSlotLocks attaches it as a child of
        // a slot. It is centred horizontally and sits 5 px above the bottom of the slot tile.
        lockSprite = new d.a.a.d.h.c_2((slotTexture.getTileWidth() - unlockTexture.getWidth()) / 2,
                slotTexture.getTileHeight() - unlockTexture.getHeight() - 5, unlockTexture);
        glowModifier = new d.a.a.d.d.k(new d.a.a.d.d.t(
                new d.a.a.d.d.a_2(0.5F, 0.3F, 1.0F),
                new d.a.a.d.d.a_2(0.3F, 1.0F, 1.0F),
                new d.a.a.d.d.a_2(0.5F, 1.0F, 0.3F)));
        videoButton = new ComposedAnimatedButton(465.0F, 70.0F, UiTextures.freeCoin, returnTask);
        // The wobble is four 0.25-second steps. The first modifier of each step alternates between
        // 1.0→0.9 and 0.9→1.0, and the second takes the values 5, −5, −5, 5 in turn. The sequence
        // is wrapped in d.a.a.d.d.k and registered on videoButton.
        d.a.a.d.d.o wobble1 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 1.0F, 0.9F), new d.a.a.d.d.p(0.25F, 5.0F));
        d.a.a.d.d.o wobble2 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 0.9F, 1.0F), new d.a.a.d.d.p(0.25F, -5.0F));
        d.a.a.d.d.o wobble3 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 1.0F, 0.9F), new d.a.a.d.d.p(0.25F, -5.0F));
        d.a.a.d.d.o wobble4 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 0.9F, 1.0F), new d.a.a.d.d.p(0.25F, 5.0F));
        d.a.a.d.d.t wobbleSequence = new d.a.a.d.d.t(wobble1, wobble2, wobble3, wobble4);
        videoButton.registerEntityModifier(new d.a.a.d.d.k(wobbleSequence));
        // Hidden at first; updateVideoButton sets its visibility on each refresh.
        videoSprite = new d.a.a.d.h.c_2(550.0F, 80.0F, UiTextures.freeCoinVideo.deepCopy());
        videoSprite.setVisible(false);
    }

    public final void clearOverlays() {
        d.a.a.d.a_2 overlay = this.overlayA;
        // Each overlay is checked separately, so one can be missing while the other is still
        // detached and passed to s.
        if (overlay != null) {
            overlay.detachSelf();
            s(this.overlayA);
        }
        d.a.a.d.a_2 rectangle = this.overlayB;
        if (rectangle != null) {
            rectangle.detachSelf();
            s(this.overlayB);
        }
    }

    public void unequipUnit(final Troop troop) {
        // Runs later through activity.s, and inside the runnable it checks again that the troop is
        // still present in both lists. Those lookups succeed only if Troop.equals matches a copy
        // with the entry it came from, because the chosen list holds copies.
        activity.s(new Runnable() {
            @Override
            public void run() {
                if (troop != null && troopList.indexOf(troop) >= 0) {
                    List list = activity.gameLoop.getChosen();
                    if (!list.contains(troop)) {
                        return;
                    }
                    GameActivity.audioManager.stopAllSounds();
                    GameActivity.audioManager.playSound(11);
                    // equipped is the copy sitting on a slot, and listed is the grid entry. The
                    // grid entry's highlight goes back to UiTextures.spritePool and its children
                    // are detached. The slot copy is removed, and layoutEquipped closes the gap:
                    // removing B from [A, B, C] moves C from x 388 to x 313.
                    d.a.a.d.a_2 equipped = (Troop) list.get(list.indexOf(troop));
                    Troop listed = troopList.get(troopList.indexOf(troop));
                    listed.detachChildren();
                    if (listed.getBottomEffect() != null) {
                        UiTextures.spritePool.put((d.a.a.d.e.c_2) listed.getBottomEffect());
                    }
                    listed.setBottomEffect(null);
                    listed.updateChildren();
                    equipped.detachSelf();
                    list.remove(equipped);
                    layoutEquipped();
                }
            }
        });
    }

    public void equipUnit(Troop troop) {
        List list = activity.gameLoop.getChosen();
        // getPackNumber() is the number of open slots, and both steps need free room. A troop that
        // is already chosen but has no highlight only gets the highlight. With 3 open slots and 3
        // troops chosen, nothing happens.
        if (troop.getBottomEffect() == null && list.size() < activity.gameLoop.getPackNumber()) {
            d.a.a.d.e.c_2 highlight = (d.a.a.d.e.c_2) UiTextures.spritePool.get();
            troop.setBottomEffect(highlight);
            highlight.setPosition(5.0F, 5.0F);
            highlight.setSize(troop.getWidthScaled() - 10.0F, troop.getHeightScaled() - 10.0F);
            troop.updateChildren();
        }
        if (!list.contains(troop) && list.size() < activity.gameLoop.getPackNumber()) {
            GameActivity.audioManager.stopAllSounds();
            GameActivity.audioManager.playSound(11);
            // A copy is stored so the grid entry can stay in pageGrid while the copy is moved onto
            // a slot by layoutEquipped.
            list.add(troop.copy());
            layoutEquipped();
            applyHighlight(troop);
        }
    }

    public void updateVideoButton() {
        // Does nothing unless the current stage is menuScene. The button is shown only when the
        // "video" ad is loaded and actionCounts[0] is below 3. The hint shows only when the button
        // is visible and videoHintSeen is false; otherwise both stay hidden.
        if (GameActivity.currentStage != GameActivity.menuScene) {
            return;
        }
        boolean loaded = Sdk.get().isLoaded("video");
        boolean showHint = false;
        d.a.a.d.a_2 hint;
        if (loaded) {
            videoButton.setVisible(GameActivity.instance.actionCounts[0] < 3);
            hint = videoSprite;
            if (videoButton.isVisible() && !GameActivity.videoHintSeen) {
                showHint = true;
            }
        } else {
            videoButton.setVisible(false);
            hint = videoSprite;
        }
        hint.setVisible(showHint);
    }

    public void refreshScene() {
        activate();
        GameActivity.audioManager.stopAllSounds();
        GameActivity.audioManager.playSound(0);
        GameActivity.audioManager.restartMusic();
        // A direction of 0 rebuilds the grid from the current troops and keeps the page, clamped
        // to what still exists.
        scrollPage(0);
        refreshSlotLocks();
        refreshPanel();
        goldDisplay.setNumber(PlayerData.getCoins());
        // Moves the counter 8 px left per extra digit so it stays within the coin area. 5 coins
        // give x 25, 1234 coins give floor(log10) = 3 and x 1, and 99 coins give x 17.
        goldDisplay.setPosition(25 - (int) Math.log10(PlayerData.getCoins()) * 8, 425.0F);
        GameActivity.gameScene.prepareMenuBackground();
        rootLayer.attachChild(GameActivity.gameScene.menuBackground);
        // Right-aligned so that its right edge ends at x 217, whatever the width of the formatted
        // level text.
        this.infoText.i(GameContext.getFormattedString(2131624933, GameContext.getGameState().getPlayerLevel()));
        d.a.a.d.i.a_2 text = this.infoText;
        text.setPosition(217.0F - text.getWidth(), this.infoText.getY());
        int level = GameActivity.sessionCount;
        // The flash shows on sessions 11, 21, 31 and so on, each time (level − 1) is a multiple of
        // 10 above 10, until PrefsStore reports the new item as checked. The modifier is reset and
        // old modifiers are cleared so the glow starts over.
        if ((level - 1) % 10 == 0 && level > 10 && !PrefsStore.getNewChecked(activity)) {
            flashSprite.setVisible(true);
            glowModifier.reset();
            flashSprite.clearEntityModifiers();
            flashSprite.registerEntityModifier(glowModifier);
        } else {
            flashSprite.setVisible(false);
        }
        activity.resetCamera();
        // The guide steps are tried in order 1, 6, 9, and the short-circuit stops at the first one
        // that show accepts.
        if (!GuideScene.isFinished() && !GuideScene.show(1) && !GuideScene.show(6)) {
            GuideScene.show(9);
        }
        // Runs again after scrollPage so chosen troops end up on unitLayer and the start button
        // matches the chosen count.
        layoutEquipped();
        MineStageScene gameScene = GameActivity.gameScene;
        if (gameScene.activeMine != null) {
            gameScene.activeMine = null;
        }
        GameActivity.gameScene.refreshMenuBackground();
        updateVideoButton();
    }

    public final void applyHighlight(Troop troop) {
        // Only chosen troops without a highlight get one. The highlight is inset 5 px on each
        // side: a troop scaled to 80×120 gets a 70×110 highlight at (5, 5).
        if (troop.getBottomEffect() == null && activity.gameLoop.getChosen().contains(troop)) {
            d.a.a.d.e.c_2 highlight = (d.a.a.d.e.c_2) UiTextures.spritePool.get();
            troop.setBottomEffect(highlight);
            highlight.setPosition(5.0F, 5.0F);
            highlight.setSize(troop.getWidthScaled() - 10.0F, troop.getHeightScaled() - 10.0F);
            troop.updateChildren();
        }
    }

    @Override
    public boolean c(d.a.a.d.f.b_2 scene, d.a.a.e.a.a_2 event) {
        return true;
    }

    public void scrollPage(int direction) {
        pageGrid.detachChildren();
        List list = activity.gameLoop.getTroops();
        // Adds a scaled, unflipped copy of each newly owned troop. contains relies on equals
        // between a troop and its copy, so entries already shown are not added twice.
        for (int i = 0; i < list.size(); i++) {
            Troop troop = (Troop) list.get(i);
            if (!troopList.contains(troop)) {
                Troop copy = troop.copy();
                copy.setFlipped(false);
                copy.setScale(0.61F);
                troopList.add(copy);
            }
        }
        // The loop walks backwards so that remove(i) never shifts an entry that has not been
        // visited yet. Every placeholder goes back to TroopSprite.freePool. A troop no longer in the
        // owned list is dropped, and its highlight, if any, is returned to highlightPool.
        for (int i = troopList.size() - 1; i >= 0; i--) {
            d.a.a.d.a_2 entity;
            Poolable pool;
            if (troopList.get(i) instanceof TroopSprite) {
                entity = (TroopSprite) troopList.remove(i);
                entity.detachSelf();
                pool = TroopSprite.freePool;
            } else {
                if (list.contains(troopList.get(i))) {
                    continue;
                }
                Troop troop = troopList.remove(i);
                troop.detachSelf();
                troop.detachChildren();
                if (troop.getBottomEffect() == null) {
                    continue;
                }
                pool = UiTextures.spritePool;
                entity = (d.a.a.d.e.c_2) troop.getBottomEffect();
            }
            pool.put(entity);
        }
        PlayerData.sortTroops(troopList, 4);
        // fill the last page up to 8 entries with empty placeholders
        while (troopList.size() % 8 != 0) {
            TroopSprite placeholder = TroopSprite.obtain();
            placeholder.setScale(0.61F);
            placeholder.setTileIndex(0);
            troopList.add(placeholder);
        }
        // With 16 entries the last page is 1, and an empty list gives page 0.
        int lastPage = (troopList.size() - 1) / 8;
        if (lastPage < 0) {
            lastPage = 0;
        }
        // Clamping also covers a list that shrank: pageIndex 2 with only 8 entries becomes 0.
        if ((this.pageIndex += direction) < 0) {
            this.pageIndex = 0;
        }
        if (this.pageIndex > lastPage) {
            this.pageIndex = lastPage;
        }
        int index = this.pageIndex * 8;
        while (true) {
            int size = troopList.size();
            int page = this.pageIndex;
            int end;
            // The end is min(size, (pageIndex+1)*8); page is only a local copy used for that
            // bound.
            if (size < (page + 1) * 8) {
                end = troopList.size();
            } else {
                page++;
                end = page * 8;
            }
            if (index >= end) {
                break;
            }
            int cell = index - this.pageIndex * 8;
            Troop troop = troopList.get(index);
            // Four columns 100 px apart and two rows 150 px apart. Cell 5 lands at (123, 155),
            // inside pageGrid's coordinates.
            troop.setPosition(cell % 4 * 100 + 23, cell / 4 * 150 + 5);
            pageGrid.attachChild(troop);
            applyHighlight(troop);
            index++;
        }
        // Each arrow hides at its own end, so with one page both arrows are hidden.
        if (this.pageIndex == 0) {
            scrollLeftButton.setVisible(false);
        } else {
            scrollLeftButton.setVisible(true);
        }
        if (this.pageIndex == lastPage) {
            scrollRightButton.setVisible(false);
        } else {
            scrollRightButton.setVisible(true);
        }
    }

    public final void layoutEquipped() {
        List list = activity.gameLoop.getChosen();
        for (int i = 0; i < list.size(); i++) {
            Troop troop = (Troop) list.get(i);
            troop.setPosition(i * 75 + 238, 399.0F);
            troop.setFlipped(true);
            troop.setScale(0.84F);
            // Detaching first lets a troop that already sits on unitLayer be attached again, and
            // the index sets the slot position.
            troop.detachSelf();
            troop.reset();
            unitLayer.attachChild(troop);
        }
        // With at least one troop chosen, the start button animates, shows tile 0 and runs
        // startTask. With none, it shows tile 1 and runs noUnitTask. Exactly three chosen troops
        // trigger guide step 2.
        if (list.size() > 0) {
            startButton.setEnableAnimated(true);
            startButton.setCurrentTileIndex(0);
            startButton.setClickTask(startTask);
            if (list.size() == 3) {
                GuideScene.show(2);
            }
        } else {
            startButton.setEnableAnimated(false);
            startButton.setClickTask(noUnitTask);
            startButton.setCurrentTileIndex(1);
        }
    }

    public void refreshPanel() {
        unitPanel.refreshScores();
    }

    public void refreshSlotLocks() {
        // The lock icon is detached first, so it ends up only on the first locked slot. With 4
        // open slots, slots 0–3 show tile 0, slot 4 shows the lock icon, and slot 5 is locked
        // without one.
        lockSprite.detachSelf();
        for (int i = 0; i < unitSlots.length; i++) {
            if (i < activity.gameLoop.getPackNumber()) {
                unitSlots[i].setFrameCount(1);
                unitSlots[i].setCurrentTileIndex(0);
            } else {
                unitSlots[i].setFrameCount(2);
                if (!lockSprite.hasParent()) {
                    unitSlots[i].attachChild(lockSprite);
                }
                unitSlots[i].setCurrentTileIndex(1);
            }
        }
    }

    @Override
    public boolean j(d.a.a.e.a.a_2 event) {
        // At guide step 13, when overlayB is not showing, the step is saved and the gift bag is
        // scheduled after a delay of 1000. It runs only if giftEnabled is set; when an ad is
        // loading, the panel shows instead. The event then goes on to super.j.
        if (event.f()) {
            d.a.a.d.a_2 rectangle = this.overlayB;
            if ((rectangle == null || !rectangle.hasParent()) && !GuideScene.isFinished() && GuideScene.getStep() == 13) {
                GuideScene.saveStep();
                ModifierHelper.issueTimedRunnable(this, new Runnable() {
                    @Override
                    public void run() {
                        if (GameActivity.giftEnabled) {
                            if (!GameActivity.adLoading) {
                                if (GameActivity.dailyRewardClaimed) {
                                    GiftBagScene.mode = GiftBagScene.GiftMode.DAILY;
                                }
                                GiftBagScene.open(UnitSelectScene.this, null);
                            } else {
                                GiftBagPanel.show(UnitSelectScene.this, null);
                            }
                        }
                    }
                }, 1000);
            }
        }
        return super.j(event);
    }

    @Override
    public boolean isLoaded2() {
        // The short-circuit on null avoids calling isLoadedToHardware before loadTextures has set
        // unitTexture.
        return unitTexture != null && unitTexture.isLoadedToHardware() && UiTextures.commonTexture.isLoadedToHardware();
    }

    @Override
    public void onPreviousScene(BaseScene scene) {
        if (GuideScene.getStep() < 1 && GuideScene.getStep() < 13) {
            GuideScene.setStep(0);
        }
        // From session 3 on, the first time through (when gifts are enabled), this schedules the
        // gift bag and sets interstitialShown. Later visits show the "status" interstitial if it
        // is loaded, or load it so a later visit can show it. The purchase limit check has to pass
        // first.
        if (GameActivity.sessionCount >= 3 && !interstitialShown && GameActivity.giftEnabled) {
            ModifierHelper.issueTimedRunnable(this, new Runnable() {
                @Override
                public void run() {
                    if (!GameActivity.adLoading) {
                        if (GameActivity.rewardPending && GameActivity.dailyRewardClaimed) {
                            GiftBagScene.mode = GiftBagScene.GiftMode.DAILY;
                        }
                        GiftBagScene.open(UnitSelectScene.this, null);
                    } else {
                        GiftBagPanel.show(UnitSelectScene.this, null);
                    }
                }
            }, 1000);
            interstitialShown = true;
        } else if (GameActivity.sessionCount >= 3 && !GameActivity.isBoughtLimitReached()) {
            if (Sdk.get().isLoaded("status")) {
                Sdk.get().showInterstitial("status");
            } else {
                Sdk sdk = Sdk.get();
                GameActivity instance = GameActivity.instance;
                sdk.loadInterstitial(instance, "status", instance.adListener);
            }
        }
    }

    @Override
    public void onLoaded() {
        // unitLayer is attached after the six slots, so chosen troops come after the slots in
        // rootLayer's children. videoButton and videoSprite go on the scene itself, outside
        // rootLayer.
        attachChild(rootLayer);
        rootLayer.attachChild(unitPanel);
        rootLayer.attachChild(pageGrid);
        rootLayer.attachChild(selectTroopsSprite);
        rootLayer.attachChild(bottomFrame);
        rootLayer.attachChild(circleSprite);
        rootLayer.attachChild(rightButton);
        rootLayer.attachChild(marketSprite);
        rootLayer.attachChild(midButton);
        rootLayer.attachChild(evolveSprite);
        rootLayer.attachChild(upgradeSprite);
        rootLayer.attachChild(leftButton);
        rootLayer.attachChild(startButton);
        rootLayer.attachChild(giftButton);
        for (int i = 0; i < unitSlots.length; i++) {
            rootLayer.attachChild(unitSlots[i]);
        }
        rootLayer.attachChild(unitLayer);
        rootLayer.attachChild(scrollLeftButton);
        rootLayer.attachChild(scrollRightButton);
        rootLayer.attachChild(sideSprite);
        rootLayer.attachChild(goldDisplay);
        rootLayer.attachChild(tipsSprite);
        rootLayer.attachChild(infoText);
        rootLayer.attachChild(flashSprite);
        // tipsSprite starts fully transparent and becomes visible only when noUnitTask registers
        // pulseModifier on it.
        tipsSprite.setBlendFunction(770, 772);
        tipsSprite.setAlpha(0.0F);
        attachChild(videoButton);
        attachChild(videoSprite);
    }

    @Override
    public void createEntities() {
        // The background layer is passed to l before createSprites builds the scene's own
        // entities.
        l(UiTextures.backgroundLayer);
        createSprites();
    }
}
