/*
 * Singleton overlay that offers three random troops for 300 crystals, plus shortcuts into
 * GiftBagScene. The static loadTextures must run before create, because the constructor cuts
 * regions from those textures, and create must run before show. show attaches the instance to a
 * scene or a given parent and records that scene; buy, close and the two arrows all end by calling
 * hide. The troop offer lives in static fields and is rolled only when empty, so the same three
 * troops persist across shows until bought.
 */
package app.scene;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;

import app.core.NumberDisplay;
import app.ui.BaseEntity;
import app.unit.PlayerData;
import app.unit.Troop;
import game.core.GameContext;

public class GiftBagPanel extends BaseEntity {

    public static PlistTexture giftBagTexture;
    public static PlistTexture switchTexture;
    public static PlistTexture guideTexture;

    public static GiftBagPanel instance;
    /**
     * Set by show and cleared by hide; a detach made any other way leaves it unchanged.
     */
    public static boolean visible;

    public BaseScene scene;
    /**
     * True when the panel was last shown over GameActivity.gameScene. The daily and lucky arrows
     * stay hidden and untouchable there.
     */
    public boolean isCurrentScene;

    // 礼包内的兵种
    public static Troop slotIcon1;
    public static Troop slotIcon2;
    public static Troop slotIcon3;

    // 面板背景
    public PlistTextureRegion bgRegion;
    public d.a.a.d.h.c_2 bottomBg;

    // 价格区域背景
    public PlistTextureRegion priceRegion;
    public d.a.a.d.h.c_2 priceBg;

    // 指示箭头
    public PlistTextureRegion arrowRegion;
    public d.a.a.d.h.c_2 arrowHint;
    public d.a.a.d.d.k pulseModifier;

    // 购买按钮
    public PlistComposedTextureRegion buyRegion;
    public ComposedAnimatedSprite buyButton;

    // 支付金额显示
    public NumberDisplay leftCounter;
    public NumberDisplay rightCounter;

    // 关闭按钮
    public PlistComposedTextureRegion closeRegion;
    public ComposedAnimatedSprite closeButton;

    // 每日奖励按钮
    public PlistComposedTextureRegion dailyRegion;
    public ComposedAnimatedSprite dailyButton;

    // 幸运礼包按钮
    public PlistComposedTextureRegion luckyRegion;
    public ComposedAnimatedSprite luckyButton;

    // 暗色遮罩
    public d.a.a.d.e.c_2 dimOverlay;

    /**
     * Static accessor for the panel's scene, used from the anonymous button subclasses.
     */
    public static BaseScene getScene(GiftBagPanel panel) {
        return panel.scene;
    }

    /**
     * Clears visible even when there is no instance or it was not attached.
     */
    public static void hide() {
        if (instance != null) {
            instance.detachSelf();
        }
        visible = false;
    }

    public static void loadTextures() {
        giftBagTexture = PlistTexture.getPlistTexture(
                GameContext.getActivity().getAssets(), "gfx/game_common/", "gift_bag_plist.png",
                "gift_bag_plist.plist", d.a.a.f.d.d_2.h
        );
        switchTexture = PlistTexture.getPlistTexture(
                GameContext.getActivity().getAssets(), "gfx/switch_add/", "switch_texture.png",
                "switch_coordinates.plist", d.a.a.f.d.d_2.h
        );
        guideTexture = PlistTexture.getPlistTexture(
                GameContext.getActivity().getAssets(), "gfx/common/", "guide_cn.png",
                "guide_cn.plist", d.a.a.f.d.d_2.h
        );

        // All three textures are passed directly to a on the activity's n() at load time, not
        // through a scene list swapped by BaseScene.swapTextures.
        GameContext.getActivity().k().n().a(giftBagTexture);
        GameContext.getActivity().k().n().a(switchTexture);
        GameContext.getActivity().k().n().a(guideTexture);
    }

    public static void create() {
        instance = new GiftBagPanel();
    }

