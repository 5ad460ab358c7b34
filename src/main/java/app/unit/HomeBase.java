/*
 * Holds one side's base as a GameUnit with a fixed screen position, a health pool that grows with
 * its level, and HUD pieces (bar, slash frame, current and maximum number) that mirror that
 * health. The constructor builds the HUD and modifiers, clamps the level, then calls resetUnit.
 * takeDamage first calls onTick, which restarts flash and pulse modifiers on one of the scene's
 * door sprites, then updates the bar, the text and the dead state.
 */
package app.unit;

import com.melverio.andplugin.ComposedAnimatedSprite;

import app.core.NumberDisplay;
import app.panel.AnimatedBar;
import app.scene.GameSprites;
import app.scene.MineStageScene;
import app.scene.NonTouchableEntity;
import d.a.a.d.d.t;

public class HomeBase extends GameUnit {
	public AnimatedBar healthBar;
	public d.a.a.d.h.c_2 barFrame;
	public NumberDisplay healthText;
	public NumberDisplay maxHealthText;
	public d.a.a.d.d.l leftMove;
	public d.a.a.d.d.l rightMove;
	public d.a.a.d.d.b_2 flashEffect;
	public d.a.a.d.d.k pulseModifier;
	public MineStageScene game;

	public HomeBase(MineStageScene mineStageScene, int baseLevel, boolean isFacingLeft) {
		super(100, 100, isFacingLeft);
		game = mineStageScene;
		healthBar = new AnimatedBar(
				(d.a.a.f.d.h.b_2) GameSprites.getSprite(100, 100, isFacingLeft), 0, 0);
		healthBar.setPosition(isFacingLeft ? 76.0f : 558.0f, 19.0f);
		barFrame = new d.a.a.d.h.c_2(isFacingLeft ? 150.0f : 640.0f, 16.0f, GameSprites.healthSlash);
		healthText = new NumberDisplay(isFacingLeft ? 88.0f : 578.0f, 17.0f, GameSprites.uiTexture,
				"health_number.png", 6, false);
		maxHealthText = new NumberDisplay(isFacingLeft ? 160.0f : 650.0f, 17.0f, GameSprites.uiTexture,
				"health_number.png", 6, true);
		flashEffect = new d.a.a.d.d.b_2(0.2f, 1.0f, 1.0f, 0.3f, 1.0f, 0.3f, 1.0f);
		createModifiers();
		// phase must be set before resetUnit, which derives hp from it; levels below 1 are raised
		// to 1.
		phase = baseLevel;
		if (baseLevel < 1) {
			phase = 1;
		}
		resetUnit();
	}

	@Override
	public void resetUnit() {
		// Each level above 1 adds 500 to 3000, e.g. phase 3 gives 4000; from phase 195 the sum
		// passes 99999 and is capped.
		hp = ((phase - 1) * 500) + 3000;
		if (hp > 99999.0f) {
			hp = 99999.0f;
		}
		maxHp = hp;
		healthText.setNumber((int) maxHp);
		maxHealthText.setNumber((int) maxHp);
		healthBar.jumpToPercent(100.0f);
		updateHealthText();
		target = null;
		state = UnitState.UNIT_STAND_ATTACKING;
		// -1 on the left, 100 on the right: just outside the 0–99 lane positions, so a unit at 95
		// is 5 steps from the right base.
		spareIndex = facingLeft ? -1 : 100;
	}

	@Override
	public void onTick() {
		ComposedAnimatedSprite[] compSprites = game.doorSprites;
		if (compSprites != null && compSprites.length > 0) {
			d.a.a.d.a_2 spriteRef;

			// The left base uses door sprite 1 and the right one sprite 3, so a non-empty array
			// needs at least four entries.
			if (facingLeft) {
				spriteRef = compSprites[1];
			} else {
				spriteRef = compSprites[3];
			}

			if (spriteRef.getBlue() >= 0.5d) {
				spriteRef.setColor(1.0f, 1.0f, 1.0f);
				flashEffect.reset();
				spriteRef.registerEntityModifier(flashEffect);
			}
			// Unregistering first keeps the pulse from being registered twice on the sprite when
			// it restarts.
			if (pulseModifier.isFinished() || pulseModifier.getSecondsElapsed() == 0.0f) {
				pulseModifier.reset();
				spriteRef.unregisterEntityModifier(pulseModifier);
				spriteRef.registerEntityModifier(pulseModifier);
			}
		}
	}

	public void attachToLayer(NonTouchableEntity layer) {
		layer.attachChild(healthBar);
		layer.attachChild(barFrame);
		healthText.attachTo(layer);
		maxHealthText.attachTo(layer);
	}

	public void createModifiers() {
		leftMove = new d.a.a.d.d.l(0.05f, -1.0f, 0.0f);
		rightMove = new d.a.a.d.d.l(0.05f, 1.0f, 0.0f);
		t moveSequence;

		if (facingLeft) {
			moveSequence = new t(leftMove, rightMove);
		} else {
			moveSequence = new t(rightMove, leftMove);
		}

		// reset also clears mFinished, so after a restart isFinished in onTick reads false.
		pulseModifier = new d.a.a.d.d.k(moveSequence, 2) {
			@Override
			public void reset() {
				super.reset();
				mFinished = false;
			}
		};
	}

	public void updateHealthText() {
		healthText.setNumber(Math.round(getHp()));
	}

	@Override
	public float takeDamage(float damageAmount) {
		onTick();
		spareCount++;
		float damageDealt = super.takeDamage(damageAmount);
		// e.g. hp 1500 of maxHp 3000 animates the bar to 50.
		float healthPercent = (hp * 100.0f) / maxHp;
		healthBar.animateToPercent(healthPercent);
		if (hp <= 0.0f) {
			state = UnitState.UNIT_DEAD;
		}
		updateHealthText();
		return damageDealt;
	}

	@Override
	public float getScreenX() {
		if (facingLeft) {
			return 80.0f;
		}
		return 1120.0f;
	}
}
