package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;

import game.core.GameContext;
import app.scene.NonTouchableEntity;
import app.scene.BaseScene;
import app.scene.UiTextures;
import app.unit.PlayerData;
import app.unit.Troop;
import app.unit.TroopsCard;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;
import com.xy.kom.R;

import java.util.ArrayList;
import java.util.List;

public class UnitSelectDialog extends BaseEntity
{
    /**
     * Shared texture that createRegions reads, so loadTexture must run before any dialog is
     * constructed; UiTextures.commonTexture must also be loaded by then.
     */
    public static PlistTexture dialogTexture;
    /**
     * Single shared dialog made by create(); show, dismiss, dismissIfConfirmed and cancelIfAllowed
     * use it without a null check, so create() must run first, while hide() tolerates a null
     * instance.
     */
    public static UnitSelectDialog instance;

    /**
     * Holds the fixed frame, buttons, title and texts; it is filled once in attachChildren and
     * drawn under overlayLayer.
     */
    public NonTouchableEntity contentLayer;
    /**
     * Emptied and refilled on every updateForType call with slotSprite (types 0 to 2) and
     * slots[type], so it only ever shows the current type's pictures.
     */
    public NonTouchableEntity overlayLayer;

    /**
     * Indexed by dialog type 0 to 6; entries 0 to 2 are built in createSprites, 6 is reassigned on
     * each type-6 update, and the rest come from show. A value passed to show stays here, so a
     * later show with null for the same type reuses it.
     */
    public d.a.a.d.a_2 [] slots = new d.a.a.d.a_2 [7];

    public d.a.a.d.e.c_2 background;

    public d.a.a.d.h.c_2 frameSprite;
    public d.a.a.d.h.c_2 divider;

    public ComposedAnimatedSprite closeButton;
    public ComposedAnimatedSprite cancelButton;
    public ComposedAnimatedSprite okButton;
    public ComposedAnimatedSprite titleSprite;

    public ComposedAnimatedSprite goldIcon;
    public ComposedAnimatedSprite lowGoldIcon;

    public ComposedAnimatedSprite arrowSprite;

    public d.a.a.d.i.a_2 titleText;
    public d.a.a.d.i.a_2 subText;
    public d.a.a.d.i.a_2 valueText;

    public PlistTextureRegion [] iconRegions = new PlistTextureRegion[4];

    /**
     * Three tiles picked by dialog type, so types 0, 1 and 2 each show their own slot image.
     */
    public PlistComposedTextureRegion slotRegion;
    public ComposedAnimatedSprite slotSprite;
    /**
     * Hit area for the close button, 10 px wider and taller than its tile and offset 5 px up and
     * left of it, so taps just outside the button still count.
     */
    public d.a.a.d.e.c_2 touchBlocker;

    public d.a.a.f.d.e.c.a_2 atlas;

    public d.a.a.f.c.a_2 font;

    public BaseScene owner;

    public PlistComposedTextureRegion closeButtonRegion;
    public PlistComposedTextureRegion okButtonRegion;
    public PlistComposedTextureRegion cancelButtonRegion;

    /**
     * Sprite picked by the first branch of onAreaTouched and fired by the second; null when no
     * press is in progress.
     */
    public d.a.a.d.h.b_2 pressedSprite;
    public List<d.a.a.d.h.b_2> touchables = new ArrayList<d.a.a.d.h.b_2>();
    /**
     * Asked by all three buttons before closing; show sets it, so it must be non-null by the time
     * any button is pressed.
     */
    public SelectionListener callback;
    public float touchX;
    public float touchY;

    public PlistTextureRegion frameRegion;

    public PlistComposedTextureRegion titleRegion;

    // Choice codes: 0 = confirm, 1 = cancel, 2 = close.
    public interface  SelectionListener
    {
        public boolean canSelect(int choice);
    }

    /**
     * Steps run in dependency order: the font needs the atlas, createSprites needs the regions,
     * and attachChildren needs the sprites.
     */
    public UnitSelectDialog()
    {
        this.atlas = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
        GameContext.registerBatches(this.atlas);

        Typeface tf = GameContext.createTypeface(2, true);
        this.font = new d.a.a.f.c.a_2(this.atlas, tf, 24, true, Color.rgb(0x45, 0xe3, 0xee));
        GameContext.registerEffects(this.font);

        this.createRegions();
        this.createSprites();
        this.attachChildren();
    }

