/*
 * Holds the UI atlases, regions, font and helper objects that several scenes share, all as static
 * fields filled by a fixed load sequence. loadCommonTexture loads the common and free-coin atlases
 * and creates commonTarget, textTarget and commonFont. loadCommonRegions then cuts named regions
 * from those atlases and builds backgroundSprite on commonTarget. loadBackgroundAndPool wraps that
 * sprite in backgroundLayer and creates spritePool. Each step reads fields the one before it
 * wrote, and reloadAll runs the three in that order; the guide atlas is loaded apart from them by
 * loadGuideTexture and cached until reloadAll clears it.
 */
package app.scene;

import android.graphics.Color;

import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;

import game.core.GameContext;
import app.core.Factory;
import app.core.ObjectPool;
import app.core.Poolable;
import app.panel.GuideScene;

public abstract class UiTextures {
    /**
     * Frame 0 is the coin icon and frame 1 the crystal icon, from the same images as coinIcon and
     * crystalIcon.
     */
    public static PlistComposedTextureRegion iconCoinCrystal;
    public static PlistTextureRegion bgTopTab;
    public static PlistTextureRegion bgTop;
    public static PlistTextureRegion mineIcon;
    /**
     * Frame 0 is the blank slot, frame 1 the locked slot.
     */
    public static PlistComposedTextureRegion slotFrames;
    public static PlistTextureRegion labelNew;
    /**
     * Null until loadGuideTexture loads it, and reset to null by reloadAll; the six guide regions
     * below are assigned only inside loadGuideTexture.
     */
    public static PlistTexture guideTexture;
    public static PlistTextureRegion arrowVertical;
    public static PlistTextureRegion arrowHorizontal;
    public static PlistTextureRegion helpStope;
    public static PlistTextureRegion helpFireball;
    public static PlistTextureRegion helpDrag;
    public static PlistTextureRegion helpHand;
    public static PlistTextureRegion unitHealth;
    public static PlistTextureRegion bloodBg;
    public static PlistTextureRegion cardCover;

    /**
     * Loaded from freecoin_ad.png by loadCommonTexture; freeCoin through freeDiamond, plus
     * rewardTitle, are cut from it.
     */
    public static PlistTexture freeTexture;
    public static PlistComposedTextureRegion freeCoin;
    public static PlistTextureRegion freeCoinVideo;
    public static PlistTextureRegion freeEnergy;
    public static PlistComposedTextureRegion freeRefresh;
    public static PlistTextureRegion dragonInside;
    public static PlistComposedTextureRegion rightButton;
    public static PlistTextureRegion doubleCoin;
    public static PlistComposedTextureRegion coinStore;
    public static PlistComposedTextureRegion freeDiamond;
    /**
     * Main atlas, chosen by layout mode in loadCommonTexture; loadCommonRegions cuts most region
     * fields from it, so it must be loaded first.
     */
    public static PlistTexture commonTexture;
    public static PlistTextureRegion rewardTitle;
    public static PlistComposedTextureRegion cardTriple;   // card_green/card_blue/card_purple
    public static PlistComposedTextureRegion cardSmall;   // card_green_s+card_blue_s+card_purple_s
    public static PlistComposedTextureRegion tabs;        // tab_up.png + tab_down
    public static PlistTextureRegion coinIcon;   //金币icon
    public static PlistTextureRegion crystalIcon;  //钻石icon
    public static PlistTextureRegion crystalBigIcon;   //钻石icon
    public static PlistComposedTextureRegion coinBar;
    public static PlistTiledTextureRegion cardTiles;
    /**
     * Created in loadCommonTexture with 512 and 256; loadCommonRegions loads backgroundSprite into
     * it.
     */
    public static d.a.a.f.d.e.c.a_2 commonTarget;
    public static d.a.a.d.f.c.e_2 backgroundLayer;
    public static d.a.a.f.d.h.b_2 backgroundSprite;  //"gfx/common/background.jpg"
    public static d.a.a.f.c.a_2 commonFont;
    public static d.a.a.f.d.e.c.a_2 textTarget;
    /**
     * Hands out the half-transparent black objects made by the factory in loadBackgroundAndPool;
     * null until that method has run.
     */
    public static Poolable<d.a.a.d.e.c_2> spritePool;
    public static PlistComposedTextureRegion bipedIcons;
    public static PlistComposedTextureRegion menuButtons;
    public static PlistComposedTextureRegion closeButtons;  // up+down
    public static PlistTiledTextureRegion smallCardTiles;
    public static PlistComposedTextureRegion cardBlank;  // card_blank+card_blank_long
    public static PlistTextureRegion stageZ;
    public static PlistTiledTextureRegion stageNumbers;  //stage_number:0-9

