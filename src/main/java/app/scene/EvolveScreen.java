/*
 * Runs the card-fusion screen, where the player fills three fusion slots with cards and fuses them
 * into one new troop. Cards come from tabbed rows, one row per unit group, that scroll sideways.
 * `refresh` (through `onResume`) rebuilds the screen in a fixed order. `layoutSlots` moves the
 * slotted copies into place, `rebuildCards` syncs `cardList` with the game loop's troops and lays
 * each row out, and `updateProgress` shows the crystal cost. Tapping a row card fills the first
 * empty slot among `slotOneCard`, `slotTwoCard` and `slotThree`, and tapping a slotted card on the
 * drop zone empties that slot. `performEvolveInternal` charges coins or crystals, swaps the three
 * troops for the fused result, saves, and plays a reveal on `overlayPane`; tapping the overlay
 * dismisses it. Guide steps 10, 11 and 12 are shown or closed along this path.
 */
package app.scene;

import android.graphics.Color;
import android.view.KeyEvent;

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
import game.core.LevelMath;
import app.core.NumberDisplay;
import app.panel.GuideScene;
import app.panel.ScorePanel;
import app.ui.DraggableSprite;
import app.ui.UnitSelectDialog;
import app.unit.CardFusion;
import app.unit.PlayerData;
import app.unit.Troop;
import app.unit.TroopSprite;

import java.util.ArrayList;
import java.util.List;

public class EvolveScreen extends BaseScene implements d.a.a.d.f.b_2.b_3 {

	/** 세 번째 슬롯에 놓인 카드 */
	public Troop slotThree;

	/**
	 * Holds only the slotted cards; `layoutSlots` empties and refills it each time it runs.
	 */
	public LayerNode slotLayer;
	/**
	 * Parent of all the static screen parts; `refresh` reattaches it after detaching everything
	 * else.
	 */
	public LayerNode rootLayer;
	public d.a.a.f.c.a_2 textFont;
	public d.a.a.f.d.e.c.a_2 backgroundTexture;
	public PlistTexture evolveAtlas;
	public PlistTextureRegion cardFrameLeft;
	public PlistTextureRegion cardFrameRight;
	public ComposedAnimatedButton[] slotButtons;
	public d.a.a.d.h.c_2 dropZone;
	public PlistTextureRegion evolveBg;
	public d.a.a.d.h.c_2 headSprite;
	public d.a.a.d.h.c_2 bodySprite;
	public d.a.a.d.h.c_2 footSprite;
	public PlistTextureRegion bodyRegion;
	public PlistTextureRegion evolveFoot;
	public PlistTextureRegion evolveHead;
	public d.a.a.f.d.h.b_2 leftFrameBox;
	public d.a.a.f.d.h.b_2 rightFrameBox;
	public d.a.a.d.h.c_2 cardFrameTopSprite;
	public d.a.a.f.d.h.b_2 cardFrameTop;
	public PlistComposedTextureRegion evolveButtonRegionA;
	public PlistComposedTextureRegion evolveButtonRegionB;
	public ComposedAnimatedButton evolveRightButton;
	public ComposedAnimatedButton evolveLeftButton;
	public ScorePanel statusPanel;
	public d.a.a.d.h.c_2 cardFrameLeftSprite;
	public d.a.a.d.h.c_2 cardFrameRightSprite;
	public ComposedAnimatedSprite[] slotBadges;
	public PlistTextureRegion cardFrameBottom;
	public PlistTextureRegion starRay;
	public d.a.a.d.h.c_2 cardFrameBottomSprite;
	public d.a.a.d.e.c_2 cardBackground;
	public d.a.a.d.h.c_2 flashSprite;
	public d.a.a.d.e.c_2 overlayPane;
	public d.a.a.d.d.t fadeModifier;
	public d.a.a.d.d.k rotateModifier;
	public d.a.a.d.d.t afterGlowTween;
	public d.a.a.d.d.t firstGlowTween;
	public NumberDisplay progressBar;
	public d.a.a.d.i.b_2 evolveLabel;
	/**
	 * One reusable move per slot, each aimed at its column at y 362 (the same spots as the head,
	 * body and foot sprites); `layoutSlots` resets it before registering it again.
	 */
	public d.a.a.d.d.j[] moveModifiers;
	/**
	 * Created in `createEntities`; `refresh` clears it and attaches it again.
	 */
	public LayerNode idleLayer;

	/**
	 * The fused troop now on display in the reveal, or null; an overlay tap detaches it.
	 */
	public Troop evolvedCard;

	/** 첫 번째, 두 번째 슬롯에 놓인 카드 */
	public Troop slotOneCard, slotTwoCard;

	/**
	 * One draggable row per unit group, indexed by `getUnitGroup()`; `resetSlots` keeps only the
	 * `selectedIndex` row visible.
	 */
	public DraggableSprite[] slotCells = new DraggableSprite[3];

	/**
	 * Scaled clones of the game loop's troops, kept in sync by `rebuildCards`. The slot fields
	 * hold copies of these clones, so `contains`, `indexOf` and `isInSlot` depend on
	 * `Troop.equals` matching a copy with its source.
	 */
	public final List<Troop> cardList = new ArrayList<Troop>();

