/*
 * Title scene with a background, a centred start button, hidden more and help buttons, and music
 * and sound toggles backed by PrefsStore. Art is picked by GameContext.getPlatformType from
 * three-entry path tables, so that value must be 0, 1 or 2. Entering the scene goes through
 * onResume, which plays a sound, refreshes the toggle tiles and then calls activate. The start
 * button starts the game loop if needed and hands off to the board scene.
 */
package app.scene;

import android.view.KeyEvent;

import com.df.recharge.Recharge;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;

import game.core.GameContext;
import game.core.PrefsStore;
import lib.pay.core.ExitCallback;

import java.util.ArrayList;

public class CoverScene extends BaseScene implements d.a.a.d.f.b_2.b_3 {

    public d.a.a.d.f.c.e_2 backgroundHolder;

    // 开始按钮
    public PlistComposedTextureRegion startRegion;
    public ComposedAnimatedButton startButton;

    // 更多按钮
    public PlistComposedTextureRegion moreRegion;
    public ComposedAnimatedButton moreButton;

    // 帮助按钮
    public PlistComposedTextureRegion helpRegion;
    public ComposedAnimatedButton helpButton;

    // 音乐按钮
    public PlistComposedTextureRegion musicRegion;
    public ComposedAnimatedButton musicButton;

    // 声音按钮
    public PlistComposedTextureRegion soundRegion;
    public ComposedAnimatedButton soundButton;

    public d.a.a.f.d.e.c.a_2 coverTexture;
    public PlistTexture buttonTexture;
    public d.a.a.f.d.h.b_2 backgroundRegion;

    public CoverScene(GameActivity activity) {
        super(activity);
        r(true);
        q(true);
    }

    @Override
    public void loadRegions() {
        String[] bgPaths = {
                "gfx/cover/cover_bg.jpg",
                "gfx/cover/cover_bg_kr.jpg",
                "gfx/cover/cover_bg_cn.jpg"
        };
        // The index selects one of three background images cut from coverTexture, which
        // loadTextures must have created first.
        this.backgroundRegion = d.a.a.f.d.e.c.b_2.a(this.coverTexture, this.activity, bgPaths[GameContext.getPlatformType()], 0, 0);
        this.startRegion = PlistTextureRegionFactory.createComposedFromAsset(this.buttonTexture, "cover_btn_start_up.png", "cover_btn_start_down.png");
        this.moreRegion = PlistTextureRegionFactory.createComposedFromAsset(this.buttonTexture, "cover_btn_more_up.png", "cover_btn_more_down.png");
        this.helpRegion = PlistTextureRegionFactory.createComposedFromAsset(this.buttonTexture, "cover_btn_help_up.png", "cover_btn_help_down.png");
        this.musicRegion = PlistTextureRegionFactory.createComposedFromAsset(this.buttonTexture, "cover_btn_music_up.png", "cover_btn_music_down.png");
        this.soundRegion = PlistTextureRegionFactory.createComposedFromAsset(this.buttonTexture, "cover_btn_sound_up.png", "cover_btn_sound_down.png");
    }

    @Override
    public void loadTextures() {
        this.coverTexture = new d.a.a.f.d.e.c.a_2(1024, 512, d.a.a.f.d.d_2.h);
        String[] buttonPngs = {
                "cover_btns.png",
                "cover_btns_kr.png",
                "cover_btns_cn.png"
        };
        String[] buttonPlists = {
                "cover_btns.plist",
                "cover_btns_kr.plist",
                "cover_btns_cn.plist"
        };
        this.buttonTexture = PlistTexture.getPlistTexture(
                this.activity.getAssets(), "gfx/cover/", buttonPngs[GameContext.getPlatformType()],
                buttonPlists[GameContext.getPlatformType()], d.a.a.f.d.d_2.h
        );
        // This list is what activate passes to swapTextures. Because it includes
        // UiTextures.commonTexture, a switch between this scene and another scene listing the same
        // object does not pass that texture to d.
        this.textures = new ArrayList<>();
        this.textures.add(this.coverTexture);
        this.textures.add(this.buttonTexture);
        this.textures.add(UiTextures.commonTexture);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the Back key going down (KeyEvent.KEYCODE_BACK is 4, ACTION_DOWN is 0).
        // Every other key or action returns false.
        if (keyCode != 4 || event.getAction() != 0) {
            return false;
        }
        Recharge.get().exitConfirm(GameActivity.instance, new ExitCallback() {
            @Override
            public void onExit() {
                // Static fields outlive the activity in the same process, so they are cleared here
                // before finish and do not carry into a later launch.
                UnitSelectScene.interstitialShown = false;
                GiftBagScene.dailyTroop = null;
                CoverScene.this.activity.finish();
            }
        });
        return true;
    }

    @Override
    public void bindHandlers() {
        p(this);
    }

    @Override
    public void registerButtons() {
        // Only the three visible buttons go to k. The more and help buttons are created hidden and
        // are not passed.
        k(this.startButton);
        k(this.musicButton);
        k(this.soundButton);
    }

    @Override
    public void onResume() {
        layoutButtons();
    }