    public static PlistComposedTextureRegion upgradeTexture;  // icon_upgrade.png
    public static PlistComposedTextureRegion upgradeTargetA;  // icon_evolve.png
    public static PlistComposedTextureRegion upgradeTargetB;  // icon_market.png
    public static PlistTextureRegion upgradeTargetC;  // btn_back.png

    /**
     * Must run after loadCommonTexture, because every region here comes from commonTexture or
     * freeTexture and backgroundSprite is built on commonTarget, all assigned there. Each composed
     * region keeps its frames in the order of its name array, so index 0 is the first name.
     */
    public static void loadCommonRegions() {
        cardTriple = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[] {"card_green.png", "card_blue.png", "card_purple.png"});
        bipedIcons = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[]{"icon_biped.png", "icon_quad.png", "icon_dragon.png"});
        cardSmall = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[]{"card_green_s.png", "card_blue_s.png", "card_purple_s.png"});
        tabs = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[] {"tab_up.png", "tab_down.png"});

        coinIcon = PlistTextureRegionFactory.createFromAsset(commonTexture, "icon_coin.png");
        crystalIcon = PlistTextureRegionFactory.createFromAsset(commonTexture, "icon_crystal.png");  //钻石icon

        crystalBigIcon = PlistTextureRegionFactory.createFromAsset(commonTexture, "icon_crystal_big.png");  //钻石icon

        iconCoinCrystal = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[]{"icon_coin.png", "icon_crystal.png"});   //商币和钻石
        coinBar = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[]{"coin_bar.png", "coin_bar_trans.png"});
        // The arguments 10 and 1 split the image into 10 columns and 1 row, as for smallCardTiles
        // and stageNumbers.
        cardTiles = PlistTextureRegionFactory.createTiledFromAsset(commonTexture, "n_card.png", 10, 1);
        smallCardTiles = PlistTextureRegionFactory.createTiledFromAsset(
                commonTexture, "n_card_small.png", 10, 1);
        cardBlank = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[]{"card_blank.png", "card_blank_long.png"});
        stageZ = PlistTextureRegionFactory.createFromAsset(commonTexture, "z_stage.png");
        // Going by the existing comment, tile n draws digit n, so stage 12 is drawn with tiles 1
        // and 2.
        stageNumbers = PlistTextureRegionFactory.createTiledFromAsset(commonTexture, "stage_number.png", 10, 1);
        // Loaded from the jpg file into commonTarget with offsets 0, 0 rather than from an atlas;
        // loadBackgroundAndPool wraps the result later.
        backgroundSprite = d.a.a.f.d.e.c.b_2.a(commonTarget, GameContext.getActivity(), "gfx/common/background.jpg", 0, 0);  //背景Sprite
        menuButtons = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[] {"btn_menu_up.png", "btn_menu_down.png"});  //menubutton
        closeButtons = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[] {"btn_close_up.png", "btn_close_down.png"});  //closebutton

        // Each of these three repeats one image for both frames, so the two frames look the same;
        // upgradeTargetC is a single region.
        upgradeTexture = PlistTextureRegionFactory.createComposedFromAsset(commonTexture, new String[]{"icon_upgrade.png", "icon_upgrade.png"});
        upgradeTargetA = PlistTextureRegionFactory.createComposedFromAsset(commonTexture, new String[]{"icon_evolve.png", "icon_evolve.png"});
        upgradeTargetB = PlistTextureRegionFactory.createComposedFromAsset(commonTexture, new String[]{"icon_market.png", "icon_market.png"});
        upgradeTargetC = PlistTextureRegionFactory.createFromAsset(commonTexture, "btn_back.png");

        bgTopTab = PlistTextureRegionFactory.createFromAsset(commonTexture, "bg_top_tab.png");
        bgTop = PlistTextureRegionFactory.createFromAsset(commonTexture, "bg_top.png");
        mineIcon = PlistTextureRegionFactory.createFromAsset(commonTexture, "mine_icon.png");

        //锁
        slotFrames = PlistTextureRegionFactory.createComposedFromAsset(
                commonTexture, new String[]{"blank_slot.png", "lock_slot.png"});
        labelNew = PlistTextureRegionFactory.createFromAsset(commonTexture, "label_new.png");

        unitHealth = PlistTextureRegionFactory.createFromAsset(commonTexture, "unit_health.png");
        bloodBg = PlistTextureRegionFactory.createFromAsset(commonTexture, "blood_bg.png");
        cardCover = PlistTextureRegionFactory.createFromAsset(commonTexture, "card_cover.png");


        // From here on the regions come from freeTexture; freeCoin, coinStore and freeDiamond also
        // repeat one image across two frames.
        freeCoin = PlistTextureRegionFactory.createComposedFromAsset(
                freeTexture, new String[]{"freecoin.png", "freecoin.png"});
        freeCoinVideo = PlistTextureRegionFactory.createFromAsset(freeTexture, "freecoin_video.png");
        freeEnergy = PlistTextureRegionFactory.createFromAsset(freeTexture, "free_energey.png");
        freeRefresh = PlistTextureRegionFactory.createComposedFromAsset(
                freeTexture, new String[]{"free_refresh.png", "free_refresh_down.png"});
        dragonInside = PlistTextureRegionFactory.createFromAsset(freeTexture, "dragon_inside.png");
        rightButton = PlistTextureRegionFactory.createComposedFromAsset(freeTexture, new String[] {"right_btn.png", "right_btn_down.png"});
        doubleCoin = PlistTextureRegionFactory.createFromAsset(freeTexture, "doubleCoin.png");
        coinStore = PlistTextureRegionFactory.createComposedFromAsset(freeTexture, new String[] {"coinstore.png", "coinstore.png"});
        freeDiamond = PlistTextureRegionFactory.createComposedFromAsset(freeTexture, new String[] {"free_diamond.png", "free_diamond.png"});
        rewardTitle = PlistTextureRegionFactory.createFromAsset(freeTexture, "reward_title.png");
    }

    /**
     * Must run after loadCommonRegions, since it reads backgroundSprite; each call builds a new
     * backgroundLayer and replaces spritePool with a fresh pool.
     */
    public static void loadBackgroundAndPool() {
        // Placed at -5, -5 and sized 810 by 490, so the background starts 5 units left of and
        // above the origin.
        d.a.a.d.h.c_2 background = new d.a.a.d.h.c_2(-5.0f, -5.0f, backgroundSprite);
        background.setSize(810.0f, 490.0f);
        backgroundLayer = new d.a.a.d.f.c.e_2(background);   //背景图
        // The factory makes each item at 0, 0 with size 1 by 1 and color 0, 0, 0 at alpha 0.5, so
        // a user must set position and size after taking one.
        spritePool = new ObjectPool<d.a.a.d.e.c_2>(new Factory<d.a.a.d.e.c_2>() {   //黑色浮板
            @Override
            public d.a.a.d.e.c_2 create() {
                d.a.a.d.e.c_2 sprite = new d.a.a.d.e.c_2(0, 0, 1, 1);
                sprite.setColor(0, 0, 0, 0.5f);
                return sprite;
            }
        }, 3);
    }


    /**
     * Must run before loadCommonRegions. GameContext.getLayoutMode() indexes the file arrays and
     * must be 0, 1 or 2: modes 0 and 1 both give ui_common.png with ui_common.plist, and mode 2
     * gives ui_common_cn.png with ui_common_cn.plist. The free-coin atlas uses one file for every
     * mode.
     */
    public static void loadCommonTexture() {   //load ui_common.png
        String[] files = new String[] {"ui_common.png", "ui_common.png", "ui_common_cn.png"};
        String[] plistFiles = new String[] {"ui_common.plist", "ui_common.plist", "ui_common_cn.plist"};
        commonTexture = PlistTexture.getPlistTexture(GameContext.getActivity().getAssets(), "gfx/common/", files[GameContext.getLayoutMode()], plistFiles[GameContext.getLayoutMode()], d.a.a.f.d.d_2.h);
        commonTarget = new d.a.a.f.d.e.c.a_2(512, 256, d.a.a.f.d.d_2.h);
        // On a repeat call, as from reloadAll, the previous textTarget is passed to
        // GameContext.removeBatches before the new one is created and registered, so each call
        // undoes the registration made by the last.
        if (textTarget != null) {
            GameContext.removeBatches(textTarget);
        }

        textTarget = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);
        GameContext.registerBatches(textTarget);
        // commonFont is bound to the new textTarget, so it is rebuilt on every call as well.
        commonFont = new d.a.a.f.c.a_2(textTarget, GameContext.createTypeface(2, false), 26.0f, true, Color.WHITE);
        GameContext.registerEffects(commonFont);

        freeTexture = PlistTexture.getPlistTexture(GameContext.getActivity().getAssets(), "gfx/common/", "freecoin_ad.png", "freecoin_ad.plist", d.a.a.f.d.d_2.h);

    }

    /**
     * Returns a cached non-null guideTexture unchanged. Otherwise it loads the atlas only while
     * the guide is unfinished; when the guide is finished it loads nothing and returns null, so
     * callers must handle null. The file follows the layout mode, for example mode 1 gives
     * guide_kr.png with guide_kr.plist.
     */
    public static PlistTexture loadGuideTexture() {
        if(guideTexture == null && !GuideScene.isFinished()) {
            String[] files = new String[]{"guide.png", "guide_kr.png", "guide_cn.png"};
            String[] plistFiles = new String[]{"guide.plist", "guide_kr.plist", "guide_cn.plist"};
            guideTexture = PlistTexture.getPlistTexture(
                    GameContext.getActivity().getAssets(),
                    "gfx/common/",
                    files[GameContext.getLayoutMode()],
                    plistFiles[GameContext.getLayoutMode()],
                    d.a.a.f.d.d_2.h);
            arrowVertical = PlistTextureRegionFactory.createFromAsset(guideTexture, "arrow_v.png");
            arrowHorizontal = PlistTextureRegionFactory.createFromAsset(guideTexture, "arrow_h.png");
            helpStope = PlistTextureRegionFactory.createFromAsset(guideTexture, "help_stope.png");
            helpFireball = PlistTextureRegionFactory.createFromAsset(guideTexture, "help_fireball.png");
            helpDrag = PlistTextureRegionFactory.createFromAsset(guideTexture, "help_drag.png");
            helpHand = PlistTextureRegionFactory.createFromAsset(guideTexture, "help_hand.png");

        }

        return guideTexture;
    }


    /**
     * Clears guideTexture so the next loadGuideTexture call loads it again, then runs the three
     * loaders in the order their data needs: atlases and targets, then regions and
     * backgroundSprite, then backgroundLayer and spritePool.
     */
    public static void reloadAll() {
        guideTexture = null;
        freeTexture = null;
        loadCommonTexture();
        loadCommonRegions();
        loadBackgroundAndPool();
    }
}
