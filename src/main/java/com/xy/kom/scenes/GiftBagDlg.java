/*
 * Shows a modal gift-bag offer over a scene and handles its purchase flow. The offer has two
 * variants: a lucky gift with a random purple card and a daily gift with a newbie card, each with
 * coins and crystals. showGiftBagDlg attaches the one static instance to a scene or HUD and fills
 * in the variant named by the static mGiftType. Touches go through onAreaTouched to the buy,
 * close, tick and arrow sprites. payRequest then picks a billing SDK, and its success callbacks
 * credit the player, close the dialog and may start a fight during the guide. initTexture must run
 * before reinit, because building the dialog reads the static textures.
 */
package com.xy.kom.scenes;

import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.qLoXGLXWE.api.Payment;
import com.qLoXGLXWE.api.PaymentCallback;
import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.layer.Layer;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.util.MathUtils;

public class GiftBagDlg extends Layer {

    /**
     * Single shared dialog, created by reinit; every static method here works on it and expects it
     * to be non-null, except close, which checks.
     */
    public static GiftBagDlg instance;
    /**
     * Set true by showGiftBagDlg and false by close.
     */
    public static boolean isShowing;
    /**
     * Scene whose touch-area list this layer joins in onAttached and leaves in onDetached; it is
     * also compared with GameActivity.mGameScene to decide bIsInBattle.
     */
    private SmartScene mParent;
    /**
     * Full-screen dimming rectangle behind the panel; its onAreaTouched returns true so touches do
     * not reach the scene beneath.
     */
    private Rectangle msDlgBg;
    private Sprite sBg;
    private Sprite sPriceBg;
    private Sprite sPriceBg2;
    private ComposedAnimatedSprite sBuy;
    private ComposedAnimatedSprite sClose;
    private ComposedAnimatedSprite sTick;


    private PlistTextureRegion rGiftBagBg;
    private PlistTextureRegion rGiftBagPriceBg;
    private PlistTextureRegion rGiftBagPriceBg2;

    private PlistComposedTextureRegion rBuy;
    private PlistComposedTextureRegion rClose;
    private PlistComposedTextureRegion rTick;

    private NumberSprite mDiamondNumSprite;
    private NumberSprite mCoinNumSprite;

    private Sprite sTitle;
    private Sprite sTitle4Daily;

    private PlistTextureRegion rTitle;
    private PlistTextureRegion rTitle4Daily;

    /**
     * Endless horizontal nudge of the hint arrow: a count of -1 loops forever, moving 15 px left
     * then 15 px back, half a second each way.
     */
    private LoopEntityModifier mArrowH;

    /**
     * True when the dialog was opened over the battle scene; it hides the variant arrows, blocks
     * their touches and may show the tick button.
     */
    private boolean bIsInBattle = false;

    /**
     * Read by giftBagPaySuccess: true grants a freshly generated purple card instead of the
     * displayed mCard and leaves mCard in place; every call in this file passes false.
     */
    private static boolean bDirectPay = false;


    /**
     * Atlases filled by initTexture; initRegion cuts all of the dialog's regions from these three.
     */
    public static PlistTexture tGiftBagDlg;
    public static PlistTexture mSwitchTexture;
    public static PlistTexture mGuideTexture;


    /**
     * Card offered by the lucky gift, created lazily and attached to instance; set back to null
     * after a normal lucky purchase so the next showing rolls a new one.
     */
    public static Card mCard = null;
    /**
     * Card offered by the daily gift, created lazily in showDailyGift and cleared once it has been
     * bought.
     */
    public static Card mCard4Daily = null;


    /**
     * Coins and crystals granted by a lucky purchase and shown on the number sprites.
     */
    public static int mCrystals4Lucky = 200;
    public static int mCoins4Lucky = 2000;

    /**
     * Smaller amounts granted by the daily purchase.
     */
    public static int mCrystals4Daily = 10;
    public static int mCoins4Daily = 200;

    /**
     * Static, so the dialog reopens on the last variant shown; it also selects the billing code,
     * the success handler and, at construction time, the buy-button art.
     */
    public static GiftType mGiftType = GiftType.LUCKY;

    enum GiftType {
        LUCKY,
        DAILY
    }

