/*
 * Runs a numbered, one-step-at-a-time tutorial overlay. A single static instance is built lazily
 * by showOrForce, laid out for a step by buildStep, and attached to whichever scene that step's
 * layout method returns. Progress lives in the static step, which is loaded from and saved to
 * preferences under "guide_step". Once step reaches 16 the guide counts as finished, and no
 * instance is created and no texture or font is loaded. loadResources creates guideFont, which the
 * text fields read when an instance is constructed. Each layout first resets every part through
 * hideAll, then shows and positions only what that step uses.
 */
package app.panel;

import android.graphics.Color;

import game.core.GameContext;
import game.core.PrefsStore;
import app.scene.BaseScene;
import app.scene.NonTouchableEntity;
import app.scene.UiTextures;

import com.xy.kom.GameActivity;
import com.xy.kom.R;

import d.a.a.d.d.k;
import d.a.a.d.d.l;

public class GuideScene extends NonTouchableEntity{
    /**
     * Both are created in loadResources, and only while the guide is unfinished. release removes
     * guideTexture's batches and nulls it but leaves guideFont set.
     */
    public static d.a.a.f.d.e.c.a_2 guideTexture;
    public static d.a.a.f.c.a_2 guideFont;
    
    // touch areas only react while the guide is shown and attached
    public BorderFrame topTouchArea = new BorderFrame(0, 0, 800, 240, 0, 0, 5, 30){
        // The test reads the static instance, not this area's own parent, so after release() nulls
        // instance, contains returns false at once.
        @Override
        public boolean contains(float pX, float pY) {
            if(super.contains(pX, pY) && instance != null && instance.isVisible() && instance.hasParent()){
                return true;
            } else {
                return false;
            }
          };};
    /**
     * Starts on the lower half, y 240 to 480, and is tested the same way as topTouchArea.
     * layoutStep1 is the only layout that sizes and shows it; hideAll hides it for every other
     * step.
     */
    public BorderFrame bottomTouchArea = new BorderFrame(0, 240, 800, 240, 0, 0, 5, 30){
        @Override
        public boolean contains(float pX, float pY) {
            if(super.contains(pX, pY) && instance != null && instance.isVisible() && instance.hasParent()){
                return true;
            } else {
                return false;
            }
          };};
    public d.a.a.d.h.c_2 pointerSprite = new d.a.a.d.h.c_2(0, 0, UiTextures.arrowVertical);
    public d.a.a.d.h.c_2 arrowSprite = new d.a.a.d.h.c_2(0, 0, UiTextures.arrowHorizontal);
    public d.a.a.d.h.c_2 handSprite = new d.a.a.d.h.c_2(0, 0, UiTextures.helpHand);
    /**
     * The icons sit at fixed screen spots: leftIcon's bottom edge is at y 385 with its left at x
     * 80, rightIcon's bottom-right corner is at (780, 385), and bottomIcon's is at (780, 360). For
     * example, a 100-pixel-high helpStope texture puts leftIcon's top at y 285.
     */
    public d.a.a.d.h.c_2 leftIcon = new d.a.a.d.h.c_2(80, 385 - UiTextures.helpStope.getHeight() , UiTextures.helpStope);
    public d.a.a.d.h.c_2 rightIcon = new d.a.a.d.h.c_2(780 - UiTextures.helpFireball.getWidth(), 
            385 - UiTextures.helpFireball.getHeight(), 
            UiTextures.helpFireball);
    public d.a.a.d.h.c_2 bottomIcon = new d.a.a.d.h.c_2(780 - UiTextures.helpDrag.getWidth(),
            360 - UiTextures.helpDrag.getHeight(), 
            UiTextures.helpDrag);
    /**
     * Both text fields take the static guideFont when the instance is built, so the font
     * loadResources made at that moment is the one they keep.
     */
    public d.a.a.d.i.a_2 textTop = new d.a.a.d.i.a_2(0, 0, guideFont, "", 100);
    public d.a.a.d.i.a_2 textBottom = new d.a.a.d.i.a_2(0, 0, guideFont, "", 100);
    public k bounceYModifier = new k(
            new d.a.a.d.d.t(new l(0.5f, 0, -15), 
                    new l(0.5f, 0, 15)), -1);
    public k bounceXModifier = new k(
            new d.a.a.d.d.t(new l(0.5f, -15, 0), 
                    new l(0.5f, 15, 0)), -1);
    public NinePatchSprite helpBackground;