	/**
	 * Given to `activity.s` when a key goes down; it resumes the menu scene.
	 */
	public Runnable backAction = new Runnable() {

		@Override
		public void run() {
			GameActivity.menuScene.onResume();
		}
	};

	/** 선택된 탭 인덱스 */
	public int selectedIndex = 0;

	public EvolveScreen(GameActivity activity) {
		super(activity);
		q(true);
		r(true);
		o();
	}

	/**
	 * Static accessors like this one let the anonymous handlers built in `buildScene` reach this
	 * screen's fields and methods.
	 */
	public static d.a.a.d.e.c_2 getOverlayPane(EvolveScreen evolveScreen) {
		return evolveScreen.overlayPane;
	}

	public static d.a.a.d.e.c_2 getCardBackground(EvolveScreen evolveScreen) {
		return evolveScreen.cardBackground;
	}

	public static List getCardList(EvolveScreen evolveScreen) {
		return evolveScreen.cardList;
	}

	public static boolean isInSlot(EvolveScreen evolveScreen, Troop dragged) {
		return evolveScreen.isInSlot(dragged);
	}

	public static void refreshSlots(EvolveScreen evolveScreen) {
		evolveScreen.layoutSlots();
	}

	public static Troop performEvolve(EvolveScreen evolveScreen, boolean isEvolve) {
		return evolveScreen.performEvolveInternal(isEvolve);
	}

	public static int getSelectedIndex(EvolveScreen evolveScreen) {
		return evolveScreen.selectedIndex;
	}