    /**
     * Hint arrow pointing at the buy button, attached only when GameActivity.bBuyGiftArrowSwitch
     * is set at construction.
     */
    private Sprite sArrow;
    private ComposedAnimatedSprite sLeftArrow;
    private ComposedAnimatedSprite sRightArrow;

    private PlistComposedTextureRegion rRightArrow;
    private PlistComposedTextureRegion rLeftArrow;

    private PlistTextureRegion rGiftBagArrow;

    /**
     * Both price numbers are children of sPriceBg, so their positions are relative to that
     * background.
     */
    private NumberSprite mPriceNumSprite;
    private NumberSprite mCurPriceNumSprite;

    /**
     * Image drawn in place of the current-price number while the daily variant is shown.
     */
    private PlistTextureRegion rDailyCurPrice;
    private Sprite sDailyCurPrice;

    static {
        instance = null;

        isShowing = false;
    }

    /**
     * Replaces the static instance with a newly built dialog; the static textures must already be
     * loaded by initTexture.
     */
    public static void reinit() {
        instance = new GiftBagDlg();
    }

    /**
     * Acts only on action-up and hit-tests in scene coordinates in a fixed order: buy, close,
     * tick, right arrow, left arrow; the first match wins. The arrows respond only when the
     * daily-gift switch is on outside battle. It always returns true, so every touch is consumed
     * while the dialog is attached.
     */
    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                 final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        float touchY = pSceneTouchEvent.getY();
        float touchX = pSceneTouchEvent.getX();