    /**
     * Static accessors used by the anonymous button subclasses in createSprites.
     */
    public static d.a.a.d.e.c_2 getTouchBlocker(UnitSelectDialog o) {
        return o.touchBlocker;
    }

    public static SelectionListener getCallback(UnitSelectDialog o) {
        return o.callback;
    }

    public static void create()
    {
        UnitSelectDialog.instance = new UnitSelectDialog();
    }

    /**
     * Moves the dialog onto scene bs, stores value as the picture for dialog type choice, and
     * rebuilds every text and sprite for that type; choice must be 0 to 6.
     */
    public static void show(BaseScene bs, int choice, d.a.a.d.a_2 value, SelectionListener callback)
    {
        GameActivity.audioManager.stopAllSounds();
        GameActivity.audioManager.playSound(0);

        // Removes the dialog from any previous scene first, so it ends up attached to bs alone.
        if (UnitSelectDialog.instance.hasParent())
        {
            UnitSelectDialog.instance.detachSelf();
        }

        // owner is set before attachChild so that onAttached already sees the new scene.
        UnitSelectDialog.instance.owner = bs;
        bs.attachChild(UnitSelectDialog.instance);

        UnitSelectDialog.instance.callback = callback;

        if (value != null)
        {
            UnitSelectDialog.instance.slots[choice] = value;

            // Troops are drawn at 60% scale from their top-left corner at (200, 160); other
            // pictures keep their own position and scale.
            if(value instanceof Troop)
            {
                value.setPosition(200, 160);
                value.setScaleCenter(0, 0);
                value.setScale(0.6f);
            }
        }

        UnitSelectDialog.instance.updateForType(choice);
    }

    @Override
    public void onAttached()
    {
        if (this.owner != null)
        {
            this.owner.k(this);
        }
    }

    @Override
    public void onDetached()
    {
        if (this.owner != null)
        {
            this.owner.s(this);
        }
    }

    /**
     * Closes without asking the listener, unlike the button paths.
     */
    public static void hide()
    {
        if (UnitSelectDialog.instance != null)
        {
            UnitSelectDialog.instance.detachSelf();
        }
    }

    /**
     * The layout mode indexes both arrays, so the image and frame file chosen always form a
     * matching pair; the mode must be 0, 1 or 2.
     */
    public static void loadTexture()
    {
        String [] lowMedHigCfgFileNames = { "dlg.png", "dlg_kr.png", "dlg_cn.png"  };

        String [] lowMedHigCfgFrameDefs = { "dlg.plist", "dlg_kr.plist", "dlg_cn.plist"  };

        UnitSelectDialog.dialogTexture = PlistTexture.getPlistTexture(
                GameContext.getActivity().getAssets(),
                "gfx/unit_select/",
                lowMedHigCfgFileNames[GameContext.getLayoutMode()],
                lowMedHigCfgFrameDefs[GameContext.getLayoutMode()],
                d.a.a.f.d.d_2.h);
    }

    /**
     * Routes the close button to choice 2.
     */
    public static void dismiss()
    {
        UnitSelectDialog.dismissIfConfirmed();
    }

    public static void dismissIfConfirmed()
    {
        // The dialog stays open when the listener returns false for choice 2.
        if (UnitSelectDialog.instance.callback.canSelect(2))
        {
            UnitSelectDialog.instance.detachSelf();
        }

    }


    /**
     * Same as dismissIfConfirmed but asks with choice 1, the cancel button's code.
     */
    public static void cancelIfAllowed()
    {
        if (UnitSelectDialog.instance.callback.canSelect(1))
        {
            UnitSelectDialog.instance.detachSelf();
        }
    }

    // The dialog claims every touch so nothing behind it reacts.
    @Override
    public boolean contains(float screenX, float screenY)
    {
        return true;
    }

    /**
     * Draw order is background, then contentLayer, then overlayLayer on top. slotSprite and the
     * slots are not attached here because updateForType attaches them per type.
     */
    public final void attachChildren()
    {
        this.attachChild(this.background);
        this.attachChild(this.contentLayer);
        this.attachChild(this.overlayLayer);

        this.contentLayer.attachChild(this.frameSprite);
        this.contentLayer.attachChild(this.closeButton);
        this.contentLayer.attachChild(this.okButton);
        this.contentLayer.attachChild(this.cancelButton);

        this.contentLayer.attachChild(this.titleSprite);

        this.contentLayer.attachChild(this.divider);
        this.contentLayer.attachChild(this.titleText);
        this.contentLayer.attachChild(this.subText);
        this.contentLayer.attachChild(this.valueText);
        this.contentLayer.attachChild(this.arrowSprite);
    }