    /**
     * Holds the last step reached, with -1 meaning none yet. show accepts only step + 1 as the
     * next step, so steps advance one at a time. setStep writes the value with no range check.
     */
    public static int step = -1;
    
    /**
     * Created lazily in showOrForce and set back to null by release. Every static helper and both
     * touch-area contains tests read this field.
     */
    public static GuideScene instance = null;
    
    public GuideScene() {
        super();
        // The background is cut from help_text_bg.png with a 17-pixel border. attachSprites runs
        // afterwards because it lists helpBackground among the children.
        this.helpBackground = new NinePatchSprite(UiTextures.loadGuideTexture(), "help_text_bg.png", 17);
        attachSprites();
    }

    /**
     * Reads the "guide_input" flag, which only layoutFinalStep sets to 1. It is independent of
     * step.
     */
    public static boolean isInputGuideShown() {
        return PrefsStore.getInt(GameContext.getActivity(), "guide_input", 0) == 1;
    }

    /**
     * Only hides the instance: it stays attached and step is unchanged. Because the touch areas
     * test isVisible, they stop reacting until the next buildStep calls hideAll, which makes the
     * instance visible again.
     */
    public static void hideGuide() {
        if (instance != null) {
            instance.setVisible(false);
        }
        
    }
    
    // whether the next step belongs to the scene currently shown
    public static boolean shouldShowForScreen() {
        // The step tested is always the next one, step + 1. With no saved progress step is -1, so
        // step + 1 is 0 and only the GameActivity.boardScene branch can return true. Step 9 is listed for
        // two scenes because layoutStep9 chooses between them.
        BaseScene currentScene = GameActivity.currentStage;
        if (currentScene != null && !isFinished()) {
            GameContext.getActivity();
            if (currentScene == GameActivity.menuScene) {
                if (step + 1== 1 || 
                        step + 1== 2 ||
                        step + 1== 6 || step + 1== 9) {
                    return true;
                } else {
                    return false;
                }
             } else if (currentScene == GameActivity.gameScene) {
                 if (step + 1== 3 || 
                         step + 1== 4 ||
                         step + 1== 5) {
                     return true;
                 } else {
                     return false;
                 }
             } else if (currentScene == GameContext.getActivity().loadingScene) {
                 if (step + 1== 7 || 
                         step + 1== 8 ||
                         step + 1== 9) {
                     return true;
                 } else {
                     return false;
                 }
            } else if (currentScene == GameContext.getActivity().settingsMenu) {
                if (step + 1== 10 || 
                        step + 1== 11) {
                    return true;
                } else {
                    return false;
                }
            } else if (currentScene == GameActivity.boardScene) {
                if (step + 1== 14 || 
                        step + 1== 0  || 
                        step + 1== -100|| 
                        step + 1== 15) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * With no instance the guide counts as hidden, so this is also true after release.
     */
    public static boolean isGuideHidden() {
        if (instance != null) {
            return !instance.isVisible();
        } else {
            return true;
        }
    }

    public static void setStep(int nextStep) {
        step = nextStep;
    }

    /**
     * release runs first so that a reload never leaves an old instance or texture registered. The
     * saved step is then read before isFinished decides whether anything is loaded.
     */
    public static void loadResources() {
        release();
        
        loadSavedStep();
        
        if (!isFinished()) {
            guideTexture = new d.a.a.f.d.e.c.a_2(512, 256, d.a.a.f.d.d_2.h);
            GameContext.registerBatches(guideTexture);
            
            // The font size depends on the layout mode: 26 when getLayoutMode() is 0, otherwise
            // 22.
            guideFont = new d.a.a.f.c.a_2(guideTexture,
                    GameContext.createTypeface(2, true),
                    GameContext.getLayoutMode() == 0
                    ? 26
                    : 22, true, Color.YELLOW);
            GameContext.registerEffects(guideFont);
        }
    }

    public static void loadSavedStep() {
        step = PrefsStore.getInt(GameContext.getActivity(), "guide_step", -1);
    }
    
    public static void saveStep() {
        PrefsStore.setInt(GameContext.getActivity(), "guide_step", step);
    }

    /**
     * pScene is not read, so the result is !isFinished() for any scene.
     */
    public static boolean isGuideActive(final BaseScene pScene) {
        return !GuideScene.isFinished();
    }
    
    public static boolean show(int nextStep){
        return showOrForce(nextStep, false);
    }
    
    /**
     * Example: with step 2, show(3) sets step to 3 and lays out step 3, and show(5) returns false
     * with nothing changed. showOrForce(5, true) lays out step 5 but leaves step at 2. Step -100
     * is shown from any step and never changes step.
     */
    public static boolean showOrForce(int nextStep, boolean force){
        if(instance == null){
            // Once the guide is finished no new instance is made, but an existing one can still be
            // shown.
            if(isFinished()){
                return false;
            }
            synchronized (GuideScene.class) {
                instance = new GuideScene();
            }
        }
        
        // step is advanced before the layout is built. So with step 15, show(16) sets step to 16,
        // which finishes the guide, and then returns false because buildStep has no case 16.
        if (step + 1== nextStep) {
            step = nextStep;
        } else if (nextStep != -100 && !force) {
            return false;
        }
        
        // The instance is detached first because the new step may target a different scene. When
        // buildStep returns null, the instance stays detached.
        instance.detachSelf();
        d.a.a.d.f.b_2 aloadScene = instance.buildStep(nextStep);
        if(aloadScene != null){
            aloadScene.attachChild(instance);
            return true;
        } else {
            return false;
        }
    }

    public static void release() {
        if (instance != null) {
            instance.detachSelf();
        }
        // Dropping instance makes the next showOrForce build a fresh GuideScene with new sprites
        // and touch areas.
        instance = null;
        if (guideTexture != null) {
            GameContext.removeBatches(guideTexture);
        }
        guideTexture = null;
    }

    public static int getStep() {
        return step;
    }

    /**
     * Steps run from 0 to 15, so 16 or more means the whole guide has been passed.
     */
    public static boolean isFinished() {
        return step >= 16;
    }
    
    /**
     * detachChildren runs first, so calling this again restores the same fixed child order, with
     * the two text fields last. It also removes any extra child a step added, such as the energy
     * icon from layoutStep15.
     */
    public final void attachSprites() {
        detachChildren();
        attachChild(topTouchArea);
        attachChild(bottomTouchArea);
        attachChild(pointerSprite);
        attachChild(arrowSprite);
        attachChild(handSprite);
        attachChild(leftIcon);
        attachChild(rightIcon);
        attachChild(bottomIcon);
        attachChild(helpBackground);
        attachChild(textTop);
        attachChild(textBottom);
    }

    /**
     * hideAll runs even for an unknown step, so the parts end up reset and hidden. Any step
     * outside 0 to 15 and -100 returns null, and showOrForce then reports failure.
     */
    public d.a.a.d.f.b_2 buildStep(int pStep) {
        hideAll();
        d.a.a.d.f.b_2 aResult = null;
        switch (pStep) {
        case 0:
            aResult = layoutStep0();
            break;
        case 1:
            aResult = layoutStep1();
            break;
        case 2:
            aResult = layoutStep2();
            break;
        case 3:
            aResult = layoutStep3();
            break;
        case 4:
            aResult = layoutStep4();
            break;
        case 5:
            aResult = layoutStep5();
            break;
        case 6:
            aResult = layoutStep6();
            break;
        case 7:
            aResult = layoutStep7();
            break;
        case 8:
            aResult = layoutStep8();
            break;
        case 9:
            aResult = layoutStep9();
            break;
        case 10:
            aResult = layoutStep10();
            break;
        case 11:
            aResult = layoutStep11();
            break;
        case 12:
            aResult = layoutStep12();
            break;
        case 13:
            aResult = layoutStep13();
            break;
        case 14:
            aResult = layoutStep14();
            break;
        case 15:
            aResult = layoutStep15();
            break;
        case -100:
            aResult = layoutFinalStep();
            break;
        }
        return aResult;
    }
    
    /**
     * Makes the overlay itself visible but every part hidden, so each layout starts from the same
     * state whatever the previous step showed.
     */
    public final void hideAll() {
        attachSprites();
        
        setVisible(true);
        topTouchArea.setVisible(false);
        bottomTouchArea.setVisible(false);
        pointerSprite.setVisible(false);
        arrowSprite.setVisible(false);
        helpBackground.setVisible(false);
        handSprite.setVisible(false);
        leftIcon.setVisible(false);
        rightIcon.setVisible(false);
        bottomIcon.setVisible(false);
        textTop.setVisible(false);
        textBottom.setVisible(false);
        
        // Steps 5, 11, 12 and 15 switch the frame off, so it is switched back on here before the
        // next layout.
        topTouchArea.setFrameVisible(true);
    }
    
    public final d.a.a.d.f.b_2 layoutStep0() {
        // Step 0 is the first step after no saved progress, and it targets boardScene, matching
        // the branch of shouldShowForScreen that accepts step + 1 == 0.
        d.a.a.d.f.b_2 bck = GameActivity.boardScene;
        
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(60, 160);
        topTouchArea.setGaps(320, 270);
        helpBackground.setVisible(true);
        helpBackground.setPosition(404, 306);
        textTop.i(GameContext.getFormattedString(R.string.guide_main_menu));
        textTop.setVisible(true);
        // The size is set after the text is assigned and before the indents are computed, because
        // the centering reads both sizes.
        helpBackground.setSize(350, 140);
        // The text is centred in the background. For example, a 140-high background and 60-high
        // text give yIndent 40, so the text top is at 306 + 40 = 346.
        int yIndent = (int)((helpBackground.getHeight() - textTop.getHeight())/2);
        int xIndent = (int)((helpBackground.getWidth() - textTop.getWidth())/2);
        textTop.setPosition(helpBackground.getX()+xIndent, helpBackground.getY()+yIndent);
        
        bck.k(topTouchArea);

        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep1() {
        GameContext.getActivity();
        d.a.a.d.f.b_2 bck = GameActivity.menuScene;
        bck.k(topTouchArea);
        bck.k(bottomTouchArea);

        topTouchArea.setSize(800, 240);
        bottomTouchArea.setSize(800, 240);
        topTouchArea.setPosition(0, 0);
        bottomTouchArea.setPosition(0, 240);
        topTouchArea.setGaps(305, 150);
        topTouchArea.setInnerOffsets(53, 80);
        bottomTouchArea.setGaps(228, 78);
        // setPosition has already put bottomTouchArea at (0, 240), so these offsets work out to
        // 234 and 157, that is, screen point (238, 399) shifted by 4 and 2 relative to the area's
        // origin.
        bottomTouchArea.setInnerOffsets(238 - bottomTouchArea.getX() - 4, 399 - bottomTouchArea.getY() - 2);
        // The same bounceYModifier object is shared across steps, so old modifiers are cleared
        // before it is registered again on the moved sprite.
        pointerSprite.clearEntityModifiers();
        // The pointer is placed from topTouchArea's getLeftWidth and getTopHeight, read after its
        // gaps and offsets are set. Its bottom edge is 20 pixels below getTopHeight.
        pointerSprite.setPosition(topTouchArea.getLeftWidth() + 20, 
                topTouchArea.getTopHeight() -pointerSprite.getHeight() + 20);
        pointerSprite.registerEntityModifier(bounceYModifier);
        textTop.i(GameContext.getFormattedString(R.string.guide_guide_field));
        textTop.setPosition(60, 260);
        
        topTouchArea.setVisible(true);
        bottomTouchArea.setVisible(true);
        pointerSprite.setVisible(true);
        textTop.setVisible(true);

        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep2() {
        GameContext.getActivity();
        d.a.a.d.f.b_2 bck = GameActivity.menuScene;
        bck.k(topTouchArea);

        topTouchArea.setVisible(true);
        topTouchArea.setSize(800, 480);
        topTouchArea.setGaps(95, 80);
        topTouchArea.setInnerOffsets(700, 395);

        pointerSprite.setVisible(true);
        pointerSprite.clearEntityModifiers();
        pointerSprite.setPosition(topTouchArea.getLeftWidth() + 10, 
                topTouchArea.getTopHeight() - pointerSprite.getHeight() + 10);
        pointerSprite.registerEntityModifier(bounceYModifier);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep3() {
        // Steps 3 to 5 attach to the scene returned by the camera's n(), not to one of
        // GameActivity's named scenes. shouldShowForScreen matches these steps to gameScene.
        d.a.a.d.f.b_2 bck = GameContext.getActivity().getCamera().n();
        rightIcon.setVisible(true);
        leftIcon.setVisible(true);
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep4() {
        d.a.a.d.f.b_2 bck = GameContext.getActivity().getCamera().n();
        bottomIcon.setVisible(true);
        handSprite.clearEntityModifiers();
        // The hand's bottom edge is placed at y 510, 30 below the 480 height the touch areas use.
        handSprite.setPosition(270, 510 - handSprite.getHeight());
        handSprite.setVisible(true);
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep5() {
        d.a.a.d.f.b_2 bck = GameContext.getActivity().getCamera().n();
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(490, 315);
        topTouchArea.setGaps(156, 64);
        // The area stays in place but its frame is hidden; hideAll restores the frame for the next
        // step.
        topTouchArea.setFrameVisible(false);
        bck.k(topTouchArea);
        arrowSprite.setVisible(true);
        arrowSprite.setFlippedHorizontal(true);
        arrowSprite.setPosition(655, 313);
        arrowSprite.clearEntityModifiers();
        arrowSprite.registerEntityModifier(bounceXModifier);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep6() {
        GameContext.getActivity();
        d.a.a.d.f.b_2 bck = GameActivity.menuScene;
        bck.k(topTouchArea);
        arrowSprite.setFlippedHorizontal(false);
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(580, 100);
        topTouchArea.setGaps(108, 125);
        // The arrow is centred in the gap's height and sits just left of the gap. For example,
        // gapY 125 and a 45-high arrow give yIndent 40.
        float yIndent = (topTouchArea.getGapY() - arrowSprite.getHeight())/2.0f;
        arrowSprite.setPosition(topTouchArea.getLeftWidth() - arrowSprite.getWidth(),
                topTouchArea.getTopHeight() + yIndent);
        arrowSprite.setVisible(true);
        arrowSprite.clearEntityModifiers();
        arrowSprite.registerEntityModifier(bounceXModifier);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep7() {
        d.a.a.d.f.b_2 bck = GameContext.getActivity().loadingScene;
        bck.k(topTouchArea);
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(97, 97);
        topTouchArea.setGaps(172, 294);
        pointerSprite.setVisible(true);
        pointerSprite.setPosition(topTouchArea.getLeftWidth() + 400, 
                topTouchArea.getTopHeight() - pointerSprite.getHeight() + 25);
        pointerSprite.clearEntityModifiers();
        pointerSprite.registerEntityModifier(bounceYModifier);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep8() {
        // Step 8 only moves the arrow. It keeps whatever step 7 left on loadingScene and passes
        // nothing to k.
        d.a.a.d.f.b_2 bck = GameContext.getActivity().loadingScene;
        arrowSprite.setVisible(true);
        arrowSprite.setFlippedHorizontal(true);
        arrowSprite.setPosition(575, 296);
        arrowSprite.clearEntityModifiers();
        arrowSprite.registerEntityModifier(bounceXModifier);
        return bck;
    }

    public final d.a.a.d.f.b_2 layoutStep9() {
        d.a.a.d.f.b_2 bck = GameContext.getActivity().loadingScene;
        // loadingScene is used only when GameActivity.currentStage is that scene. Otherwise the step attaches
        // to GameActivity.menuScene with different gap values.
        if (GameActivity.currentStage != bck) {
            GameContext.getActivity();
            bck = GameActivity.menuScene;
            topTouchArea.setInnerOffsets(502, 233);
            topTouchArea.setGaps(108, 125);
        } else {
            topTouchArea.setInnerOffsets(104, 5);
            topTouchArea.setGaps(80, 81);
        }
         
        bck.k(topTouchArea);
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        
        // The arrow starts 5 pixels to the right of the gap and is flipped to point back at it,
        // with the same vertical centring as layoutStep6.
        arrowSprite.setPosition(topTouchArea.getLeftWidth() + topTouchArea.getGapX() + 5, 
                topTouchArea.getTopHeight() + (topTouchArea.getGapY() - arrowSprite.getHeight())/2);
        arrowSprite.setVisible(true);
        arrowSprite.clearEntityModifiers();
        arrowSprite.setFlippedHorizontal(true);
        arrowSprite.registerEntityModifier(bounceXModifier);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep10() {
        d.a.a.d.f.b_2 bck = GameContext.getActivity().settingsMenu;
        bck.k(topTouchArea);
        
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(92, 93);
        topTouchArea.setGaps(670, 242);
        
        pointerSprite.setVisible(true);
        pointerSprite.setPosition(topTouchArea.getLeftWidth() + 170, 
                topTouchArea.getTopHeight() - arrowSprite.getHeight() + 5);
        pointerSprite.clearEntityModifiers();
        pointerSprite.registerEntityModifier(bounceYModifier);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep11() {
        d.a.a.d.f.b_2 bck = GameContext.getActivity().settingsMenu;
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(623, 401);
        topTouchArea.setGaps(156, 57);
        topTouchArea.setFrameVisible(false);
        
        pointerSprite.setVisible(true);
        pointerSprite.setPosition(665, 380 - arrowSprite.getHeight() + 5);
        pointerSprite.clearEntityModifiers();
        pointerSprite.registerEntityModifier(bounceYModifier);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep12() {
        d.a.a.d.f.b_2 bck = GameContext.getActivity().settingsMenu;
         
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(710, 16);
        topTouchArea.setGaps(84, 44);
        topTouchArea.setFrameVisible(false);
         
        bck.k(topTouchArea);
        
        arrowSprite.setPosition(710 - arrowSprite.getWidth() - 2, 
                6);
        arrowSprite.setVisible(true);
        arrowSprite.clearEntityModifiers();
        arrowSprite.setFlippedHorizontal(false);
        arrowSprite.registerEntityModifier(bounceXModifier);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep13() {
        GameContext.getActivity();
        d.a.a.d.f.b_2 bck = GameActivity.menuScene;
         
        textTop.i(GameContext.getFormattedString(R.string.guide_overheat));
        textTop.setPosition(36.4f, 296.5f);
        textBottom.i(GameContext.getFormattedString(R.string.guide_revolu_aoe));
        textBottom.setPosition(textTop.getX()+0.4f,
                textTop.getY()+textTop.getHeight()+2.9f);
        textTop.setVisible(true);
        textBottom.setVisible(true);
        
        pointerSprite.setVisible(true);
        pointerSprite.setPosition(73, 90 - arrowSprite.getHeight());
        pointerSprite.clearEntityModifiers();
        pointerSprite.registerEntityModifier(bounceYModifier);
        
        // Progress is written to preferences here and in layoutStep15 only, so after a reload step
        // resumes from the last of these saved points, or -1.
        saveStep();//store
         
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep14() {
        d.a.a.d.f.b_2 bck = GameActivity.boardScene;
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(418, 162);
        topTouchArea.setGaps(320, 270);

        helpBackground.setVisible(true);
        helpBackground.setPosition(47, 275);
        textTop.i(GameContext.getFormattedString(R.string.guide_enhance));
        textTop.setVisible(true);
        helpBackground.setSize(350, 170);
        int yIndent = (int)((helpBackground.getHeight() - textTop.getHeight())/2);
        int xIndent = (int)((helpBackground.getWidth() - textTop.getWidth())/2);
        textTop.setPosition(helpBackground.getX()+xIndent, helpBackground.getY()+yIndent);

        bck.k(topTouchArea);
        
        return bck;
    }
    
    public final d.a.a.d.f.b_2 layoutStep15() {
        d.a.a.d.f.b_2 bck = GameActivity.boardScene;
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(418, 162);
        topTouchArea.setGaps(320, 270);

        helpBackground.setVisible(true);
        helpBackground.setPosition(47, 306);
        textTop.i(GameContext.getFormattedString(R.string.guide_max_level));
        textTop.setVisible(true);
        helpBackground.setSize(350, 140);
        topTouchArea.setFrameVisible(false);
        // The frame flag is switched off but frameSprite is still shown, so this step keeps a
        // different frame look from steps 5, 11 and 12.
        topTouchArea.frameSprite.setVisible(true);
        int yIndent = (int)((helpBackground.getHeight() - textTop.getHeight())/2);
        int xIndent = (int)((helpBackground.getWidth() - textTop.getWidth())/2);
        textTop.setPosition(helpBackground.getX()+xIndent, helpBackground.getY()+yIndent);

        // This icon is added as an extra child of the overlay, 95 pixels left of the background's
        // right edge and 15 below its top. The next attachSprites removes it.
        attachChild(new d.a.a.d.h.c_2(
                helpBackground.getX()+helpBackground.getWidth()-95,
                helpBackground.getY()+15, 
                GameActivity.boardScene.energyIconRegion));
        
        saveStep();//store
        
        return bck;
    }
    

    /**
     * Reached only through step -100, which showOrForce accepts at any step without changing step.
     * Showing it stores "guide_input" = 1, which isInputGuideShown reports.
     */
    public final d.a.a.d.f.b_2 layoutFinalStep() {
        d.a.a.d.f.b_2 bck = GameActivity.boardScene;
        topTouchArea.setSize(800, 480);
        topTouchArea.setVisible(true);
        topTouchArea.setInnerOffsets(54, 80);
        topTouchArea.setGaps(280, 72);

        helpBackground.setVisible(true);
        helpBackground.setPosition(85, 355);
        textTop.i(GameContext.getFormattedString(R.string.guide_drag_bottom));
        textTop.setVisible(true);
        helpBackground.setSize(630, 120);
        int yIndent = (int)((helpBackground.getHeight() - textTop.getHeight())/2);
        int xIndent = (int)((helpBackground.getWidth() - textTop.getWidth())/2);
        textTop.setPosition(helpBackground.getX()+xIndent, helpBackground.getY()+yIndent);
        
        //store
        PrefsStore.setInt(GameContext.getActivity(), "guide_input", 1);
        
        bck.k(topTouchArea);
        
        return bck;
    }

}
