/*
 * Turns a tile-animated sprite into a tappable button. Touches switch the shown tile between a
 * released and a pressed look, and a Runnable runs when a press that began on the button is
 * released inside its hit area. The hit area is the base contains test widened by areaExtend on
 * every side. grabed links the press and release events, and offTileIndex picks which of tiles 0
 * and 1 is the released look.
 */
package com.melverio.andplugin;

public class ComposedAnimatedButton extends ComposedAnimatedSprite {

	public Runnable clickTask;

	/**
	 * Pixels added on each side of the hit box in contains; 0 keeps the plain test.
	 */
	public int areaExtend = 0;

	public int offTileIndex = 0;
	public boolean enableAnimated = true;
	public boolean enableTask = true;

	/**
	 * Set by the branch that calls onPressDown and cleared in the release branch, so a click needs
	 * the press to have started on this button.
	 */
	public boolean grabed = false;

	public ComposedAnimatedButton(float pX, float pY,
			PlistComposedTextureRegion pComposedTextureRegion) {
		super(pX, pY, pComposedTextureRegion);
	}

	public ComposedAnimatedButton(float pX, float pY,
			PlistComposedTextureRegion pComposedTextureRegion, Runnable task) {
		super(pX, pY, pComposedTextureRegion);
		clickTask = task;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		boolean org = super.contains(pX, pY);
		// The widened rectangle is tested only when the base test fails. Bounds are strict: with x
		// 100, width 50 and areaExtend 10, pX must lie strictly between 90 and 160.
		return org ? org : (pX > this.getX() - areaExtend
				&& pX < this.getX() + this.getWidth() + areaExtend
				&& pY > this.getY() - areaExtend && pY < this.getY()
				+ this.getHeight() + areaExtend);
	}

	public int getAreaExtend() {
		return areaExtend;
	}

	public Runnable getClickTask() {
		return clickTask;
	}

	public int getOffTileIndex() {
		return offTileIndex;
	}

	public boolean isEnableAnimated() {
		return enableAnimated;
	}

	public boolean isEnableTask() {
		return enableTask;
	}

	/**
	 * The move branch only swaps the tile and leaves grabed set, so sliding off and back on before
	 * release still clicks. Returns true for every event, consuming it.
	 */
	@Override
	public final boolean onAreaTouched(d.a.a.e.a.a_2 pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

		float local_x = pSceneTouchEvent.d();
		float local_y = pSceneTouchEvent.e();
		if (pSceneTouchEvent.f()) { // down
			onPressDown();
			grabed = true;
		} else if (pSceneTouchEvent.h()) {// up
			onPressUp();
			if (contains(local_x, local_y) && grabed) {
				onClick();
			}
			grabed = false;
		} else if (pSceneTouchEvent.g()) {// move
			if (contains(local_x, local_y)) {
				onPressDown();
			} else {
				onPressUp();
			}
		}
		return true;
	}

	/**
	 * Runs clickTask only when it is set and enableTask is true; the tile feedback still happens
	 * when the task is disabled.
	 */
	public void onClick() {
		if (clickTask != null && enableTask) {
			clickTask.run();
		}
	}

	public void onPressDown() {
		if (enableAnimated) {
			// With offTileIndex 0 this shows tile 1, and with 1 it shows tile 0. The sprite then
			// wraps the index by its frame count, so a one-frame sprite stays on tile 0.
			setCurrentTileIndex((1 - offTileIndex) % 2);
		}
	}

	public void onPressUp() {
		if (enableAnimated) {
			setCurrentTileIndex(offTileIndex % 2);
		}
	}

	public void setAreaExtend(int areaExtend) {
		this.areaExtend = areaExtend;
	}

	public void setClickTask(Runnable clickTask) {
		this.clickTask = clickTask;
	}

	public void setEnableAnimated(boolean enableAnimated) {
		this.enableAnimated = enableAnimated;
	}

	public void setEnableTask(boolean enableTask) {
		this.enableTask = enableTask;
	}

	public void setOffTileIndex(int off) {
		this.offTileIndex = off;
	}
}