	/**
	 * Returns the value it just stored.
	 */
	public static int setSelectedIndex(EvolveScreen evolveScreen, int selectedIndex) {
		evolveScreen.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	@Override
	public void loadRegions() {
		// Cuts the two side frame boxes from `commonTarget` as x, y, width, height rectangles.
		// Every other region is looked up by name in `evolveAtlas`, so `loadTextures` must already
		// have set the atlas.
		leftFrameBox = new d.a.a.f.d.h.b_2(UiTextures.commonTarget, 0, 48, 45, 116);
		rightFrameBox = new d.a.a.f.d.h.b_2(UiTextures.commonTarget, 382, 48, 17, 116);
		cardFrameTop = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "card_frame_bg_t.png");
		cardFrameBottom = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "card_frame_bg_b.png");
		cardFrameLeft = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "card_frame_bg_l.png");
		cardFrameRight = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "card_frame_bg_r.png");
		starRay = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "star_ray.png");
		evolveBg = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "evolve_bg.png");
		evolveHead = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "evolve_head.png");
		evolveFoot = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "evolve_foot.png");
		bodyRegion = PlistTextureRegionFactory.createFromAsset(evolveAtlas, "evolve_body.png");
		// Each composed region pairs an up frame with a down frame for one evolve button.
		evolveButtonRegionA = PlistTextureRegionFactory.createComposedFromAsset(evolveAtlas, "btn_evolve_01_up.png", "btn_evolve_01_down.png");
		evolveButtonRegionB = PlistTextureRegionFactory.createComposedFromAsset(evolveAtlas, "btn_evolve_02_up.png", "btn_evolve_02_down.png");

	}

	@Override
	public void loadTextures() {
		// `GameContext.getLayoutMode()` indexes both arrays, so it must return 0, 1 or 2, and the
		// image and plist at the same index are loaded together.
		String[] ko_km_en = { "evolve.png", "evolve_kr.png", "evolve_cn.png" };
		String[] xml_ko_km_en = { "evolve.plist", "evolve_kr.plist", "evolve_cn.plist" };
		evolveAtlas = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/unit_evolve/", ko_km_en[GameContext.getLayoutMode()], xml_ko_km_en[GameContext.getLayoutMode()], d.a.a.f.d.d_2.h);
		backgroundTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		textFont = new d.a.a.f.c.a_2(backgroundTexture, GameContext.createTypeface(2, true), 22.0F, true, Color.rgb(0x45, 0xE3, 0xEE));

		activity.k().n().b(backgroundTexture);
		activity.k().h().b(textFont);
		// The list is rebuilt on every call; `canSwitchTo` later adds or removes the guide
		// texture.
		textures = new ArrayList<>();
		textures.add(UiTextures.commonTarget);
		textures.add(evolveAtlas);
		textures.add(UiTextures.commonTexture);
		textures.add(UiTextures.freeTexture);
		textures.add(UnitSelectDialog.dialogTexture);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Every key press is consumed and leads back to the menu through `backAction`.
		activity.s(backAction);
		return true;
	}

	@Override
	public boolean canSwitchTo(BaseScene nextScene) {
		// The guide texture stays in `textures` only while the guide is active on this scene;
		// otherwise it is taken out before the switch.
		if (GuideScene.isGuideActive(this)) {
			addTextureOnce(UiTextures.loadGuideTexture());
		} else {
			if (UiTextures.loadGuideTexture() != null) {
				textures.remove(UiTextures.loadGuideTexture());
			}
		}
		return super.canSwitchTo(nextScene);
	}

	@Override
	public void onReplacedBy(BaseScene nextScene) {
		// Leaving before the guide reaches step 12 reloads the guide's saved step.
		if (GuideScene.getStep() < 12) {
			GuideScene.loadSavedStep();
		}
	}

	@Override
	public void onTrigger() {
		GameActivity.currentStage = this;
	}

	@Override
	public void registerButtons() {
		// Hands every row, the drop zone, both evolve buttons and the three tab buttons to `k`.
		for (int i = 0; i < slotCells.length; i++) {
			k(slotCells[i]);
		}
		k(dropZone);
		k(evolveRightButton);
		k(evolveLeftButton);
		for (int i = 0; i < slotButtons.length; i++) {
			k(slotButtons[i]);
		}
	}

	@Override
	public void onResume() {
		refresh();
	}

	/**
	 * 카드 슬롯을 비웁니다.
	 */
	public void returnCards() {
		// The three slots are unequipped through the menu scene before the fields are cleared;
		// this runs after a successful fusion.
		GameActivity.menuScene.unequipUnit(slotOneCard);
		GameActivity.menuScene.unequipUnit(slotTwoCard);
		GameActivity.menuScene.unequipUnit(slotThree);
		slotOneCard = null;
		slotTwoCard = null;
		slotThree = null;
	}

	public final void buildScene() {
		// `createEntities` must have created `slotLayer` before this runs, because it is attached
		// below.
		rootLayer = new LayerNode(0.0F, 0.0F);
		// Centres the star ray on the 800 by 480 screen, at 400 and 240.
		flashSprite = new d.a.a.d.h.c_2(400 - this.starRay.getWidth() / 2, 240 - this.starRay.getHeight() / 2, this.starRay);

		// A full-screen pane that shows the fusion result. When a touch passes the `h()` check, it
		// hides itself, removes the result, shows guide step 12 and rebuilds the rows.
		overlayPane = new d.a.a.d.e.c_2(0.0F, 0.0F, 800.0F, 480.0F) {
			@Override
			public boolean onAreaTouched(d.a.a.e.a.a_2 touchEvent, float localX, float localY) {
				if (touchEvent.h()) {
					GameActivity.audioManager.stopAllSounds();
					GameActivity.audioManager.playSound(11);
					EvolveScreen.this.s(EvolveScreen.getOverlayPane(EvolveScreen.this));

					EvolveScreen.getOverlayPane(EvolveScreen.this).setVisible(false);
					if (EvolveScreen.this.evolvedCard != null) {
						EvolveScreen.this.evolvedCard.detachSelf();
						GuideScene.show(12);

					}
					EvolveScreen.this.rebuildCards();
				}
				return true;
			}
		};
		for (int i = 0; i < slotCells.length; i++) {
			final int slotIndex = i;
			// 카드 박싱 셀
			slotCells[i] = new DraggableSprite(103.0F, 97.0F) {

				// Reused by `onSettled` to glide the row to a snapped position.
				public final ReuseMoveModifier reuseModifier = new ReuseMoveModifier(0.0F, 0.0F, 240.0F);

				@Override
				public boolean contains(float x, float y) {
					// Hit tests use the card background's bounds, so a row responds only inside
					// the card window and only while it is visible.
					return EvolveScreen.getCardBackground(EvolveScreen.this).contains(x, y) && isVisible();
				}

				@Override
				public void onTap(float localX, float localY) {
					// With all three slots full, a tap does nothing, not even the guide pointer
					// update.
					if (EvolveScreen.this.slotOneCard != null && EvolveScreen.this.slotTwoCard != null && EvolveScreen.this.slotThree != null) {
						return;
					}
					for (int k = 0; k < EvolveScreen.getCardList(EvolveScreen.this).size(); k++) {
						Troop card = (Troop) EvolveScreen.getCardList(EvolveScreen.this).get(k);
						// A card is chosen only if it belongs to this row's unit group and lies
						// under the tap point in row coordinates, and a card already in a slot is
						// skipped.
						if (slotIndex == card.getData().getUnitGroup() && card.contains(localX, localY)) {
							if (!EvolveScreen.isInSlot(EvolveScreen.this, card)) {
								GameActivity.audioManager.stopAllSounds();
								GameActivity.audioManager.playSound(11);
								Troop tmp = null;
								// Fills the first empty slot with a copy and leaves the original
								// in the row. The copy is placed at the card's on-screen spot (row
								// X plus card X), so its move modifier animates from where the
								// card sat.
								if (EvolveScreen.this.slotOneCard == null) {
									EvolveScreen.this.slotOneCard = tmp = card.copy();
								} else if (EvolveScreen.this.slotTwoCard == null) {
									EvolveScreen.this.slotTwoCard = tmp = card.copy();
								} else if (EvolveScreen.this.slotThree == null) {
									EvolveScreen.this.slotThree = tmp = card.copy();
								} else {
									break;
								}
								tmp.setPosition(card.getX() + getX(), card.getY() + getY());
								EvolveScreen.refreshSlots(EvolveScreen.this);
								EvolveScreen.this.rebuildCards();
								break;
							}
						}
					}
					// During guide step 10 the pointer jumps to the first card in this row that is
					// not in a slot; at any other guide step the handler just returns.
					if (GuideScene.shouldShowForScreen()) {
						if (GuideScene.getStep() == 10) {
							for (int j = 0; j < EvolveScreen.getCardList(EvolveScreen.this).size(); j++) {
								Troop card = (Troop) EvolveScreen.getCardList(EvolveScreen.this).get(j);
								if (slotIndex == card.getData().getUnitGroup() && !EvolveScreen.isInSlot(EvolveScreen.this, card)) {
									GuideScene.instance.pointerSprite.setPosition(getInitialX() + card.getX() + (card.getWidth() - GuideScene.instance.pointerSprite.getWidth()) / 2.0F, GuideScene.instance.pointerSprite.getY());
									break;
								}
							}
						} else {
							return;
						}
					}
				}

				@Override
				public void onSettled() {
					// Snaps the row to a whole number of 165-pixel card steps. For example, an
					// offset of -250 gives -1.515, which rounds to -2, so the row glides to
					// `initialX` minus 330.
					float relativeX = getX() - getInitialX();
					int pageIndex = Math.round(relativeX / 165.0F);
					reuseModifier.reset(pageIndex * 165 + getInitialX(), getY());
					this.registerEntityModifier(reuseModifier);
				}

				@Override
				public void updateBounds() {
					// Sets a pull-back `gravity`. Dragging right of the start always pulls back.
					// With four or more children, the left limit is `initialX` + 670 - `count`*165
					// - 15; six cards give -335. With fewer than four children, going left of the
					// start pulls back.
					float tempDeltaX = this.getX() - getInitialX();
					if (tempDeltaX > 0) {
						gravity.set(getInitialX() - this.getX(), 0.0F);
					} else {
						if (this.getChildCount() >= 4 && this.getX() < getInitialX() + 670.0F - this.getChildCount() * 165 - 15.0F) {
							gravity.set(getInitialX() + 670.0F - this.getChildCount() * 165 - 15.0F - this.getX(), 0.0F);
						} else if (this.getChildCount() >= 4) {
							gravity.set(0.0F, 0.0F);
						} else {
							if (this.getX() < getInitialX()) {
								gravity.set(getInitialX() - this.getX(), 0.0F);
							} else {
								gravity.set(0.0F, 0.0F);
							}
						}
					}
				}
			};
		}
		// The slot area. `pressed` is set on an `f()` event, and only a later `h()` event acts, so
		// a touch must begin on this zone to empty a slot.
		dropZone = new d.a.a.d.h.c_2(82.0F, 350.0F, evolveBg) {
			public boolean pressed = false;

			@Override
			public boolean onAreaTouched(d.a.a.e.a.a_2 touchEvent, float localX, float localY) {
				if (touchEvent.f()) {
					pressed = true;
				} else if (touchEvent.h()) {
					float toch_x = touchEvent.d();
					float toch_y = touchEvent.e();

					if (pressed) {
						GameActivity.audioManager.stopAllSounds();
						GameActivity.audioManager.playSound(11);
						pressed = false;
						Troop popoutCard = null;
						// Checks slot one, then two, then three; only the first slot whose card
						// holds the touch point is emptied.
						if (EvolveScreen.this.slotOneCard != null && EvolveScreen.this.slotOneCard.contains(toch_x, toch_y)) {
							popoutCard = EvolveScreen.this.slotOneCard;
							EvolveScreen.this.slotOneCard = null;
						} else if (EvolveScreen.this.slotTwoCard != null && EvolveScreen.this.slotTwoCard.contains(toch_x, toch_y)) {
							popoutCard = EvolveScreen.this.slotTwoCard;
							EvolveScreen.this.slotTwoCard = null;
						} else if (EvolveScreen.this.slotThree != null && EvolveScreen.this.slotThree.contains(toch_x, toch_y)) {
							popoutCard = EvolveScreen.this.slotThree;
							EvolveScreen.this.slotThree = null;
						}
						if (popoutCard != null) {
							// Finds the row clone equal to the removed copy and detaches its
							// children, which drops the in-slot overlay added by `rebuildCards`.
							// The slots are then laid out again.
							Troop orig = (Troop) EvolveScreen.getCardList(EvolveScreen.this).get(EvolveScreen.getCardList(EvolveScreen.this).indexOf(popoutCard));
							orig.detachChildren();
							orig.updateChildren();
							EvolveScreen.refreshSlots(EvolveScreen.this);
							EvolveScreen.this.rebuildCards();
						}
					}
				}
				return true;
			}
		};

		// Head, body and foot art sit on the same column x positions and y 362 as the
		// `moveModifiers` targets, so slotted cards land on them.
		headSprite = new d.a.a.d.h.c_2(ColumnXs.columnOffsets[0], 362.0F, this.evolveHead);
		bodySprite = new d.a.a.d.h.c_2(ColumnXs.columnOffsets[1], 362.0F, this.bodyRegion);
		footSprite = new d.a.a.d.h.c_2(ColumnXs.columnOffsets[2], 362.0F, this.evolveFoot);

		// The left button fuses with `isEvolve` set to true and pays in crystals; the right one
		// passes false and pays in coins.
		evolveLeftButton = new ComposedAnimatedButton(417.0F, 404.0F, evolveButtonRegionA, new Runnable() {
			@Override
			public void run() {
				EvolveScreen.performEvolve(EvolveScreen.this, true);
			}
		});
		evolveRightButton = new ComposedAnimatedButton(623.0F, 404.0F, evolveButtonRegionB, new Runnable() {
			@Override
			public void run() {
				EvolveScreen.performEvolve(EvolveScreen.this, false);
			}
		});
		// 탭 버튼 생성
		slotButtons = new ComposedAnimatedButton[3];
		for (int i = 0; i < slotButtons.length; i++) {
			final int index = i;

			// A tap on a tab plays a sound only when the tab changes, but it always calls
			// `resetSlots`, which empties the slots.
			slotButtons[i] = new ComposedAnimatedButton(ButtonLayout.columnCounts[i], ButtonLayout.columnPositions[i], UiTextures.tabs.deepCopy(), new Runnable() {
				@Override
				public void run() {
					if (selectedIndex != index) {
						GameActivity.audioManager.stopAllSounds();
						GameActivity.audioManager.playSound(0);
					}
					selectedIndex = index;

					resetSlots();
				}
			});
			// Tile 0 is the unselected look, and each button is made 3 pixels narrower than its
			// region.
			slotButtons[i].setCurrentTileIndex(0);
			slotButtons[i].setWidth(slotButtons[i].getWidth() - 3.0F);
		}

		slotBadges = new ComposedAnimatedSprite[3];
		for (int i = 0; i < slotBadges.length; i++) {
			// Centres each badge on its tab button, 2 pixels higher, and shows icon tile `i`.
			slotBadges[i] = new ComposedAnimatedSprite(slotButtons[i].getX() + (slotButtons[i].getWidth() - UiTextures.bipedIcons.getTileWidth()) / 2.0F,
					slotButtons[i].getY() + (slotButtons[i].getHeight() - UiTextures.bipedIcons.getTileHeight()) / 2.0F - 2.0F, UiTextures.bipedIcons.deepCopy());
			slotBadges[i].setCurrentTileIndex(i);
		}
		// Marks tab 0 as selected, which matches the starting `selectedIndex` of 0.
		slotButtons[0].setCurrentTileIndex(1);
		slotButtons[0].setEnableAnimated(false);

		cardFrameLeftSprite = new d.a.a.d.h.c_2(77.0F, 87.0F, this.cardFrameLeft);
		// The frame pieces are chained from the left piece. The top starts at its right edge with
		// a half-pixel overlap, the bottom sits at its lower edge, and the right piece follows the
		// top's right edge.
		cardFrameTopSprite = new d.a.a.d.h.c_2(cardFrameLeftSprite.getX() + cardFrameLeftSprite.getWidth() - 0.5F, cardFrameLeftSprite.getY() - 1.0F, this.cardFrameTop);
		cardFrameBottomSprite = new d.a.a.d.h.c_2(cardFrameTopSprite.getX(), cardFrameLeftSprite.getY() + cardFrameLeftSprite.getHeight() - this.cardFrameBottom.getHeight(), this.cardFrameBottom);

		cardFrameRightSprite = new d.a.a.d.h.c_2(cardFrameTopSprite.getX() + cardFrameTopSprite.getWidth() - 1.0F, cardFrameLeftSprite.getY(), this.cardFrameRight);

		// The dark card background is inset on every side by the top frame's height.
		float cb_padding = cardFrameTopSprite.getHeight();
		cardBackground = new d.a.a.d.e.c_2(cardFrameLeftSprite.getX() + cb_padding,
				cardFrameLeftSprite.getY() + cb_padding,
				(cardFrameRightSprite.getX() + cardFrameRightSprite.getWidth() - cardFrameLeftSprite.getX()) - cb_padding * 2 - 2,
				cardFrameBottomSprite.getY() - cardFrameTopSprite.getY() - cb_padding);
		cardBackground.setColor(0x11 / 255f, 0x16 / 255f, 0x1C / 255f);
		rootLayer.attachChild(cardBackground);
		// All rows are attached, but only row 0 starts visible.
		for (int i = 0; i < slotCells.length; i++) {
			rootLayer.attachChild(slotCells[i]);
			slotCells[i].setVisible(false);
		}
		slotCells[0].setVisible(true);
		k(slotCells[0]);
		rootLayer.attachChild(new d.a.a.d.h.c_2(0.0F, 97.0F, 90.0F, 232.0F, leftFrameBox));
		rootLayer.attachChild(new d.a.a.d.h.c_2(765.0F, 97.0F, 35.0F, 232.0F, rightFrameBox));

		for (int i = 0; i < slotButtons.length; i++) {
			rootLayer.attachChild(slotButtons[i]);
		}
		for (int i = 0; i < slotBadges.length; i++) {
			rootLayer.attachChild(slotBadges[i]);
		}

		evolveLabel = new d.a.a.d.i.b_2(evolveLeftButton.getX() - 15.0F, evolveLeftButton.getY() - 40.0F, textFont, GameContext.getFormattedString(R.string.evolve_right_box));

		// The attach order sets the draw order, so slotted cards draw over the head, body and foot
		// art and under the buttons, label, status panel and cost number.
		rootLayer.attachChild(cardFrameLeftSprite);
		rootLayer.attachChild(cardFrameRightSprite);
		rootLayer.attachChild(cardFrameTopSprite);
		rootLayer.attachChild(cardFrameBottomSprite);
		rootLayer.attachChild(dropZone);
		rootLayer.attachChild(headSprite);
		rootLayer.attachChild(bodySprite);
		rootLayer.attachChild(footSprite);
		rootLayer.attachChild(slotLayer);
		rootLayer.attachChild(evolveLeftButton);
		rootLayer.attachChild(evolveRightButton);
		rootLayer.attachChild(evolveLabel);
		statusPanel = new ScorePanel(this, 1);
		rootLayer.attachChild(statusPanel);

		// Shows the crystal cost on the left button and is set by `updateProgress`.
		progressBar = new NumberDisplay(evolveLeftButton.getX() + 10.0F, evolveLeftButton.getY() + 9.0F, evolveAtlas, "n_evolve.png", 2, false);
		rootLayer.attachChild(progressBar);

		moveModifiers = new d.a.a.d.d.j[] { new ReuseMoveModifier(ColumnXs.columnOffsets[0], 362.0F, 1000.0F),
				new ReuseMoveModifier(ColumnXs.columnOffsets[1], 362.0F, 1000.0F),
				new ReuseMoveModifier(ColumnXs.columnOffsets[2], 362.0F, 1000.0F),
		};
	}

	/**
	 * @param isEvolve 진화 인지 여부
	 * @return 합성 성공 시 생성된 부대, 실패 시 null
	 */
	public final Troop performEvolveInternal(boolean isEvolve) {
		// Acts only when all three slots are filled. The coin branch charges the
		// `LevelMath.compareTiles` result, and the crystal branch charges `getEvolveCost()` for
		// either unit group. The `add` call's return value decides whether fusion goes ahead.
		if (slotOneCard != null && slotTwoCard != null && slotThree != null) {
			if (!isEvolve && PlayerData.addCoins(-LevelMath.compareTiles(slotOneCard, slotTwoCard, slotThree)) ||
					isEvolve && slotOneCard.getData().getUnitGroup() == 2 && PlayerData.addCrystals(-getEvolveCost()) || isEvolve && slotOneCard.getData().getUnitGroup() != 2
					&& PlayerData.addCrystals(-getEvolveCost())) {

				// Paying during guide step 11 closes the guide and saves its step.
				if (GuideScene.getStep() == 11) {
					GuideScene.hideGuide();
					GuideScene.saveStep();
				}

				Troop evolved = CardFusion.fuse(slotOneCard, slotTwoCard, slotThree, isEvolve);

				GameActivity.menuScene.unequipUnit(slotOneCard);
				GameActivity.menuScene.unequipUnit(slotTwoCard);
				GameActivity.menuScene.unequipUnit(slotThree);
				// Swaps the three source troops for the result in the game loop's list. Removal
				// relies on `equals` matching the slot copies.
				activity.gameLoop.getTroops().remove(slotOneCard);
				activity.gameLoop.getTroops().remove(slotTwoCard);
				activity.gameLoop.getTroops().remove(slotThree);
				activity.gameLoop.getTroops().add(evolved);
				// When `sessionCount` is 2, every listed card and the new troop are also
				// unequipped.
				if (GameActivity.sessionCount == 2) {
					for (int i = 0; i < cardList.size(); i++) {
						Troop p = cardList.get(i);

						GameActivity.menuScene.unequipUnit(p);
					}
					GameActivity.menuScene.unequipUnit(evolved);
				}
				// `returnCards` clears the slots before `layoutSlots`, so the slot layer ends up
				// empty. The troops are saved, the reveal shows a scaled clone, and the unscaled
				// troop is returned.
				returnCards();
				updateProgress();
				layoutSlots();

				activity.gameLoop.saveTroops();
				showEvolved(evolved.cloneScaled());
				return evolved;
			} else if (isEvolve && (slotOneCard.getData().getUnitGroup() == 2 && PlayerData.getCrystals() < getEvolveCost()
					|| slotOneCard.getData().getUnitGroup() != 2 && PlayerData.getCrystals() < getEvolveCost())) {
				if (GameActivity.musicEnabled) {
					GameActivity.shopScene.showTab(5);
				} else {
					GameActivity.shopScene.onResume();
				}
			}
		}
		return null;
	}

	/**
	 * The cost is (level cap + 10) / 2 with a ceiling of 100, halved unless tab 2 is selected. A
	 * cap of 50 gives 30, or 15 on tab 0; a cap of 250 gives 130, which clamps to 100 on tab 2.
	 */
	public final int getEvolveCost() {
		int baseCost = (Troop.calcLevelCap() + 10) / 2;
		if (baseCost > 100) {
			baseCost = 100;
		}
		if (selectedIndex != 2) {
			return baseCost / 2;
		}
		return baseCost;
	}

	/**
	 * Null is never in a slot; otherwise the card is compared by `equals` against all three slots.
	 */
	public final boolean isInSlot(Troop card) {
		if (card == null) {
			return false;
		}
		return card.equals(slotTwoCard) || card.equals(slotOneCard) || card.equals(slotThree);
	}

	/**
	 * Detaches a card and, if a slot holds an equal card, clears that slot and detaches its copy
	 * as well. `isInSlot` being true means one branch matches, so `tmp` is set.
	 */
	public void removeCard(Troop slotCard) {
		slotCard.detachSelf();
		if (isInSlot(slotCard)) {
			d.a.a.d.a_2 tmp = null;
			if (slotCard.equals(slotOneCard)) {
				tmp = slotOneCard;
				slotOneCard = null;
			} else if (slotCard.equals(slotTwoCard)) {
				tmp = slotTwoCard;
				slotTwoCard = null;
			} else if (slotCard.equals(slotThree)) {
				tmp = slotThree;
				slotThree = null;
			}
			tmp.detachSelf();
		}
		slotCard.detachChildren();
	}

	/**
	 * Reattaches the overlay with the star ray and puts the result on top of it. The four tweens
	 * are built on the first call and reset on later calls. The endless rotation is registered on
	 * `flashSprite` only once; the fade, glow and after-glow are registered again each time.
	 */
	public final void showEvolved(Troop evolved) {
		this.evolvedCard = evolved;
		evolved.setMode((byte) 1);
		overlayPane.detachChildren();
		overlayPane.setVisible(true);
		k(overlayPane);
		attachChild(overlayPane);

		overlayPane.attachChild(flashSprite);
		attachChild(evolved);
		if (this.fadeModifier == null) {
			this.fadeModifier = new d.a.a.d.d.t(
					new d.a.a.d.d.a_2(1.5F, 0F, 0.75F),
					new d.a.a.d.d.a_2(0.8F, 0.75F, 0.75F),
					new d.a.a.d.d.a_2(2.5F, 0.75F, 0.2F),
					new d.a.a.d.d.a_2(1.2F, 0.2F, 0.1F));

			this.rotateModifier = new d.a.a.d.d.k(new d.a.a.d.d.p(2.0F, -60.0F), -1);
			this.flashSprite.registerEntityModifier(this.rotateModifier);
			this.firstGlowTween = new d.a.a.d.d.t(
					new d.a.a.d.d.s(2.0F, 1.0F, 3F),
					new d.a.a.d.d.s(3.0F, 3F, 0.8F),
					new d.a.a.d.d.a_2(1F, 1F, 0.0F));
			this.afterGlowTween = new d.a.a.d.d.t(
					new d.a.a.d.d.s(0.8F, 0.2F, 1.0F),
					new d.a.a.d.d.s(firstGlowTween.getDuration() - 1.8F, 1F, 1.0F));
		} else {
			this.fadeModifier.reset();
			this.rotateModifier.reset();
			this.firstGlowTween.reset();
			this.afterGlowTween.reset();
		}
		// Places the result at 322, 124 and scales it about its own centre.
		evolved.setPosition(322.0F, 124.0F);
		evolved.setScaleCenter(evolved.getWidth() / 2.0F, evolved.getHeight() / 2.0F);
		this.overlayPane.registerEntityModifier(this.fadeModifier);
		evolved.registerEntityModifier(this.afterGlowTween);
		this.flashSprite.registerEntityModifier(this.firstGlowTween);
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(10);
	}

	/**
	 * The order matters: everything is detached, the root layer is reattached, the idle and slot
	 * layers are cleared, and the result is dropped before slots and rows are rebuilt.
	 */
	public void refresh() {
		this.activate();
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(0);
		GameActivity.audioManager.restartMusic();
		detachChildren();
		attachChild(rootLayer);
		idleLayer.detachChildren();
		slotLayer.detachChildren();
		attachChild(idleLayer);
		evolvedCard = null;
		layoutSlots();
		rebuildCards();
		updateProgress();
		statusPanel.refreshScores();
		// In guide mode the screen forces tab 1, locks row 1 at its start, and aims the pointer 78
		// pixels in. `resetSlots` below then applies the chosen tab.
		if (GuideScene.shouldShowForScreen()) {
			selectedIndex = 1;
			GuideScene.show(10);
			slotCells[1].setEnabled(false);
			slotCells[1].setPosition(slotCells[1].getInitialX(), slotCells[1].getInitialY());
			GuideScene.instance.pointerSprite.setPosition(slotCells[1].getInitialX() + 78.0F - GuideScene.instance.pointerSprite.getWidth() / 2.0F, GuideScene.instance.pointerSprite.getY());
		} else {
			slotCells[1].setEnabled(true);
		}
		resetSlots();
		activity.onBeforeLoad();
	}

	/**
	 * 선택된 탭을 표시하고 슬롯을 초기 상태로 재설정합니다.
	 */
	public void resetSlots() {
		// reset.
		int count = 0;
		// Every tab is shown unselected and every row hidden, then only the selected tab and row
		// are marked.
		for (int i = 0; i < slotCells.length; i++) {
			slotButtons[i].setCurrentTileIndex(0);
			slotCells[i].setVisible(false);
			slotButtons[i].setEnableAnimated(true);
		}
		slotCells[selectedIndex].setVisible(true);
		slotButtons[selectedIndex].setCurrentTileIndex(1);
		slotButtons[selectedIndex].setEnableAnimated(false);
		if (this.slotOneCard != null) {
			count++;
		}
		if (this.slotTwoCard != null) {
			count++;
		}
		if (this.slotThree != null) {
			count++;
		}
		// The slots are cleared without unequipping. Rows are rebuilt only when a slot held a
		// card, so their overlays go away.
		this.slotThree = (this.slotOneCard = this.slotTwoCard = null);

		if (count > 0) {
			layoutSlots();
			rebuildCards();
		}
		updateProgress();
	}

	@Override
	public boolean c(d.a.a.d.f.b_2 gameScene, d.a.a.e.a.a_2 touchEvent) {
		return true;
	}

	public void rebuildCards() {
		for (int i = 0; i < slotCells.length; i++) {
			slotCells[i].detachChildren();
		}
		// Adds a scaled clone for each troop not yet in `cardList`, then drops clones whose troop
		// is gone. The drop loop runs backwards so that removals keep the indices valid.
		List units = activity.gameLoop.getTroops();
		for (int k = 0; k < units.size(); k++) {
			if (!cardList.contains(units.get(k))) {
				cardList.add(((Troop) units.get(k)).cloneScaled());
			}
		}
		for (int k = cardList.size() - 1; k >= 0; k--) {
			if (!units.contains(cardList.get(k))) {
				Troop deleteCard = cardList.remove(k);

				removeCard(deleteCard);
			}
		}
		for (int k = 0; k < cardList.size(); k++) {
			Troop clonedCard = cardList.get(k);
			clonedCard.detachChildren();
			clonedCard.setFlipped(false);
			// Cards are packed left to right, 165 pixels apart, in their group's row in `cardList`
			// order; slotted ones get a pooled overlay inset by 5 pixels.
			clonedCard.setPosition(slotCells[clonedCard.getData().getUnitGroup()].getChildCount() * 165, 0.0F);
			slotCells[clonedCard.getData().getUnitGroup()].attachChild(clonedCard);
			if (isInSlot(clonedCard)) {
				d.a.a.d.e.c_2 overlay = UiTextures.spritePool.get();
				clonedCard.attachChild(overlay);
				overlay.setPosition(5.0F, 5.0F);
				overlay.setSize(clonedCard.getWidthScaled() - 10.0F, clonedCard.getHeightScaled() - 10.0F);
			}
		}
		// Pads each row to at least four entries with pooled tile-0 sprites, which also sets the
		// row child counts that `updateBounds` uses.
		for (int i = 0; i < slotCells.length; i++) {
			while (slotCells[i].getChildCount() < 4) {
				TroopSprite dummy = TroopSprite.obtainFromPool(true);
				dummy.setTileIndex(0);
				dummy.setPosition(slotCells[i].getChildCount() * 165, 0.0F);
				slotCells[i].attachChild(dummy);
			}
		}
	}

	public void updateProgress() {

		progressBar.setNumber(getEvolveCost());
	}

	/**
	 * Each filled slot's card is moved into the slot layer, flipped, stripped of old modifiers,
	 * and sent to its column by its reset move modifier.
	 */
	public final void layoutSlots() {
		slotLayer.detachChildren();
		int filledSlots = 0;
		if (this.slotOneCard != null) {
			filledSlots++;
			this.slotOneCard.detachSelf();
			this.slotOneCard.setFlipped(true);
			slotLayer.attachChild(this.slotOneCard);
			this.slotOneCard.clearEntityModifiers();
			moveModifiers[0].reset();
			this.slotOneCard.registerEntityModifier(moveModifiers[0]);
		}
		if (this.slotTwoCard != null) {
			filledSlots++;
			this.slotTwoCard.detachSelf();
			this.slotTwoCard.setFlipped(true);
			slotLayer.attachChild(this.slotTwoCard);
			this.slotTwoCard.clearEntityModifiers();
			moveModifiers[1].reset();
			this.slotTwoCard.registerEntityModifier(moveModifiers[1]);
		}
		if (this.slotThree != null) {
			filledSlots++;
			this.slotThree.detachSelf();
			this.slotThree.setFlipped(true);
			slotLayer.attachChild(this.slotThree);
			this.slotThree.clearEntityModifiers();
			moveModifiers[2].reset();
			this.slotThree.registerEntityModifier(moveModifiers[2]);
		}
		// When all three slots are full and the guide is active, step 11 is shown.
		if (filledSlots == 3 && GuideScene.shouldShowForScreen()) {
			GuideScene.show(11);
		}
		updateProgress();
	}

	public boolean isPopup() {
		return false;
	}

	@Override
	public void onLoaded() {
	}

	@Override
	public void createEntities() {
		// The two layers must exist before `buildScene`, which attaches `slotLayer`.
		idleLayer = new LayerNode(0.0F, 0.0F);
		slotLayer = new LayerNode(0.0F, 0.0F);

		l(UiTextures.backgroundLayer);
		buildScene();
	}

	@Override
	public boolean isLoaded2() {
		// The screen counts as loaded only once the evolve atlas is on the hardware.
		return evolveAtlas != null && evolveAtlas.isLoadedToHardware();
	}

	@Override
	public void bindHandlers() {
		p(this);
	}
}