    /**
     * titleRegion has six tiles indexed by type 0 to 5, with tiles 1 and 2 using the same image;
     * type 6 hides titleSprite, so it needs no tile.
     */
    public final void createRegions()
    {
        this.frameRegion = PlistTextureRegionFactory.createFromAsset(UnitSelectDialog.dialogTexture, "dlg_frame.png");

        this.closeButtonRegion = PlistTextureRegionFactory.createComposedFromAsset(
                UnitSelectDialog.dialogTexture,
                "btn_closed_up.png",
                "btn_closed_down.png");

        this.okButtonRegion = PlistTextureRegionFactory.createComposedFromAsset(
                UnitSelectDialog.dialogTexture,
                "btn_okay_up.png",
                "btn_okay_down.png");

        this.cancelButtonRegion = PlistTextureRegionFactory.createComposedFromAsset(
                UnitSelectDialog.dialogTexture,
                "btn_cancel_up.png",
                "btn_cancel_down.png");

        this.iconRegions[0] = PlistTextureRegionFactory.createFromAsset(UnitSelectDialog.dialogTexture, "icon_unlock.png");
        this.iconRegions[1] = PlistTextureRegionFactory.createFromAsset(UiTextures.commonTexture, "icon_stope.png");
        this.iconRegions[2] = PlistTextureRegionFactory.createFromAsset(UiTextures.commonTexture, "icon_wall.png");

        this.slotRegion = PlistTextureRegionFactory.createComposedFromAsset(
                UnitSelectDialog.dialogTexture,
                "z_troops_slot.png",
                "z_stope.png",
                "z_city_wall.png");

        this.titleRegion = PlistTextureRegionFactory.createComposedFromAsset(
                UnitSelectDialog.dialogTexture,
                "title_unlock.png",
                "title_upgrade.png",
                "title_upgrade.png",
                "title_arena.png",
                "title_sell.png",
                "title_buy.png");
    }

    /**
     * Places every element on the 800 by 480 layout that the background covers; x = 400 is its
     * horizontal centre.
     */
    public final void createSprites()
    {
        this.contentLayer = new NonTouchableEntity();
        this.overlayLayer = new NonTouchableEntity();

        this.frameSprite = new d.a.a.d.h.c_2(150, 78, this.frameRegion);

        this.slots[0] = new d.a.a.d.h.c_2(190, 150, this.iconRegions[0]);

        this.slots[1] = new d.a.a.d.h.c_2(190, 160, this.iconRegions[1]);
        // Slots 1 and 2 are stretched only vertically, by the factor from GameContext.getScale().
        this.slots[1].setScaleY(GameContext.getScale());

        this.slots[2] = new d.a.a.d.h.c_2(190, 160, this.iconRegions[2]);
        this.slots[2].setScaleY(GameContext.getScale());

        this.goldIcon = new ComposedAnimatedSprite(200, 173, UiTextures.iconCoinCrystal.deepCopy());
        this.lowGoldIcon = new ComposedAnimatedSprite(200, 173, UiTextures.freeDiamond.deepCopy());

        this.slotSprite = new ComposedAnimatedSprite(321, 158, this.slotRegion);
        // Centred on x = 400 by subtracting half a tile width; for a 200 px wide tile, x = 300.
        this.titleSprite = new ComposedAnimatedSprite(400 - this.titleRegion.getTileWidth()/2, 94, this.titleRegion);

        this.divider = new d.a.a.d.h.c_2(400 - UiTextures.rewardTitle.getWidth()/2, 86, UiTextures.rewardTitle);

        // subText starts at the same x as titleText, and arrowSprite and valueText start near it;
        // updateForType moves them again after filling in the text.
        this.titleText = new d.a.a.d.i.a_2(this.slotSprite.getX() + 4, 210, this.font, "", 50);
        this.subText = new d.a.a.d.i.a_2(this.titleText.getX(), 270, this.font, GameContext.getFormattedString(R.string.gift, ": "), 12);
        this.arrowSprite = new ComposedAnimatedSprite(330, this.subText.getY()-5, UiTextures.iconCoinCrystal);
        this.valueText = new d.a.a.d.i.a_2(330, this.subText.getY(), this.font, "", 9);

        // For a 40 by 40 close tile this gives a 50 by 50 area from (587, 97), which covers the
        // button drawn at (592, 102) with 5 px to spare on every side.
        this.touchBlocker = new d.a.a.d.e.c_2(587, 97, this.closeButtonRegion.getTileWidth()+10, this.closeButtonRegion.getTileHeight()+10);
        this.closeButton = new ComposedAnimatedSprite(592, 102, this.closeButtonRegion)
        {
            @Override
            public boolean contains(float localX, float localY)
            {
                // Delegates the hit test to touchBlocker with the same coordinates, so the
                // enlarged area decides the hit.
                return UnitSelectDialog.getTouchBlocker(UnitSelectDialog.this).contains(localX, localY);
            }

            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                UnitSelectDialog.dismiss();
                return true;
            }
        };

