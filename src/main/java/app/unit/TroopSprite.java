/*
 * Provides a placeholder troop with no unit data that shows a single tile of the blank card
 * texture. Two pools hand out instances. The free pool builds plain sprites, while the detached
 * pool builds sprites that return themselves on detach, and its get skips any sprite that still
 * has a parent. initPools must run before obtain or obtainFromPool. Every sprite equals every
 * other sprite, sorts after real troops, never reports a hit and serializes to null.
 */
package app.unit;

import app.core.Factory;
import app.core.ObjectPool;
import app.core.Poolable;
import app.scene.UiTextures;

import com.melverio.andplugin.ComposedAnimatedSprite;

public class TroopSprite extends Troop {
    public static Poolable<TroopSprite> detachedPool;
    public static Poolable<TroopSprite> freePool;

    public ComposedAnimatedSprite sprite;
    public int tileIndex;

    public TroopSprite() {
        tileIndex = 0;
        sprite = new ComposedAnimatedSprite(0.0F, 0.0F, UiTextures.cardBlank);
        attachChild(sprite);
    }

    public static TroopSprite obtain() {
        return obtainFromPool(false);
    }

    /**
     * Passing true takes from the self-returning detached pool, while false takes from the free
     * pool.
     */
    public static TroopSprite obtainFromPool(boolean detached) {
        TroopSprite troop;
        if (detached) {
            troop = detachedPool.get();
        } else {
            troop = freePool.get();
        }
        return troop;
    }

    public static void initPools() {

        freePool = new ObjectPool<TroopSprite>(new Factory<TroopSprite>() {

            @Override
            public TroopSprite create() {
                return new TroopSprite();
            }
        }, 0);

        detachedPool = new ObjectPool<TroopSprite>(new Factory<TroopSprite>() {

            @Override
            public TroopSprite create() {
                return new TroopSprite() {
                    // Returns itself to the pool once removed from the scene.
                    @Override
                    public void onDetached() {
                        TroopSprite.detachedPool.put(this);
                    }

                };
            }


        }, 0) {
            // Skips pooled sprites that are still attached somewhere.
            @Override
            public TroopSprite get() {
                TroopSprite troop;
                // Keeps drawing until it gets a sprite that has no parent, so a sprite returned on
                // detach is never handed out while it is still attached elsewhere.
                do {
                    troop = super.get();
                } while (troop.hasParent());
                return troop;
            }

        };
    }

    @Override
    public void updateChildren() {
        d.a.a.d.g.a_2 effectTop = getTopEffect();
        if (effectTop != null) {
            attachChild(effectTop);
        }
        attachChild(sprite);
        sprite.setCurrentTileIndex(tileIndex);
        d.a.a.d.g.a_2 effectBottom = getBottomEffect();
        if (effectBottom != null) {
            attachChild(effectBottom);
        }
    }

    public void setTileIndex(int index) {
        tileIndex = index;
        updateChildren();
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Any two sprites are equal; this stays consistent with the inherited hashCode, which
        // returns 0 when data is null.
        if (o instanceof TroopSprite) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(Troop other) {
        // Always sorts after the other troop, matching the -1 that Troop.compareTo returns against
        // a sprite.
        return 1;
    }

    @Override
    public float getHeight() {
        return sprite.getHeight();
    }

    @Override
    public float getHeightScaled() {
        return sprite.getHeightScaled();
    }

    @Override
    public float getWidth() {
        return sprite.getWidth();
    }

    @Override
    public float getWidthScaled() {
        return sprite.getWidthScaled();
    }

    @Override
    public int getVariant() {
        return 0;
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    public String toString() {
        return null;
    }

}