    public static void show(BaseScene scene, d.a.a.c.b.e.a_2 chartlet) {
        GameActivity.audioManager.stopMusic();
        GameActivity.audioManager.playSound(0);

        // Troops are rolled only when the first slot is empty. The buy handler nulls all three
        // slots, so a new offer appears on the next show after a purchase. Icons sit at x 163, 336
        // and 510 on y 128.
        if (slotIcon1 == null) {
            slotIcon1 = Troop.createRandomSpecial();
            slotIcon1.setPosition(163, 128);
            slotIcon1.setScale(0.8f);
            instance.attachChild(slotIcon1);

            slotIcon2 = Troop.createRandomSpecial();
            slotIcon2.setPosition(336, 128);
            slotIcon2.setScale(0.8f);
            instance.attachChild(slotIcon2);

            slotIcon3 = Troop.createVariant(2);
            slotIcon3.setPosition(510, 128);
            slotIcon3.setScale(0.8f);
            instance.attachChild(slotIcon3);
        }

        // The detach happens before scene is reassigned, so onDetached calls s on the previous
        // scene and the later attach calls k on the new one.
        if (instance.hasParent()) {
            instance.detachSelf();
        }

        instance.scene = scene;
        // With no chartlet the panel goes straight onto the scene. Otherwise it is nested under
        // the given entity, while scene still names the one passed in.
        if (chartlet == null) {
            scene.attachChild(instance);
        } else {
            chartlet.attachChild(instance);
        }

        instance.isCurrentScene = instance.scene == GameActivity.gameScene;

        // Both arrows follow one rule: they are shown only when a reward is pending and the panel
        // is not over the game scene.
        if (GameActivity.rewardPending && !instance.isCurrentScene) {
            instance.dailyButton.setVisible(true);
            instance.luckyButton.setVisible(true);
        } else {
            instance.luckyButton.setVisible(false);
            instance.dailyButton.setVisible(false);
        }

        visible = true;
    }

    public GiftBagPanel() {
        initialize();
    }

    /**
     * The counters are children of priceBg, so they are placed relative to it. The arrow hint
     * depends on showGuideArrow at construction only, since the singleton is built once.
     */
    public final void attachAllChildren() {
        attachChild(dimOverlay);
        attachChild(bottomBg);
        attachChild(priceBg);
        attachChild(buyButton);
        attachChild(closeButton);
        attachChild(dailyButton);
        attachChild(luckyButton);
        priceBg.attachChild(leftCounter);
        priceBg.attachChild(rightCounter);
        if (GameActivity.showGuideArrow) {
            attachChild(arrowHint);
        }
    }

    public final void initialize() {
        loadRegions();
        createSprites();
        attachAllChildren();
    }

    public final void loadRegions() {
        bgRegion = PlistTextureRegionFactory.createFromAsset(switchTexture, "richgift_bg_bg.png");
        priceRegion = PlistTextureRegionFactory.createFromAsset(switchTexture, "richgift_bg_price.png");
        arrowRegion = PlistTextureRegionFactory.createFromAsset(guideTexture, "arrow_h.png");

        // The buy image source is chosen once at construction from showBuyButton. Later changes to
        // the flag do not affect an existing instance.
        if (GameActivity.showBuyButton) {
            buyRegion = PlistTextureRegionFactory.createComposedFromAsset(switchTexture, "gift_bg_buy_normal2.png", "gift_bg_buy_pressed2.png");
        } else {
            buyRegion = PlistTextureRegionFactory.createComposedFromAsset(giftBagTexture, "gift_bg_buy_normal.png", "gift_bg_buy_pressed.png");
        }

        // Close uses one image for both states. Daily and lucky share the double arrow, and
        // luckyButton is rotated 180 degrees in createSprites to point the other way.
        closeRegion = PlistTextureRegionFactory.createComposedFromAsset(giftBagTexture, "gift_bag_close.png", "gift_bag_close.png");
        dailyRegion = PlistTextureRegionFactory.createComposedFromAsset(switchTexture, "gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
        luckyRegion = PlistTextureRegionFactory.createComposedFromAsset(switchTexture, "gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
    }

    public final void createSprites() {
        // Centred on x 400 like the cover start button; y is -10 + 43 = 33.
        bottomBg = new d.a.a.d.h.c_2(400 - bgRegion.getWidth() / 2, -10 + 43, bgRegion);
        priceBg = new d.a.a.d.h.c_2(180, 338, priceRegion);

        buyButton = new ComposedAnimatedSprite(430 + 63, 330, buyRegion) {
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 event, float x, float y) {
                // The 300-crystal price is fixed here and again in rightCounter.setNumber(300), so
                // both must change together. A player short of crystals gets the shop opened on
                // tab 5, and the panel stays up.
                if (PlayerData.getCrystals() >= 300) {
                    PlayerData.addCrystals(-300);
                    // All three offered troops go into the game loop's list and are saved before
                    // the panel hides and the slots are cleared.
                    getScene(GiftBagPanel.this).activity.gameLoop.getTroops().add(slotIcon1);
                    getScene(GiftBagPanel.this).activity.gameLoop.getTroops().add(slotIcon2);
                    getScene(GiftBagPanel.this).activity.gameLoop.getTroops().add(slotIcon3);
                    getScene(GiftBagPanel.this).activity.gameLoop.saveTroops();
                    if (GameActivity.menuScene != null) {
                        GameActivity.menuScene.scrollPage(0);
                    }
                    GiftBagPanel.hide();
                    GameActivity.audioManager.playSound(1);
                    slotIcon1 = null;
                    slotIcon2 = null;
                    slotIcon3 = null;
                } else {
                    GameActivity.shopScene.showTab(5);
                }
                return true;
            }
        };

        closeButton = new ComposedAnimatedSprite(630, 80, closeRegion) {
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 event, float x, float y) {
                GiftBagPanel.hide();
                return true;
            }
        };
        closeButton.setScale(0.6f);
        // The paused state is read once at construction, so this smaller, greyed close button
        // persists for the singleton's lifetime.
        if (GameActivity.paused) {
            closeButton.setScale(0.5f);
            closeButton.setPosition(630, 75);
            closeButton.setColor(0.6f, 0.6f, 0.6f);
        }

        dailyButton = new ComposedAnimatedSprite(670 + 40, 200, dailyRegion) {
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 event, float x, float y) {
                GiftBagPanel.hide();
                // DAILY is chosen when dailyRewardClaimed is set and LUCKY otherwise; the lucky
                // button always picks LUCKY. Both buttons open GiftBagScene over the menu scene.
                if (GameActivity.dailyRewardClaimed) {
                    GiftBagScene.mode = GiftBagScene.GiftMode.DAILY;
                } else {
                    GiftBagScene.mode = GiftBagScene.GiftMode.LUCKY;
                }
                GiftBagScene.open(GameActivity.menuScene, null);
                return true;
            }
        };

