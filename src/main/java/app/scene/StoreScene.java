/*
 * A two-tab troop store. Tab 0 (buy) shows troopSlotsArray as a scrolling row on scrollPanel, each
 * entry with a price icon. Tab 1 (sell) shows copies of the player's owned troops, taken from
 * activity.gameLoop, in troopSlots on bottomPanel. Tapping an entry opens UnitSelectDialog with
 * buyListener or sellListener. Those listeners move coins or crystals through PlayerData, change
 * the gameLoop troop list, save it, and re-run layoutSlots or refreshPanel. createEntities must
 * assign troopSlotsArray before buildScene, and loadTextures must run before loadRegions.
 * selectedIndex, pickedTroop and dragging are shared by the panels, the listeners and exitTask.
 */
package app.scene;

import android.graphics.Color;
import android.view.KeyEvent;

import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.xy.kom.GameActivity;
import com.xy.kom.R;

import game.core.GameContext;
import game.core.PrefsStore;
import app.panel.GuideScene;
import app.panel.ScorePanel;
import app.core.Factory;
import app.core.NumberDisplay;
import app.core.ObjectPool;
import app.core.Poolable;
import app.ui.DraggableSprite;
import app.ui.UnitSelectDialog;
import app.unit.PlayerData;
import app.unit.Troop;
import app.unit.TroopSprite;
import app.unit.TroopsCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreScene extends BaseScene implements d.a.a.d.f.b_2.b_3
{
	/**
	 * Regions cut from textureAtlasPlist in loadRegions, so they are only valid after loadTextures
	 * has built that atlas.
	 */
	public PlistTextureRegion sellRegion, frameLeftRegion,
	        frameRightRegion, frameTopRegion, frameBottomRegion,
	        troopsPackRegion, buyRegion, sellSmallRegion;
	/**
	 * Two-frame regions; frame 0 is the normal look and frame 1 the pressed or chosen look,
	 * matching the tile indices set in onPress and onRelease.
	 */
	public PlistComposedTextureRegion refreshRegion, buyBgRegion;
	/**
	 * Buy-tab panel; it holds the troops from troopSlotsArray plus placeholder sprites, and is
	 * visible only while selectedSlot is 0.
	 */
	public DraggableSprite scrollPanel;
	/**
	 * Sell-tab panel; it holds the troopSlots entries and is visible only while selectedSlot is 1.
	 */
	public DraggableSprite bottomPanel;
	/**
	 * scrollLayer carries the refresh button, crystal counter, coins label and ad button, and is
	 * shown together with scrollPanel; secondLayer is shown together with bottomPanel.
	 */
	public LayerNode scrollLayer, secondLayer;

	public d.a.a.d.h.c_2 buyIcon, sellIcon;
	public d.a.a.d.h.c_2 frameLeft, frameRight, frameTop, frameBottom;
	/**
	 * Also the hit area for both panels: their contains() checks delegate to this rectangle.
	 */
	public d.a.a.d.e.c_2 background; // 背景颜色

	public d.a.a.f.d.h.b_2 leftScrollBar, rightScrollBar;

	public d.a.a.d.i.a_2 coinsLabel;
	/**
	 * Placeholders that pad the buy row to four positions; layoutSlots reuses an existing entry
	 * before taking a new one from the TroopSprite pool.
	 */
	public TroopSprite[] emptySlots = new TroopSprite[4];
	// 待显示的界面
	public LayerNode content;
	public ScorePanel scorePanel;

	/**
	 * The two tab buttons, index 0 buy and index 1 sell; tile 1 marks the active tab and tile 0
	 * the other.
	 */
	public ComposedAnimatedButton[] cardButtons;
	/**
	 * Attached to the buy tab button; onResume shows it at most once per stored flag, when the
	 * session count ends in 1.
	 */
	public d.a.a.d.h.c_2 helpArrow;
	public ComposedAnimatedButton refreshButton;
	public ComposedAnimatedButton adButton;
	public ComposedAnimatedButton scrollButton;

	public PlistTexture textureAtlasPlist;

	/**
	 * Shows slotCount(), which is also the crystal price charged by refreshButton.
	 */
	public NumberDisplay crystalCounter;
	public Poolable<d.a.a.d.h.c_2> dustPool;
	/**
	 * Background buttons placed behind each sell-tab troop; refreshPanel draws one per newly added
	 * copy.
	 */
	public ObjectPool<ComposedAnimatedButton> buyButtonPool;
	public ObjectPool<d.a.a.d.h.c_2> slotLabelPool;
	public ObjectPool<d.a.a.d.i.a_2> numberPool;

	/**
	 * Parallel arrays indexed like troopSlotsArray: each icon holds its price number and a coin or
	 * crystal sprite, and becomes the slot troop's top effect in placeTroops.
	 */
	public d.a.a.d.h.a_2[] slotIcons;
	public ComposedAnimatedSprite[] slotSprites;
	public d.a.a.d.i.a_2[] slotNumbers;

	public d.a.a.f.d.e.c.a_2 textureAtlas;
	public d.a.a.f.c.a_2 fontAtlas;

	/**
	 * Set to -1 in onPress when the touch misses every icon; onTap and buyListener read it
	 * afterwards, so both must range-check it.
	 */
	public int selectedIndex;// 选中一个卡槽

	/**
	 * Copies of owned troops, padded with TroopSprite placeholders to at least four entries.
	 * refreshPanel matches them to the gameLoop list with contains(), which compares by equals.
	 */
	public List<Troop> troopSlots = new ArrayList<Troop>();
	/**
	 * Holds the same array object as PlayerData.slots, assigned in createEntities. A bought entry
	 * is set to null here, and later passes skip null entries.
	 */
	public Troop[] troopSlotsArray = null;

	/**
	 * True while a buy or sell dialog is open; exitTask uses it to decide whether the back key
	 * only closes the dialog or leaves the scene.
	 */
	public boolean dragging = false;

	/**
	 * Current tab. The field starts at 0, so the first selectTab(0) only updates the tab tiles and
	 * returns; the initial visibility comes from buildScene instead.
	 */
	public int selectedSlot;// 选中的列表

	/**
	 * The sell-tab entry chosen in bottomPanel.onTap. It is a copy from troopSlots, so removing it
	 * from the gameLoop list relies on equals matching the original.
	 */
	public Troop pickedTroop;

	/**
	 * Dialog callback for selling. Id 0 performs the sale and any other id just closes; returning
	 * true ends the dialog and resets dragging.
	 */
	public final UnitSelectDialog.SelectionListener sellListener = new UnitSelectDialog.SelectionListener()
	{

		@Override
		public boolean canSelect(int id)
		{
			// A sale is refused silently, by returning true without doing anything, when the
			// player owns one troop or none, so the last troop can never be sold.
			if (id == 0)
			{
				// 判断武将数量
				if (GameContext.getGameState().getTroops().size() <= 1)
				{
					dragging = false;
					return true;
				}

				// If no troop is picked, id 0 returns false and dragging stays set.
				if (pickedTroop != null)
				{
					GameActivity.audioManager.stopAllSounds();
					GameActivity.audioManager.playSound(0);

					// 出售武将
					int coins = pickedTroop.getHalfValue();
					// The player gets half the troop's value; the same getHalfValue result is read
					// again below for the map.
					PlayerData.addCoins(coins);

					// Order matters: the troop leaves the owned list before refreshPanel runs, so
					// refreshPanel sees it missing and drops its copy; the menu scene also
					// unequips it before the list is saved.
					activity.gameLoop.getTroops().remove(pickedTroop);
					pickedTroop.detachChildren();
					GameActivity.menuScene.unequipUnit(pickedTroop);
					pickedTroop.detachSelf();
					pickedTroop.getTopEffect().detachChildren();
					refreshPanel();

					activity.gameLoop.saveTroops();

					dragging = false;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Got Coins", pickedTroop.getHalfValue() + "");
					return true;
				}
				return false;
			}
			else
			{
				dragging = false;
				return true;
			}

		}
	};

	/**
	 * Dialog callback for buying the entry at selectedIndex. Id 0 buys, and the purchase is
	 * checked against limits and funds before troopSlotsArray or the gameLoop list changes.
	 */
	public final UnitSelectDialog.SelectionListener buyListener = new UnitSelectDialog.SelectionListener()
	{

		@Override
		public boolean canSelect(int id)
		{
			// Any refused purchase hides the dialog, clears dragging and returns false.
			if (id == 0)
			{
				// 判断武将数量
				if (activity.gameLoop.getTroops().size() >= 40)
				{
					UnitSelectDialog.hide();
					dragging = false;
					return false;
				}
				// Slot 0 has a tighter cap: it is refused once the owned count exceeds 32, while
				// other slots are refused only at 40 or more.
				if (selectedIndex == 0 &&
				        activity.gameLoop.getTroops().size() > 32)
				{
					UnitSelectDialog.hide();
					dragging = false;
					return false;
				}
				// troopSlotsArray[selectedIndex] is used without a null check; onTap only opens
				// this dialog for a non-null, non-placeholder entry.
				Troop targetTroop = troopSlotsArray[selectedIndex];

				// Special troops cost getVariant() crystals and others cost getVariant() coins;
				// PlayerData is called with a negative amount, and a false result is treated as a
				// failed charge.
				if (targetTroop.isSpecial()
				        && !PlayerData.addCrystals(-targetTroop.getVariant()))
				{
					UnitSelectDialog.hide();
					dragging = false;
					if (GameActivity.musicEnabled)
					{
						// In this branch the troop is special, so the inner test always resolves
						// to tab 5; with music disabled the shop scene is resumed instead of
						// opening a tab.
						if (selectedIndex != 0 && !targetTroop.isSpecial())
						{
							GameActivity.shopScene.showTab(1);
						}
						else
						{
							GameActivity.shopScene.showTab(5);
						}
					}
					else
					{
						GameContext.getActivity().shopScene.onResume();
					}
					return false;
				}

				// Coin purchase. Here the troop is not special, so the shop opens on tab 1 unless
				// the slot is 0, which opens tab 5.
				if (!targetTroop.isSpecial()
				        && !PlayerData.addCoins(-targetTroop.getVariant()))
				{
					UnitSelectDialog.hide();
					dragging = false;
					if (GameActivity.musicEnabled)
					{
						if (selectedIndex != 0 && !targetTroop.isSpecial())
						{
							GameActivity.shopScene.showTab(1);
						}
						else
						{
							GameActivity.shopScene.showTab(5);
						}
					}
					else
					{
						GameContext.getActivity().shopScene.onResume();
					}
					return false;
				}

				// Nulling the slot makes placeTroops and layoutSlots skip it from now on;
				// layoutSlots below closes the gap.
				troopSlotsArray[selectedIndex] = null;
				targetTroop.getTopEffect().detachSelf();
				// A card is never added itself; it is replaced by eight new troops.
				if (targetTroop instanceof TroopsCard)
				{
					// 卡包拆为8个单位
					for (int i = 8; i > 0; i--)
					{
						Troop newTroop;
						if (i == 8)
						{
							// Only the first of the eight troops uses the draw r: below 0.2 it
							// gets variant 2, from 0.2 up to 0.5 variant 1, otherwise variant 0.
							// For example r = 0.35 gives variant 1.
							float r = d.a.a.i.e_2.a.nextFloat();
							if (r < 0.2f)
							{
								newTroop = Troop.createVariant(2);
							}
							else if (r < 0.5f)
							{
								newTroop = Troop.createVariant(1);
							}
							else
							{
								newTroop = Troop.createVariant(0);
							}

						}
						else
						{
							// The remaining seven troops come from Troop.createRandom.
							newTroop = Troop.createRandom();
						}
						activity.gameLoop.getTroops().add(newTroop);
					}
				}
				else
				{
					// A normal troop is moved into the owned list as the same object, not a copy.
					activity.gameLoop.getTroops().add(targetTroop);
				}
				targetTroop.detachSelf();

				activity.gameLoop.saveTroops();

				// Repositions the remaining buy entries and pads with placeholders before the
				// guide check and the second save.
				layoutSlots();

				// If the tutorial is running on this screen, the step is saved and the guide moves
				// on to step 9.
				if (GuideScene.shouldShowForScreen())
				{
					GuideScene.saveStep();
					GuideScene.show(9);
				}

				activity.gameLoop.saveTroops();
			}
			else if (GuideScene.getStep() == 8)
			{
				// Any other id is refused only at guide step 8, which keeps the tutorial dialog
				// from being dismissed; dragging is left set in that case.
				return false;
			}
			dragging = false;
			return true;
		}
	};

	/**
	 * Run for the back key. When the tutorial is showing it hides the dialog and clears dragging,
	 * so the else branch then also returns to the menu.
	 */
	public Runnable exitTask = new Runnable()
	{

		@Override
		public void run()
		{
			if (GuideScene.shouldShowForScreen())
			{
				dragging = false;
				UnitSelectDialog.hide();
			}
			if (dragging)
			{
				dragging = false;
				UnitSelectDialog.hide();
			}
			else
			{
				GameActivity.menuScene.onResume();
			}
		}
	};

	public StoreScene(GameActivity activity)
	{
		super(activity);
		o();
		r(true);
		q(true);
	}

	@Override
	public void loadRegions()
	{
		// Frame names are looked up in the plist of whichever atlas loadTextures chose.
		sellRegion = PlistTextureRegionFactory.createFromAsset(textureAtlasPlist, "z_sell.png");
		sellSmallRegion = PlistTextureRegionFactory.createFromAsset(textureAtlasPlist, "z_sell_small.png");

		buyRegion = PlistTextureRegionFactory.createFromAsset(textureAtlasPlist, "z_buy.png");

		frameLeftRegion = PlistTextureRegionFactory.createFromAsset(textureAtlasPlist, "frame_l.png");
		frameRightRegion = PlistTextureRegionFactory.createFromAsset(textureAtlasPlist, "frame_r.png");
		frameTopRegion = PlistTextureRegionFactory.createFromAsset(textureAtlasPlist, "frame_t.png");
		frameBottomRegion = PlistTextureRegionFactory.createFromAsset(textureAtlasPlist, "frame_b.png");

		refreshRegion = PlistTextureRegionFactory.createComposedFromAsset(textureAtlasPlist, "btn_refresh_up.png", "btn_refresh_down.png");

		buyBgRegion = PlistTextureRegionFactory.createComposedFromAsset(textureAtlasPlist, "buy_bg.png", "buy_bg_chosen.png");

		// The scroll bar regions come from fixed rectangles in UiTextures.commonTarget, not from
		// the store atlas.
		leftScrollBar = new d.a.a.f.d.h.b_2(UiTextures.commonTarget, 0, 43, 45, 170);
		rightScrollBar = new d.a.a.f.d.h.b_2(UiTextures.commonTarget, 387, 43, 12, 170);

		troopsPackRegion = PlistTextureRegionFactory.createFromAsset(textureAtlasPlist, "troops_pack.png");
	}

	@Override
	public void loadTextures()
	{
		textures = new ArrayList<>();
		// The atlas and plist are chosen by GameContext.getLayoutMode(), which must be 0, 1 or 2,
		// or the array lookups throw.
		String[] resFolders = { "shop.png", "shop_kr.png", "shop_cn.png" };
		String[] resPlists = { "shop.plist", "shop_kr.plist", "shop_cn.plist" };
		String textureFile = resFolders[GameContext.getLayoutMode()];
		String plistFile = resPlists[GameContext.getLayoutMode()];
		textureAtlasPlist = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/store/", textureFile, plistFile, d.a.a.f.d.d_2.h);
		textures.add(UiTextures.commonTarget);
		textures.add(UiTextures.commonTexture);
		textures.add(textureAtlasPlist);
		textures.add(UnitSelectDialog.dialogTexture);
		textures.add(GiftBagScene.giftPlist);
		textures.add(UiTextures.freeTexture);

		// A separate 512 by 128 texture backs fontAtlas, which is used for coinsLabel; both are
		// registered with GameContext after creation.
		textureAtlas = new d.a.a.f.d.e.c.a_2(512, 128, d.a.a.f.d.d_2.h);

		fontAtlas = new d.a.a.f.c.a_2(textureAtlas, GameContext.createTypeface(2, true), 24, true, Color.rgb(11, 236, 242));
		GameContext.registerBatches(textureAtlas);
		GameContext.registerEffects(fontAtlas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key's down action is consumed, by passing exitTask to the activity; every
		// other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK &&
		        event.getAction() == KeyEvent.ACTION_DOWN)
		{
			activity.s(exitTask);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean canSwitchTo(BaseScene newScene)
	{
		// The guide texture joins the load list only while the guide is active for this scene, and
		// is dropped from it otherwise.
		if (GuideScene.isGuideActive(this))
		{
			addTextureOnce(UiTextures.loadGuideTexture());
		}
		else if(UiTextures.loadGuideTexture() != null)
		{
			textures.remove(UiTextures.loadGuideTexture());
		}
		return super.canSwitchTo(newScene);
	}

	@Override
	public void onReplacedBy(BaseScene newScene)
	{
		// Leaving for the menu at guide step 9 or earlier restores the saved guide step.
		if (GuideScene.getStep() <= 9
		        && newScene == GameContext.getActivity().menuScene)
		{
			GuideScene.loadSavedStep();
		}
	}

	@Override
	public void bindHandlers()
	{
		p(this);
	}

	@Override
	public void registerButtons()
	{

		for (int i = 0; i < cardButtons.length; i++)
		{
			k(cardButtons[i]);
		}
		k(bottomPanel);
		k(scrollPanel);

		k(refreshButton);

	}

	@Override
	public void onResume()
	{
		// Order: sounds and music restart, then both tabs' contents are laid out and refreshed
		// before content is attached, so it is not shown with stale positions.
		activate();
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(0);
		GameActivity.audioManager.restartMusic();

		onLoaded();

		layoutSlots();
		refreshPanel();
		attachChild(content);
		updateHelper();

		// Example: sessionCount 21 gives sessions 20, so the arrow can show; it then sets the
		// stored flag, and the arrow does not show again while that flag stays set.
		int sessions = GameActivity.sessionCount - 1;

		if (GameActivity.sessionCount > 10 && sessions % 10 == 0
		        && !PrefsStore.getNewChecked(activity))
		{
			PrefsStore.setNewChecked(activity, true);
			helpArrow.setVisible(true);
			GameActivity.menuScene.glowModifier.reset();
			helpArrow.clearEntityModifiers();
			helpArrow.registerEntityModifier(GameActivity.menuScene.glowModifier);
		}
		else
		{
			helpArrow.setVisible(false);
		}

		// Always comes back to the buy tab, with the panel reset to its initial position below.
		selectTab(0);

		// 重置位置坐标
		scrollPanel.setPosition(scrollPanel.getInitialX(),
		        scrollPanel.getInitialY());

		// The tutorial case freezes dragging of the panel and points at the first slot whose troop
		// has rank 1, a variant below Troop.calcLevelCap() and data slot 0.
		if (GuideScene.shouldShowForScreen()
		        && GuideScene.show(7))
		{
			scrollPanel.setEnabled(false);

			for (int i = 0; i < troopSlotsArray.length; i++)
			{
				Troop troop = troopSlotsArray[i];
				if (troop == null || troop.getData() == null)
				{
					continue;
				}

				if (troop.getData().getRankValue() == 1
				        && troop.getVariant() < Troop.calcLevelCap()
				        && troop.getData().slot == 0)
				{
					scrollToSlot(i);
					// The pointer's x lands at 35% of the troop's width, measured in screen space
					// after scrollToSlot has moved the panel; its y is left unchanged.
					GuideScene.instance.pointerSprite
					        .setPosition(scrollPanel.getX() + troop.getX()
					                + troop.getWidth() * 0.35f,
					                GuideScene.instance.pointerSprite.getY());
					break;
				}
			}
		}
		else
		{
			// The normal case re-enables dragging, registers scrollButton, and restarts its hint
			// animation.
			scrollPanel.setEnabled(true);
			k(scrollButton);
			// 滚动提示动画
			final d.a.a.d.d.l moveRight = new d.a.a.d.d.l(0.25f, 5, 0);
			final d.a.a.d.d.c_2 delay = new d.a.a.d.d.c_2(0.25f);
			final d.a.a.d.d.l moveLeft = new d.a.a.d.d.l(0.25f, -5, 0);
			final d.a.a.d.d.t mod = new d.a.a.d.d.t(moveRight, delay,
			        moveLeft);
			// The old modifiers are cleared and the button is reset to its initial position first,
			// so repeated resumes do not pile up motion.
			scrollButton.clearEntityModifiers();
			scrollButton.setPosition(scrollButton.getInitialX(), scrollButton.getInitialY());
			scrollButton.registerEntityModifier(new d.a.a.d.d.k(mod));

		}

		activity.onBeforeLoad();

		// Rounds sessions down to a multiple of 10 and adds 10; for example sessionCount 25 gives
		// 24, then 20, then 30.
		coinsLabel.i(GameContext.getFormattedString(R.string.coins_number,
		        sessions / 10 * 10 + 10));

		crystalCounter.setNumber(slotCount());
		// A single-digit price is shifted 8 to the right.
		if (slotCount() < 10)
		{
			crystalCounter.setPosition(crystalCounter.getInitialX() + 8,
			        crystalCounter.getInitialY());
		}
		else
		{
			crystalCounter.setPosition(crystalCounter.getInitialX(),
			        crystalCounter.getInitialY());
		}

		updateAdButton();
		GameActivity.instance.resetActionCount(GameActivity.actionOpenPanel);
	}

	@Override
	public boolean c(d.a.a.d.f.b_2 scene, d.a.a.e.a.a_2 touchEvent)
	{

		return true;
	}

	public void clearTroops()
	{
		// Without a slot array there is nothing to detach, so only the default slots are created.
		if (troopSlotsArray == null)
		{
			activity.gameLoop.createDefaultSlots();
			return;
		}

		// Each slot's icon is detached even when its troop is already null. A troop's link to its
		// icon is cleared before the troop leaves the panel.
		for (int i = 0; i < troopSlotsArray.length; i++)
		{
			slotIcons[i].detachSelf();
			if (troopSlotsArray[i] != null)
			{
				troopSlotsArray[i].setTopEffect(null);
				troopSlotsArray[i].detachSelf();
			}
		}

		// placeTroops then reads troopSlotsArray again and attaches whatever it now holds.
		activity.gameLoop.createDefaultSlots();
		placeTroops();
	}

	public void buildScene()
	{
		// 通用背景
		l(UiTextures.backgroundLayer);
		content = new LayerNode(0, 0);

		// The buy-tab panel overrides the touch and bounds callbacks of DraggableSprite.
		scrollPanel = new DraggableSprite(98, 98)
		{
			public final ReuseMoveModifier moveModifier = new ReuseMoveModifier(
			        0f, 0f, 240);

			@Override
			public boolean contains(float x, float y)
			{
				// Touches count only inside background, and only while the panel is visible, so
				// the hidden tab ignores input.
				return background.contains(x, y) && isVisible();
			}

			@Override
			public void onTap(float x, float y)
			{
				// Also rejects -1 from a press that hit no icon.
				if (selectedIndex < 0
				        || selectedIndex >= slotIcons.length)
				{
					return;
				}
				// Placeholders (TroopSprite) and emptied slots open no dialog.
				Troop troop = troopSlotsArray[selectedIndex];
				if ((troop == null || troop instanceof TroopSprite))
					return;

				// 引导步骤7
				if (GuideScene.getStep() == 7)
				{
					// At guide step 7 only rank-1 troops whose variant does not exceed the level
					// cap may be opened.
					if (troop.getData().getRankValue() != 1
					        || troop.getVariant() > Troop.calcLevelCap())
					{
						return;
					}
				}

				// The dialog gets a scaled clone, so the troop on the panel is not moved; the
				// guide then advances to step 8.
				dragging = true;
				UnitSelectDialog.show(StoreScene.this, 5,
				        troopSlotsArray[selectedIndex].cloneScaled(), buyListener);
				GuideScene.show(8);
			}

			@Override
			public void onPress(float x, float y)
			{
				// The first icon that contains the point wins, and is switched to its pressed
				// tile.
				selectedIndex = -1;
				for (int i = 0; i < slotIcons.length; i++)
				{
					if (slotIcons[i].contains(x, y))
					{
						selectedIndex = i;
						slotIcons[i].setCurrentTileIndex(1);
						break;
					}
				}
			}

			@Override
			public void onRelease(float x, float y)
			{
				// Only an in-range index is reset to tile 0, since a press that missed leaves -1.
				if (selectedIndex >= 0
				        && selectedIndex < slotIcons.length)
				{
					slotIcons[selectedIndex].setCurrentTileIndex(0);
				}
			}

			@Override
			public void onSettled()
			{
				// Snaps the panel to the nearest multiple of 169 from its initial x. For example
				// an offset of -250 gives round(-1.48) = -1, so the target is initialX - 169.
				int index = Math
				        .round((getX() - getInitialX()) / 169.0f);
				moveModifier.reset(index * 169 + getInitialX(),
				        getY());
				registerEntityModifier(moveModifier);

			}

			// 超出边界时回弹
			@Override
			public void updateBounds()
			{

				// Dragged right of the start: gravity pulls it back by the full offset.
				if (getX() - getInitialX() > 0)
				{
					gravity.set(getInitialX() - getX(), 0);
				}
				else if (getChildCount() >= 4
				        && getX() < getInitialX() + 690.0f - getChildCount() * 169 - 15.0f)
				{
					// With four or more children the left limit is initialX + 690 - count*169 -
					// 15. For example 6 children give initialX - 339, and anything further left is
					// pulled back to that limit.
					gravity.set(getInitialX() + 690.0f - getChildCount() * 169 - 15.0f
					        - getX(), 0);
				}
				else if (getChildCount() >= 4)
				{
					// Within range with four or more children, no pull.
					gravity.set(0, 0);
				}
				else if (getX() < getInitialX())
				{
					// With fewer than four children there is no room to scroll, so any leftward
					// offset is pulled back to the start.
					gravity.set(getInitialX() - getX(), 0);
				}
				else
				{
					gravity.set(0, 0);
				}

			}

		};

		scrollLayer = new LayerNode(0, 0);
		secondLayer = new LayerNode(0, 0);
		// The sell-tab panel has the same snapping and bounds as scrollPanel, but it hit-tests the
		// troopSlots buttons instead of slotIcons.
		bottomPanel = new DraggableSprite(98, 98)
		{
			// The troop whose button was under the last press, or null. Tap acts only if the
			// release point is still inside that button.
			public Troop pressedTroop;
			public final ReuseMoveModifier moveModifier = new ReuseMoveModifier(
			        0f, 0f, 240);

			@Override
			public boolean contains(float x, float y)
			{
				return background.contains(x, y) && isVisible();
			}

			@Override
			public void onTap(float x, float y)
			{
				// Opens the sell dialog with a scaled clone and records the panel copy in
				// pickedTroop for sellListener.
				if (pressedTroop != null
				        && pressedTroop.getTopEffect().contains(x, y))
				{
					pickedTroop = pressedTroop;
					dragging = true;
					UnitSelectDialog.show(StoreScene.this, 4,
					        pressedTroop.cloneScaled(), sellListener);
				}
			}

			@Override
			public void onPress(float x, float y)
			{
				// Entries with no top effect, such as placeholders, are skipped. Only entries with
				// a top effect get pressed, and that effect is cast to ComposedAnimatedButton.
				pressedTroop = null;
				for (int i = 0; i < troopSlots.size(); i++)
				{
					Troop t = troopSlots.get(i);
					if (t.getTopEffect() == null
					        || !t.getTopEffect().contains(x, y))
					{
						continue;
					}
					pressedTroop = t;
					((ComposedAnimatedButton)t.getTopEffect()).onPressDown();
					break;
				}
			}

			@Override
			public void onRelease(float x, float y)
			{
				// The release is handed to the last pressed button, even if the finger has left
				// it.
				if (pressedTroop != null)
				{
					((ComposedAnimatedButton)pressedTroop.getTopEffect()).onPressUp();
				}
			}

			@Override
			public void onSettled()
			{
				// The same 169-step snap as scrollPanel.onSettled.
				int index = Math
				        .round((getX() - getInitialX()) / 169.0f);
				moveModifier.reset(index * 169 + getInitialX(),
				        getY());
				registerEntityModifier(moveModifier);

			}

			// 超出边界时回弹
			@Override
			public void updateBounds()
			{
				// The same bounce rule as scrollPanel, so the two tabs scroll alike.
				if (getX() - getInitialX() > 0)
				{
					gravity.set(getInitialX() - getX(), 0);
				}
				else if (getChildCount() >= 4
				        && getX() < getInitialX() + 690.0f - getChildCount() * 169 - 15.0f)
				{
					gravity.set(getInitialX() + 690.0f - getChildCount() * 169 - 15.0f
					        - getX(), 0);
				}
				else if (getChildCount() >= 4)
				{
					gravity.set(0, 0);
				}
				else if (getX() < getInitialX())
				{
					gravity.set(getInitialX() - getX(), 0);
				}
				else
				{
					gravity.set(0, 0);
				}
			}
		};

		// The buy tab is the one visible at start, which matches selectedSlot's default of 0.
		bottomPanel.setVisible(false);
		secondLayer.setVisible(false);

		// Two tabs. selectTab's (1 - targetSlot) % 2 relies on there being exactly two.
		cardButtons = new ComposedAnimatedButton[2];

		for (int i = 0; i < cardButtons.length; i++)
		{
			// The loop index is copied to a final local so each Runnable selects its own tab.
			final int currentValue = i;
			cardButtons[i] = new ComposedAnimatedButton(
			        GiftLayout.tileCounts[i],
			        GiftLayout.tileOffsets[i], UiTextures.tabs.deepCopy(),
			        new Runnable()
			        {
				        @Override
				        public void run()
				        {
					        selectTab(currentValue);
				        }
			        });
			cardButtons[i].setCurrentTileIndex(0);
			cardButtons[i]
			        .setWidth(cardButtons[i].getWidth() - 4);
		}
		// Tab 0 starts highlighted.
		cardButtons[0].setCurrentTileIndex(1);

		// The arrow is a child of the buy tab button, so it moves with it; it stays hidden until
		// onResume decides.
		helpArrow = new d.a.a.d.h.c_2(10, -15, UiTextures.labelNew);
		helpArrow.setBlendFunction(770, 772);
		helpArrow.setVisible(false);
		cardButtons[0].attachChild(helpArrow);

		// The buy and sell labels sit at a fixed offset of 25 and 11 from their tab's layout
		// values.
		buyIcon = new d.a.a.d.h.c_2(GiftLayout.tileCounts[0] + 25,
		        GiftLayout.tileOffsets[0] + 11, buyRegion);
		sellIcon = new d.a.a.d.h.c_2(GiftLayout.tileCounts[1] + 25,
		        GiftLayout.tileOffsets[1] + 11, sellRegion);

		frameLeft = new d.a.a.d.h.c_2(77, 87, frameLeftRegion);
		// The right frame is aligned so its right edge ends at 799 - 1. The top frame starts just
		// right of the left frame, and the bottom frame is placed so it ends where the left frame
		// ends.
		frameRight = new d.a.a.d.h.c_2(799 - frameRightRegion.getWidth() - 1.0f,
		        87, frameRightRegion);
		frameTop = new d.a.a.d.h.c_2(frameLeft.getWidth() + 77 - 0.5f, 87,
		        frameTopRegion);
		frameBottom = new d.a.a.d.h.c_2(frameTop.getX(),
		        frameLeft.getHeight() + 87 - frameBottomRegion.getHeight(),
		        frameBottomRegion);

		// Fills the area between the frames, 712 wide and from the bottom of frameTop down to
		// frameBottom's top; both panels use it as their touch area.
		background = new d.a.a.d.e.c_2(frameLeft.getX() + 5,
		        frameTop.getY() + frameTop.getHeight(), 712,
		        frameBottom.getY() - frameTop.getY() - frameTop.getHeight());
		background.setColor(0.06666667F, 0.08627451F, 0.10980392F);

		content.attachChild(frameBottom);

		scorePanel = new ScorePanel(this, 0);

		content.attachChild(background);

		content.attachChild(scrollPanel);
		content.attachChild(bottomPanel);
		content.attachChild(secondLayer);

		content.attachChild(new d.a.a.d.h.c_2(0, 86, 90, 340, leftScrollBar));
		content.attachChild(new d.a.a.d.h.c_2(775, 86, 25, 340, rightScrollBar));

		for (int i = 0; i < cardButtons.length; i++)
		{
			content.attachChild(cardButtons[i]);
		}
		content.attachChild(sellIcon);
		content.attachChild(buyIcon);

		content.attachChild(frameLeft);
		content.attachChild(frameRight);
		content.attachChild(frameTop);

		content.attachChild(scrollLayer);

		// Pools created with a factory and the number 5. Each item returns itself to its pool in
		// onDetached, so detaching it from its parent recycles it.
		buyButtonPool = new ObjectPool<>(
		        new Factory<ComposedAnimatedButton>()
		        {

			        @Override
			        public ComposedAnimatedButton create()
			        {
				        return new ComposedAnimatedButton(0, 0,
				                buyBgRegion.deepCopy());
			        }

		        }, 5);

		dustPool = new ObjectPool<>(new Factory<d.a.a.d.h.c_2>()
		{

			@Override
			public d.a.a.d.h.c_2 create()
			{
				return new d.a.a.d.h.c_2(18, 242, UiTextures.coinIcon)
				{

					@Override
					public void onDetached()
					{
						super.onDetached();
						// Recycling happens after the base detach handling.
						dustPool.put(this);
					}

				};
			}

		}, 5);

		slotLabelPool = new ObjectPool<>(new Factory<d.a.a.d.h.c_2>()
		{

			@Override
			public d.a.a.d.h.c_2 create()
			{
				return new d.a.a.d.h.c_2(61, 242, sellSmallRegion)
				{

					@Override
					public void onDetached()
					{
						super.onDetached();
						// Labels come back here when refreshPanel or sellListener calls
						// detachChildren on a button.
						slotLabelPool.put(this);
					}
				};
			}

		}, 5);

		// Price number texts for slotIcons; unlike the other pooled items, onDetached does not
		// call super and checks for a null pool.
		numberPool = new ObjectPool<>(new Factory<d.a.a.d.i.a_2>()
		{

			@Override
			public d.a.a.d.i.a_2 create()
			{
				return new d.a.a.d.i.a_2(50, 247, UiTextures.commonFont, "0", 10)
				{
					@Override
					public void onDetached()
					{
						if (numberPool != null)
						{
							numberPool.put(this);
						}
					}

				};
			}

		}, 5);

		// The button is usable only while the buy tab is showing, and updateAdButton decides if it
		// is shown at all.
		adButton = new ComposedAnimatedButton(450, 414, UiTextures.freeRefresh,
		        new Runnable()
		        {
			        @Override
			        public void run()
			        {
						GameActivity.showRewardVideo(GameActivity.actionOpenPanel);
			        }
		        })
		{
			@Override
			public boolean contains(float x, float y)
			{
				return super.contains(x, y) && scrollPanel.isVisible();
			}
		};

		// Each press moves the visible panel 100 to the left; the panel's updateBounds bounce rule
		// then applies.
		scrollButton = new ComposedAnimatedButton(720, 200, UiTextures.rightButton,
		        new Runnable()
		        {
			        @Override
			        public void run()
			        {
				        if (scrollPanel.isVisible())
				        {
					        scrollPanel.setPosition(
					                scrollPanel.getX() - 100,
					                scrollPanel.getY());
				        }
				        else
				        {
					        bottomPanel.setPosition(
					                bottomPanel.getX() - 100,
					                bottomPanel.getY());
				        }
			        }
		        });

		// Refreshing costs slotCount() crystals. If the charge fails, the shop opens on tab 5, or
		// the shop scene is resumed when music is off.
		refreshButton = new ComposedAnimatedButton(620, 414, refreshRegion,
		        new Runnable()
		        {
			        @Override
			        public void run()
			        {
				        // The ad button's state is updated only after a successful refresh.
				        if (PlayerData.addCrystals(-slotCount()))
				        {
					        refreshShop();
						    updateAdButton();
				        }
				        else
				        {
					        if (GameActivity.musicEnabled)
					        {
						        GameActivity.shopScene.showTab(5);
					        }
					        else
					        {
						        GameContext.getActivity().shopScene.onResume();
					        }
				        }
			        }
		        })
		{
			@Override
			public boolean contains(float x, float y)
			{
				return super.contains(x, y) && scrollPanel.isVisible();
			}
		};

		// Placed 7 and 3 from the refresh button and built from the store atlas digits.
		crystalCounter = new NumberDisplay(refreshButton.getX() + 7,
		        refreshButton.getY() + 3, textureAtlasPlist, "n_crystals.png", 2,
		        true);

		scrollLayer.attachChild(refreshButton);
		scrollLayer.attachChild(crystalCounter);

		// Sized from troopSlotsArray, which is why createEntities must assign it before calling
		// buildScene.
		slotIcons = new d.a.a.d.h.a_2[troopSlotsArray.length];
		slotNumbers = new d.a.a.d.i.a_2[slotIcons.length];
		slotSprites = new ComposedAnimatedSprite[slotIcons.length];

		for (int i = 0; i < slotIcons.length; i++)
		{
			// Each slot icon carries a pooled number and a coin or crystal sprite as children;
			// placeTroops fills them in.
			slotNumbers[i] = numberPool.get();
			slotIcons[i] = new ComposedAnimatedSprite(0, 0,
			        buyBgRegion.deepCopy());
			slotSprites[i] = new ComposedAnimatedSprite(18, 242,
			        UiTextures.iconCoinCrystal.deepCopy());
			slotIcons[i].attachChild(slotNumbers[i]);
			slotIcons[i].attachChild(slotSprites[i]);
		}

		content.attachChild(scorePanel);

		coinsLabel = new d.a.a.d.i.a_2(50, 415, fontAtlas,
		        GameContext.getFormattedString(R.string.coins_number, 99999999));

		scrollLayer.attachChild(coinsLabel);
		scrollLayer.attachChild(adButton);
		content.attachChild(scrollButton);


		placeTroops();
	}

	/**
	 * The refresh price: four times MineStageScene's multiplier for the current session count.
	 */
	public final int slotCount()
	{
		return MineStageScene.getRewardMultiplier(GameActivity.sessionCount) * 4;
	}

	/**
	 * Attaches each non-null slot troop to scrollPanel with its price icon. It does not set
	 * positions; layoutSlots does that.
	 */
	public final void placeTroops()
	{

		for (int slot = 0; slot < troopSlotsArray.length; slot++)
		{
			Troop troop = troopSlotsArray[slot];
			if (troop == null)
			{
				continue;
			}
			// The price text is the troop's variant, the same amount buyListener charges.
			slotNumbers[slot].i(String.valueOf(troop.getVariant()));

			// Tile 1 (crystal) for special troops and tile 0 (coin) otherwise, matching the
			// currency buyListener charges.
			if (troop.isSpecial())
			{
				slotSprites[slot].setCurrentTileIndex(1);
			}
			else
			{
				slotSprites[slot].setCurrentTileIndex(0);
			}

			// The icon sits 8 up and 8 left of the troop, which is the same offset layoutSlots
			// reapplies.
			troop.setTopEffect(slotIcons[slot]);
			troop.getTopEffect().setPosition(-8, -8);
			scrollPanel.attachChild(troop);
		}
	}

	/**
	 * Does nothing unless GameActivity.currentStage is the activity's loadingScene. Otherwise it
	 * shows and registers the button when the SDK reports a loaded "video", or hides and
	 * unregisters it.
	 */
	public void updateAdButton()
	{
		if (GameActivity.currentStage != GameContext.getActivity().loadingScene)
		{
			return;
		}
		Sdk sdk = Sdk.get();
		if (sdk.isLoaded("video"))
		{
			adButton.setVisible(true);
			k(adButton);
		}
		else
		{
			adButton.setVisible(false);
			s(adButton);
		}
	}

	/**
	 * Has the same currentStage guard, so the crystals charged by refreshButton are spent even
	 * when this returns early.
	 */
	public void refreshShop()
	{
		if (GameActivity.currentStage != GameContext.getActivity().loadingScene)
		{
			return;
		}
		clearTroops();
		layoutSlots();
	}

	/**
	 * Out-of-range or emptied slots leave the panel where it is.
	 */
	public final void scrollToSlot(int selectedSlot)
	{
		if (selectedSlot >= troopSlotsArray.length || selectedSlot < 0)
			return;

		d.a.a.d.a_2 child = troopSlotsArray[selectedSlot];
		if (child == null)
		{
			return;
		}

		// Moves the panel so the troop's x lines up with the panel's initial x. For example a
		// troop at x 346 moves the panel to initialX - 346.
		scrollPanel.setPosition(
		        scrollPanel.getInitialX() - child.getX(),
		        scrollPanel.getY());
	}

	/**
	 * Brings troopSlots in line with the gameLoop list, pads it to four, sorts it and lays it out
	 * in a row.
	 */
	public final void refreshPanel()
	{
		List<Troop> source = activity.gameLoop.getTroops();
		for (int i = 0; i < source.size(); i++)
		{
			Troop t = source.get(i);
			// Owned troops already shown are skipped by contains(). A new one is copied and drawn
			// with a pooled button and a pooled sell label.
			if (troopSlots.contains(t))
			{
				continue;
			}

			t = t.copy();
			troopSlots.add(t);
			ComposedAnimatedButton button = buyButtonPool.get();
			t.setTopEffect(button);
			t.getTopEffect().setPosition(-8, -8);
			d.a.a.d.h.c_2 sp = slotLabelPool.get();
			t.getTopEffect().attachChild(sp);
			bottomPanel.attachChild(t);
			// The x of 805 is temporary; the final loop sets every position.
			t.setPosition(805, 8);
		}

		// Walks backwards so removing an entry does not skip the next one. Detaching the button's
		// children sends the sell label back to its pool.
		for (int i = troopSlots.size() - 1; i >= 0; i--)
		{
			if (!source.contains(troopSlots.get(i)))
			{
				troopSlots.get(i).detachChildren();
				troopSlots.get(i).detachSelf();
				if (troopSlots.get(i).getTopEffect() != null)
				{
					troopSlots.get(i).getTopEffect().detachChildren();
				}
				troopSlots.remove(i);
			}
		}

		// Example: with two owned troops, two placeholders are added.
		while (troopSlots.size() < 4)
		{
			TroopSprite sprite = TroopSprite.obtainFromPool(true);
			sprite.setTileIndex(1);
			bottomPanel.attachChild(sprite);
			troopSlots.add(sprite);
		}

		// Trailing placeholders are removed while there are more than four entries, stopping at
		// the first real troop at the end.
		while (troopSlots.size() > 4)
		{
			if (troopSlots.get(troopSlots.size() - 1) instanceof TroopSprite)
			{
				troopSlots.remove(troopSlots.size() - 1).detachSelf();
			}
			else
			{
				break;
			}
		}

		// After sorting, entries are unflipped and spaced 169 apart starting at x 8.
		PlayerData.sortTroops(troopSlots, 3);
		for (int i = 0; i < troopSlots.size(); i++)
		{
			Troop troop = troopSlots.get(i);
			troop.setFlipped(false);
			troop.setPosition(8 + i * 169, 8);
		}
	}

	public final void updateHelper()
	{
		scorePanel.refreshScores();
	}

	/**
	 * Packs the non-null buy entries to the left in slot order, then fills the row up to four
	 * positions with placeholders.
	 */
	public final void layoutSlots()
	{
		int count = 0;
		for (int i = 0; i < troopSlotsArray.length; i++)
		{
			Troop troop = troopSlotsArray[i];
			if (troop == null)
			{
				continue;
			}

			// Example: two troops land at 8 and 177, and placeholders then fill positions 2 and 3
			// at 338 and 507.
			troop.setPosition(8 + count * 169, 8);

			if (troop.getTopEffect() != null)
			{
				troop.getTopEffect().setPosition(-8, -8);
			}
			count++;

		}

		// With 4 or more real troops the placeholders are taken off the panel.
		if (count >= 4)
		{
			for (int i = 0; i < emptySlots.length; i++)
			{
				if (emptySlots[i] != null)
				{
					emptySlots[i].detachSelf();
				}
			}
		}
		// Placeholders use count*169 without the 8 offset used for troops.
		for (; count < 4; count++)
		{
			TroopSprite slotIcon = emptySlots[count];
			if (slotIcon == null)
			{
				slotIcon = TroopSprite.obtainFromPool(true);
			}
			slotIcon.setTileIndex(1);
			emptySlots[count] = slotIcon;
			slotIcon.setPosition(count * 169, 8);
			scrollPanel.attachChild(slotIcon);
		}
	}

	@Override
	public void onManagedUpdate(float secondsElapsed)
	{
		super.onManagedUpdate(secondsElapsed);
	}

	/**
	 * Highlights the chosen tab first, then returns early if it is already current, so no sound
	 * plays and nothing is re-laid out.
	 */
	public final void selectTab(int targetSlot)
	{
		cardButtons[targetSlot]
		        .setCurrentTileIndex(1);
		// For 0 or 1 this picks the other tab: 0 gives 1, and 1 gives 0.
		cardButtons[(1 - targetSlot) % 2].setCurrentTileIndex(0);

		if (selectedSlot == targetSlot)
		{
			return;
		}

		selectedSlot = targetSlot;
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(0);

		// Each tab re-lays out its own panel before showing it.
		if (selectedSlot == 0)
		{
			scrollPanel.setVisible(true);
			scrollLayer.setVisible(true);
			bottomPanel.setVisible(false);
			secondLayer.setVisible(false);
			layoutSlots();
			// The scroll hint button appears only when there are more than four items to scroll
			// through.
			scrollButton
			        .setVisible(troopSlotsArray.length > 4);
		}
		else
		{
			scrollPanel.setVisible(false);
			scrollLayer.setVisible(false);
			bottomPanel.setVisible(true);
			secondLayer.setVisible(true);
			refreshPanel();
			scrollButton
			        .setVisible(troopSlots.size() > 4);
		}

	}

	/**
	 * The scene reports itself loaded once the store atlas is in hardware.
	 */
	@Override
	public boolean isLoaded2()
	{
		return textureAtlasPlist.isLoadedToHardware();
	}

	@Override
	public void onLoaded()
	{

	}

	/**
	 * Order matters: buildScene sizes the slot arrays from troopSlotsArray, which is assigned
	 * first.
	 */
	@Override
	public void createEntities()
	{
		troopSlotsArray = PlayerData.slots;
		buildScene();
	}

}