        if (!pSceneTouchEvent.isActionDown() && pSceneTouchEvent.isActionUp()) {
            if (sBuy.contains(touchX, touchY)) {
                sBuy.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                        pTouchAreaLocalY);
            } else if (sClose.contains(touchX, touchY)) {
                sClose.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                        pTouchAreaLocalY);
            } else if (sTick.contains(touchX, touchY)) {
                sTick.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                        pTouchAreaLocalY);
            } else if (sRightArrow.contains(touchX, touchY)
                    && GameActivity.bDailyGiftSwitch && bIsInBattle == false) {
                sRightArrow.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                        pTouchAreaLocalY);
            } else if (sLeftArrow.contains(touchX, touchY)
                    && GameActivity.bDailyGiftSwitch && bIsInBattle == false) {
                sLeftArrow.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
                        pTouchAreaLocalY);
            }

        }
        return true;
    }

    /**
     * Private; instances are made only through reinit.
     */
    private GiftBagDlg() {
        init();
    }

    /**
     * Regions must exist before the sprites that draw them, and sprites before they can be
     * attached.
     */
    private void init() {
        initRegion();
        initSprite();

        attachEverything();
    }

    /**
     * Positions assume an 800x480 layout; the panel is centred horizontally by placing it at 400
     * minus half its width.
     */
    private void initSprite() {
        sBg = new Sprite(400 - rGiftBagBg.getWidth() / 2, 33, rGiftBagBg);
        sPriceBg = new Sprite(188, 337, rGiftBagPriceBg);
        sPriceBg2 = new Sprite(130, 341, rGiftBagPriceBg2);

        // Buying goes straight to a normal payment request for the current variant.
        sBuy = new ComposedAnimatedSprite(493, 330, rBuy) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    payRequest(false);
                }
                return true;
            }
        };

        // MathUtils.random includes both bounds, so rand takes 101 values. With n10CrystalsRate at
        // 3, rand 0..30 (31 of 101, about 31%) makes closing open the payment anyway. Even a rate
        // of 0 leaves rand 0 as a 1-in-101 case. Otherwise the dialog closes and goFight may start
        // the guided battle.
        sClose = new ComposedAnimatedSprite(115, 77, rClose) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    int rand = MathUtils.random(0, 100);

                    if (rand <= GameActivity.n10CrystalsRate * 10) {
                        payRequest(false);
                    } else {
                        close();
                        goFight();
                    }

                }
                return true;
            }
        };



        // The tick button, shown only in battle under the buy-name switch, also requests payment.
        sTick = new ComposedAnimatedSprite(630, 80, rTick) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    payRequest(false);
                }
                return true;
            }
        };

        // From daily it steps to lucky. From lucky it closes this dialog and opens RichGiftBagDlg
        // on the unit select scene, so the arrows cycle rich, daily and lucky. There is no action
        // check here because onAreaTouched forwards action-up only.
        sRightArrow = new ComposedAnimatedSprite(710, 200, rRightArrow) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (mGiftType == GiftType.DAILY) {
                    mGiftType = GiftType.LUCKY;
                    showLuckyGift();
                } else if (mGiftType == GiftType.LUCKY) {
                    close();
                    RichGiftBagDlg.showGiftBagDlg(((SmartScene) instance.mParent).mGameActivity.mUnitSelectScene,null);
                }

                return true;
            }
        };

        // Mirror of the right arrow: lucky steps to daily, and daily leaves for RichGiftBagDlg.
        sLeftArrow = new ComposedAnimatedSprite(55, 200, rLeftArrow) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if (mGiftType == GiftType.DAILY) {
                    close();
                    RichGiftBagDlg.showGiftBagDlg(((SmartScene) instance.mParent).mGameActivity.mUnitSelectScene,null);
                } else if (mGiftType == GiftType.LUCKY) {
                    mGiftType = GiftType.DAILY;
                    showDailyGift();
                }
                return true;
            }
        };

        sRightArrow.setScale(0.8f);
        sLeftArrow.setScale(0.8f);
        // Both arrows use the same double-arrow image; rotating this one by 180 degrees makes it
        // point left.
        sLeftArrow.setRotation(180);

        sClose.setScale(0.6f);
        sTick.setScale(0.6f);

        sTitle = new Sprite(320, 57, rTitle);
        sTitle4Daily = new Sprite(320, 57, rTitle4Daily);

        // Both titles start hidden; showLuckyGift or showDailyGift reveals the matching one.
        sTitle4Daily.setVisible(false);
        sTitle.setVisible(false);

        // The initial numbers are placeholders that showLuckyGift and showDailyGift overwrite with
        // the variant's amounts and prices.
        mCoinNumSprite = new NumberSprite(325, 269, tGiftBagDlg, "gift_bg_num.png", 5, true);
        mCoinNumSprite.setOffsetX(18);
        mCoinNumSprite.setNumberDirect(20000);
        mCoinNumSprite.setScale(0.8f);
        mDiamondNumSprite = new NumberSprite(530, 269, tGiftBagDlg, "gift_bg_num.png", 3, true);

        mDiamondNumSprite.setOffsetX(18);
        mDiamondNumSprite.setNumberDirect(200);
        mDiamondNumSprite.setScale(0.8f);

        // The coordinates (55,4) and (199,4) are inside sPriceBg, which becomes the parent in
        // attachEverything.
        mPriceNumSprite = new NumberSprite(55, 4, tGiftBagDlg, "gift_bg_num.png", 2, true);
        mPriceNumSprite.setOffsetX(14);
        mPriceNumSprite.setNumberDirect(40);

        mCurPriceNumSprite = new NumberSprite(199, 4, tGiftBagDlg, "gift_bg_num.png", 2, true);
        mCurPriceNumSprite.setOffsetX(16);
        mCurPriceNumSprite.setNumberDirect(20);

        // The second price background appears only in the lucky variant when
        // GameActivity.bBuyPriceClearSwitch is set.
        sPriceBg2.setVisible(false);

        msDlgBg = new Rectangle(0, 0, 800, 480) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {

                return true;
            }
        };
        msDlgBg.setColor(0, 0, 0, 0.5f);

        // The arrow is scaled to 70% and loops the mArrowH nudge from the moment it is built.
        sArrow = new Sprite(430, 323, rGiftBagArrow);
        sArrow.setScale(0.7f);
        mArrowH = new LoopEntityModifier(new SequenceEntityModifier(
                new MoveByModifier(0.5f, -15, 0), new MoveByModifier(0.5f, 15, 0)),
                -1);
        sArrow.registerEntityModifier(mArrowH);

        // Sits at the same spot as mCurPriceNumSprite; the show methods make exactly one of the
        // two visible.
        sDailyCurPrice = new Sprite(199, 4, rDailyCurPrice);
    }

    /**
     * Attach order is draw order: the dimming rectangle first, then the panel and controls, then
     * the titles on top. Cards attached later by the show methods draw above all of these.
     */
    private void attachEverything() {
        attachChild(msDlgBg);
        attachChild(sBg);
        attachChild(sPriceBg);
        attachChild(sPriceBg2);
        attachChild(sBuy);
        attachChild(sClose);
        attachChild(sTick);
        attachChild(mCoinNumSprite);
        attachChild(mDiamondNumSprite);
        attachChild(sRightArrow);

        attachChild(sLeftArrow);

        // As children, the price numbers move, scale and hide together with sPriceBg.
        sPriceBg.attachChild(mPriceNumSprite);
        sPriceBg.attachChild(mCurPriceNumSprite);

        sPriceBg.attachChild(sDailyCurPrice);

        attachChild(sTitle);
        attachChild(sTitle4Daily);

        // The switch is read only here, so changing it later has no effect until reinit builds a
        // new dialog.
        if (GameActivity.bBuyGiftArrowSwitch) {
            attachChild(sArrow);
        }
    }

    /**
     * Loads three plist atlases and registers them with the engine's texture manager; it must be
     * called before reinit.
     */
    public static void initTexture() {
        tGiftBagDlg = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(),
                "gfx/game_common/", "gift_bag_plist.png",
                "gift_bag_plist.plist", TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        mSwitchTexture = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(),
                "gfx/switch_add/", "switch_texture.png",
                "switch_coordinates.plist", TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        mGuideTexture = PlistTexture.getPlistTexture(AppContext.getActivity().getAssets(),
                "gfx/common/", "guide_cn.png", "guide_cn.plist",
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        AppContext.getActivity().getEngine().getTextureManager()
                .loadTexture(tGiftBagDlg);

        AppContext.getActivity().getEngine().getTextureManager()
                .loadTexture(mSwitchTexture);

        AppContext.getActivity().getEngine().getTextureManager()
                .loadTexture(mGuideTexture);
    }

    /**
     * Cuts every region the sprites need from the three static atlases.
     */
    protected final void initRegion() {
        rGiftBagBg = PlistTextureRegionFactory.createFromAsset(tGiftBagDlg,
                "gift_bg_bg.png");

        rGiftBagPriceBg = PlistTextureRegionFactory.createFromAsset(mSwitchTexture,
                "gift_bg_price.png");

        rGiftBagPriceBg2 = PlistTextureRegionFactory.createFromAsset(mSwitchTexture,
                "gift_bg_price2.png");

        rGiftBagArrow = PlistTextureRegionFactory.createFromAsset(mGuideTexture,
                "arrow_h.png");

        //行动按钮
        if (GameActivity.bBuyBtnNameSwitch && mGiftType != GiftType.DAILY) {

            // The alternative buy art is used only for the lucky variant. Because mGiftType is
            // read only here, switching variant later does not change the button image.
            rBuy = PlistTextureRegionFactory.createComposedFromAsset(mSwitchTexture,
                    "gift_bg_buy_normal2.png",
                    "gift_bg_buy_pressed2.png");
        } else {

            rBuy = PlistTextureRegionFactory.createComposedFromAsset(tGiftBagDlg,
                    "gift_bg_buy_normal.png",
                    "gift_bg_buy_pressed.png");
        }

        // Normal and pressed frames are the same image, so pressing shows no change.
        rClose = PlistTextureRegionFactory.createComposedFromAsset(tGiftBagDlg,
                "gift_bag_close.png",
                "gift_bag_close.png");

        rTick = PlistTextureRegionFactory.createComposedFromAsset(mSwitchTexture,
                "gift_bag_tick.png",
                "gift_bag_tick.png");




        rTitle = PlistTextureRegionFactory.createFromAsset(mSwitchTexture,
                "gift_bag_title_lucky.png");

        rTitle4Daily = PlistTextureRegionFactory.createFromAsset(mSwitchTexture,
                "gift_bag_title_daily.png");

        rRightArrow = PlistTextureRegionFactory.createComposedFromAsset(mSwitchTexture,
                "gift_bag_doublearrow.png",
                "gift_bag_doublearrow.png");

        rLeftArrow = PlistTextureRegionFactory.createComposedFromAsset(mSwitchTexture,
                "gift_bag_doublearrow.png",
                "gift_bag_doublearrow.png");

        rDailyCurPrice = PlistTextureRegionFactory.createFromAsset(mSwitchTexture,
                "gift_bag_daily_curprice.png");
    }

    /**
     * Returns true for any point, so the layer receives every touch on the screen; onAreaTouched
     * does its own hit-testing.
     */
    @Override
    public boolean contains(final float pX, final float pY) {
        return true;
    }

    /**
     * mParent must be set before attaching; showGiftBagDlg does so. Even when the layer hangs
     * under a HUD, the touch area is registered with the scene.
     */
    @Override
    public void onAttached() {
        if (mParent != null) {
            mParent.registerTouchArea(this);
        }
    }

    /**
     * Unregistering on detach is what stops the closed dialog from consuming touches.
     */
    @Override
    public void onDetached() {
        if (this.mParent != null) {
            this.mParent.unregisterTouchArea(this);
        }
    }

    /**
     * Stores bDirect for the success handler, then starts billing with a code chosen by mGiftType.
     * Success is reported asynchronously through the chosen SDK's callback.
     */
    public static void payRequest(boolean bDirect) {
        bDirectPay = bDirect;

        // Operator 2 pays through Egame, operator 1 through Mango pay when enabled, the rest through GameInterface
        if (GameActivity._operatorType == 2) {
            HashMap<String, String> payParams;
            String billingIndex;

            try {
                // Egame tool aliases: one for the lucky gift, another for the daily gift.
                if (mGiftType == GiftType.LUCKY) {
                    billingIndex = "TOOL7";
                } else {
                    billingIndex = "TOOL9";
                }

                payParams = new HashMap<String, String>();
                payParams.put("toolsAlias", billingIndex);


                // Success dispatches on the mGiftType current when the callback runs. Failure
                // shows a toast, and a cancel does nothing.
                EgamePay.pay(GameActivity.sInstance, payParams, new EgamePayListener() {
                    @Override
                    public void paySuccess(Map<String, String> params) {
                        if (mGiftType == GiftType.LUCKY) {
                            GiftBagDlg.giftBagPaySuccess();
                        } else {
                            GiftBagDlg.dailyGiftBagPaySuccess();
                        }
                        Toast.makeText(GameActivity.sInstance, "购买成功！道具已发放", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void payFailed(Map<String, String> params, int errorInt) {
                        Toast.makeText(GameActivity.sInstance, "付费失败！", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void payCancel(Map<String, String> params) {

                    }
                });

            } catch (Exception e) {

            }
        } else if (GameActivity._operatorType == 1 && GameActivity.bMangoPay) {
            mangoPay();
        } else {
            final String billingIndex;

            if (mGiftType == GiftType.LUCKY) {
                billingIndex = "007";
            } else {
                billingIndex = "008";
            }

            // The billing call is posted to the UI thread; any exception it throws is swallowed.
            GameActivity.sInstance.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        GameInterface.doBilling(GameActivity.sInstance, true, true, billingIndex, null,
                                new GameInterface.IPayCallback() {
                                    @Override
                                    public void onResult(int resultCode, String billingIndex, Object obj) {
                                        // Result 1 is treated as success and 2 as failure with a
                                        // toast; any other code is ignored.
                                        switch (resultCode) {
                                            case 1:
                                                if (mGiftType == GiftType.LUCKY) {
                                                    GiftBagDlg.giftBagPaySuccess();
                                                } else {
                                                    GiftBagDlg.dailyGiftBagPaySuccess();
                                                }
                                                break;
                                            case 2:
                                                Toast.makeText(GameActivity.sInstance, "付费失败！", Toast.LENGTH_SHORT).show();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            });
        }

    }

    /**
     * Uses the same item codes as the GameInterface path. Only the buy callbacks act, each
     * re-posting its work to the UI thread; the order callbacks are left empty.
     */
    public static void mangoPay() {
        final String billingIndex;

        if (mGiftType == GiftType.LUCKY) {
            billingIndex = "007";
        } else {
            billingIndex = "008";
        }

        GameActivity.sInstance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Payment.buy(billingIndex, "1",
                            new PaymentCallback() {

                                @Override
                                public void onProductOrderOK(String itemCode) {

                                }

                                @Override
                                public void onProductOrderFail(String itemCode,
                                                               int errCode, String errMessage) {

                                }

                                @Override
                                public void onBuyProductOK(String itemCode) {
                                    GameActivity.sInstance
                                            .runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (mGiftType == GiftType.LUCKY) {
                                                        GiftBagDlg.giftBagPaySuccess();
                                                    } else {
                                                        GiftBagDlg.dailyGiftBagPaySuccess();
                                                    }
                                                    Toast.makeText(
                                                            GameActivity.sInstance,
                                                            "购买成功！道具已发放",
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }

                                @Override
                                public void onBuyProductFailed(
                                        String itemCode, int errCode,
                                        String errMessage) {
                                    GameActivity.sInstance
                                            .runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            GameActivity.sInstance,
                                                            "支付失败",
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }
                            });
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Credits the lucky amounts, adds the card, saves the card record, refreshes the unit
     * selection if it exists, records the purchase, closes and plays a sound. During guide step 13
     * on stage 2 it also equips the card and may start the fight.
     */
    public static void giftBagPaySuccess() {
        Player.changeCoins(mCoins4Lucky);
        Player.changeCrystals(mCrystals4Lucky);

        // A direct purchase grants a new random purple card, and the displayed mCard stays on
        // offer.
        if (bDirectPay) {
            GameActivity.sInstance.mPlayer.getAllCards().add(Card.genRandomPurpleCard());
        } else {
            GameActivity.sInstance.mPlayer.getAllCards().add(mCard);
        }

        GameActivity.sInstance.mPlayer.saveCardRecord();

        if (GameActivity.sInstance.mUnitSelectScene != null) {
            GameActivity.sInstance.mUnitSelectScene.updateCards(0);
        }

        GameActivity.sInstance.saveBoughtRecord(6);

        close();
        Toast.makeText(GameActivity.sInstance,
                "购买成功！道具已发放", Toast.LENGTH_SHORT).show();

        GameActivity.sSoundPlayer.playSound(1);

        GameActivity.bHasBoughtLuckyGift = true;

        // If the chosen cards already fill the bag (size equals getBagNumber), the last chosen
        // card is removed first to make room for mCard.
        if (Guide.getCurrentStep() == 13
                && GameActivity.sCurrentStage == 2) {
            List<Card> chosenCards = GameActivity.sInstance.mPlayer.getChosenCards();
            if (chosenCards.size() == GameActivity.sInstance.mPlayer.getBagNumber()) {
                GameActivity.sInstance.mUnitSelectScene.onCardDechoose(chosenCards.get(chosenCards.size() - 1));
            }

            GameActivity.sInstance.mUnitSelectScene.onChooseCard(mCard);

            goFight();
        }

        // mCard is cleared only at the end because the guide branch above still passes it to
        // onChooseCard.
        if (bDirectPay == false) {
            mCard = null;
        }
    }

    /**
     * Same flow as giftBagPaySuccess with the daily amounts and mCard4Daily, and it also disables
     * the daily offer.
     */
    public static void dailyGiftBagPaySuccess() {
        Player.changeCoins(mCoins4Daily);
        Player.changeCrystals(mCrystals4Daily);

        GameActivity.sInstance.mPlayer.getAllCards().add(mCard4Daily);
        GameActivity.sInstance.mPlayer.saveCardRecord();

        if (GameActivity.sInstance.mUnitSelectScene != null) {
            GameActivity.sInstance.mUnitSelectScene.updateCards(0);
        }

        GameActivity.sInstance.saveBoughtRecord(6);

        close();

        Toast.makeText(GameActivity.sInstance,
                "购买成功！道具已发放", Toast.LENGTH_SHORT).show();

        GameActivity.sSoundPlayer.playSound(1);

        if (Guide.getCurrentStep() == 13
                && GameActivity.sCurrentStage == 2) {
            List<Card> chosenCards = GameActivity.sInstance.mPlayer.getChosenCards();
            // Frees a bag slot by dropping the last chosen card when the bag is full, before
            // equipping the daily card.
            if (chosenCards.size() == GameActivity.sInstance.mPlayer.getBagNumber()) {
                GameActivity.sInstance.mUnitSelectScene.onCardDechoose(chosenCards.get(chosenCards.size() - 1));
            }

            GameActivity.sInstance.mUnitSelectScene.onChooseCard(mCard4Daily);

            goFight();
        }

        mCard4Daily = null;

        // Stores the current day of the year (1 to 366) through CCPrefs and clears
        // bDailyGiftEnabled. After that, showDailyGift returns early for the rest of this run.
        Calendar c = Calendar.getInstance();
        long curDay = c.get(Calendar.DAY_OF_YEAR);
        CCPrefs.setLastDay(GameActivity.sInstance, curDay);

        GameActivity.bDailyGiftEnabled = false;
    }

    /**
     * Plays the opening sound, makes sure a lucky card exists, attaches the dialog under
     * parentEntity when one is given and under the scene otherwise, then sets up the buttons and
     * shows the current variant.
     */
    public static void showGiftBagDlg(SmartScene parent, HUD parentEntity) {
        GameActivity.sSoundPlayer.stopAllSounds();
        GameActivity.sSoundPlayer.playSound(0);

        if (mCard == null) {
            mCard = Card.genRandomPurpleCard();
            mCard.setPosition(160, 125);
            mCard.setScale(0.8f);
            instance.attachChild(mCard);
        }

        // Detaching before mParent is reassigned makes onDetached unregister from the old scene.
        // Reversing the order would unregister from the new scene and leave the old registration
        // behind.
        if (instance.hasParent()) {
            instance.detachSelf();
        }
        instance.mParent = parent;
        if (parentEntity == null) {
            parent.attachChild(instance);
        } else {
            parentEntity.attachChild(instance);
        }

        isShowing = true;

        // Reference comparison with the battle scene; any other parent counts as outside battle.
        instance.bIsInBattle = instance.mParent == GameActivity.mGameScene;


        // In battle under the buy-name switch, the tick takes the top-right spot (630,80) from
        // initSprite and the close button moves to the top left. Otherwise the tick is hidden and
        // the close button takes the top right.
        if (instance.bIsInBattle && GameActivity.bBuyBtnNameSwitch) {
            instance.sTick.setVisible(true);
            instance.sClose.setPosition(115, 77);
        } else {
            instance.sTick.setVisible(false);
            instance.sClose.setPosition(630, 80);
        }


        // Variant arrows are offered only outside battle and only when the daily-gift switch is
        // on, matching the checks in onAreaTouched.
        if (GameActivity.bDailyGiftSwitch && instance.bIsInBattle == false) {
            instance.sRightArrow.setVisible(true);
            instance.sLeftArrow.setVisible(true);
        } else {
            instance.sRightArrow.setVisible(false);
            instance.sLeftArrow.setVisible(false);
        }


        if (mGiftType == GiftType.LUCKY) {
            instance.showLuckyGift();
        } else if (mGiftType == GiftType.DAILY) {
            instance.showDailyGift();
        }
    }

    /**
     * Switches the panel to the lucky variant: it ensures mCard exists, hides the daily card,
     * swaps titles, and sets amounts and a 40/20 price pair.
     */
    public void showLuckyGift() {
        mGiftType = GiftType.LUCKY;

        GameActivity.sSoundPlayer.stopAllSounds();
        GameActivity.sSoundPlayer.playSound(0);

        if (mCard == null) {
            mCard = Card.genRandomPurpleCard();
            mCard.setPosition(160, 125);
            mCard.setScale(0.8f);
            instance.attachChild(mCard);
        }

        mCard.setVisible(true);
        if (mCard4Daily != null) {
            mCard4Daily.setVisible(false);
        }

        sTitle.setVisible(true);
        sTitle4Daily.setVisible(false);

        mDiamondNumSprite.setNumberDirect(mCrystals4Lucky);
        mCoinNumSprite.setNumberDirect(mCoins4Lucky);

        mPriceNumSprite.setNumberDirect(40);
        mCurPriceNumSprite.setNumberDirect(20);

        mDiamondNumSprite.setOffsetX(18);
        mCoinNumSprite.setOffsetX(18);
        // These positions are reset because showDailyGift shifts the same sprites for its layout.
        mPriceNumSprite.setPosition(55, 4);
        mCoinNumSprite.setPosition(330, 269);

        sDailyCurPrice.setVisible(false);
        mCurPriceNumSprite.setVisible(true);


        // Under the price-clear switch, the main price background is shrunk, greyed and hidden,
        // and the smaller second background is shown instead. showDailyGift restores all of this.
        if (GameActivity.bBuyPriceClearSwitch) {
            sPriceBg.setScale(0.5f);
            sPriceBg.setColor(0.6f, 0.6f, 0.6f);

            sPriceBg.setVisible(false);
            sPriceBg2.setVisible(true);
            sPriceBg2.setScale(0.5f);
        }

        // The close button is shrunk and greyed; showDailyGift restores only its colour.
        if (GameActivity.bBuyColseClearSwitch) {
            sClose.setScale(0.5f);
            sClose.setColor(0.6f, 0.6f, 0.6f);
        }

    }

    /**
     * Does nothing while the daily gift is disabled, so mGiftType and the panel stay as they were.
     */
    public void showDailyGift() {

        if (!GameActivity.bDailyGiftEnabled) return;

        mGiftType = GiftType.DAILY;

        GameActivity.sSoundPlayer.stopAllSounds();
        GameActivity.sSoundPlayer.playSound(0);

        if (mCard4Daily == null) {
            // Quality is drawn from 0 to 15 inclusive and passed to Card.genCardForNewbie.
            int nQuality = MathUtils.random(0, 15);
            mCard4Daily = Card.genCardForNewbie(nQuality);
            mCard4Daily.setPosition(160, 125);
            mCard4Daily.setScale(0.8f);
            instance.attachChild(mCard4Daily);
        }

        if (mCard != null) {
            mCard.setVisible(false);
        }
        mCard4Daily.setVisible(true);

        sTitle.setVisible(false);
        sTitle4Daily.setVisible(true);

        mDiamondNumSprite.setNumberDirect(mCrystals4Daily);
        mCoinNumSprite.setNumberDirect(mCoins4Daily);

        // The daily variant shows 1 for both prices, and the image sDailyCurPrice replaces the
        // current-price number.
        mPriceNumSprite.setNumberDirect(1);
        mCurPriceNumSprite.setNumberDirect(1);
        mCoinNumSprite.setPosition(350, 269);
        mPriceNumSprite.setPosition(65, 4);

        sDailyCurPrice.setVisible(true);
        mCurPriceNumSprite.setVisible(false);

        // Undoes the lucky-variant dimming by restoring the price background's scale and colour,
        // re-showing it and hiding the second background.
        if (mGiftType == GiftType.DAILY) {
            sPriceBg.setScale(1f);
            sPriceBg.setColor(1f, 1f, 1f);

            sClose.setColor(1f, 1f, 1f);

            sPriceBg.setVisible(true);
            sPriceBg2.setVisible(false);
            sPriceBg2.setScale(1f);
        }
    }

    /**
     * Detaching also runs onDetached, which removes the touch area; a null instance is skipped,
     * but isShowing is reset either way.
     */
    public static void close() {
        if (instance != null) {
            instance.detachSelf();
        }
        isShowing = false;
    }

    /**
     * Acts only during guide step 13 on stage 2, when the dialog's parent is the unit select scene
     * and bShowGiftSwitch is on. It picks the world from the stage number: up to 50 gives 0, up to
     * 100 gives 1, above 200 gives 3, and 101 to 200 gives 2. It then pauses the music and starts
     * either the next stage or an arena battle according to the game mode.
     */
    private static void goFight() {
        if (Guide.getCurrentStep() == 13
                && GameActivity.sCurrentStage == 2
                && instance.mParent == ((SmartScene) instance.mParent).mGameActivity.mUnitSelectScene
                && GameActivity.bShowGiftSwitch) {

            if (GameActivity.sCurrentStage <= 50) {
                GameActivity.sCurrentWorld = 0;
            } else if (GameActivity.sCurrentStage <= 100) {
                GameActivity.sCurrentWorld = 1;
            } else if (GameActivity.sCurrentStage > 200) {
                GameActivity.sCurrentWorld = 3;
            } else {
                GameActivity.sCurrentWorld = 2;
            }

            GameActivity.sSoundPlayer.pauseBGMusic();

            if (AppContext.getGameMode() == AppContext.GAME_MODE_STAGE) {
                GameActivity.mGameScene.startNextStage();
            } else {
                GameActivity.mArenaScene.startBattle();
            }
        }
    }
}
