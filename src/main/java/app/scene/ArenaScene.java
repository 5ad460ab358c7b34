/*
 * Runs one arena match between the player's troops on the left and an opponent's troops on the
 * right, from laying out the cards, through the animated exchange of hits, to the result board.
 * resetLayout lays out the left side and calls PlayerDataSync.startMatch; setOpponent stores the
 * opponent and passes startRoundTask to activity2.s, and startBattle then lays out the right side
 * and shows the start button, while setOpponentRank leads to the retry and cancel buttons instead.
 * Pressing start sets state 2 and runs the staggered card sequences; the last card's callback
 * calls showVictory, whose banner callback calls refreshHud, and the left entry modifier's
 * callback calls playRound. Defeat tasks move the next living troop forward through
 * queueDeathAnims, whose callback calls refreshHud again, so rounds repeat until checkBattleEnd
 * sets state 3 or 4 and the result board appears. Most steps first return when state is 3 or 4 or
 * when activity2.k().k() is not this scene.
 */
package app.scene;

import android.graphics.Color;
import android.view.KeyEvent;

import game.core.GameContext;
import app.progress.LevelTable;
import app.ui.GameDialog;
import app.ui.UnitSelectDialog;
import app.unit.BattleUnit;
import app.unit.PlayerData;
import app.unit.Troop;
import app.core.PlayerDataSync;
import app.panel.SpinningRing;

import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.modifier.DelayCallModifier;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.GameActivity;

import java.util.ArrayList;

