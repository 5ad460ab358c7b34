/*
 * Base for game scenes that builds its content lazily and then makes itself the current scene.
 * ensureInitialized runs the subclass hooks once, in a fixed order. activate calls it first, then
 * records GameActivity.currentStage as previousScene, swaps the static shared texture list for
 * this scene's own and notifies the outgoing scene. After the switch, a trigger modifier built
 * from isLoaded2 and onTrigger is reset and registered again on each activation.
 */
package app.scene;

import android.view.KeyEvent;

import com.melverio.andplugin.modifier.TriggerCondition;
import com.melverio.andplugin.modifier.TriggerModifier;
import com.xy.kom.GameActivity;

import java.util.ArrayList;

public abstract class BaseScene extends d.a.a.d.f.b_2 {

    /**
     * The texture list most recently passed to swapTextures, shared by all scenes. It is compared
     * by reference to decide whether a swap is needed.
     */
    public static ArrayList<d.a.a.f.d.e.c.a_2> sharedTextures;

    public GameActivity activity;

    public boolean initialized;
    public ArrayList<d.a.a.f.d.e.c.a_2> textures;
    /**
     * The scene that was current when this one last activated. It equals this when activate runs
     * while this scene is already current, and it is null if no scene was current.
     */
    public BaseScene previousScene;

    public BaseScene(GameActivity gameActivity) {
        this.previousScene = null;
        this.activity = gameActivity;
        this.initialized = false;
    }

    public abstract void loadTextures();

    public abstract void loadRegions();

    public abstract void createEntities();

    public abstract void onLoaded();

    public abstract boolean isLoaded2();

    public abstract void bindHandlers();

    public abstract void registerButtons();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public void onTrigger() {

    }

    public boolean canSwitchTo(BaseScene scene) {
        return true;
    }

    public void onPreviousScene(BaseScene scene) {

    }

    public void onReplacedBy(BaseScene scene) {

    }

    public String getText(int resourceId) {
        return this.activity.getString(resourceId);
    }

    /**
     * Order matters: loadRegions reads textures made in loadTextures, createEntities uses the
     * regions, and registerButtons works on entities made by createEntities. The flag makes every
     * later call do nothing.
     */
    public void ensureInitialized() {
        if (!this.initialized) {
            loadTextures();
            loadRegions();
            createEntities();
            onLoaded();
            registerButtons();
            bindHandlers();
            this.initialized = true;
        }
    }

    public void onResume() {
        activate();
    }

    /**
     * When canSwitchTo returns false, previousScene is still updated, but currentStage, the
     * textures and the modifier stay as they were.
     */
    public final void activate() {
        ensureInitialized();
        this.previousScene = GameActivity.currentStage;
        if (canSwitchTo(this.previousScene)) {
            swapTextures(this.textures);
            this.activity.k().B(this);
            // The outgoing scene is told only when it is a different scene, so re-activating the
            // current scene does not call its own onReplacedBy.
            if (!(this.previousScene == null || this.previousScene == this)) {
                GameActivity.currentStage.onReplacedBy(this);
            }
            GameActivity.currentStage = this;
            onPreviousScene(this.previousScene);
            this.triggerModifier.reset();
            registerEntityModifier(this.triggerModifier);
        }
    }

    /** Puts the texture on this scene's load list, once however often the scene is entered. */
    protected final void addTextureOnce(d.a.a.f.d.e.c.a_2 texture) {
        if (!this.textures.contains(texture)) {
            this.textures.add(texture);
        }
    }

    // 卸载不再需要的纹理并加载新场景的纹理
    public final void swapTextures(ArrayList<d.a.a.f.d.e.c.a_2> newTextures) {
        // Old entries absent from newTextures go to d, and every new entry goes to a, even ones
        // already shared. Example: shared [A, B] and new [B, C] call d(A), then a(B) and a(C). The
        // outer check uses identity while contains uses equals, so passing the list already shared
        // does nothing.
        if (sharedTextures != newTextures) {
            if (sharedTextures != null) {
                for (int i = 0; i < sharedTextures.size(); i++) {
                    if (!newTextures.contains(sharedTextures.get(i))) {
                        this.activity.k().n().d(sharedTextures.get(i));
                    }
                }
            }
            for (int i2 = 0; i2 < newTextures.size(); i2++) {
                this.activity.k().n().a(newTextures.get(i2));
            }
            sharedTextures = newTextures;
        }
    }

    /**
     * Resumes through onResume, so a subclass that overrides it, as CoverScene does, runs its own
     * path instead of plain activate.
     */
    public final void resumePrevious() {
        if (this.previousScene != null) {
            this.previousScene.onResume();
        }
    }

    /**
     * Calls detachSelf on the child before the superclass attach, so an entity held by another
     * parent can be moved here in one call. The indexed overload does the same.
     */
    @Override
    public synchronized void attachChild(d.a.a.d.b_2 child) {
        child.detachSelf();
        super.attachChild(child);
    }

    @Override
    public synchronized boolean attachChild(d.a.a.d.b_2 child, int index) {
        child.detachSelf();
        return super.attachChild(child, index);
    }

    public final TriggerModifier triggerModifier = new TriggerModifier(10, new TriggerCondition() {
        @Override
        public boolean satisfied() {
            return BaseScene.this.isLoaded2();
        }

    }, new Runnable() {
        @Override
        public void run() {
            BaseScene.this.onTrigger();
        }
    });
}
