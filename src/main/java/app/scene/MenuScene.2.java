package app.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.format.Time;
import android.widget.EditText;
import android.widget.Toast;

import game.core.GameContext;
import game.core.Logger;
import app.core.NumberDisplay;
import app.net.CloudClient;
import app.panel.AnimatedBar;
import app.panel.ScorePanel;
import app.unit.PlayerData;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.df.recharge.Recharge;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.umeng.sdk.impl.AdApp;
import com.xy.kom.GameActivity;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Main menu scene: player name, level and experience, energy with a refill countdown, win and loss
 * counters, and buttons for ranking, starting, the store and reward videos. createEntities builds
 * every entity and onLoaded attaches them, so createEntities must run first.
 */
public class MenuScene extends BaseGameScene implements d.a.a.d.f.b_2.b_3 {
    /**
     * Maximum name length, used by the name dialog's LengthFilter and passed when energyHud, which
     * shows the name, is created.
     */
    public static int listLimit = 20;
    /**
     * Seconds between free energy points in onTimeTick. Must not be zero, since int modulo by zero
     * throws ArithmeticException.
     */
    public static int intervalSeconds = 60;
    public static PlistTexture coverTexture;
    public AnimatedBar playerStats;
    public d.a.a.d.h.c_2 avatarFrameSprite;
    public d.a.a.d.h.c_2 avatarSprite;
    public d.a.a.d.e.c_2 leftPanel;
    public d.a.a.d.e.c_2 rightPanel;
    public ComposedAnimatedButton avatarButton;
    public NumberDisplay winCounter;
    public NumberDisplay expCounter;
    public d.a.a.d.h.c_2 infoSprite;
    public d.a.a.d.h.c_2 pauseSprite;
    public AnimatedBar energyBar;
    public d.a.a.d.h.c_2 resultSprite;
    public NumberDisplay levelBar;
    public d.a.a.d.i.a_2 energyHud;
    public d.a.a.d.i.a_2 currentValueLabel;
    public NumberDisplay expBar;
    public d.a.a.d.i.a_2 energyLabel;
    public d.a.a.d.h.c_2 coinSprite2;
    public d.a.a.d.i.a_2 levelLabel;
    public d.a.a.d.i.a_2 ratioLabel;
    public d.a.a.d.i.a_2 hintLabel;
    public d.a.a.d.i.a_2 bonusLabel;
    public d.a.a.d.i.b_2 closeButtonLabel;
    public d.a.a.d.i.b_2 arenaLabel;
    public d.a.a.d.h.c_2 dimSprite;
    public d.a.a.d.h.c_2 leftMidSlotSprite;
    public d.a.a.d.h.c_2 leftFrameSprite;
    public d.a.a.d.h.c_2 bottomFrameSprite;
    public d.a.a.d.h.c_2 leftPanelSprite;
    public d.a.a.d.h.c_2 leftArrowSprite;
    public d.a.a.d.h.c_2 bottomRightFrameSprite;
    public d.a.a.d.h.c_2 diamondSprite;
    public d.a.a.d.h.c_2 coinSprite;
    public d.a.a.d.h.c_2 heartSprite;
    public d.a.a.d.h.c_2 rankSprite;
    public d.a.a.d.h.c_2 rightArrowSprite;
    public d.a.a.d.h.c_2 progressSprite;
    public d.a.a.d.h.c_2 lowerSideSprite;
    public d.a.a.d.h.c_2 closeSprite;
    public d.a.a.d.h.c_2 titleCopySprite;
    public d.a.a.d.h.c_2 noAdSprite;
    public d.a.a.d.h.c_2 badgeSprite;
    public d.a.a.d.h.c_2 hiddenBadgeSprite;
    public ComposedAnimatedButton rightButton;
    public ComposedAnimatedButton leftButton;
    public ComposedAnimatedButton bonusButton;
    public ComposedAnimatedButton shareButton;
    public d.a.a.d.h.c_2 promoSprite;
    public ScorePanel scorePanel;
    public d.a.a.f.c.a_2 bigText;

    public d.a.a.f.c.a_2 energyText;
    public d.a.a.f.c.a_2 footerFont;
    public d.a.a.f.c.a_2 hintFont;
    public d.a.a.f.c.a_2 levelFont;
    public d.a.a.f.c.a_2 nameFont;
    public d.a.a.f.c.a_2 diamondText;
    public d.a.a.f.c.a_2 goldText;
    public d.a.a.f.c.a_2 tipFont;