    public void layoutButtons() {
        GameActivity.audioManager.playSound(0);
        GameActivity.audioManager.restartMusic();
        // updateToggles touches musicButton and soundButton before activate reaches
        // ensureInitialized, so the scene must already be initialised before its first onResume.
        updateToggles();
        activate();
        this.activity.onAfterLoad();
        // Positions come from the initial coordinates plus 18, so repeated resumes do not
        // accumulate: the start button sits at y 337 every time, not 337 and then 355.
        if (GameActivity.boughtMoney > 0) {
            this.startButton.setPosition(this.startButton.getInitialX(), this.startButton.getInitialY() + 18.0f);
            this.moreButton.setPosition(this.moreButton.getInitialX(), this.moreButton.getInitialY() + 18.0f);
            this.helpButton.setPosition(this.helpButton.getInitialX(), this.helpButton.getInitialY() + 18.0f);
        }
    }

    public void updateToggles() {
        // Tile 1 is shown when the setting is off and tile 0 when it is on. The off tile is then
        // set to match, so the button rests on the tile for the current state.
        this.musicButton.setCurrentTileIndex(!PrefsStore.getMusicEnabled(this.activity) ? 1 : 0);
        this.soundButton.setCurrentTileIndex(!PrefsStore.getSoundEnabled(this.activity) ? 1 : 0);
        this.musicButton.setOffTileIndex(this.musicButton.getCurrentTileIndex());
        this.soundButton.setOffTileIndex(this.soundButton.getCurrentTileIndex());
    }

    @Override
    public boolean c(d.a.a.d.f.b_2 scene, d.a.a.e.a.a_2 event) {
        return true;
    }

    @Override
    public boolean isLoaded2() {
        // Only the two textures this scene creates are checked; the shared common texture is not
        // part of the test.
        return this.coverTexture != null && this.coverTexture.isLoadedToHardware() && this.buttonTexture != null && this.buttonTexture.isLoadedToHardware();
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void createEntities() {
        this.backgroundHolder = new d.a.a.d.f.c.e_2(new d.a.a.d.h.c_2(0.0f, 0.0f, this.backgroundRegion));
        l(this.backgroundHolder);
        // x = 400 - tileWidth / 2 centres the button on x 400. For example, a tile 200 wide gives
        // x 300 and spans 300 to 500.
        this.startButton = new ComposedAnimatedButton((400 - (this.startRegion.getTileWidth() / 2)), 319.0f, this.startRegion, new Runnable() {
            @Override
            public void run() {
                // The game loop is started only once; later taps reuse the existing one.
                if (CoverScene.this.activity.gameLoop == null) {
                    CoverScene.this.activity.startGameLoop();
                }
                CoverScene.this.activity.s(new Runnable() {
                    @Override
                    public void run() {
                        GameActivity.boardScene.onResume();
                        GameActivity.instance.preloadAds();
                    }
                });
            }
        });
        // x = 255 - tileWidth puts the button's right edge at 255. This button and the help button
        // are hidden and share y 338.
        this.moreButton = new ComposedAnimatedButton((float) (255 - this.moreRegion.getTileWidth()), 338.0f, this.moreRegion, new Runnable() {
            @Override
            public void run() {
                CoverScene.this.activity.releaseAudioFocus();
            }
        });
        this.moreButton.setVisible(false);
        this.helpButton = new ComposedAnimatedButton(545.0f, this.moreButton.getY(), this.helpRegion, new Runnable() {
            @Override
            public void run() {
                CoverScene.this.activity.stopAudioPlayback();
            }
        });
        this.helpButton.setVisible(false);
        this.musicButton = new ComposedAnimatedButton(680.0f, 16.0f, this.musicRegion, new Runnable() {
            @Override
            public void run() {
                // Flips the stored preference and pushes the new value to the audio manager. It
                // then refreshes the tiles and restarts or stops music according to the audio
                // manager's own flag.
                PrefsStore.setMusicEnabled(CoverScene.this.activity, !PrefsStore.getMusicEnabled(CoverScene.this.activity));
                GameActivity.audioManager.setMusicEnabled(PrefsStore.getMusicEnabled(CoverScene.this.activity));
                CoverScene.this.updateToggles();
                if (GameActivity.audioManager.getMusicEnabled()) {
                    GameActivity.audioManager.restartMusic();
                } else {
                    GameActivity.audioManager.stopMusic();
                }
            }
        });
        // Placed 60 units right of the music button on the same row. Its handler changes only the
        // sound effects setting and does not start or stop playback.
        this.soundButton = new ComposedAnimatedButton(this.musicButton.getX() + 60.0f, this.musicButton.getY(), this.soundRegion, new Runnable() {
            @Override
            public void run() {
                PrefsStore.setSoundEnabled(CoverScene.this.activity, !PrefsStore.getSoundEnabled(CoverScene.this.activity));
                GameActivity.audioManager.setSfxEnabled(PrefsStore.getSoundEnabled(CoverScene.this.activity));
                CoverScene.this.updateToggles();
            }
        });
        attachChild(this.startButton);
        attachChild(this.moreButton);
        attachChild(this.helpButton);
        attachChild(this.musicButton);
        attachChild(this.soundButton);
    }
}
