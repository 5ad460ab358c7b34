/*
 * A special Troop drawn as a card back with an icon. It never accepts touches, equals any other
 * TroopsCard, compares as greater than everything, and turns into a fixed marker string when
 * saveSlots writes it.
 */
package app.unit;

import app.scene.UiTextures;

import d.a.a.d.h.c_2;

import game.core.GameContext;

public class TroopsCard extends Troop {
	public c_2 cardBack;
	public c_2 cardIcon;

	@Override
	public boolean contains(float x, float y) {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof TroopsCard) {
			return true;
		}
		return false;
	}

	@Override
	public Troop cloneScaled() {
		// A new card with no sprites yet.
		return new TroopsCard();
	}

	@Override
	public int compareTo(Troop another) {
		// Always 1, so a card compares greater than any troop.
		return 1;
	}

	@Override
	public int getVariant() {
		// Five times the level cap, never below 70: a cap of 20 gives 100, and a cap of 10 gives
		// 70.
		int v = Troop.calcLevelCap() * 5;
		if (v < 70) {
			v = 70;
		}
		return v;
	}

	@Override
	public float getHeight() {
		// The size methods read cardBack, which exists only after updateChildren has run.
		return cardBack.getHeight();
	}

	@Override
	public float getHeightScaled() {
		return cardBack.getHeightScaled();
	}

	@Override
	public float getWidth() {
		return cardBack.getWidth();
	}

	@Override
	public float getWidthScaled() {
		return cardBack.getWidthScaled();
	}

	@Override
	public boolean isSpecial() {
		return true;
	}

	@Override
	public void onAttached() {
		super.onAttached();
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	@Override
	public void updateChildren() {
		if (topEffect != null) {
			attachChild(topEffect);
		}
		if (cardBack == null) {
			// Sprites are created on the first call and reused; children attach in the order top
			// effect, back, icon, bottom effect.
			cardBack = new c_2(0, 0, GameContext.getActivity().loadingScene.troopsPackRegion);
			cardIcon = new c_2(5, 130, UiTextures.dragonInside);
		}
		attachChild(cardBack);
		attachChild(cardIcon);
		if (bottomEffect != null) {
			attachChild(bottomEffect);
		}
	}

	@Override
	public String toString() {
		return "__TroopsCard__";
	}
}