    public d.a.a.d.d.j backgroundLayer;

    // textures section
    public PlistTextureRegion backgroundRegion;
    public PlistTextureRegion leftArrowRegion;
    public PlistTextureRegion rightSideRegion;
    public PlistTextureRegion frameMidRegion;
    public PlistTextureRegion progressBarBg;
    public PlistTextureRegion bottomRightRegion;
    public PlistTextureRegion countdownBgRegion;
    public PlistTextureRegion countdownRegion;
    public PlistTextureRegion statusRegion;
    public PlistTextureRegion leftPanelRegion;
    public PlistTextureRegion frameRight;
    public PlistTextureRegion frameLeft;
    public PlistTextureRegion sideRegion;
    public PlistTextureRegion badgeRegion;
    public PlistTextureRegion lostRegion;
    public PlistComposedTextureRegion avatarButtonRegion;
    public PlistComposedTextureRegion buttonRegion;
    public PlistTextureRegion arenaRegion;
    public PlistTextureRegion coinRegion;
    public PlistTextureRegion avatarRegion;
    public PlistTextureRegion arenaModeIcon;
    public PlistTiledTextureRegion smallBarRegion;
    public PlistTiledTextureRegion energyTiles;
    public PlistTiledTextureRegion levelBarRegion;
    public d.a.a.f.d.e.c.a_2 infoFont;

