/*
 * Builds and runs an upgrade screen with two columns side by side: the left raises the fort level
 * with coins and shows wall attack, the right raises the mineral level with crystals and shows
 * base health. Setup is a data chain: loadTextures loads upgradeAtlas and four fonts, loadRegions
 * cuts regions from that atlas, createEntities places panels, buttons and ten labels using those
 * regions and fonts, and onLoaded attaches them. refreshLabels rewrites label text, colors and
 * button states from GameContext.getGameState() and PlayerData; it runs on each onResume and after
 * each successful upgrade click.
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
import com.xy.kom.R;

import java.util.ArrayList;

import game.core.GameContext;
import app.panel.ScorePanel;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;

public class UpgradePanel extends BaseGameScene {
    public d.a.a.f.d.e.c.a_2 upgradeTargetD;
    public d.a.a.f.c.a_2 upgradeTextA;
    public d.a.a.f.c.a_2 upgradeTextB;
    public d.a.a.f.c.a_2 upgradeTextC;
    public d.a.a.f.c.a_2 upgradeTextD;
    public ScorePanel buttonHandler;
    public PlistTextureRegion upgradeWallRegion;
    public d.a.a.d.h.c_2 cityPanel;
    public d.a.a.d.h.c_2 stopePanel;
    public PlistTextureRegion wallIcon;
    public PlistTextureRegion stopeIcon;
    public PlistComposedTextureRegion upgradeButtonTiles;
    public PlistTextureRegion cityWallRegion;
    public PlistTextureRegion stopeRegion;
    public d.a.a.d.h.c_2 wallSprite;
    public d.a.a.d.h.c_2 stopeSprite;
    public ComposedAnimatedButton coinUpgradeButton;
    public ComposedAnimatedButton crystalUpgradeButton;
    public d.a.a.d.h.c_2 wallPanel;
    public d.a.a.d.h.c_2 stopePanelRight;
    public d.a.a.d.h.c_2 coinAmountIcon;
    public d.a.a.d.h.c_2 crystalAmountIcon;
    public PlistTexture upgradeAtlas;
    /**
     * Ten labels: 0 to 4 for the fort column and 5 to 9 for the mineral column, in the same roles:
     * level header, current value, next value or max text, fee caption, fee amount.
     */
    public d.a.a.d.i.a_2[] upgradeLabels;
    public d.a.a.f.d.e.c.a_2 upgradeTargetA;
    public d.a.a.f.d.e.c.a_2 upgradeTargetB;
    public d.a.a.f.d.e.c.a_2 upgradeTargetC;
    /**
     * While true, the back key only clears this flag and hides UnitSelectDialog instead of
     * resuming the menu scene.
     */
    public boolean rewardPending = false;
    public final Runnable onBackPressed = new Runnable() {
        @Override public void run() {
            if (isRewardPending(UpgradePanel.this)) {
                setRewardPending(UpgradePanel.this, false);
                UnitSelectDialog.hide();
            } else {
                activity.menuScene.onResume();
            }
        }
    };
    /**
     * Does nothing at fort level 999, the same cap refreshLabels treats as max.
     * PlayerData.addCoins gets the negated getFortCost(), and its boolean result picks the path:
     * true upgrades the fort and refreshes the labels; false opens the shop instead, at tab 1 when
     * GameActivity.musicEnabled is set and through shopScene.onResume otherwise.
     */
    public Runnable onCoinUpgradeClick = new Runnable() {
        @Override public void run() {
            if (GameContext.getGameState().getFortLevel() >= 999) {
                return;
            }
            GameContext.getGameState();
            if (PlayerData.addCoins(-GameContext.getGameState().getFortCost())) {
                GameContext.getGameState().upgradeFort();
                refreshIfNeeded(UpgradePanel.this);
            } else if (GameActivity.musicEnabled) {
                activity.shopScene.showTab(1);
            } else {
                GameContext.getActivity().shopScene.onResume();
            }
        }
    };
    /**
     * Same flow for the mineral column: capped at level 60, charged getMineralCap() crystals
     * through PlayerData.addCrystals, and sent to shop tab 5 or shopScene on failure.
     */
    public Runnable onCrystalUpgradeClick = new Runnable() {
        @Override public void run() {
            if (GameContext.getGameState().getMineralLevel() >= 60) {
                return;
            }

            if (PlayerData.addCrystals(-GameContext.getGameState().getMineralCap())) {
                GameContext.getGameState().upgradeMineral();
                refreshIfNeeded(UpgradePanel.this);
            } else if (GameActivity.musicEnabled) {
                activity.shopScene.showTab(5);
            } else {
                GameContext.getActivity().shopScene.onResume();
            }
        }
    };

    public UpgradePanel(GameActivity activity) {
        super(activity);
        r(true);
        q(true);
    }

    /**
     * Not the fee charged on a click, which is getFortCost(); refreshLabels compares this value
     * with GameActivity.sessionCount to lock the coin button and shows it in the request_buy text.
     * Level 14 gives 5 * (14 - 9) = 25, so a sessionCount of 20 keeps the button locked; level 9
     * or lower gives 0 or less.
     */
    public int getCoinUpgradeCost() {
        return 5 * (GameContext.getGameState().getFortLevel() - 9);
    }

    /**
     * Same pattern at 10 per mineral level above 4: level 7 gives 10 * 3 = 30.
     */
    public int getCrystalUpgradeCost() {
        return 10 * (GameContext.getGameState().getMineralLevel() - 4);
    }

    /**
     * Must run after createEntities, since it writes to upgradeLabels, both buttons and both
     * amount icons. Each column goes through header, current value, next value, fee amount and
     * color, then lock state, and the lock step may overwrite the next-value text set earlier.
     */
    public final void refreshLabels() {
        upgradeLabels[0].i(GameContext.getFormattedString(R.string.my_attack_header, GameContext.getGameState().getFortLevel()));
        // Centers the label on cityPanel: panel x + (panel width - label width) / 2, so a 200-wide
        // panel at x 100 and a 60-wide label give 170.
        upgradeLabels[0].setPosition(cityPanel.getX() + (cityPanel.getWidth() - upgradeLabels[0].getWidth()) / 2.0f, upgradeLabels[0].getY());
        upgradeLabels[1].i(GameContext.getFormattedString(R.string.my_attack_n, GameContext.getGameState().getWallAttack()));
        // At the level 999 cap the slot shows max_level instead of the attack plus 500.
        upgradeLabels[2].i(GameContext.getGameState().getFortLevel() < 999
                ? GameContext.getFormattedString(R.string.my_attack_n_m, GameContext.getGameState().getWallAttack() + 500)
                : GameContext.getFormattedString(R.string.max_level));
        // Subtracting 5 more from the free space shifts these labels 2.5 left, to 167.5 in the
        // same example.
        upgradeLabels[1].setPosition(cityPanel.getX() + (cityPanel.getWidth() - upgradeLabels[1].getWidth() - 5.0f) / 2.0f, upgradeLabels[1].getY());
        // Uses getInitialY, so a label the locked branch moved down returns to its original height
        // once the column unlocks.
        upgradeLabels[2].setPosition(cityPanel.getX() + (cityPanel.getWidth() - upgradeLabels[2].getWidth() - 5.0f) / 2.0f, upgradeLabels[2].getInitialY());
        upgradeLabels[4].i(String.valueOf(GameContext.getGameState().getFortCost()));

        // The fee turns red only when coins are below getFortCost() and Sdk reports no loaded
        // "video"; enough coins or a loaded video keep it white.
        if (GameContext.getGameState().getFortCost() <= PlayerData.getCoins() || Sdk.get().isLoaded("video")) {
            upgradeLabels[4].setColor(1.0f, 1.0f, 1.0f);
        } else {
            upgradeLabels[4].setColor(1.0f, .0f, .0f);
        }

        // Locked when sessionCount is below getCoinUpgradeCost(): animation and task are switched
        // off, tile 2 (btn_upgrade_disable in the loadRegions order) is shown, and the caption,
        // amount and coin icon are hidden while label 2 shows request_buy.
        if (GameActivity.sessionCount < getCoinUpgradeCost()) {
            coinUpgradeButton.setEnableAnimated(false);
            coinUpgradeButton.setEnableTask(false);
            coinUpgradeButton.setCurrentTileIndex(2);
            upgradeLabels[2].i(GameContext.getFormattedString(R.string.request_buy, getCoinUpgradeCost()));
            // Moves the request text down by 22 and centers it on that line by subtracting half
            // its height.
            upgradeLabels[2].setPosition(cityPanel.getX() + (cityPanel.getWidth() - upgradeLabels[2].getWidth() - 5.0f) / 2.0f, (upgradeLabels[2].getInitialY() + 22.0f) - (upgradeLabels[2].getHeight() / 2.0f));
            upgradeLabels[4].setVisible(false);
            upgradeLabels[3].setVisible(false);
            coinAmountIcon.setVisible(false);
        } else {
            coinUpgradeButton.setEnableAnimated(true);
            coinUpgradeButton.setEnableTask(true);
            // Tile 0 is btn_upgrade_up, which restores the normal look after a lock.
            coinUpgradeButton.setCurrentTileIndex(0);
            upgradeLabels[4].setVisible(true);
            upgradeLabels[3].setVisible(true);
            coinAmountIcon.setVisible(true);
        }

        upgradeLabels[5].i(GameContext.getFormattedString(R.string.my_attack_header, GameContext.getGameState().getMineralLevel()));
        upgradeLabels[5].setPosition(stopePanel.getX() + (stopePanel.getWidth() - upgradeLabels[5].getWidth()) / 2.0f, upgradeLabels[5].getY());
        upgradeLabels[6].i(GameContext.getFormattedString(R.string.health_n, GameContext.getGameState().getBaseHealth()));
        // The next health value is getBaseHealth() plus hpBonus at the current mineral level; at
        // level 60 the stope_max_level text is shown instead.
        upgradeLabels[7].i(GameContext.getGameState().getMineralLevel() < 60 ? GameContext.getFormattedString(R.string.health_n_m, GameContext.getGameState().getBaseHealth() + GameContext.getGameState().hpBonus(GameContext.getGameState().getMineralLevel())) : GameContext.getFormattedString(R.string.stope_max_level));
        upgradeLabels[6].setPosition(stopePanel.getX() + (stopePanel.getWidth() - upgradeLabels[6].getWidth() - 5.0f) / 2.0f, upgradeLabels[6].getY());
        upgradeLabels[7].setPosition(stopePanel.getX() + (stopePanel.getWidth() - upgradeLabels[7].getWidth() - 5.0f) / 2.0f, upgradeLabels[7].getInitialY());
        upgradeLabels[9].i(String.valueOf(GameContext.getGameState().getMineralCap()));

        if (GameContext.getGameState().getMineralCap() <= PlayerData.getCrystals() || Sdk.get().isLoaded("video")) {
            upgradeLabels[9].setColor(1.0f, 1.0f, 1.0f);
        } else {
            upgradeLabels[9].setColor(1.0f, .0f, .0f);
        }

        if (GameActivity.sessionCount < getCrystalUpgradeCost()) {
            crystalUpgradeButton.setEnableAnimated(false);
            crystalUpgradeButton.setEnableTask(false);
            crystalUpgradeButton.setCurrentTileIndex(2);
            upgradeLabels[7].i(GameContext.getFormattedString(R.string.request_buy, getCrystalUpgradeCost()));
            upgradeLabels[7].setPosition(stopePanel.getX() + (stopePanel.getWidth() - upgradeLabels[7].getWidth() - 5.0f) / 2.0f, (upgradeLabels[7].getInitialY() + 22.0f) - (upgradeLabels[7].getHeight() / 2.0f));
            upgradeLabels[9].setVisible(false);
            upgradeLabels[8].setVisible(false);
            crystalAmountIcon.setVisible(false);
            // Returning here skips the unlock steps below, with the same effect as the else branch
            // used for the coin column.
            return;
        }

        crystalUpgradeButton.setEnableAnimated(true);
        crystalUpgradeButton.setEnableTask(true);
        crystalUpgradeButton.setCurrentTileIndex(0);
        upgradeLabels[9].setVisible(true);
        upgradeLabels[8].setVisible(true);
        crystalAmountIcon.setVisible(true);
    }

    @Override
    public void loadRegions() {
        upgradeWallRegion = PlistTextureRegionFactory.createFromAsset(upgradeAtlas, "upgrade_bg.png");
        wallIcon = PlistTextureRegionFactory.createFromAsset(upgradeAtlas, "icon_wall.png");
        stopeIcon = PlistTextureRegionFactory.createFromAsset(upgradeAtlas, "icon_stope.png");
        // Frame order matters: refreshLabels shows index 0 for the normal state and index 2 for
        // the disabled one.
        upgradeButtonTiles = PlistTextureRegionFactory.createComposedFromAsset(upgradeAtlas, new String[]{"btn_upgrade_up.png", "btn_upgrade_down.png", "btn_upgrade_disable.png"});
        cityWallRegion = PlistTextureRegionFactory.createFromAsset(upgradeAtlas, "z_city_wall.png");
        stopeRegion = PlistTextureRegionFactory.createFromAsset(upgradeAtlas, "z_stope.png");
    }

    @Override
    public void loadTextures() {
        String[] names = new String[]{"upgrade.png", "upgrade_kr.png", "upgrade_cn.png"};
        String[] plists = new String[]{"upgrade.plist", "upgrade_kr.plist", "upgrade_cn.plist"};
        upgradeAtlas = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/unit_evolve/", names[GameContext.getLayoutMode()], plists[GameContext.getLayoutMode()], d.a.a.f.d.d_2.h);
        upgradeTargetA = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
        upgradeTargetB = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
        upgradeTargetC = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
        upgradeTargetD = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
        GameContext.registerBatches(upgradeTargetA, upgradeTargetB, upgradeTargetC, upgradeTargetD);
        // Letters are offset: upgradeTextB uses upgradeTargetA, C uses B, D uses C and A uses D.
        // In createEntities, B draws the headers, C the current values, D the next-value lines and
        // A the fee texts.
        upgradeTextB = new d.a.a.f.c.a_2(upgradeTargetA, GameContext.createTypeface(2, false), 26.0f, true, Color.rgb(11, 236, 242));
        upgradeTextC = new d.a.a.f.c.a_2(upgradeTargetB, GameContext.createTypeface(2, false), 20.0f, true, Color.rgb(11, 236, 242));
        upgradeTextD = new d.a.a.f.c.a_2(upgradeTargetC, GameContext.createTypeface(2, true), 20.0f, true, Color.rgb(253, 102, 11));
        upgradeTextA = new d.a.a.f.c.a_2(upgradeTargetD, GameContext.createTypeface(1, false), 20.0f, true, Color.WHITE);
        GameContext.registerEffects(upgradeTextB, upgradeTextC, upgradeTextD, upgradeTextA);
        // Collects this scene's atlas plus shared ones from UnitSelectDialog and UiTextures into
        // the inherited textures list; UiTextures.loadCommonTexture must have run first for those
        // entries to be non-null.
        textures = new ArrayList<>();
        textures.add(upgradeAtlas);
        textures.add(UnitSelectDialog.dialogTexture);
        textures.add(UiTextures.commonTexture);
        textures.add(UiTextures.commonTarget);
        textures.add(UiTextures.freeTexture);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed: it passes onBackPressed to activity.s and
        // returns true; every other event returns false.
        if(keyCode== KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
            activity.s(onBackPressed);
            return true;
        }

        return false;
    }

    @Override
    public void registerButtons() {
        k(coinUpgradeButton);
        k(crystalUpgradeButton);
    }

    @Override
    public void onResume() {
        activate();
        GameActivity.audioManager.stopAllSounds();
        GameActivity.audioManager.playSound(0);
        GameActivity.audioManager.restartMusic();
        refreshLabels();
        buttonHandler.refreshScores();
        activity.onAfterLoad();
    }

    @Override
    public boolean isLoaded2() {
        // Ready only after loadTextures has created upgradeAtlas and it reports
        // isLoadedToHardware.
        return upgradeAtlas != null && upgradeAtlas.isLoadedToHardware();
    }

    @Override
    public void onLoaded() {
        // Passes the shared UiTextures.backgroundLayer to l, so UiTextures.loadBackgroundAndPool
        // must already have run; the labels are attached last.
        l(UiTextures.backgroundLayer);
        attachChild(buttonHandler);
        attachChild(cityPanel);
        attachChild(stopePanel);
        attachChild(wallSprite);
        attachChild(stopeSprite);
        attachChild(coinUpgradeButton);
        attachChild(crystalUpgradeButton);
        attachChild(wallPanel);
        attachChild(stopePanelRight);
        attachChild(coinAmountIcon);
        attachChild(crystalAmountIcon);

        for(int i = 0; i < upgradeLabels.length; ++i) {
            attachChild(upgradeLabels[i]);
        }
    }

    @Override
    public void createEntities() {
        buttonHandler = new ScorePanel(this, 3);
        // cityPanel ends at x 385 and stopePanel starts at 415, leaving a 30-unit gap; a 300-wide
        // region puts them at 85 to 385 and 415 to 715.
        cityPanel = new d.a.a.d.h.c_2(385.0f - upgradeWallRegion.getWidth(), 85, upgradeWallRegion);
        stopePanel = new d.a.a.d.h.c_2(415.0f, 85.0f, upgradeWallRegion);
        // Icons, buttons and title regions are centered on their panel with the same formula as
        // the labels, and the icons are scaled vertically by GameContext.getScale().
        wallSprite = new d.a.a.d.h.c_2(cityPanel.getX() + (cityPanel.getWidth() - wallIcon.getWidth()) / 2.0f, 176.0f, wallIcon);
        stopeSprite = new d.a.a.d.h.c_2(stopePanel.getX() + (stopePanel.getWidth() - stopeIcon.getWidth()) / 2.0f, wallSprite.getY(), stopeIcon);
        wallSprite.setScaleY(GameContext.getScale());
        stopeSprite.setScaleY(GameContext.getScale());
        coinUpgradeButton = new ComposedAnimatedButton(cityPanel.getX() + (cityPanel.getWidth() - upgradeButtonTiles.getTileWidth()) / 2.0f, 342.0f, upgradeButtonTiles, onCoinUpgradeClick);
        // Gets upgradeButtonTiles.deepCopy() rather than the coin button's instance, so each
        // button holds its own region object when refreshLabels sets their tile indices
        // separately.
        crystalUpgradeButton = new ComposedAnimatedButton(stopePanel.getX() + (stopePanel.getWidth() - upgradeButtonTiles.getTileWidth()) / 2.0f, coinUpgradeButton.getY(), upgradeButtonTiles.deepCopy(), onCrystalUpgradeClick);
        wallPanel = new d.a.a.d.h.c_2(cityPanel.getX() + (cityPanel.getWidth() - cityWallRegion.getWidth()) / 2.0f, 98.0f, cityWallRegion);
        stopePanelRight = new d.a.a.d.h.c_2(stopePanel.getX() + (stopePanel.getWidth() - stopeRegion.getWidth()) / 2.0f, wallPanel.getY(), stopeRegion);
        upgradeLabels = new d.a.a.d.i.a_2[10];
        upgradeLabels[0] = new d.a.a.d.i.a_2(203.0f, 130.0f, upgradeTextB, "", 8);
        upgradeLabels[1] = new d.a.a.d.i.a_2(196.0f, 156.0f, upgradeTextC, "", 10);
        upgradeLabels[2] = new d.a.a.d.i.a_2(196.0f, 294.0f, upgradeTextD, "", d.a.a.i.c_2.CENTER, 40);
        upgradeLabels[3] = new d.a.a.d.i.a_2(177.0f, 318.0f, upgradeTextA, GameContext.getFormattedString(R.string.upgrade_fee, ": "));
        // Each fee amount sits 76 units right of its caption; each currency icon is placed
        // directly left of the amount and centered vertically on the caption line.
        upgradeLabels[4] = new d.a.a.d.i.a_2(upgradeLabels[3].getX() + 76.0f, upgradeLabels[3].getY(), upgradeTextA, "", 10);
        upgradeLabels[5] = new d.a.a.d.i.a_2(520.0f, upgradeLabels[0].getY(), upgradeTextB, "", 8);
        upgradeLabels[6] = new d.a.a.d.i.a_2(500.0f, upgradeLabels[1].getY(), upgradeTextC, "", 20);
        upgradeLabels[7] = new d.a.a.d.i.a_2(523.0f, upgradeLabels[2].getY(), upgradeTextD, "", d.a.a.i.c_2.CENTER, 40);
        upgradeLabels[8] = new d.a.a.d.i.a_2(513.0f, upgradeLabels[3].getY(), upgradeTextA, GameContext.getFormattedString(R.string.upgrade_fee, ": "));
        upgradeLabels[9] = new d.a.a.d.i.a_2(upgradeLabels[8].getX() + 76.0f, upgradeLabels[3].getY(), upgradeTextA, "", 10);
        coinAmountIcon = new d.a.a.d.h.c_2(upgradeLabels[4].getX() - UiTextures.coinIcon.getWidth(), upgradeLabels[3].getY() + (upgradeLabels[3].getHeight() - UiTextures.coinIcon.getHeight()) / 2.0f, UiTextures.coinIcon);
        crystalAmountIcon = new d.a.a.d.h.c_2(upgradeLabels[9].getX() - UiTextures.crystalIcon.getWidth(), coinAmountIcon.getY(), UiTextures.crystalIcon);
    }

    /**
     * Refreshes every time; the click handlers use it as a static entry point.
     */
    public static void refreshIfNeeded(UpgradePanel ui) {
        ui.refreshLabels();
    }

    public static boolean isRewardPending(UpgradePanel ui) {
        return ui.rewardPending;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setRewardPending(UpgradePanel ui, boolean rewardPending) {
        ui.rewardPending = rewardPending;
        return rewardPending;
    }
}
