/*
 * Draws a trimmed tile as if it had its untrimmed size. Callers see and set a logical frame
 * rectangle, while the base sprite is sized and shifted to cover only the trimmed pixels inside
 * it. Each tile's PlistItemInfo gives its trimmed size, original size and offset. onSwitchFrame
 * scales these to the frame size, mirrors the offset for flips, then pushes position, scale center
 * and rotation center down to the base. Tile, flip and size changes all pass through
 * onSwitchFrame, while position and center setters only re-apply their own shift.
 */
package com.melverio.andplugin;

import d.a.a.f.f.b_2;

public class ComposedAnimatedSprite extends d.a.a.d.h.a_2 {

	// current info
	public PlistCache.PlistItemInfo info = null;

	// the visible position; the offset is added when positioning the base sprite
	public float frameX, frameY;
	/**
	 * Shift from the frame's corner to the base sprite's corner, in frame units, recomputed for
	 * each tile and flip.
	 */
	public float offsetX, offsetY;

	/**
	 * Logical size returned to callers; the base size is this times the trimmed-to-original ratio.
	 */
	public float frameWidth, frameHeight;

	public float frameScaleCenterX, frameScaleCenterY;

	public float frameRotationCenterX, frameRotationCenterY;

	public int frameCount;

	public ComposedAnimatedSprite(float pX, float pY, float pWidth,
			float pHeight, PlistComposedTextureRegion pComposedTextureRegion,
			b_2 pSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pComposedTextureRegion,
				pSpriteVertexBufferObject);
		init(pX, pY);
	}

	public ComposedAnimatedSprite(float pX, float pY, float pWidth,
			float pHeight, PlistComposedTextureRegion pComposedTextureRegion) {
		super(pX, pY, pWidth, pHeight, pComposedTextureRegion);
		init(pX, pY);
	}

	public ComposedAnimatedSprite(float pX, float pY,
			PlistComposedTextureRegion pComposedTextureRegion) {
		super(pX, pY, pComposedTextureRegion);
		init(pX, pY);
	}

	public ComposedAnimatedSprite(float pX, float pY,
			PlistComposedTextureRegion pComposedTextureRegion,
			b_2 pSpriteVertexBufferObject) {
		super(pX, pY, pComposedTextureRegion, pSpriteVertexBufferObject);
		init(pX, pY);
	}

	private void fixPosition() {
		// For example, frameX 50 with offsetX 40 puts the base sprite at 90, while getX still
		// returns 50.
		super.setPosition(frameX + offsetX, frameY + offsetY);
	}

	private void fixRotationCenter() {
		// Centers are given relative to the frame, but the base sprite measures from its own
		// corner, which lies offsetX further in. So a frame center of 100 with offsetX 40 becomes
		// 60.
		super.setRotationCenter(frameRotationCenterX - offsetX,
				frameRotationCenterY - offsetY);

	}

	private void fixScaleCenter() {
		super.setScaleCenter(frameScaleCenterX - offsetX, frameScaleCenterY
				- offsetY);
	}

	private void fixSize() {
		// Scales the trimmed size by the frame-to-original ratio: original width 100, trimmed
		// width 60 and frameWidth 200 give a base width of 120.
		super.setSize(info.width * frameWidth / info.originalWidth, info.height
				* frameHeight / info.originalHeight);
	}

	private PlistComposedTextureRegion getRegion() {
		return (PlistComposedTextureRegion) mTextureRegion;
	}

	/**
	 * frameWidth and frameHeight are read from the base sprite before onSwitchFrame resizes it, so
	 * the base sprite's initial size becomes the logical frame size. Both centers start in the
	 * middle of that frame.
	 */
	private void init(float frameX, float frameY) {
		info = this.getRegion().getCurrentInfo();
		// hold the visible coordinate
		this.frameX = frameX;
		this.frameY = frameY;

		this.frameWidth = super.getWidth();
		this.frameHeight = super.getHeight();

		this.frameScaleCenterX = this.frameWidth / 2;
		this.frameScaleCenterY = this.frameHeight / 2;

		this.frameRotationCenterX = this.frameWidth / 2;
		this.frameRotationCenterY = this.frameHeight / 2;

		this.offsetX = info.xOffset();
		this.offsetY = info.yOffset();

		this.frameCount = this.getRegion().getTileCount();

		onSwitchFrame();
	}

	/**
	 * fixSize must run before the flip branches, because they read the new base size. The fix
	 * calls come last so that they use the final offsets.
	 */
	private void onSwitchFrame() {

		info = this.getRegion().getCurrentInfo();
		fixSize();
		offsetX = info.xOffset() * frameWidth / info.originalWidth;
		offsetY = info.yOffset() * frameHeight / info.originalHeight;

		// flipX flipY adjust offset
		if (this.getRegion().isFlippedHorizontal()) {
			// Mirrors the gap inside the frame: frameWidth 100, base width 60 and offsetX 10 give
			// 100 - 10 - 60 = 30.
			offsetX = frameWidth - offsetX - super.getWidth();
		}

		if (this.getRegion().isFlippedVertical()) {
			offsetY = frameHeight - offsetY - super.getHeight();
		}

		fixPosition();
		fixScaleCenter();
		fixRotationCenter();
	}

	@Override
	public float getBaseHeight() {
		// Reports the current tile's untrimmed height instead of the trimmed region's.
		return info.originalHeight;
	}

	@Override
	public float getBaseWidth() {
		return info.originalWidth;
	}

	public String getCurrentName() {
		return info.itemName;
	}

	public int getFrameCount() {
		return this.frameCount;
	}

	@Override
	public float getHeight() {
		return frameHeight;
	}

	@Override
	public float getHeightScaled() {
		return frameHeight * getScaleY();
	}

	@Override
	public float getRotationCenterX() {
		return frameRotationCenterX;
	}

	@Override
	public float getRotationCenterY() {
		return frameRotationCenterY;
	}

	@Override
	public float getScaleCenterX() {
		return frameScaleCenterX;
	}

	@Override
	public float getScaleCenterY() {
		return frameScaleCenterY;
	}

	@Override
	public float getWidth() {
		return frameWidth;
	}

	@Override
	public float getWidthScaled() {
		return frameWidth * getScaleX();
	}

	@Override
	public float getX() {
		return frameX;
	}

	@Override
	public float getY() {
		return frameY;
	}

	@Override
	public void nextTile() {
		super.nextTile();
		onSwitchFrame();
	}

	@Override
	public void setCurrentTileIndex(int pTileIndex) {
		// Wraps the index into frameCount, so with 4 frames index 5 shows tile 1. Offsets are then
		// recomputed because each tile can be trimmed differently.
		super.setCurrentTileIndex(pTileIndex % getFrameCount());
		onSwitchFrame();
	}

	@Override
	public void setCurrentTileIndex(int pTileColumn, int pTileRow) {
		super.setCurrentTileIndex(pTileColumn, pTileRow);
		onSwitchFrame();
	}

	@Override
	public void setFlippedHorizontal(boolean pFlipHorizontal) {
		super.setFlippedHorizontal(pFlipHorizontal);
		onSwitchFrame();
	}

	@Override
	public void setFlippedVertical(boolean pFlipVertical) {
		super.setFlippedVertical(pFlipVertical);
		onSwitchFrame();
	}

	/**
	 * Clamps the value to between 1 and the region's tile count, so 0 becomes 1, and 10 with 6
	 * tiles becomes 6. The current tile is left unchanged.
	 */
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;

		if (frameCount < 1) {
			this.frameCount = 1;
		} else if (frameCount > this.getRegion().getTileCount()) {
			this.frameCount = this.getRegion().getTileCount();
		}

	}

	@Override
	public void setHeight(float pHeight) {
		frameHeight = pHeight;
		offsetY = info.yOffset() * frameHeight / info.originalHeight;
		onSwitchFrame();
	}

	@Override
	public void setPosition(float pX, float pY) {
		// Stores only the logical position; the base sprite is moved by the current offset.
		frameX = pX;
		frameY = pY;
		fixPosition();
	}

	@Override
	public void setPosition(d.a.a.d.b_2 pPosition) {
		frameX = pPosition.getX();
		frameY = pPosition.getY();
		fixPosition();
	}

	@Override
	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY) {
		frameRotationCenterX = pRotationCenterX;
		frameRotationCenterY = pRotationCenterY;
		fixRotationCenter();
	}

	@Override
	public void setRotationCenterX(float pRotationCenterX) {
		frameRotationCenterX = pRotationCenterX;
		fixRotationCenter();
	}

	@Override
	public void setRotationCenterY(float pRotationCenterY) {
		frameRotationCenterY = pRotationCenterY;
		fixRotationCenter();
	}

	@Override
	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
		frameScaleCenterX = pScaleCenterX;
		frameScaleCenterY = pScaleCenterY;
		fixScaleCenter();
	}

	@Override
	public void setScaleCenterX(float pScaleCenterX) {
		frameScaleCenterX = pScaleCenterX;
		fixScaleCenter();
	}

	@Override
	public void setScaleCenterY(float pScaleCenterY) {
		frameScaleCenterY = pScaleCenterY;
		fixScaleCenter();
	}

	@Override
	public void setSize(float pWidth, float pHeight) {
		// update offsetX offsetY
		frameWidth = pWidth;
		offsetX = info.xOffset() * frameWidth / info.originalWidth;
		frameHeight = pHeight;
		offsetY = info.yOffset() * frameHeight / info.originalHeight;
		onSwitchFrame();
	}

	@Override
	public void setWidth(float pWidth) {
		frameWidth = pWidth;
		offsetX = info.xOffset() * frameWidth / info.originalWidth;
		onSwitchFrame();
	}

}
