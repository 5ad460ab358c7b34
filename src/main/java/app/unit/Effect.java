/*
 * A pooled effect: a sprite made from the mine icon texture, plus three modifiers that are built
 * once and reused. obtain takes an instance from the pool, and init restarts its timer, sets
 * count, and resets alpha, scale and every modifier. recycle detaches the sprite, clears its
 * modifiers and returns the instance to the pool. Call initPool before any obtain.
 */
package app.unit;

import app.core.Factory;
import app.core.ObjectPool;
import app.scene.UiTextures;

import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.xy.kom.GameActivity;

import d.a.a.d.b_2;
import d.a.a.d.d.a_2;
import d.a.a.d.d.j;
import d.a.a.d.d.s;
import d.a.a.d.h.c_2;

public class Effect {
	public static ObjectPool<Effect> pool;

	/**
	 * pool stays null until initPool has run.
	 */
	public static Effect obtain(int count) {
		Effect effect = pool.get();
		effect.init(count);
		return effect;
	}

	public static void initPool() {
		pool = new ObjectPool<Effect>(new Factory<Effect>() {

			@Override
			public Effect create() {
				return new Effect();
			}

		}, 0);
	}

	public final c_2 sprite;
	public int count;
	public long startTime;
	public j[] modifiers;

	public Effect() {
		sprite = new c_2(0.0f, 0.0f, UiTextures.mineIcon.getWidth(), UiTextures.mineIcon.getHeight(), UiTextures.mineIcon);
		// These modifiers live as long as the instance and are reset in init, not recreated, on
		// each trip through the pool.
		modifiers = new j[] {
				new ReuseMoveModifier(130, 368, 1000), //
				new s(0.4f, 1, 0.4f, 1, 0.4f), //
				new a_2(0.4f, 1, 0.2f) };
	}

	/**
	 * recycle calls clearEntityModifiers, so an effect taken from the pool again needs this call
	 * after init.
	 */
	public void registerModifiers() {
		j[] mods;
		int len;
		int idx;
		for (mods = modifiers, len = mods.length, idx = 0; idx < len; ++idx) {
			j m = mods[idx];
			sprite.registerEntityModifier(m);

		}
	}

	public void attachTo(b_2 scene) {
		scene.attachChild(sprite);
	}

	public int getCount() {
		return count;
	}

	public float getHeight() {
		return sprite.getHeight();
	}

	public c_2 getSprite() {
		return sprite;
	}

	public float getX() {
		return sprite.getX();
	}

	public float getY() {
		return sprite.getY();
	}

	public final Effect init(int count) {
		startTime = System.currentTimeMillis();
		// The argument is not the base: sessionCount 250 gives 4 + 250/100 = 6, and 400 or more
		// sessions give the cap of 8.
		this.count = 4 + GameActivity.sessionCount / 100;
		if (this.count > 8) {
			this.count = 8;
		}
		// Doubling comes after the cap, so count 2 can reach 16.
		this.count = count == 2 ? this.count * 2 : this.count;
		sprite.setAlpha(1);
		sprite.setScale(1);
		j[] mods = modifiers;
		int len = mods.length;
		for (int idx = 0; idx < len; ++idx) {
			j modifier = mods[idx];
			modifier.reset();
		}
		return this;
	}

	public boolean isExpired() {
		// The effect counts as expired 400 ms after init set startTime.
		return (System.currentTimeMillis() - startTime) > 400;
	}

	public void recycle() {
		sprite.detachSelf();
		sprite.clearEntityModifiers();
		pool.put(this);
	}

	public void setPosition(float x, float y) {
		sprite.setPosition(x, y);
	}
}