        luckyButton = new ComposedAnimatedSprite(15 + 40, 200, luckyRegion) {
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 event, float x, float y) {
                GiftBagPanel.hide();
                GiftBagScene.mode = GiftBagScene.GiftMode.LUCKY;
                GiftBagScene.open(GameActivity.menuScene, null);
                return true;
            }
        };

        dailyButton.setScale(0.8f);
        luckyButton.setScale(0.8f);
        luckyButton.setRotation(180);

        leftCounter = new NumberDisplay(50, 2, giftBagTexture, "gift_bg_num.png", 3, true);
        leftCounter.setSpacing(12);
        leftCounter.setNumber(500);
        leftCounter.setScale(0.8f);

        rightCounter = new NumberDisplay(200, 2, giftBagTexture, "gift_bg_num.png", 3, true);
        rightCounter.setSpacing(14);
        rightCounter.setNumber(300);
        rightCounter.setScale(0.8f);

        // An 800 by 480 black rectangle at half opacity. Its touch handler returns true, so taps
        // on it go no further.
        dimOverlay = new d.a.a.d.e.c_2(0, 0, 800, 480) {
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 event, float x, float y) {
                return true;
            }
        };
        dimOverlay.setColor(0, 0, 0, 0.5f);

        arrowHint = new d.a.a.d.h.c_2(430, 323, arrowRegion);
        arrowHint.setScale(0.7f);
        d.a.a.d.d.l moveUp = new d.a.a.d.d.l(0.5f, -15, 0);
        d.a.a.d.d.l moveDown = new d.a.a.d.d.l(0.5f, 15, 0);
        pulseModifier = new d.a.a.d.d.k(new d.a.a.d.d.t(moveUp, moveDown), -1);
        arrowHint.registerEntityModifier(pulseModifier);

        // Read once at construction: the price plate is halved, moved to (188, 337) and greyed,
        // and its two child counters go with it.
        if (GameActivity.pendingStart) {
            priceBg.setScale(0.5f);
            priceBg.setPosition(188, 337);
            priceBg.setColor(0.6f, 0.6f, 0.6f);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        return true;
    }

    @Override
    public boolean onAreaTouched(d.a.a.e.a.a_2 event, float x, float y) {
        float touchY = event.e();
        float touchX = event.d();

        // Both early returns still answer true, so those events are consumed without reaching any
        // button.
        if (event.f()) {
            return true;
        }
        if (!event.h()) {
            return true;
        }

        // Buttons are hit-tested in the order buy, close, daily, lucky, using the event's
        // coordinates, and the first match wins, so buy takes any overlap. The daily and lucky
        // checks repeat the visibility rule from show, so hidden arrows cannot be pressed.
        if (buyButton.contains(touchX, touchY)) {
            buyButton.onAreaTouched(event, x, y);
        } else if (closeButton.contains(touchX, touchY)) {
            closeButton.onAreaTouched(event, x, y);
        } else if (dailyButton.contains(touchX, touchY) && GameActivity.rewardPending && !this.isCurrentScene) {
            dailyButton.onAreaTouched(event, x, y);
        } else if (luckyButton.contains(touchX, touchY) && GameActivity.rewardPending && !this.isCurrentScene) {
            luckyButton.onAreaTouched(event, x, y);
        }
        return true;
    }

    @Override
    public void onAttached() {
        if (this.scene != null) {
            this.scene.k(this);
        }
    }

    @Override
    public void onDetached() {
        if (this.scene != null) {
            this.scene.s(this);
        }
    }
}