public class ArenaScene extends BaseGameScene {
    public static d.a.a.f.c.a_2 titleFont;
    public static d.a.a.f.c.a_2 pointsFont;
    public static d.a.a.f.c.a_2 levelFont;
    public d.a.a.f.d.e.c.a_2 cardFontTexture;
    public d.a.a.f.d.e.c.a_2 pointsFontTexture;
    public d.a.a.f.d.e.c.a_2 levelFontTexture;
    public d.a.a.f.c.a_2 cardFont;
    public static d.a.a.f.d.e.c.a_2 backgroundTarget;
    public d.a.a.f.d.e.c.a_2 backgroundTexture;
    public GameActivity activity2;
    public d.a.a.f.d.h.b_2 backgroundSprite;
    public d.a.a.f.d.h.b_2 eyeSprite;
    public PlistComposedTextureRegion attackButtonRegion;
    public d.a.a.f.d.h.b_2 errorSprite;
    public PlistComposedTextureRegion retryButtonRegion;
    public PlistComposedTextureRegion cancelButtonRegion;
    public d.a.a.f.d.h.b_2 vSprite;
    public d.a.a.f.d.h.b_2 sSprite;
    public static PlistTexture spriteSheet;
    public PvpResultScene board;
    /**
     * leftCards holds the player's chosen troops from resetLayout, and rightCards holds the
     * opponent's troops from setOpponent; both lists are indexed by the sequence and slot tables
     * below.
     */
    public ArrayList<Troop> leftCards, rightCards;
    /**
     * Current summed positive hp per side, recomputed by sumLeftHp and sumRightHp after each
     * round; checkBattleEnd ends the match once either total reaches 0.
     */
    public float leftTotal, rightTotal;
    /**
     * Hp totals captured when each side is laid out; nothing in this class reads them after that.
     */
    public float leftMaxTotal, rightMaxTotal;
    public int opponentLevel;
    public String opponentName;
    public int opponentRank;
    public String leftLabel, rightLabel;
    public d.a.a.d.h.b_2 leftEffect;
    public d.a.a.d.h.b_2 rightEffect;
    public d.a.a.d.h.b_2 leftHitEffect;
    public d.a.a.d.h.b_2 rightHitEffect;
    /**
     * Match phase: 0 before startBattle, 1 once the opponent is laid out, 2 after the start button
     * is pressed, 3 when the right side's total is gone and 4 when the left side's total is gone.
     */
    public int state;
    public static final int STATE_PLAYER_WIN = 3;
    public static final int STATE_PLAYER_LOSE = 4;
    /**
     * Position of the troop currently fighting in leftCards and rightCards; queueDeathAnims
     * advances it to the next living troop, and showVictory resets both to 0.
     */
    public int leftIndex, rightIndex;
    public d.a.a.d.e.c_2 dimOverlay;
    public d.a.a.d.f.c.e_2 overlayEntity;
    public d.a.a.d.h.c_2 leftFrame;
    public d.a.a.d.h.c_2 rightFrame;
    public d.a.a.d.i.a_2 leftLabelText;
    public d.a.a.d.i.a_2 rightLabelText;
    public d.a.a.d.h.c_2 centerBanner;
    public d.a.a.d.h.c_2 vBanner;
    public d.a.a.d.h.c_2 sBanner;
    public d.a.a.d.d.r vBannerEffect;
    public d.a.a.d.d.r sBannerEffect;
    public ComposedAnimatedButton startButton;
    public ComposedAnimatedButton retryButton;
    public ComposedAnimatedButton cancelButton;
    public d.a.a.d.i.a_2 statusText;
    public d.a.a.d.h.c_2 errorBanner;
    public SpinningRing loadingSpinner;
    public d.a.a.d.i.a_2 waitingText;
    public LayerNode updater;
    public d.a.a.d.d.j leftEntryAnim;
    public d.a.a.d.d.j rightEntryAnim;
    public d.a.a.d.d.j leftPulseAnim;
    public d.a.a.d.d.j rightPulseAnim;
    public d.a.a.d.d.j leftSpinAnim;
    public d.a.a.d.d.j rightSpinAnim;
    public d.a.a.d.d.j leftScaleAnim;
    public d.a.a.d.d.j rightScaleAnim;
    /**
     * Per-side card sequences indexed [troopCount - 1][cardIndex], filled by buildCardSequence and
     * chosen in playEntryAnimation by the size of the side's list.
     */
    public d.a.a.d.d.j[][] rightCardAnims;
    public d.a.a.d.d.j[][] leftCardAnims;
    /**
     * Shared by the back key and the cancel button: it hides the effects, detaches every child and
     * resumes GameActivity.boardScene.
     */
    public Runnable exitTask = new Runnable() {
        @Override
        public void run() {
            hideEffects();
            detachChildren();
            hideButtons();
            GameActivity.audioManager.stopCurrentMusic();
            GameActivity.boardScene.onResume();
        }
    };
    /**
     * Run by the retry button; resetLayout puts state back to 0 and starts a new match request.
     */
    public Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            hideButtons();
            resetLayout();
        }
    };
    /**
     * Scheduled with a 1000 ms delay on the right card in playRound, so it checks the right card's
     * hp, while rightDefeatTask is scheduled on the left card.
     */
    public Runnable leftDefeatTask = new Runnable() {
        @Override
        public void run() {
            handleRightDefeat();

        }
    };
    public Runnable rightDefeatTask = new Runnable() {
        @Override
        public void run() {
            handleLeftDefeat();
        }
    };
    public Runnable showLabelsTask = new Runnable() {
        @Override
        public void run() {
            showPlayerLabels();
        }
    };
    /**
     * Shows the result board and picks sound 2 when state is 3 and sound 3 for any other state,
     * which in practice is 4.
     */
    public Runnable roundResetTask = new Runnable() {
        @Override
        public void run() {
            board.showResult();
            attachChild(board);
            GameActivity.audioManager.stopCurrentMusic();
            GameActivity.audioManager.stopAllSounds();
            if (state == 3)
                GameActivity.audioManager.playSound(2);
            else
                GameActivity.audioManager.playSound(3);
        }
    };
    /**
     * Reached from checkBattleEnd through a DelayCallModifier of 1.2 seconds, which leaves time
     * for the last death animation before the board appears.
     */
    public Runnable nextStageTask = new Runnable() {
        @Override
        public void run() {
            activity2.s(roundResetTask);
            k(board.replayButton);
            k(board.nextButton);
        }
    };
    /**
     * Parks a finished hit effect at (900, 500), beyond the x = 800 edge that the layout mirrors
     * around, in addition to hiding it.
     */
    public d.a.a.d.h.a_2.a_3 hideFinishedListener = new d.a.a.d.h.a_2.a_3() {
        @Override
        public void a(d.a.a.d.h.a_2 sprite) {
            sprite.setVisible(false);
            sprite.setPosition(900, 500);
        }
    };
    /**
     * Card layout for 1 to 6 troops: row n - 1 holds n {x, y} pairs for the left side. For three
     * troops the cards sit at (162,34), (31,158) and (162,296); layoutCards mirrors x for the
     * right side.
     */
    public final int[][][] cardPositions =
            {{{55, 122}},
                    {{75, 34}, {75, 296}},
                    {{162, 34}, {31, 158}, {162, 296}},
                    {{193, 9}, {37, 75}, {37, 252}, {193, 307}},
                    {{236, 10}, {11, 10}, {123, 156}, {236, 302}, {11, 302}},
                    {{236, 10}, {123, 40}, {10, 75}, {10, 252}, {123, 280}, {236, 302}}};
    /**
     * Target {x, y} per queue slot: slot 0 is the card that fights, and later slots line up behind
     * it at 90, 73, 59, 45 and 31, scaled 1, 0.8, 0.7 and then 0.7.
     */
    public final int[][] slotPositions = {{126, 147}, {90, 172}, {73, 185}, {59, 185}, {45, 185}, {31, 185}};
    public Runnable startRoundTask = new Runnable() {
        @Override
        public void run() {
            startBattle();
        }
    };
    public Runnable setRankTask = new Runnable() {
        @Override
        public void run() {
            showRetryButtons();
        }
    };

    /**
     * state starts at 0, which startBattle requires before it will lay out the opponent.
     */
    public ArenaScene(GameActivity activity) {
        super(activity);
        this.state = 0;
        this.activity2 = activity;
    }

    @Override
    public void bindHandlers() {
    }

    @Override
    public void loadRegions() {
        backgroundSprite = d.a.a.f.d.e.c.b_2.a(
                backgroundTexture, activity2, "gfx/bg/arena_bg.jpg",
                0, 0);
        eyeSprite = PlistTextureRegionFactory.createFromAsset(spriteSheet, "light_eye.png");
        attackButtonRegion = PlistTextureRegionFactory.createComposedFromAsset(spriteSheet, "btn_attack_up.png", "btn_attack_down.png");
        errorSprite = PlistTextureRegionFactory.createFromAsset(spriteSheet, "arena_error.png");
        retryButtonRegion = PlistTextureRegionFactory.createComposedFromAsset(spriteSheet, "btn_retry_up.png", "btn_retry_down.png");
        cancelButtonRegion = PlistTextureRegionFactory.createComposedFromAsset(UnitSelectDialog.dialogTexture, "btn_cancel_up.png", "btn_cancel_down.png");
        vSprite = PlistTextureRegionFactory.createFromAsset(spriteSheet, "font_v.png");
        sSprite = PlistTextureRegionFactory.createFromAsset(spriteSheet, "font_s.png");
    }

    @Override
    public void loadTextures() {

        // The background texture is 1024x512 so it can hold the arena background image; the three
        // font textures are sized for their glyph sizes of 36, 24 and 20.
        backgroundTexture = new d.a.a.f.d.e.c.a_2(1024, 512, d.a.a.f.d.d_2.h);
        cardFontTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
        pointsFontTexture = new d.a.a.f.d.e.c.a_2(128, 128, d.a.a.f.d.d_2.h);
        levelFontTexture = new d.a.a.f.d.e.c.a_2(128, 128, d.a.a.f.d.d_2.h);
        // backgroundTarget is static and holds titleFont, which showPlayerLabels uses for both
        // name labels.
        backgroundTarget = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.f);
        titleFont = new d.a.a.f.c.a_2(backgroundTarget, GameContext.createTypeface(0, false), 22, true, Color.rgb(19, 12, 0));
        cardFont = new d.a.a.f.c.a_2(cardFontTexture, GameContext.createTypeface(2, true), 36, true, Color.WHITE);
        pointsFont = new d.a.a.f.c.a_2(pointsFontTexture, GameContext.createTypeface(2, false), 24, true, Color.WHITE);
        levelFont = new d.a.a.f.c.a_2(levelFontTexture, GameContext.createTypeface(2, false), 20, true, Color.GREEN);
        GameContext.registerBatches(backgroundTarget, cardFontTexture, levelFontTexture, pointsFontTexture);
        GameContext.registerEffects(titleFont, cardFont, levelFont, pointsFont);
        // GameContext.getLayoutMode() picks the same index in both arrays, so it must stay within
        // 0..2 and the image and plist names at that index must belong together.
        String[] names = new String[]{"arena.png", "arena_kr.png", "arena_cn.png"};
        String[] plistNames = new String[]{"arena.plist", "arena_kr.plist", "arena_cn.plist"};
        spriteSheet = PlistTexture.getPlistTexture(activity2.getAssets(), "gfx/game_common/",
                names[GameContext.getLayoutMode()], plistNames[GameContext.getLayoutMode()], (d.a.a.f.d.d_2.h));

        // Lists every texture this scene depends on; canSwitchTo prunes background targets from
        // this list before switching.
        textures = new ArrayList<>();
        textures.add(GameSprites.uiTexture);
        textures.add(UiTextures.commonTexture);
        textures.add(UiTextures.freeTexture);
        textures.add(GameDialog.texture);
        textures.add(UnitSelectDialog.dialogTexture);
        textures.add(spriteSheet);
        textures.add(backgroundTexture);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; in state 2, while the troops are fighting, it does
        // nothing, so a running match can't be left halfway.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (state != 2) {
                GameActivity.audioManager.stopCurrentMusic();
                activity2.s(exitTask);
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean canSwitchTo(BaseScene scene) {
        // GameSprites.bgTargets is a flattened 2D table: background i and suffix j sit at i *
        // imageSuffixes.length + j, so with 3 suffixes background 2, suffix 1 is entry 7.
        for (int i = 0; i < GameSprites.backgroundPaths.length; i++) {
            for (int j = 0; j < GameSprites.imageSuffixes.length; j++) {
                d.a.a.f.d.e.c.a_2 texture = GameSprites.bgTargets[i * GameSprites.imageSuffixes.length + j];
                textures.remove(texture);
            }
        }
        return super.canSwitchTo(scene);
    }

    @Override
    public void registerButtons() {
    }

    /**
     * Places each troop of one side by the table row for its count, resets its hp to full and
     * returns the sum of the max hp values. It returns 0 without laying anything out once the
     * match has ended or when another scene is active.
     */
    public float layoutCards(boolean isLeft, ArrayList<Troop> troops) {
        int index;
        int total;
        Troop troop;
        float totalHp;
        int x;
        float entryX;
        BattleUnit data;
        if (state == 3 || state == 4)
            return 0;
        if (activity2.k().k() != this)
            return 0;
        totalHp = 0;
        total = troops.size();
        for (index = 0; index < total; index++) {
            if (troops != null) {
                // The row is chosen by the list size, so a side may hold at most 6 troops, the
                // number of rows in cardPositions.
                x = cardPositions[total - 1][index][0];
                troop = troops.get(index);
                troop.setFlipped(false);
                troop.updateChildren();
                float scale;
                // A lone troop is drawn at full 156 px size, and any larger group at 0.72, which
                // is 112.32 px; buildCardSequence starts from the same two scales.
                if (total != 1 || index != 0) {
                    scale = 156 * 0.72f;
                    troop.setScale(0.72f);
                } else {
                    scale = 156;
                    troop.setScale(1);
                }
                // Mirror for the right side: x becomes 800 - x - width. With one troop, 800 - 55 -
                // 156 = 589; with three troops, the first card gives 800 - 162 - 112.32 = 525.68,
                // truncated to 525.
                entryX = isLeft ? x : (int) (800 - x - scale);
                troop.setPosition(entryX, cardPositions[total - 1][index][1]);


                troop.initHealthBar();
                troop.updateHealth(100);
                data = troop.getData();
                data.setHp(data.getMaxHp());
                // Totals use max hp because the line above has just refilled each troop, so the
                // result equals the side's starting total.
                totalHp += data.getMaxHp();
                attachChild(troop, 0);
                troop.setVisible(true);
                data.attachPartsTo(updater);
            }
        }

        return totalHp;
    }

    /**
     * Attaches both frames and name labels; the left label is built from PlayerData and the right
     * one from the opponent level and name given to setOpponent.
     */
    public void showPlayerLabels() {
        if (state == 3 || state == 4)
            return;
        if (activity2.k().k() != this)
            return;
        attachChild(leftFrame);
        attachChild(rightFrame);
        leftLabel = "Lv." + PlayerData.getPlayerLevel() + "  " + PlayerData.getPlayerName();
        leftLabelText = new d.a.a.d.i.a_2(95, 22, titleFont, leftLabel, 30);
        attachChild(leftLabelText);
        int level = opponentLevel;
        String name = opponentName;
        // Keeps at most the first 12 characters, so a 15-character name is cut to 12 while shorter
        // names are kept whole.
        name = name.substring(0, 12 > name.length() ? name.length() : 12);
        rightLabel = "Lv." + level + "  " + name;
        rightLabelText = new d.a.a.d.i.a_2(650 - name.length() * 12, 430, titleFont, rightLabel, 30);
        // The initial x from the name length is overwritten here: the label is right-aligned so
        // that its right edge sits at x = 700.
        rightLabelText.setPosition(700 - rightLabelText.getWidth(), 430);
        attachChild(rightLabelText);
    }

    /**
     * Resolves one exchange between the current left and right troops in a single step, so one
     * side's current troop always ends at 0 hp. Each side then plays its hit modifiers, and after
     * 1000 ms a defeat task checks the other card.
     */
    public void playRound() {
        if (state == 3 || state == 4)
            return;
        if (activity2.k().k() != this)
            return;
        float rounds;
        float leftPower;
        float leftRounds;
        float rightRounds;
        float rightPower;
        Troop card;
        Troop card1;
        card = leftCards.get(leftIndex);
        card1 = rightCards.get(rightIndex);
        // Attack power is the unit's max energy, raised by half for unit group 2, so 100 becomes
        // 150.
        leftPower = card.getData().getMaxEnergy();
        rightPower = card1.getData().getMaxEnergy();
        if (card.getData().getUnitGroup() == 2) {
            leftPower *= 1.5f;
        }
        if (card1.getData().getUnitGroup() == 2) {
            rightPower *= 1.5f;
        }
        // how many exchanges each side survives; the smaller count decides the loser
        leftRounds = card.getData().getHp() / rightPower;
        // Example: left hp 300 against right power 100 gives 3; right hp 200 against left power 50
        // gives 4. So rounds is 3, the left troop falls to 0 and the right troop takes 50 * 3 =
        // 150 damage, ending at 50.
        rightRounds = card1.getData().getHp() / leftPower;
        rounds = Math.min(leftRounds, rightRounds);
        float hitLeft = rightPower * rounds;
        float hitRight = leftPower * rounds;
        rightScaleAnim.reset();
        if (card1.getFrontSprite() != null)
            card1.getFrontSprite().registerEntityModifier(rightScaleAnim);
        // Ties go against the right troop here, and the left troop then loses rightPower * rounds,
        // which in exact arithmetic equals its whole hp, so on a tie both sides reach 0.
        if (leftRounds >= rightRounds) {
            card1.getData().setHp(0);
        } else {
            card1.getData().setHp(card1.getData().getHp() - hitRight);
        }
        // Passes the remaining hp as a percentage, so 50 of 200 gives 25.
        card1.schedule(card1.getData().getHp() / card1.getData().getMaxHp() * 100, leftDefeatTask, 1000L);
        rightPulseAnim.reset();
        card1.registerEntityModifier(rightPulseAnim);
        leftScaleAnim.reset();
        card.getFrontSprite().registerEntityModifier(leftScaleAnim);
        if (leftRounds < rightRounds) {
            card.getData().setHp(0);
        } else {
            card.getData().setHp(card.getData().getHp() - hitLeft);
        }
        card.schedule(card.getData().getHp() / card.getData().getMaxHp() * 100, rightDefeatTask, 1000L);
        leftPulseAnim.reset();
        card.registerEntityModifier(leftPulseAnim);
        // Both totals must be recomputed before the defeat tasks fire, because checkBattleEnd
        // reads leftTotal and rightTotal.
        sumLeftHp();
        sumRightHp();
        leftEffect.setVisible(false);
        rightEffect.setVisible(false);
        showHitEffects(card, card1);
    }

    /**
     * Runs only when the current left troop is dead: it spins that card away, moves the remaining
     * living troops forward, and checks whether the match is over.
     */
    public void handleLeftDefeat() {
        Troop troop = leftCards.get(leftIndex);
        if (troop.getData().getHp() <= 0) {
            troop.setRotationCenter(78, 116);
            leftSpinAnim.reset();
            troop.registerEntityModifier(leftSpinAnim);
            queueDeathAnims(true);
            checkBattleEnd();
        }
    }

    public void handleRightDefeat() {
        Troop troop = rightCards.get(rightIndex);
        if (troop.getData().getHp() <= 0) {
            troop.setRotationCenter(78, 116);
            rightSpinAnim.reset();
            troop.registerEntityModifier(rightSpinAnim);
            queueDeathAnims(false);
            checkBattleEnd();
        }
    }

    /**
     * The right side is tested first, so if both totals reach 0 in the same exchange, state
     * becomes 3. The early return on state 3 or 4 makes sure the result is scheduled once even
     * though both defeat tasks call this.
     */
    public synchronized void checkBattleEnd() {
        if (state == 3 || state == 4)
            return;
        if (activity2.k().k() != this)
            return;
        if (rightTotal <= 0) {
            state = 3;
            registerEntityModifier(new DelayCallModifier(1.2f, nextStageTask));
        } else if (leftTotal <= 0) {
            state = 4;
            registerEntityModifier(new DelayCallModifier(1.2f, nextStageTask));
        }
    }

    /**
     * Stops all running modifiers on each troop and clears the spin rotation left by a defeat, so
     * the cards can be reused in the next layout; null or empty lists are skipped.
     */
    public void resetTroops(ArrayList<Troop> troops) {
        int total;
        Troop troop;
        if (troops == null) {
            return;
        }
        if (troops.size() == 0) {
            return;
        }
        total = troops.size();
        for (int i = 0; i < total; i++) {
            troop = troops.get(i);
            troop.clearEntityModifiers();
            troop.setRotation(0);
        }
    }

    /**
     * Animated sprites are also stopped at frame 0, so a reused effect does not resume partway
     * through its frames.
     */
    public void hideSprite(d.a.a.d.h.b_2 sprite) {
        if (sprite != null) {
            sprite.setVisible(false);
            sprite.clearEntityModifiers();
            if (sprite instanceof d.a.a.d.h.a_2)
                ((d.a.a.d.h.a_2) sprite).stopAnimation(0);
        }
    }

    public void hideEffects() {
        hideSprite(leftEffect);
        hideSprite(rightEffect);
        hideSprite(leftHitEffect);
        hideSprite(rightHitEffect);
        hideSprite(vBanner);
        hideSprite(sBanner);
        resetTroops(leftCards);
        resetTroops(rightCards);
    }

    /**
     * Both scale modifiers get the same arguments; the side-specific entry, pulse and spin
     * modifiers come from buildCardEntry.
     */
    public void createAnims() {
        leftScaleAnim = new d.a.a.d.d.b_2(0.1f, 1, 1.0F, 0.3F, 1.0F, 0.3F, 1);
        rightScaleAnim = new d.a.a.d.d.b_2(0.1f, 1, 1.0F, 0.3F, 1.0F, 0.3F, 1);
        buildCardEntry(true);
        buildCardEntry(false);
    }

    /**
     * Builds one side's entry, pulse and spin modifiers; the sign of each offset flips between
     * sides so the right side mirrors the left.
     */
    public void buildCardEntry(boolean isLeft) {
        d.a.a.d.d.j.a_2 listener;
        d.a.a.d.d.c_2 delay;
        d.a.a.d.d.l move2;
        // Only the left entry modifier carries this listener, so playRound is reached once per
        // round, through the left effect, rather than once per side.
        listener = new d.a.a.d.d.j.a_2() {
            @Override
            public void a(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
                playRound();
            }

            @Override
            public void b(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
            }
        };
        delay = new d.a.a.d.d.c_2(0.4f);
        // The x offset is +236 for the left side and -236 for the right, and the listener toggles
        // visibility and, for animated sprites, plays them once at 50 ms per frame.
        move2 = new d.a.a.d.d.l(0.25f, isLeft ? 236 : -236, 0, new d.a.a.d.d.j.a_2() {
            @Override
            public void a(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
                entity.setVisible(false);
            }

            @Override
            public void b(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
                entity.setVisible(true);
                if (entity instanceof d.a.a.d.h.a_2)
                    ((d.a.a.d.h.a_2) entity).animate(50, 1);
            }
        });
        if (isLeft) {
            leftEntryAnim = new d.a.a.d.d.t(listener, delay, move2);
        } else {
            rightEntryAnim = new d.a.a.d.d.t(delay, move2);
        }
        d.a.a.d.d.l newMove2, move3;
        // The pulse is two 0.05 s steps with opposite y offsets of 10, so the card ends where it
        // started.
        newMove2 = new d.a.a.d.d.l(0.05f, 0, isLeft ? -10 : 10);
        move3 = new d.a.a.d.d.l(0.05f, 0, isLeft ? 10 : -10);
        if (isLeft) {
            leftPulseAnim = new d.a.a.d.d.t(newMove2, move3);
        } else {
            rightPulseAnim = new d.a.a.d.d.t(newMove2, move3);
        }
        d.a.a.d.d.p rotateAnim;
        d.a.a.d.d.l moveAnim;
        // Spin and move run on the defeated card; the left side uses -720 and -300 and the right
        // side +720 and +300, which carries the card toward its own edge.
        rotateAnim = new d.a.a.d.d.p(0.4f, isLeft ? -720 : 720);
        moveAnim = new d.a.a.d.d.l(0.4f, isLeft ? -300 : 300, 0);
        if (isLeft) {
            leftSpinAnim = new d.a.a.d.d.o(rotateAnim, moveAnim);
        } else
            rightSpinAnim = new d.a.a.d.d.o(rotateAnim, moveAnim);
    }

    /**
     * Precomputes, for every troop count from 1 to 6 and every card index, the sequence that moves
     * a card from its layout position into its queue slot. The listeners decide which card ends
     * the deploy phase.
     */
    public void buildCardSequence(boolean isLeft, d.a.a.d.d.j[][] anims) {
        float easeFrom;
        float easeTo;
        d.a.a.d.d.s scale1;
        float startX, startY, firstSlotX, slotX, slotY, startSize, troopSlot;
        for (int troop = 0; troop < 6; troop++) {
            anims[troop] = new d.a.a.d.d.j[troop + 1];
            for (int j = 0; j <= troop; j++) {
                // Start scale matches layoutCards: 1 for a lone troop and 0.72 otherwise. The end
                // scale follows the slot: 1 for slot 0, 0.8 for slot 1 and 0.7 beyond.
                easeFrom = troop == 0 ? 1 : 0.72f;
                if (j == 0)
                    easeTo = 1;
                else
                    easeTo = (j == 1 ? 0.8f : 0.7f);
                scale1 = new d.a.a.d.d.s(0.25f, easeFrom, easeTo);
                startX = cardPositions[troop][j][0];
                startY = cardPositions[troop][j][1];
                firstSlotX = slotPositions[0][0];
                slotY = slotPositions[j][1];
                slotX = slotPositions[j][0];
                startSize = easeFrom * 156;
                troopSlot = 156 * easeTo;
                // Right-side values are mirrored with each phase's own width; for slot 0 with end
                // scale 1, firstSlotX is 800 - 126 - 156 = 518.
                if (!isLeft) {
                    startX = 800 - startX - startSize;
                    firstSlotX = 800 - firstSlotX - troopSlot;
                    slotX = 800 - slotX - troopSlot;
                }
                // move into the first slot's column, then slide along x to the card's own slot
                d.a.a.d.d.m position = new d.a.a.d.d.m(0.25f, startX, firstSlotX, startY, slotY);
                d.a.a.d.d.j.a_2 listener2;
                // Calls showVictory only for the last card of the side with more troops, or of the
                // left side when the counts are equal. That card has the largest index, so its
                // staggered delay makes it finish last.
                listener2 = new d.a.a.d.d.j.a_2() {
                    @Override
                    public void a(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
                        int leftCount = leftCards.size();
                        int rightCount = rightCards.size();
                        if (entity.getX() < 400) {
                            int indx = leftCards.indexOf(entity);
                            if (leftCount < rightCount || leftCount != indx + 1) {
                                return;
                            }
                        } else {
                            int indx = rightCards.indexOf(entity);
                            if (leftCount >= rightCount || rightCount != indx + 1) {
                                return;
                            }
                        }
                        // both sides deploy all troops
                        showVictory();
                    }

                    @Override
                    public void b(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
                        // x below 400 marks a left-side card, so sound 10 plays once per deploy,
                        // for the first left card only.
                        if (entity.getX() < 400 && leftCards.indexOf(entity) == 0) {
                            GameActivity.audioManager.playSound(10);
                        }
                    }
                };
                d.a.a.d.d.o move1 = new d.a.a.d.d.o(scale1, position);
                // Cards are staggered by 0.05 s per index, so with three troops they wait 0.25,
                // 0.30 and 0.35 s.
                d.a.a.d.d.c_2 delay1 = new d.a.a.d.d.c_2(0.05f * j + 0.25f);
                d.a.a.d.d.c_2 delay2 = new d.a.a.d.d.c_2(0.25f);
                d.a.a.d.d.n move3 = new d.a.a.d.d.n(0.25f, firstSlotX, slotX, listener2);
                anims[troop][j] = new d.a.a.d.d.t(delay1, move1, delay2, move3);
            }
        }
    }

    /**
     * Both tables must be filled before playEntryAnimation runs; onLoaded calls this together with
     * createAnims.
     */
    public void initSequences() {
        leftCardAnims = new d.a.a.d.d.j[6][];
        rightCardAnims = new d.a.a.d.d.j[6][];
        buildCardSequence(true, leftCardAnims);
        buildCardSequence(false, rightCardAnims);
    }

    /**
     * Removes the error state's banner, text and buttons; the s calls pair with the k calls made
     * on these buttons in showRetryButtons.
     */
    public void hideButtons() {
        if (activity2.k().k() != this)
            return;
        detachChild(errorBanner);
        detachChild(statusText);
        detachChild(retryButton);
        detachChild(cancelButton);
        s(retryButton);
        s(cancelButton);
    }

    /**
     * Each sequence is reset before it is registered because the same instance is reused in every
     * match.
     */
    public synchronized void playEntryAnimation(boolean isLeft) {
        if (state == 3 || state == 4)
            return;
        if (activity2.k().k() != this)
            return;
        ArrayList<Troop> troops;
        troops = isLeft ? leftCards : rightCards;
        int total = troops.size();
        d.a.a.d.d.j[][] sequence = isLeft ? leftCardAnims : rightCardAnims;
        for (int index = 0; index < total; index++) {
            Troop troop = troops.get(index);
            sequence[total - 1][index].reset();
            troop.registerEntityModifier(sequence[total - 1][index]);
            if (index == 0 && isLeft)
                GameActivity.audioManager.playSound(10);
        }
    }

    /**
     * Runs only in state 0 and moves to state 1, so a repeated startRoundTask does not lay out the
     * opponent twice.
     */
    public synchronized void startBattle() {
        if (activity2.k().k() != this)
            return;
        if (state != 0)
            return;
        state = 1;
        GameActivity.audioManager.playSound(0);
        ArrayList<Troop> troops = rightCards;
        GameContext.getGameState().startBattle();
        GameActivity.audioManager.restartMusic();
        rightCards = troops;
        // rightTotal and rightMaxTotal get the same fresh sum, so the start click's check on
        // rightTotal passes only when the opponent has hp.
        rightMaxTotal = this.rightTotal = layoutCards(false, rightCards);
        loadingSpinner.detachSelf();
        waitingText.detachSelf();
        attachChild(centerBanner, 0);
        detachChild(dimOverlay);
        attachChild(startButton);
        k(startButton);
        startButton.setVisible(true);
        attachChild(updater);
    }

    /**
     * Error path after setOpponentRank: it hides the start button, dims the scene and offers retry
     * and cancel.
     */
    public void showRetryButtons() {
        if (activity2.k().k() != this)
            return;
        this.startButton.setVisible(false);
        this.s(startButton);
        GameActivity.audioManager.playSound(0);
        attachChild(dimOverlay);
        attachChild(errorBanner);
        // A rank above 4 selects a different message string than ranks 4 and below.
        if (opponentRank > 4) {
            statusText.i(getText(2131623968));
        } else {
            statusText.i(getText(2131623969));
        }
        attachChild(statusText);
        attachChild(retryButton);
        attachChild(cancelButton);
        k(retryButton);
        k(cancelButton);
        loadingSpinner.detachSelf();
        waitingText.detachSelf();
    }

    /**
     * Shows each troop's effect sprite at the opposite side's center: the attacker's at x 596 and
     * the defender's, flipped, at x 204. Sound 22 plays once if either exists.
     */
    public void showHitEffects(Troop attacker, Troop defender) {
        boolean shouldPlaySound;
        d.a.a.d.h.b_2 mDefenderHitEffect;
        if (state == 3 || state == 4)
            return;
        if (activity2.k().k() != this)
            return;
        leftHitEffect = attacker.getData().getEffectSprite();
        rightHitEffect = defender.getData().getEffectSprite();
        shouldPlaySound = false;
        if (leftHitEffect != null) {
            shouldPlaySound = true;
            leftHitEffect.setPosition(596 - leftHitEffect.getWidth() / 2, 240 - leftHitEffect.getHeight() / 2);
            // Type 1 units anchor the effect's top at y 250 instead of centering it on y 240.
            if (attacker.getData().gameUnitFront.typeId == 1) {
                leftHitEffect.setPosition(596 - leftHitEffect.getWidth() / 2, 250);
            }
            leftHitEffect.setVisible(true);
            mDefenderHitEffect = leftHitEffect;
            if (mDefenderHitEffect instanceof d.a.a.d.h.a_2)
                ((d.a.a.d.h.a_2) mDefenderHitEffect).animate(83, 1, hideFinishedListener);
        }
        if (rightHitEffect != null) {
            shouldPlaySound = true;
            mDefenderHitEffect = rightHitEffect;
            mDefenderHitEffect.setFlippedHorizontal(true);
            // Centering subtracts half the size, so a 120 px wide effect starts at 204 - 60 = 144.
            mDefenderHitEffect.setPosition(204 - mDefenderHitEffect.getWidth() / 2, 240 - mDefenderHitEffect.getHeight() / 2);
            if (defender.getData().gameUnitFront.typeId == 1) {
                mDefenderHitEffect.setPosition(204 - mDefenderHitEffect.getWidth() / 2, 250);
            }
            rightHitEffect.setVisible(true);
            mDefenderHitEffect = rightHitEffect;
            if (mDefenderHitEffect instanceof d.a.a.d.h.a_2)
                ((d.a.a.d.h.a_2) mDefenderHitEffect).animate(83, 1, hideFinishedListener);
        }
        if (shouldPlaySound) {
            GameActivity.audioManager.playSound(22);
        }
    }

    /**
     * Stores the opponent and passes startRoundTask to activity2.s; startBattle then reads
     * rightCards, opponentLevel and opponentName.
     */
    public void setOpponent(int level, String name, ArrayList<Troop> troops) {
        opponentLevel = level;
        opponentName = name;
        rightCards = troops;
        activity2.s(startRoundTask);
    }

    public void setOpponentRank(int rank) {
        opponentRank = rank;
        activity2.s(setRankTask);
    }

    /**
     * Moves every living troop on one side up one queue slot after a death. Each troop's slot sets
     * its scale and target, and the troop taking slot 0 becomes the new current index.
     */
    public void queueDeathAnims(boolean isLeft) {
        if (state == 3 || state == 4)
            return;
        if (activity2.k().k() != this)
            return;
        GameActivity.audioManager.playSound(10);
        ArrayList<Troop> troops = isLeft ? leftCards : rightCards;
        int index = isLeft ? leftIndex : rightIndex;
        int aliveCount = 0;
        for (int i = 0; i < troops.size(); i++) {
            if (troops.get(i).getData().getHp() > 0) {
                aliveCount++;
            }
        }
        // walk the living troops after the current one and move each into the next slot
        int next = index;
        // Example: with 4 troops, index 1 just died and troops 0, 2 and 3 alive, the count is 3;
        // slot 0 goes to troop 2, slot 1 to troop 3, and slot 2 wraps to troop 0.
        for (int slot = 0; slot < aliveCount; slot++) {
            // The modulo wraps next back to 0, so the inner loop runs until break and the search
            // continues past the list end.
            for (next++; (next %= troops.size()) < troops.size(); next++) {
                Troop troop = troops.get(next);
                if (troop.getData().getHp() <= 0)
                    continue;
                float easeInt = troop.getScaleX();
                float easeFinal;
                // Scales match the slot layout: 1 for the fighting slot, 0.8 for the next and 0.7
                // for the rest.
                if (slot == 0)
                    easeFinal = 1;
                else
                    easeFinal = (slot == 1 ? 0.8f : 0.7f);
                d.a.a.d.d.s scaleMod = new d.a.a.d.d.s(0.2f, easeInt, easeFinal);
                float fromX = troop.getX();
                float fromY = troop.getY();
                float x = slotPositions[slot][0];
                float y = slotPositions[slot][1];
                // Right-side slots mirror with the new width: slot 1 at scale 0.8 gives 800 - 90 -
                // 124.8 = 585.2.
                if (!isLeft)
                    x = 800 - x - 156 * easeFinal;
                d.a.a.d.d.m moveMod = new d.a.a.d.d.m(0.2f, fromX, x, fromY, y);
                d.a.a.d.d.j.a_2 finishListener = new d.a.a.d.d.j.a_2() {
                    @Override
                    public void a(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
                        // Only the troop that has become current, at leftIndex or rightIndex,
                        // starts the next round through refreshHud; the others just finish moving.
                        if (entity.getX() < 400) {
                            int position = leftCards.indexOf(entity);
                            if (position != leftIndex) {
                                return;
                            }
                        } else {
                            int position = rightCards.indexOf(entity);
                            if (position != rightIndex) {
                                return;
                            }
                        }
                        refreshHud();
                    }

                    @Override
                    public void b(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
                    }
                };
                troop.registerEntityModifier(new d.a.a.d.d.t(finishListener, scaleMod, moveMod));
                // The index changes only after the troop's modifier is registered, and only for
                // slot 0.
                if (slot == 0) {
                    if (isLeft) {
                        leftIndex = next;
                    } else
                        rightIndex = next;
                }
                break;
            }
        }
    }

    /**
     * Runs once every card has deployed: it resets both indices so the fight starts with the first
     * troops, shows the labels and plays the two banner modifiers. sBannerEffect's callback then
     * calls refreshHud.
     */
    public void showVictory() {
        if (activity2.k().k() != this)
            return;
        activity2.s(showLabelsTask);
        GameActivity.audioManager.playSound(21);
        leftIndex = 0;
        rightIndex = 0;
        vBanner.setVisible(true);
        vBannerEffect.reset();
        vBanner.registerEntityModifier(vBannerEffect);
        sBanner.setVisible(true);
        sBannerEffect.reset();
        sBanner.registerEntityModifier(sBannerEffect);
    }

    /**
     * Prepares a new match: state returns to 0, every child is detached, and the player's chosen
     * troops are laid out again at full hp. The spinner and waiting text stay visible until
     * startBattle or showRetryButtons removes them.
     */
    public void resetLayout() {
        this.activate();
        this.state = 0;
        this.activity2.onBeforeLoad();
        this.detachChildren();
        board.detachButtons();
        centerBanner.setVisible(true);
        attachChild(centerBanner);
        // The left list is read again on each reset, so changes to the chosen troops apply to the
        // next match.
        leftCards = activity2.gameLoop.getChosen();
        leftMaxTotal = layoutCards(true, leftCards);
        attachChild(centerBanner, 0);
        // leftTotal must be set here, because checkBattleEnd would otherwise see the previous
        // match's value.
        leftTotal = leftMaxTotal;
        attachChild(loadingSpinner);
        attachChild(waitingText);
        activity2.onBeforeLoad();
        // The reply leads to setOpponent or setOpponentRank, one of which continues the flow.
        PlayerDataSync.getInstance().startMatch();
    }

    /**
     * Shows the current troop's sprite for each side, centered at x 282 on the left and x 518 on
     * the right; restarting leftEntryAnim leads to playRound through its listener.
     */
    public void refreshHud() {
        if (state == 3 || state == 4)
            return;
        if (activity2.k().k() != this)
            return;
        // The index checks skip a side whose index is past the list end.
        if (leftIndex < leftCards.size()) {
            Troop troop = leftCards.get(leftIndex);
            leftEffect = troop.getData().getCurrentSprite();
            if (leftEffect != null) {
                leftEffect.setPosition(282 - leftEffect.getWidth() / 2, 240 - leftEffect.getHeight() / 2);
                // Type 17 units anchor the sprite's top at y 250 instead of centering it on y 240.
                if (troop.getData().gameUnitFront.typeId == 17)
                    leftEffect.setPosition(282 - leftEffect.getWidth() / 2, 250);
                leftEntryAnim.reset();
                leftEffect.registerEntityModifier(leftEntryAnim);
                // Column 7 of LevelTable.levelStats for the unit's type holds the sound id to
                // play, stored as a number that is cast to int.
                GameActivity.audioManager.playSound((int) LevelTable.levelStats[troop.getData().gameUnitFront.typeId][7]);
            }
        }
        if (rightIndex < rightCards.size()) {
            Troop troop = rightCards.get(rightIndex);
            rightEffect = troop.getData().getCurrentSprite();
            if (rightEffect != null) {
                rightEffect.setFlippedHorizontal(true);
                rightEffect.setPosition(518 - rightEffect.getWidth() / 2, 240 - rightEffect.getHeight() / 2);
                if (troop.getData().gameUnitFront.typeId == 17)
                    rightEffect.setPosition(518 - rightEffect.getWidth() / 2, 250);
                rightEntryAnim.reset();
                rightEffect.registerEntityModifier(rightEntryAnim);
                GameActivity.audioManager.playSound((int) LevelTable.levelStats[troop.getData().gameUnitFront.typeId][7]);
            }
        }
    }

    /**
     * Sums only positive hp, so dead troops with negative hp don't lower the total. The compound
     * += onto an int truncates at each step: 50.5 plus 20.7 gives 50, then 70.
     */
    public void sumLeftHp() {
        int totalHp = 0;
        for (int i = 0; i < leftCards.size(); i++)
            if (leftCards.get(i).getData().getHp() > 0)
                totalHp += leftCards.get(i).getData().getHp();
        leftTotal = totalHp;
    }

    public void sumRightHp() {
        int totalHp = 0;
        for (int i = 0; i < rightCards.size(); i++)
            if (rightCards.get(i).getData().getHp() > 0)
                totalHp += rightCards.get(i).getData().getHp();
        rightTotal = totalHp;
    }

    @Override
    public boolean isLoaded2() {
        return false;
    }

    /**
     * Creates the card sequences and modifiers here, after createEntities has set up the sprites
     * they are later registered on.
     */
    @Override
    public void onLoaded() {
        l(overlayEntity);
        initSequences();
        createAnims();
    }

    @Override
    public void createEntities() {
        dimOverlay = UiTextures.spritePool.get();
        // A 840x520 rectangle at (-20, -20) overhangs an 800x480 area by 20 px on every side, so
        // the dim covers the edges.
        dimOverlay.setPosition(-20, -20);
        dimOverlay.setSize(840, 520);
        dimOverlay.setAlpha(0.6f);
        d.a.a.d.h.c_2 bkg = new d.a.a.d.h.c_2(0, 0, backgroundSprite);
        overlayEntity = new d.a.a.d.f.c.e_2(bkg);
        leftFrame = new d.a.a.d.h.c_2(12, 11, GameSprites.fortIconLeft);
        rightFrame = new d.a.a.d.h.c_2(710, 386, GameSprites.fortIconRight);
        leftFrame.setScaleY(GameContext.getScale());
        rightFrame.setScaleY(GameContext.getScale());
        centerBanner = new d.a.a.d.h.c_2(222, 127, eyeSprite);
        // The start click does nothing until an opponent with troops and positive hp is present.
        // It then sets state 2, which blocks the back key, and spends stamina before the deploy
        // sequences start.
        Runnable startClick = new Runnable() {
            @Override
            public void run() {
                GameActivity.audioManager.playSound(0);
                if (rightCards == null) {
                    return;
                }
                if (rightCards.size() <= 0) {
                    return;
                }
                if (rightTotal <= 0) {
                    return;
                }
                state = 2;
                PlayerData.spendStamina();
                startButton.setVisible(false);
                s(startButton);
                centerBanner.setVisible(false);
                attachChild(vBanner);
                vBanner.setVisible(false);
                attachChild(sBanner);
                sBanner.setVisible(false);
                playEntryAnimation(true);
                playEntryAnimation(false);
                UMGameAgent.startLevel("pvp-" + PlayerData.getPlayerLevel());
            }
        };
        startButton = new ComposedAnimatedButton(350.5f, 194, attackButtonRegion, startClick);
        vBanner = new d.a.a.d.h.c_2(328, 186, vSprite);
        sBanner = new d.a.a.d.h.c_2(404, 210, sSprite);
        // Both banner effects use 0.2 s and the values 3 and 1; the V banner's anchor is its right
        // edge (its width) and the S banner's is x 0.
        vBannerEffect = new d.a.a.d.d.r(0.2f, 3, 1, vBanner.getWidth(), vBanner.getScaleCenterY());
        // This callback re-attaches both banners at index 0 and starts the first round through
        // refreshHud.
        sBannerEffect = new d.a.a.d.d.r(0.2f, 3, 1, 0, sBanner.getScaleCenterY(), new d.a.a.d.d.j.a_2() {
            @Override
            public void a(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
                attachChild(vBanner, 0);
                attachChild(sBanner, 0);
                refreshHud();
            }

            @Override
            public void b(d.a.a.i.k.h<d.a.a.d.b_2> iModifier, d.a.a.d.b_2 entity) {
            }
        });
        errorBanner = new d.a.a.d.h.c_2(377, 120, errorSprite);
        // statusText starts with the same string that showRetryButtons uses for ranks above 4, and
        // is centered at x 400 once its width is known.
        statusText = new d.a.a.d.i.a_2(310, 180, cardFont, getText(2131623968), 20);
        statusText.setPosition(400 - statusText.getWidth() / 2, 180);
        retryButton = new ComposedAnimatedButton(416, 225, retryButtonRegion, restartTask);
        cancelButton = new ComposedAnimatedButton(262, 225, cancelButtonRegion, exitTask);
        updater = new LayerNode();
        board = new PvpResultScene(this);
        // The spinner starts turning at creation; resetLayout attaches it, and startBattle or
        // showRetryButtons detaches it.
        loadingSpinner = new SpinningRing(360, 180, PlistTextureRegionFactory.createFromAsset(spriteSheet, "waiting_point.png"), 40, 16);
        loadingSpinner.start(0.1f);
        waitingText = new d.a.a.d.i.a_2(310, 180, cardFont, getText(2131623966), 20);
        waitingText.setPosition(400 - waitingText.getWidth() / 2, 270);
    }
}