        // Cancel's right edge sits at x = 385 and OK's left edge at x = 415, leaving a 30 px gap
        // centred on x = 400; OK takes cancel's y so both line up.
        this.cancelButton = new ComposedAnimatedSprite(385 - this.cancelButtonRegion.getTileWidth(),
                                                    310,
                                                    this.cancelButtonRegion)
        {
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                // The sound plays whether or not the listener lets the dialog close; the OK button
                // plays its sound only when closing is allowed.
                GameActivity.audioManager.stopAllSounds();
                GameActivity.audioManager.playSound(24);

                UnitSelectDialog.cancelIfAllowed();
                return true;
            }
        };

        this.okButton = new ComposedAnimatedSprite(415,
                this.cancelButton.getY(),
                this.okButtonRegion)
        {
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if (getCallback(UnitSelectDialog.instance).canSelect(0))
                {
                    GameActivity.audioManager.stopAllSounds();
                    GameActivity.audioManager.playSound(23);

                    UnitSelectDialog.instance.detachSelf();
                }
                return true;
            }
        };

        // Full-screen backdrop at 50% black that returns true for every touch, so nothing behind
        // the dialog receives it.
        this.background = new d.a.a.d.e.c_2(0, 0, 800, 480)
        {
            @Override
            public boolean onAreaTouched(d.a.a.e.a.a_2 touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                return true;
            }
        };
        this.background.setColor(0, 0, 0, 0.5f);

        // Only these three sprites are hit-tested by the dialog's own onAreaTouched.
        this.touchables.add(this.closeButton);
        this.touchables.add(this.cancelButton);
        this.touchables.add(this.okButton);
    }

    /**
     * Hands out button touches itself. The first branch marks the touchable under the stored point
     * and switches it to tile 1. The second branch, once a press exists, restores tile 0 and fires
     * the button only if the point is still over it. Returning true in every case keeps the event
     * from going past the dialog.
     */
    @Override
    public boolean onAreaTouched(d.a.a.e.a.a_2 touchEvent, float touchAreaX, float touchAreaY)
    {
        touchY = touchEvent.e();
        touchX = touchEvent.d();

        if (touchEvent.f())
        {
            this.pressedSprite = null;

            // The loop does not stop at a match, so if hit areas overlap, the last one in list
            // order becomes pressedSprite.
            for (int n = 0; n < this.touchables.size(); ++n)
            {
                d.a.a.d.h.b_2 tr = this.touchables.get(n);

                if (tr.contains(this.touchX, this.touchY))
                {
                    this.pressedSprite = tr;

                    if (this.pressedSprite instanceof d.a.a.d.h.a_2)
                    {
                        ((d.a.a.d.h.a_2) this.pressedSprite).setCurrentTileIndex(1);
                    }
                }
            }
        }
        else if (touchEvent.h() && (this.pressedSprite != null))
        {
            // The pressed look is undone even when the finger has moved off, so a cancelled press
            // leaves no button stuck on tile 1.
            if (this.pressedSprite instanceof d.a.a.d.h.a_2)
            {
                 ((d.a.a.d.h.a_2) this.pressedSprite).setCurrentTileIndex(0);
            }

            // Only fire the button if the finger is released over the one it pressed.
            if (this.pressedSprite.contains(this.touchX, this.touchY))
            {
                // The button receives the dialog's own touch-area coordinates, not its own local
                // ones.
                this.pressedSprite.onAreaTouched(touchEvent, touchAreaX, touchAreaY);
            }

            // Clearing it means a second release with no new press does nothing.
            this.pressedSprite = null;
        }

        return true;
    }

    /**
     * Undoes every change that a type-specific branch of updateForType can make, so each type
     * starts from the same base whatever was shown before.
     */
    public final void resetSlots()
    {
        this.arrowSprite.setCurrentTileIndex(0);

        this.titleText.setPosition(this.titleText.getInitialX(), this.titleText.getInitialY());
        this.titleText.setColor(0x45/255.0f, 0xe3/255.0f, 0xee/255.0f);
        this.titleText.setScale(1);

        this.subText.setPosition(this.subText.getInitialX(), this.subText.getInitialY());
        this.subText.i(GameContext.getFormattedString(R.string.gift, ": "));
        this.subText.setVisible(true);

        this.valueText.setVisible(true);
        this.arrowSprite.setVisible(true);
        // Tile 0 is the btn_okay_up image; types 4 and 5 switch to tile 1, the btn_okay_down
        // image, when buying or selling is blocked.
        this.okButton.setCurrentTileIndex(0);

        this.okButton.setPosition(this.okButton.getInitialX(), this.okButton.getInitialY());
        this.cancelButton.setVisible(true);
    }

    /**
     * Order matters: the overlay is cleared, resetSlots restores defaults, the switch applies
     * type-specific text, value and layout, and only then are the slot picture, arrow and value
     * text placed, because the switch moves subText and can replace slots[6]. type must be 0 to 6
     * because it indexes slots.
     */
    public void updateForType(int type)
    {
        String value;

        this.overlayLayer.detachChildren();

        if (type <= 2)
        {
            this.overlayLayer.attachChild(this.slotSprite);
            this.slotSprite.setCurrentTileIndex(type);
        }

        this.resetSlots();

        switch (type)
        {
            case 0:
            {
                // Shows the current pack number and the next one, for example pack 3 gives 3 and
                // 4; the value shown is the game state's threshold.
                this.titleText.i(GameContext.getFormattedString(R.string.unlcokThirdParts, GameContext.getGameState().getPackNumber(), GameContext.getGameState().getPackNumber()+1));

                value = String.valueOf(GameContext.getGameState().getThreshold());
                break;
            }
            case 1:
            {
                this.arrowSprite.setCurrentTileIndex(1);

                // Below mineral level 60 it shows current base health and that health plus hpBonus
                // for the level; at 60 or more it shows a message without numbers and a value of
                // "0".
                if (GameContext.getGameState().getMineralLevel() < 60)
                {
                    this.titleText.i(GameContext.getFormattedString(R.string.upgradeTroops,
                                                                GameContext.getGameState().getBaseHealth(),
                                                                GameContext.getGameState().getBaseHealth() + GameContext.getGameState().hpBonus(GameContext.getGameState().getMineralLevel())));

                    value = String.valueOf(GameContext.getGameState().getMineralCap());
                }
                else
                {
                    this.titleText.i(GameContext.getFormattedString(R.string.upgradingTroops));
                    value = "0";
                }

                break;
            }
            case 2:
            {
                // Below 999 crystals it shows the coin count before and after adding 500, for
                // example 1200 and 1700; otherwise a fixed message and "0".
                if (GameContext.getGameState().getCrystals() < 999)
                {
                    this.titleText.i(GameContext.getFormattedString(R.string.exchangeCoins,
                                                                            GameContext.getGameState().getCoins(),
                                                                            GameContext.getGameState().getCoins() + 500));

                    value = String.valueOf(GameContext.getGameState().getFortCost());
                }
                else
                {
                    this.titleText.i(GameContext.getFormattedString(R.string.exchangeDisabled));
                    value = "0";
                }


                break;
            }
            case 3:
            {
                this.titleText.i(GameContext.getFormattedString(R.string.changeEnemyBase));
                this.titleText.setPosition(this.titleText.getX(), this.titleText.getInitialY() - 40);
                this.arrowSprite.setCurrentTileIndex(1);
                value = String.valueOf(PlayerData.computeRefillUnits());
                break;
            }
            case 4:
            {

                // With two or more troops it asks the sell question. With one troop or none it
                // shows a warning, uses OK's down tile and hides the gain line.
                if (GameContext.getGameState().getTroops().size() > 1)
                {
                    this.titleText.i(GameContext.getFormattedString(R.string.sellTroopsQuestion));
                }
                else
                {
                    this.titleText.i(GameContext.getFormattedString(R.string.sellWarning));
                    this.okButton.setCurrentTileIndex(1);
                    this.subText.setVisible(false);
                    this.valueText.setVisible(false);
                    this.arrowSprite.setVisible(false);
                }

                this.subText.i(GameContext.getFormattedString(R.string.gain, ": "));
                // slots[4] must hold a Troop passed in through show; null or any other type makes
                // this line throw. The value is still computed when the gain line is hidden.
                value = String.valueOf(((Troop) slots[type]).getHalfValue());

                this.titleText.setPosition(this.titleText.getX(), this.titleText.getInitialY() - 30);
                this.subText.setPosition(this.subText.getX(), this.subText.getInitialY() - 30);
                break;
            }
            case 5:
            {
                this.titleText.i(GameContext.getFormattedString(R.string.buyTroopsQuestion));

                // Needs a Troop in slots[5] from show, just as type 4 does.
                Troop current = (Troop)slots[type];

                if (current.isSpecial())
                {
                    this.arrowSprite.setCurrentTileIndex(1);
                }

                value = String.valueOf(current.getVariant());

                // A TroopsCard replaces the buy question set above; the blocked message below can
                // still replace it.
                if (current instanceof TroopsCard)
                {
                    this.titleText.i(GameContext.getFormattedString(R.string.buyCardQuestion));
                }

                // Blocks buying at 40 or more troops, and buying cards above 32; for example, with
                // 33 troops a card is blocked while a plain troop is still allowed.
                if (GameContext.getGameState().getTroops().size() >= 40 ||
                        (this.slots[type] instanceof TroopsCard && GameContext.getGameState().getTroops().size() > 32))
                {
                    this.titleText.i(GameContext.getFormattedString(R.string.buyDisabled));
                    this.okButton.setCurrentTileIndex(1);
                    this.subText.setVisible(false);
                    this.valueText.setVisible(false);
                    this.arrowSprite.setVisible(false);
                }

                this.titleText.setPosition(this.titleText.getX(), this.titleText.getInitialY() - 30);
                this.subText.setPosition(this.subText.getX(), this.subText.getInitialY() - 30);
                break;
            }
            case 6:
            {
                this.titleText.i(GameContext.getFormattedString(R.string.getReward));
                this.titleText.setPosition(this.titleText.getX() + 20, this.titleText.getInitialY() - 15);
                this.titleText.setScale(1.2f);

                // slots[6] is chosen again on every type-6 update: goldIcon normally, lowGoldIcon
                // with arrow tile 1 when the reward is 10 or less. A reward of 25 shows "x25".
                slots[6] = this.goldIcon;

                if (GameActivity.rewardAmount <= 10)
                {
                    slots[6] = this.lowGoldIcon;
                    this.arrowSprite.setCurrentTileIndex(1);
                }

                this.subText.i(GameContext.getFormattedString(R.string.got));
                this.subText.setPosition(this.subText.getX() + 20, this.subText.getInitialY() - 30);

                value = "x" + GameActivity.rewardAmount;

                this.cancelButton.setVisible(false);
                // Centres OK on x = 400 because cancel is hidden; resetSlots puts it back at its
                // starting position for the next type.
                this.okButton.setPosition(400 - this.okButton.getWidth() /2, this.okButton.getY());

                break;
            }
            default:
            {
                value = "";
                break;
            }
        }

        // Attached after the switch so that type 6 gets the icon picked just above.
        if (this.slots[type] != null)
        {
            this.overlayLayer.attachChild(this.slots[type]);
        }

        // Chains the row left to right: the arrow 5 px after subText's right edge, then the value
        // right after the arrow. For a subText at x = 325 that is 100 px wide, the arrow goes at x
        // = 430.
        this.arrowSprite.setPosition(this.subText.getX() + this.subText.getWidth() + 5, this.subText.getY() - 5);
        this.valueText.i(value);
        this.valueText.setPosition(this.arrowSprite.getX() + this.arrowSprite.getWidth(), this.subText.getY());

        // Type 6 shows the divider in place of titleSprite, which has tiles only for types 0 to 5.
        if (type == 6)
        {
            this.divider.setVisible(true);
            this.titleSprite.setVisible(false);

        }
        else
        {
            this.divider.setVisible(false);
            this.titleSprite.setVisible(true);

            this.titleSprite.setCurrentTileIndex(type);
        }
    }
}