    public final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            GameActivity.storeScene.show();
        }
    };
    public final Runnable onShareClick = new Runnable() {
        @Override
        public void run() {
            GameActivity.showRewardVideo(GameActivity.actionFreeTime);
        }
    };
    public final Runnable onRankClick = new Runnable() {
        @Override
        public void run() {
            // The platform type is set before show so the shown scene already sees the new value.
            GameContext.setPlatformType(GameContext.rankPlatform);
            GameActivity.menuScene.show();
        }
    };
    public final Runnable onCreateRoleClick = new Runnable() {
        public Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                MenuScene.this.showNameDialog();
            }
        };

        @Override
        public void run() {
            // Android dialogs must be built on the UI thread, so the click posts showDialog there
            // instead of calling it directly.
            GameContext.getActivity().runOnUiThread(showDialog);
        }
    };

    // Asks for a player name, rejects filtered words, then verifies the name with the server
    public void showNameDialog() {
        // Caps typing at listLimit characters, 20 by default.
        InputFilter[] filters = {new InputFilter.LengthFilter(listLimit)};
        final EditText nameInput = new EditText(activity);
        nameInput.setSingleLine();
        nameInput.setFilters(filters);
        // Prefills the current name and selects all of it, so typing replaces it.
        nameInput.append(PlayerData.getName());
        nameInput.selectAll();
        new AlertDialog.Builder(activity).setTitle(getText(2131624941)).setIcon(2131165336).setView(nameInput)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String name = nameInput.getEditableText().toString();
                // An empty name, or a null filterWords, closes the dialog with no message and no
                // stage start.
                if (name != null && !name.equals("") && MenuScene.filterWords != null) {
                    // Plain substring match: a filtered word anywhere in the name rejects it
                    // locally, before any network call.
                    for (int i = 0; i < MenuScene.filterWords.length; i++) {
                        if (name.contains(MenuScene.filterWords[i])) {
                            Toast.makeText(MenuScene.this.activity,
                                    "\u60a8\u8f93\u5165\u7684\u540d\u79f0\u542b\u6709\u654f\u611f\u8bcd\u6c47\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String url = "https://" + "api.name-check.example/v1/verifyUserName";
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("fi", AdApp.getFirstOpen());
                    params.put("name", name);
                    params.put("uuid", AdApp.getFirstOpen());
                    CloudClient.post(url, params, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Only retCode 1 accepts the name. A missing retCode reads as -1 and
                            // is rejected with the same message as the local filter.
                            if (response.optInt("retCode", -1) == 1) {
                                Recharge.get().onEvent("onGameCreateRole", name);
                                MenuScene.startStage(MenuScene.this, name);
                            } else {
                                Toast.makeText(MenuScene.this.activity,
                                        "\u60a8\u8f93\u5165\u7684\u540d\u79f0\u542b\u6709\u654f\u611f\u8bcd\u6c47\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Without a server answer the name is accepted
                            Logger.log("network err, verify name pass " + error.toString());
                            MenuScene.startStage(MenuScene.this, name);
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * The text is set first because its width drives the centering on avatarButton. Example: a
     * button 120 wide and a text 80 wide give a text x of the button x plus 20.
     */
    public final void updateNameText() {
        this.energyHud.i(PlayerData.getName());
        this.energyHud.setPosition(this.avatarButton.getX() + (this.avatarButton.getWidth() - this.energyHud.getWidth()) / 2.0F,
                this.avatarButton.getY() + (this.avatarButton.getHeight() - this.energyHud.getHeight()) / 2.0F);
    }

    /**
     * Refreshes energy text, bar and countdown, then lays out the labels.
     */
    public final void updateEnergy() {
        this.currentValueLabel.i("" + PlayerData.getEnergy());
        this.bonusLabel.i("/" + PlayerData.getMaxEnergy());
        // The float constant keeps the fraction: 7 of 20 gives 35.0. A maximum of zero gives a
        // float infinity or NaN, not an exception.
        this.energyBar.setPercent(PlayerData.getEnergy() * 100.0F / PlayerData.getMaxEnergy());
        this.hintLabel.i(getCountdownText());
        // Texts are set above because their widths drive these positions. bonusLabel is placed
        // first, since currentValueLabel is put just left of it with matching bottoms.
        this.bonusLabel.setPosition(this.rankSprite.getX() + this.rankSprite.getWidth() - this.bonusLabel.getWidth() - 9.0F, this.closeSprite.getY() + this.closeSprite.getHeight() + 8.0F);
        this.currentValueLabel.setPosition(this.bonusLabel.getX() - this.currentValueLabel.getWidth() - 2.0F, this.bonusLabel.getY() + this.bonusLabel.getHeight() - this.currentValueLabel.getHeight());
        this.hintLabel.setPosition(this.infoSprite.getX() - this.hintLabel.getWidth() - 8.0F, this.infoSprite.getY() + (this.infoSprite.getHeight() - this.hintLabel.getHeight()) / 2.0F);
        // At full energy the countdown is hidden and the modifier is not registered again. Below
        // full it is reset and registered on every update, and because its listener calls
        // onTimeTick, which calls updateEnergy, ticking continues while energy is below the
        // maximum.
        if (PlayerData.getEnergy() >= PlayerData.getMaxEnergy()) {
            this.hintLabel.setVisible(false);
        } else {
            this.hintLabel.setVisible(true);
            // Unregistering first keeps the same modifier from being registered twice on
            // hintLabel.
            this.hintLabel.unregisterEntityModifier(this.backgroundLayer);
            this.backgroundLayer.reset();
            this.hintLabel.registerEntityModifier(this.backgroundLayer);
        }
    }

    /**
     * Experience shows as progress within each block of 100. Example: exp 207 shows 7/100 and a
     * bar at 7 percent.
     */
    public final void refreshStats() {
        // Below 15 the bar is put to 0 before setPercent, so just after passing a multiple of 100
        // it fills from empty rather than from the old value.
        if (PlayerData.getExp() % 100 < 15) {
            this.playerStats.jumpToPercent(0.0F);
        }
        // A negative exp would give a negative remainder, because Java's % keeps the sign of the
        // dividend.
        this.playerStats.setPercent(PlayerData.getExp() % 100 / 100.0F * 100.0F);
        this.expBar.setNumber(PlayerData.getEnergyCost());
        this.levelBar.setNumber(GameActivity.sessionCount);
        this.levelLabel.i(GameContext.getFormattedString(2131623995) + ":" + PlayerData.getLevel());
        this.ratioLabel.i(PlayerData.getExp() % 100 + "/100");
        this.winCounter.setNumber(PlayerData.getWinCount());
        this.expCounter.setNumber(PlayerData.getLossCount());
        this.updateEnergy();
        // Both labels sit with their bottoms at y 125, where avatarFrameSprite and playerStats
        // start at (410, 125). ratioLabel's right edge is at x 720.
        this.levelLabel.setPosition(410.0F, 125.0F - this.levelLabel.getHeight());
        this.ratioLabel.setPosition(720.0F - this.ratioLabel.getWidth(), 125.0F - this.ratioLabel.getHeight());
        // Same condition as in createEntities, which creates arenaLabel only when sessionCount is
        // at most 5. If the two conditions differ, a null arenaLabel can reach attachChild.
        if (GameActivity.sessionCount <= 5) {
            this.attachChild(this.arenaLabel);
        }
    }

    /**
     * Runs through the modifier listener set up in createEntities.
     */
    public void onTimeTick() {
        Time time = new Time();
        time.setToNow();
        int interval = intervalSeconds;
        // One energy point is granted at the start of every interval
        if (interval - time.second % interval == interval) {
            PlayerData.addEnergy(1);
            // Once energy covers the cost shown by expBar, noAdSprite is shown and promoSprite
            // hidden.
            if (PlayerData.getEnergyCost() <= PlayerData.getEnergy()) {
                this.noAdSprite.setVisible(true);
                this.promoSprite.setVisible(false);
            }
        }
        this.updateEnergy();
    }

    @Override
    public boolean c(d.a.a.d.f.b_2 scene, d.a.a.e.a.a_2 event) {
        return super.c(scene, event);
    }

    @Override
    public boolean j(d.a.a.e.a.a_2 event) {
        // handleState15 runs before the superclass handles the event.
        this.handleState15();
        return super.j(event);
    }

    @Override
    public boolean isLoaded() {
        // False while coverTexture is still null.
        d.a.a.f.d.b_2 texture = coverTexture;
        return texture != null && texture.isLoadedToHardware();
    }

    @Override
    public void onLoaded() {
        // Attach order is draw order: frames and panels first, then buttons, counters and labels,
        // then overlays. arenaLabel is attached later, in refreshStats.
        this.attachChild(this.leftPanel);
        this.attachChild(this.dimSprite);
        this.attachChild(this.leftMidSlotSprite);
        this.attachChild(this.leftFrameSprite);
        this.attachChild(this.bottomFrameSprite);
        this.attachChild(this.leftPanelSprite);
        this.attachChild(this.leftArrowSprite);
        this.attachChild(this.rightPanel);
        this.attachChild(this.diamondSprite);
        this.attachChild(this.coinSprite);
        this.attachChild(this.heartSprite);
        this.attachChild(this.bottomRightFrameSprite);
        this.attachChild(this.rankSprite);
        this.attachChild(this.rightArrowSprite);
        this.attachChild(this.scorePanel);
        this.attachChild(this.progressSprite);
        this.attachChild(this.avatarFrameSprite);
        this.attachChild(this.playerStats);
        this.attachChild(this.avatarButton);
        this.attachChild(this.leftButton);
        this.attachChild(this.rightButton);
        this.attachChild(this.coinSprite2);
        this.attachChild(this.closeSprite);
        this.attachChild(this.expBar);
        this.attachChild(this.resultSprite);
        this.attachChild(this.levelBar);
        this.attachChild(this.currentValueLabel);
        this.attachChild(this.bonusLabel);
        this.attachChild(this.levelLabel);
        this.attachChild(this.ratioLabel);
        this.attachChild(this.hintLabel);
        this.attachChild(this.closeButtonLabel);
        this.attachChild(this.badgeSprite);
        this.attachChild(this.noAdSprite);
        this.attachChild(this.energyHud);
        this.attachChild(this.pauseSprite);
        this.attachChild(this.lowerSideSprite);
        this.attachChild(this.winCounter);
        this.attachChild(this.expCounter);
        this.attachChild(this.infoSprite);
        this.attachChild(this.energyBar);
        this.attachChild(this.shareButton);
        this.attachChild(this.hiddenBadgeSprite);
        this.attachChild(this.promoSprite);
        this.attachChild(this.bonusButton);
        // titleCopySprite is a child of promoSprite, so its (80, -2) is relative to promoSprite
        // and it is hidden along with it.
        this.promoSprite.attachChild(this.titleCopySprite);
        this.attachChild(this.energyLabel);
    }

    @Override
    public void createEntities() {
        // Order matters: most positions below derive from sprites created earlier in this method.
        this.setBackground(UiTextures.backgroundLayer);
        this.playerStats = new AnimatedBar(this.backgroundRegion, 11, 10);
        this.playerStats.jumpToPercent(0.0F);
        // playerStats is laid over avatarFrameSprite at (410, 125).
        this.avatarFrameSprite = new d.a.a.d.h.c_2(410.0F, 125.0F, this.progressBarBg);
        this.playerStats.setPosition(this.avatarFrameSprite.getX(), this.avatarFrameSprite.getY());
        this.avatarButton = new ComposedAnimatedButton(68.0F, 106.0F, this.avatarButtonRegion, this.onCreateRoleClick);
        this.scorePanel = new ScorePanel(this, 5);
        // The left frame is built leftward from a right edge at x 395. Pieces overlap by 0.4 so no
        // seam shows.
        this.dimSprite = new d.a.a.d.h.c_2(395.0F - this.frameRight.getWidth(), 156.0F, this.frameRight);
        this.leftMidSlotSprite = new d.a.a.d.h.c_2(this.dimSprite.getX() - this.frameMidRegion.getWidth() + 0.4F, this.dimSprite.getY(), this.frameMidRegion);
        this.leftFrameSprite = new d.a.a.d.h.c_2(this.leftMidSlotSprite.getX() - this.frameLeft.getWidth() + 0.4F, this.dimSprite.getY(), this.frameLeft);
        this.bottomFrameSprite = new d.a.a.d.h.c_2(this.leftMidSlotSprite.getX(), this.leftFrameSprite.getY() + this.leftFrameSprite.getHeight() - this.bottomRightRegion.getHeight(), this.bottomRightRegion);
        // leftPanel fills the frame's interior with 1 unit of overlap on each side, hence the -1
        // offsets and the +2 sizes.
        this.leftPanel = new d.a.a.d.e.c_2(this.leftFrameSprite.getX() + this.leftFrameSprite.getWidth() - 1.0F, this.leftMidSlotSprite.getY() + this.leftMidSlotSprite.getHeight() - 1.0F, this.dimSprite.getX() - this.leftFrameSprite.getX() - this.leftFrameSprite.getWidth() + 2.0F, this.bottomFrameSprite.getY() - this.leftMidSlotSprite.getY() - this.leftMidSlotSprite.getHeight() + 2.0F);
        // RGB 17, 22 and 28 out of 255.
        this.leftPanel.setColor(0.06666667F, 0.08627451F, 0.10980392F);
        // The right frame uses the same three regions, built rightward from x 405. rightPanel
        // copies leftPanel's size.
        this.heartSprite = new d.a.a.d.h.c_2(405.0F, this.dimSprite.getY(), this.frameLeft);
        this.coinSprite = new d.a.a.d.h.c_2(this.heartSprite.getX() + this.heartSprite.getWidth() - 0.4F, this.dimSprite.getY(), this.frameMidRegion);
        this.diamondSprite = new d.a.a.d.h.c_2(this.coinSprite.getX() + this.coinSprite.getWidth() - 0.4F, this.dimSprite.getY(), this.frameRight);
        this.bottomRightFrameSprite = new d.a.a.d.h.c_2(this.coinSprite.getX(), this.bottomFrameSprite.getY(), this.bottomRightRegion);
        this.rightPanel = new d.a.a.d.e.c_2(this.heartSprite.getX() + this.heartSprite.getWidth() - 1.0F, this.leftPanel.getY(), this.leftPanel.getWidth(), this.leftPanel.getHeight());
        this.rightPanel.setColor(0.06666667F, 0.08627451F, 0.10980392F);
        this.leftPanelSprite = new d.a.a.d.h.c_2(this.leftPanel.getX() + (this.leftPanel.getWidth() - this.leftPanelRegion.getWidth()) / 2.0F, this.leftPanel.getY() - 3.0F, this.leftPanelRegion);
        this.rankSprite = new d.a.a.d.h.c_2(this.rightPanel.getX() + (this.rightPanel.getWidth() - this.arenaModeIcon.getWidth()) / 2.0F, this.leftPanelSprite.getY(), this.arenaModeIcon);
        this.leftArrowSprite = new d.a.a.d.h.c_2(this.leftPanelSprite.getX() + 10.0F, this.leftPanelSprite.getY() + this.leftPanelSprite.getHeight() - this.leftArrowRegion.getHeight() - 10.0F, this.leftArrowRegion);
        this.rightArrowSprite = new d.a.a.d.h.c_2(this.rankSprite.getX() + this.rankSprite.getWidth() - this.arenaRegion.getWidth() - 10.0F, this.leftArrowSprite.getY(), this.arenaRegion);
        this.progressSprite = new d.a.a.d.h.c_2(80.0F, 20.0F, this.statusRegion);
        this.leftButton = new ComposedAnimatedButton(this.leftPanel.getX() + (this.leftPanel.getWidth() - this.buttonRegion.getTileWidth()) / 2.0F, 360.0F, this.buttonRegion, this.onRankClick);
        // A copy of buttonRegion, so the two buttons do not share one region object.
        this.rightButton = new ComposedAnimatedButton(this.rightPanel.getX() + (this.rightPanel.getWidth() - this.buttonRegion.getTileWidth()) / 2.0F, this.leftButton.getY(), this.buttonRegion.deepCopy(), this.startCheckRunnable);
        this.coinSprite2 = new d.a.a.d.h.c_2(this.rightButton.getX() + 140.0F, this.rightButton.getY() + (this.rightButton.getHeight() - this.coinRegion.getHeight()) / 2.0F, this.coinRegion);
        this.expBar = new NumberDisplay(this.coinSprite2.getX() + this.coinSprite2.getWidth() - 10.0F, this.rightButton.getY() + (this.rightButton.getHeight() - this.energyTiles.getHeight()) / 2.0F, this.energyTiles, 3, true);
        this.expBar.setSpacing(12.0F);
        this.avatarSprite = new d.a.a.d.h.c_2(200.0F, 180.0F, this.avatarRegion);
        // Scaling about the top-left corner keeps that corner at (200, 180) while the sprite grows
        // by half.
        this.avatarSprite.setScaleCenter(0.0F, 0.0F);
        this.avatarSprite.setScale(1.5F);
        this.badgeSprite = new d.a.a.d.h.c_2(this.leftButton.getX() + (this.leftButton.getWidth() - this.badgeRegion.getWidth()) / 2.0F, this.leftButton.getY() + (this.leftButton.getHeight() - this.badgeRegion.getHeight()) / 2.0F, this.badgeRegion);
        // Centered on rightButton, then shifted 36 left. promoSprite is placed relative to it
        // below, so it must be created first.
        this.noAdSprite = new d.a.a.d.h.c_2(this.rightButton.getX() + (this.rightButton.getWidth() - this.badgeRegion.getWidth()) / 2.0F - 36.0F, this.rightButton.getY() + (this.rightButton.getHeight() - this.badgeRegion.getHeight()) / 2.0F, this.badgeRegion);
        // These are starting texts only; refreshStats and updateEnergy replace them.
        this.currentValueLabel = new d.a.a.d.i.a_2(0.0F, 0.0F, this.goldText, "" + PlayerData.getEnergy(), 4);
        this.bonusLabel = new d.a.a.d.i.a_2(0.0F, 0.0F, this.diamondText, "/" + PlayerData.getMaxEnergy(), 5);
        this.levelLabel = new d.a.a.d.i.a_2(0.0F, 0.0F, this.levelFont, "Level:" + PlayerData.getLevel(), 10);
        this.ratioLabel = new d.a.a.d.i.a_2(0.0F, 0.0F, this.energyText, PlayerData.getExp() + "/" + PlayerData.getMaxExp(), 12);
        String countdownText = this.getCountdownText();
        this.hintLabel = new d.a.a.d.i.a_2(0.0F, 300.0F, this.hintFont, countdownText, 10);
        this.closeButtonLabel = new d.a.a.d.i.b_2(70.0F, 82.0F, this.bigText, this.getText(2131624942));
        d.a.a.d.d.j.a_2 listener = new d.a.a.d.d.j.a_2() {
            @Override
            public void a(d.a.a.i.k.h<d.a.a.d.b_2> modifier, d.a.a.d.b_2 entity) {
                MenuScene.this.onTimeTick();
            }

            @Override
            public void b(d.a.a.i.k.h<d.a.a.d.b_2> modifier, d.a.a.d.b_2 entity) {
            }
        };
        // Listener a calls onTimeTick and b does nothing. updateEnergy registers this modifier on
        // hintLabel.
        this.backgroundLayer = new d.a.a.d.d.c_2(1.0F, listener);

        // Takes listLimit, matching the name dialog's length filter.
        this.energyHud = new d.a.a.d.i.a_2(this.avatarButton.getX() + 10.0F, this.avatarButton.getY(), this.nameFont, "", listLimit);
        this.closeSprite = new d.a.a.d.h.c_2(this.rankSprite.getX() + this.rankSprite.getWidth() - this.avatarRegion.getWidth() - 5.0F, 248.0F, this.avatarRegion);
        this.infoSprite = new d.a.a.d.h.c_2(this.rankSprite.getX() + this.rankSprite.getWidth() - this.countdownBgRegion.getWidth() - 5.0F, 340.0F, this.countdownBgRegion);
        this.energyBar = new AnimatedBar(this.countdownRegion, 0, 0);
        this.energyBar.setPosition(this.infoSprite);
        // arenaLabel exists only for the first five sessions and is centered horizontally on
        // rightPanel.
        if (GameActivity.sessionCount <= 5) {
            this.arenaLabel = new d.a.a.d.i.b_2(200.0F, 310.0F, this.tipFont, GameContext.getFormattedString(2131623970), d.a.a.i.c_2.CENTER);
            float centerX = this.rightPanel.getX() + this.rightPanel.getWidth() / 2.0F;
            this.arenaLabel.setPosition(centerX - this.arenaLabel.getWidth() / 2.0F, this.arenaLabel.getY());
        }

        this.resultSprite = new d.a.a.d.h.c_2(94.0F, 260.0F, this.sideRegion);
        this.pauseSprite = new d.a.a.d.h.c_2(440.0F, 255.0F, this.rightSideRegion);
        this.lowerSideSprite = new d.a.a.d.h.c_2(this.pauseSprite.getX(), this.pauseSprite.getY() + this.pauseSprite.getHeight(), this.lostRegion);
        this.levelBar = new NumberDisplay(this.resultSprite.getX() + this.resultSprite.getWidth(), this.resultSprite.getY() + (this.resultSprite.getHeight() - this.levelBarRegion.getHeight()) / 2.0F, this.levelBarRegion, 4, true);
        this.levelBar.setSpacing(8.0F);
        this.winCounter = new NumberDisplay(this.pauseSprite.getX() + this.pauseSprite.getWidth(), this.pauseSprite.getY() + (this.pauseSprite.getHeight() - this.smallBarRegion.getHeight()) / 2.0F, this.smallBarRegion, 5, true);
        this.expCounter = new NumberDisplay(this.winCounter.getX(), this.lowerSideSprite.getY() + (this.lowerSideSprite.getHeight() - this.smallBarRegion.getHeight()) / 2.0F, this.smallBarRegion, 5, true);
        this.bonusButton = new ComposedAnimatedButton(280.0F, -5.0F, UiTextures.coinStore, this.exitRunnable);
        this.bonusButton.setScale(0.9F);
        this.shareButton = new ComposedAnimatedButton(240.0F, 250.0F, UiTextures.videoButton, this.onShareClick);
        this.hiddenBadgeSprite = new d.a.a.d.h.c_2(326.0F, 253.0F, UiTextures.freeCoinVideo);
        this.hiddenBadgeSprite.setVisible(false);
        // Each step lasts 0.25, so one pass takes 1.0. Scale goes 1, 0.9, 1, 0.9, 1, and the
        // second values 5, -5, -5, 5 sum to zero, so a pass ends where it began.
        d.a.a.d.d.o step1 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 1.0F, 0.9F), new d.a.a.d.d.p(0.25F, 5.0F));
        d.a.a.d.d.o step2 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 0.9F, 1.0F), new d.a.a.d.d.p(0.25F, -5.0F));
        d.a.a.d.d.o step3 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 1.0F, 0.9F), new d.a.a.d.d.p(0.25F, -5.0F));
        d.a.a.d.d.o step4 = new d.a.a.d.d.o(new d.a.a.d.d.s(0.25F, 0.9F, 1.0F), new d.a.a.d.d.p(0.25F, 5.0F));
        d.a.a.d.d.t sequence = new d.a.a.d.d.t(step1, step2, step3, step4);
        this.shareButton.registerEntityModifier(new d.a.a.d.d.k(sequence));
        this.promoSprite = new d.a.a.d.h.c_2(this.noAdSprite.getX() - 20.0F, this.noAdSprite.getY() - 7.0F, UiTextures.freeEnergy);
        // A copy, since hiddenBadgeSprite already uses UiTextures.freeCoinVideo.
        this.titleCopySprite = new d.a.a.d.h.c_2(80.0F, -2.0F, UiTextures.freeCoinVideo.deepCopy());
        this.promoSprite.setVisible(false);
        this.energyLabel = new d.a.a.d.i.a_2(290.0F, 444.0F, this.footerFont, GameContext.getFormattedString(2131624936, GameActivity.getVideoMaxCount()));
    }
}
