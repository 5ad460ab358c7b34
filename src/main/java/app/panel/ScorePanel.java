/*
 * Builds a top bar with two counting displays, one fed by PlayerData coins and one by crystals,
 * plus buttons chosen by mode. Modes 2 and 5 get a background and a close button, and mode 4 gets
 * only a button running retryTask. Other modes get a close button, three tab buttons and an arrow
 * beside the tab of the current mode. The static cachedHits and cachedMisses are targets shared by
 * every panel, and each frame onManagedUpdate moves this panel's displayed values toward them.
 */
package app.panel;

import game.core.GameContext;
import app.scene.BaseScene;
import app.scene.UiTextures;
import app.scene.UnitSelectScene;
import app.ui.BaseEntity;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;

import com.melverio.andplugin.ComposedAnimatedButton;
import com.xy.kom.GameActivity;

public class ScorePanel extends BaseEntity {
    /**
     * Hits track coins and misses track crystals, as refreshScores reads them.
     */
    public static int cachedHits = 0;
    public static int cachedMisses = 0;
    /**
     * Each static task resumes one screen: refreshTask the shop scene, trophyTask the main menu,
     * replayTask the board scene and continueTask the menu scene.
     */
    public static final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            GameContext.getActivity();
            GameActivity.shopScene.onResume();
        }
    };
    public static final Runnable trophyTask = new Runnable() {
        @Override
        public void run() {
            GameActivity.instance.mainMenu.onResume();
        }
    };
    public static final Runnable replayTask = new Runnable() {
        @Override
        public void run() {
            GameActivity.boardScene.onResume();
        }
    };
    public static final Runnable continueTask = new Runnable() {
        @Override
        public void run() {
            GameContext.getActivity();
            GameActivity.menuScene.onResume();
        }
    };

    public BaseScene controller = null;
    public final ComposedAnimatedButton homeButton;
    public final d.a.a.d.i.a_2 hitsText;
    public int displayedHits = 0;
    public final d.a.a.d.i.a_2 missesText;
    public int displayedMisses = 0;
    public ComposedAnimatedButton actionButton;
    public d.a.a.d.h.c_2 bgSprite;
    public ComposedAnimatedButton leftButton;
    public ComposedAnimatedButton centerButton;
    public ComposedAnimatedButton rightButton;
    public d.a.a.d.h.c_2 arrowSprite;
    public ComposedAnimatedButton closeButton;
    /**
     * Used in mode 4. While UnitSelectDialog.instance is attached, the click does nothing;
     * otherwise resumePrevious is called on the controller.
     */
    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (!UnitSelectDialog.instance.hasParent()) {
                getController(ScorePanel.this).resumePrevious();
            }
        }
    };

    public ScorePanel(BaseScene scene, int mode) {
        this.controller = scene;

        homeButton = new ComposedAnimatedButton(394.0f, 25.0f, UiTextures.coinBar.deepCopy(), refreshTask);
        homeButton.setEnableAnimated(false);

        hitsText = new d.a.a.d.i.a_2(430.0f, 32.0f, UiTextures.commonFont, String.valueOf(PlayerData.getCoins()), 10);
        missesText = new d.a.a.d.i.a_2(574.0f, hitsText.getY(), UiTextures.commonFont, String.valueOf(PlayerData.getCrystals()), 10);

        if (mode == 2 || mode == 5) {
            bgSprite = new d.a.a.d.h.c_2(0.0f, 0.0f, UiTextures.bgTop);
            closeButton = new ComposedAnimatedButton(710.0f, 16.0f, UiTextures.menuButtons, mode == 2 ? replayTask : trophyTask);
            attachChild(bgSprite);
            attachChild(closeButton);
            homeButton.setCurrentTileIndex(0);
            // Each button attached here is also passed to scene.k.
            scene.k(closeButton);
        } else {
            actionButton = new ComposedAnimatedButton(710.0f, 16.0f, UiTextures.closeButtons, continueTask);
            attachChild(actionButton);
            if (mode == 4) {
                actionButton.setClickTask(retryTask);
            }
            homeButton.setCurrentTileIndex(1);
            scene.k(actionButton);
            if (mode != 4) {
                bgSprite = new d.a.a.d.h.c_2(0.0f, 46 - UiTextures.bgTopTab.getHeight() / 2, UiTextures.bgTopTab);
                // Buttons are centred on y 46 using upgradeTexture's height scaled by 0.77. The x
                // positions start at 20 with 87 between tabs: the centre tab sits at 107 and the
                // right tab at 2 * 107 - 20 = 194.
                leftButton = new ComposedAnimatedButton(20.0f, 46.0f - ((UiTextures.upgradeTexture.getHeight() * 0.77f) / 2.0f), UiTextures.upgradeTargetB, UnitSelectScene.reloadPanelTask);
                centerButton = new ComposedAnimatedButton(leftButton.getX() + 87.0f, leftButton.getY(), UiTextures.upgradeTargetA, UnitSelectScene.reloadUnitTask);
                rightButton = new ComposedAnimatedButton((centerButton.getX() * 2.0f) - leftButton.getX(), leftButton.getY(), UiTextures.upgradeTexture, UnitSelectScene.reloadSlotTask);
                rightButton.setScale(0.77f);
                centerButton.setScale(0.77f);
                leftButton.setScale(0.77f);
                // Vertical scale is also multiplied by GameContext.getScale. A scale centre of (0,
                // 0) keeps each button's top-left corner at its set position.
                rightButton.setScaleY(GameContext.getScale() * 0.77f);
                centerButton.setScaleY(GameContext.getScale() * 0.77f);
                leftButton.setScaleY(GameContext.getScale() * 0.77f);
                rightButton.setScaleCenter(0.0f, 0.0f);
                centerButton.setScaleCenter(0.0f, 0.0f);
                leftButton.setScaleCenter(0.0f, 0.0f);
                arrowSprite = new d.a.a.d.h.c_2(0.0f, rightButton.getY() - 9.0f, UiTextures.upgradeTargetC);
                scene.k(rightButton);
                scene.k(centerButton);
                scene.k(leftButton);
                // Mark the tab that belongs to the current mode
                switch (mode) {
                    case 0:
                        arrowSprite.setPosition(leftButton.getX() - 9.0f, arrowSprite.getY());
                        leftButton.setCurrentTileIndex(1);
                        break;
                    case 1:
                        arrowSprite.setPosition(centerButton.getX() - 9.0f, arrowSprite.getY());
                        centerButton.setCurrentTileIndex(1);
                        break;
                    case 3:
                        arrowSprite.setPosition(rightButton.getX() - 9.0f, arrowSprite.getY());
                        rightButton.setCurrentTileIndex(1);
                        break;
                }
                attachChild(bgSprite);
                attachChild(arrowSprite);
                attachChild(rightButton);
                attachChild(centerButton);
                attachChild(leftButton);
            }
        }
        // Mode 4 shows neither counter nor homeButton, and homeButton is not passed to scene.k.
        if (mode != 4) {
            attachChild(homeButton);
            attachChild(hitsText);
            attachChild(missesText);
            scene.k(homeButton);
        }
    }

    public static BaseScene getController(ScorePanel panel) {
        return panel.controller;
    }

    /**
     * Changes only the shared targets, so panels count toward the new totals over the following
     * frames instead of jumping.
     */
    public static void refreshCachedScores() {
        cachedHits = PlayerData.getCoins();
        cachedMisses = PlayerData.getCrystals();
    }

    /**
     * Sets the targets and the displayed values together, leaving nothing to animate. onAttached
     * calls it so a newly attached panel starts at the current totals.
     */
    public void refreshScores() {
        displayedHits = cachedHits = PlayerData.getCoins();
        displayedMisses = cachedMisses = PlayerData.getCrystals();
        hitsText.i(String.valueOf(displayedHits));
        missesText.i(String.valueOf(displayedMisses));
    }

    @Override
    public void onAttached() {
        refreshScores();
    }

    @Override
    public void onDetached() {
    }

    // Counts the displayed values toward the cached ones
    @Override
    public void onManagedUpdate(float deltaTime) {
        if (cachedHits != displayedHits) {
            // The guard keeps delta non-zero, so the division yields a direction of +1 or -1.
            int delta = Math.abs(cachedHits - displayedHits);
            int step = (cachedHits - displayedHits) / delta;
            // A gap under 400 times deltaTime snaps to the target. A larger gap moves by (400 +
            // delta) * deltaTime + 1, truncated, so larger gaps close faster. Example: 0 toward
            // 1000 at deltaTime 0.016 moves 1400 * 0.016 + 1 = 23.4, which truncates to 23.
            if (delta < 400.0f * deltaTime) {
                displayedHits = cachedHits;
            } else {
                displayedHits = (int) (displayedHits + step * ((400 + delta) * deltaTime + 1.0f));
            }
            hitsText.i(String.valueOf(displayedHits));
        }

        if (cachedMisses != displayedMisses) {
            int delta = Math.abs(cachedMisses - displayedMisses);
            int step = (cachedMisses - displayedMisses) / delta;
            // Crystals use a rate of 10 instead of 400. Example: 0 toward 50 at deltaTime 0.016
            // moves 60 * 0.016 + 1 = 1.96, which truncates to 1.
            if (delta < 10.0f * deltaTime) {
                displayedMisses = cachedMisses;
            } else {
                displayedMisses = (int) (displayedMisses + step * ((10 + delta) * deltaTime + 1.0f));
            }
            missesText.i(String.valueOf(displayedMisses));
        }

        super.onManagedUpdate(deltaTime);
    }
}
