/*
 * Shows a modal gift-bag purchase screen over a parent scene. The screen switches between a lucky
 * offer and a daily offer, and it grants the purchase once payment succeeds. A single static
 * instance is built by createInstance, whose constructor runs loadRegions, createSprites and
 * attachAll. The instance is then attached by open under a given node or the parent scene. Static
 * state is shared by the touch handlers, showLucky/showDaily and the payment flow: mode, open,
 * recharging and the lucky and daily troops. A buy touch stores the lucky troop and starts a
 * payment, and the success callback leads to grantGift, which adds resources and a troop, saves
 * and closes the screen.
 */
package app.scene;

import android.widget.Toast;

import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.GameActivity;

import game.core.GameContext;
import game.core.PrefsStore;
import app.core.NumberDisplay;
import app.panel.GuideScene;
import app.ui.BaseEntity;
import app.unit.PlayerData;
import app.unit.Troop;

public class GiftBagScene extends BaseEntity {
	public static PlistTexture giftPlist;
	public static PlistTexture switchPlist;
	public static PlistTexture guidePlist;
	/**
	 * Values shown per mode: showLucky writes luckyCounterA to dailyCounter and luckyCounterB to
	 * luckyCounter, and showDaily does the same with dailyCounterA/B. grantGift always adds
	 * luckyCounterB coins and luckyCounterA crystals, whatever the mode.
	 */
	public static int luckyCounterA = 200;
	public static int luckyCounterB = 2000;
	public static int dailyCounterA = 10;
	public static int dailyCounterB = 200;
	
	
	/**
	 * Created lazily and attached to instance. After a grant without recharging it is replaced by
	 * a fresh random special, and createInstance drops it so the next open builds one for the new
	 * instance.
	 */
	public static Troop luckyTroop;
	public static Troop dailyTroop;
	public ComposedAnimatedSprite nextButton;
	public ComposedAnimatedSprite prevButton;
	public PlistComposedTextureRegion nextRegion;
	public PlistComposedTextureRegion prevRegion;
	public d.a.a.d.h.c_2 bgSprite;
	public d.a.a.d.h.c_2 priceSprite;
	public d.a.a.d.h.c_2 price2Sprite;
	public PlistTextureRegion bgRegion;
	public PlistTextureRegion priceRegion;
	public PlistTextureRegion price2Region;

	public PlistComposedTextureRegion buyRegion;

	public PlistComposedTextureRegion closeRegion;
	public PlistComposedTextureRegion tickRegion;
	public ComposedAnimatedSprite closeButton;
	public ComposedAnimatedSprite buyButton;
	public ComposedAnimatedSprite tickButton;
	public NumberDisplay luckyCounter;
	public NumberDisplay dailyCounter;
	public NumberDisplay counter1;
	public NumberDisplay counter2;
	public d.a.a.d.e.c_2 overlay;
	public PlistTextureRegion arrowRegion;

	/**
	 * open, checkPendingPurchase and grantGift use this directly, so createInstance must run
	 * before them; closeScreen alone checks it for null.
	 */
	public static GiftBagScene instance;
	public static boolean open;
	public d.a.a.d.h.c_2 arrowSprite;

	/**
	 * Set only by startRecharge. When true, grantGift hands out a newly created random special and
	 * keeps the displayed lucky troop; recharge2 called directly leaves it unchanged.
	 */
	public static boolean recharging;
	public BaseScene parentScene;
	public d.a.a.d.d.k arrowModifier;
	public d.a.a.d.h.c_2 curPriceSprite;
	public PlistTextureRegion curPriceRegion;
	public enum GiftMode{
		LUCKY, DAILY
	}
	/**
	 * Survives closing the screen, so open re-shows whichever mode was last selected, starting
	 * with LUCKY.
	 */
	public static GiftMode mode;
	static {
		mode = GiftMode.LUCKY;
	}
	
	public static void refreshPendingPurchase(){
		
		checkPendingPurchase();
	}
	
	public static BaseScene getParentScene(GiftBagScene scene){
		return scene.parentScene;
	}
	
	/**
	 * Reports every point as inside, so the whole screen takes touches and onAreaTouched below
	 * routes them to buttons by the buttons' own bounds.
	 */
	@Override
	public boolean contains(float pX, float pY) {
		 
		return true;
	}
	
	/**
	 * Attach order sets draw order: the overlay goes first so it dims what lies beneath, with
	 * buttons and counters above it. The counters and the current-price sprite are children of
	 * priceSprite, so they move, scale and tint with it. The guide arrow is attached only if
	 * showGuideArrow is set when the screen is built.
	 */
	public final void attachAll(){
		attachChild(overlay);
		attachChild(bgSprite); attachChild(priceSprite);attachChild(price2Sprite);
		attachChild(buyButton);
		attachChild(closeButton);
		attachChild(tickButton);
		attachChild(luckyCounter); attachChild(dailyCounter);
		attachChild(nextButton); attachChild(prevButton);
		priceSprite.attachChild(counter1); priceSprite.attachChild(counter2);
		priceSprite.attachChild(curPriceSprite);
		attachChild(titleLuckySprite); attachChild(titleDailySprite);
		if(GameActivity.showGuideArrow)
			attachChild(arrowSprite);
	}
	
	public final void initAll(){
		loadRegions();
		createSprites();
		attachAll();
	}
	
	public final void loadRegions(){
		bgRegion = PlistTextureRegionFactory.createFromAsset(giftPlist, "gift_bg_bg.png");
		priceRegion = PlistTextureRegionFactory.createFromAsset(switchPlist, "gift_bg_price.png");
		price2Region = PlistTextureRegionFactory.createFromAsset(switchPlist, "gift_bg_price2.png");
		arrowRegion = PlistTextureRegionFactory.createFromAsset(guidePlist, "arrow_h.png");
		
		
		// The buy button art is chosen once, at construction: the switchPlist pair only if
		// showBuyButton is set and mode is not DAILY at that moment. Later mode changes do not
		// swap it.
		buyRegion = (GameActivity.showBuyButton && mode != GiftMode.DAILY)? 
				PlistTextureRegionFactory.createComposedFromAsset(switchPlist, "gift_bg_buy_normal2.png", "gift_bg_buy_pressed2.png")
				: PlistTextureRegionFactory.createComposedFromAsset(giftPlist, "gift_bg_buy_normal.png", "gift_bg_buy_pressed.png");
			
		closeRegion = PlistTextureRegionFactory.createComposedFromAsset(giftPlist, "gift_bag_close.png", "gift_bag_close.png");
		tickRegion = PlistTextureRegionFactory.createComposedFromAsset(switchPlist, "gift_bag_tick.png", "gift_bag_tick.png");
		titleLuckyRegion = PlistTextureRegionFactory.createFromAsset(switchPlist, "gift_bag_title_lucky.png");
		titleDailyRegion = PlistTextureRegionFactory.createFromAsset(switchPlist, "gift_bag_title_daily.png");
		// next and prev share one image; createSprites rotates prev by 180 so the two point
		// opposite ways.
		nextRegion = PlistTextureRegionFactory.createComposedFromAsset(switchPlist, "gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
		prevRegion = PlistTextureRegionFactory.createComposedFromAsset(switchPlist, "gift_bag_doublearrow.png", "gift_bag_doublearrow.png");
		curPriceRegion = PlistTextureRegionFactory.createFromAsset(switchPlist, "gift_bag_daily_curprice.png");
	}
	
	public d.a.a.d.h.c_2 titleLuckySprite;
	public PlistTextureRegion titleLuckyRegion;
	public d.a.a.d.h.c_2 titleDailySprite;
	public PlistTextureRegion titleDailyRegion;
	
	public final void createSprites(){
		// Centres the background on the 800-wide screen: x = 400 - width/2, so a 600-wide region
		// lands at x 100.
		bgSprite = new d.a.a.d.h.c_2(400-bgRegion.getWidth()/2, 33, bgRegion);
		priceSprite = new d.a.a.d.h.c_2(188, 337, priceRegion);
		price2Sprite = new d.a.a.d.h.c_2(130, 341, price2Region);
		
		// Acts only when the event's h() check passes. With online payment it calls recharge2
		// directly, leaving recharging as it was; otherwise startRecharge(false) clears the flag
		// first.
		buyButton = new ComposedAnimatedSprite(493, 330, buyRegion){
			@Override
			public boolean onAreaTouched(final d.a.a.e.a.a_2 pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.h()){
					if(GameActivity.onlinePayEnabled){
						recharge2();
					} else{
						startRecharge(false);
					}
				}
				return true;
			}
		};

			// Closes first, then runs checkPendingPurchase, which needs instance.parentScene still
			// set, then stops all sounds and plays sound 0.
			closeButton = new ComposedAnimatedSprite(115, 77, closeRegion){
				@Override
				public boolean onAreaTouched(final d.a.a.e.a.a_2 pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.h()){
						closeScreen();
						refreshPendingPurchase();
						GameActivity.audioManager.stopAllSounds();
						GameActivity.audioManager.playSound(0);
					}
					return true;
				}
			};
			// Same payment path as the buy button.
			tickButton = new ComposedAnimatedSprite(630, 80, tickRegion){
				@Override
				public boolean onAreaTouched(final d.a.a.e.a.a_2 pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.h()){
						if(GameActivity.onlinePayEnabled){
							recharge2();
						} else{
							startRecharge(false);
						}
					}
					return true;
				}
			};
			// Cycles DAILY to LUCKY. From LUCKY it closes this screen and opens GiftBagPanel on
			// the parent activity's menuScene, so next and prev loop through daily, lucky and the
			// panel.
			nextButton = new ComposedAnimatedSprite(710, 200, nextRegion){
				@Override
				public boolean onAreaTouched(final d.a.a.e.a.a_2 pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(mode == GiftMode.DAILY){
					mode = GiftMode.LUCKY;
					showLucky();
					} else if(mode ==GiftMode.LUCKY){
						closeScreen();
						GiftBagPanel.show(GiftBagScene.getParentScene(GiftBagScene.instance).activity.menuScene,null);
					}
					return true;
				}
			};
			// Mirror of next: LUCKY moves to DAILY, and DAILY leaves for GiftBagPanel.
			prevButton = new ComposedAnimatedSprite(55, 200, prevRegion){
				@Override
				public boolean onAreaTouched(final d.a.a.e.a.a_2 pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(mode == GiftMode.DAILY){
					closeScreen();
					GiftBagPanel.show(GiftBagScene.getParentScene(GiftBagScene.instance).activity.menuScene,null);
					} else if(mode ==GiftMode.LUCKY){
						mode = GiftMode.DAILY;
						showDaily();
					}
					return true;
				}
			};
			nextButton.setScale(0.8f);
			prevButton.setScale(0.8f);
			prevButton.setRotation(180);
			
			closeButton.setScale(0.6f);
			tickButton.setScale(0.6f);
			
			// Both titles start hidden; showLucky or showDaily makes one visible.
			titleLuckySprite = new d.a.a.d.h.c_2(320,57, titleLuckyRegion);
			titleDailySprite = new d.a.a.d.h.c_2(320, 57, titleDailyRegion);
			titleDailySprite.setVisible(false);
			titleLuckySprite.setVisible(false);
			
			// showLucky overwrites these numbers, and so does showDaily when it proceeds; the
			// numeric arguments are passed to NumberDisplay as given.
			luckyCounter = new NumberDisplay(325, 269, giftPlist, "gift_bg_num.png",5,true);
			luckyCounter.setSpacing(18);
			luckyCounter.setNumber(20000);
			luckyCounter.setScale(0.8f);
			dailyCounter = new NumberDisplay(530, 269, giftPlist, "gift_bg_num.png",3,true);
			dailyCounter.setSpacing(18);
			dailyCounter.setNumber(200);
			dailyCounter.setScale(0.8f);
			// counter1 and counter2 are children of priceSprite, so (52, 4) and (199, 4) are
			// relative to it.
			counter1 = new NumberDisplay(52,4,giftPlist,"gift_bg_num.png", 2,true);
			counter1.setSpacing(8);
			counter1.setNumber(60);
			counter2 = new NumberDisplay(199,4,giftPlist,"gift_bg_num.png", 2,true);
			counter2.setSpacing(13);
			counter2.setNumber(30);
			
			price2Sprite.setVisible(false);
			
			// When pendingStart is set at build time, priceSprite is hidden and price2Sprite is
			// shown at half scale, and the close button is greyed. showDaily undoes the price part
			// for the daily offer.
			if(GameActivity.pendingStart){
				priceSprite.setScale(0.5f);
				priceSprite.setPosition(188, 337+0);
				priceSprite.setColor(0.6f, 0.6f, 0.6f);
				closeButton.setColor(0.6f, 0.6f, 0.6f);
				priceSprite.setVisible(false);
				price2Sprite.setVisible(true);
				price2Sprite.setScale(0.5f);
			}
			
			// full-screen dimmed background that swallows touches
			overlay = new d.a.a.d.e.c_2(0, 0, 800, 480){
				@Override
				public boolean onAreaTouched(
						final d.a.a.e.a.a_2 pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					return true;
				}
			};
			overlay.setColor(0, 0, 0, 0.5f);
			arrowSprite = new d.a.a.d.h.c_2(430, 323, arrowRegion);
			arrowSprite.setScale(0.7f);
			arrowModifier = new d.a.a.d.d.k(new d.a.a.d.d.t(new d.a.a.d.d.l(0.5f, -15, 0), new d.a.a.d.d.l(0.5f, 15, 0)), -1);
			
			arrowSprite.registerEntityModifier(arrowModifier);
			
			// Placed at counter2's spot: showDaily shows it and hides counter2, and showLucky
			// reverses that.
			curPriceSprite = new d.a.a.d.h.c_2(199, 4, curPriceRegion);
	}
	
	public GiftBagScene(){
		initAll();
	}
	
	@Override
	public void onAttached() {
		// open assigns parentScene before attaching, so this calls the parent's k with this scene;
		// onDetached calls s on the same parent.
		if(parentScene!=null)
			parentScene.k(this);
	}
	
	@Override
	public void onDetached() {
		if(parentScene!=null)
			parentScene.s(this);
	}
	
	/**
	 * Works with no instance; only the flag is cleared then. Detaching runs onDetached.
	 */
	public static void closeScreen(){
		if(instance!=null)
			instance.detachSelf();
		
		open = false;
	}

	/**
	 * The old lucky troop belonged to the previous instance. Dropping it makes the next open or
	 * showLucky create one attached to this instance.
	 */
	public static void createInstance(){
		instance = new GiftBagScene();
		if(luckyTroop!=null){
			luckyTroop.detachSelf();
			luckyTroop = null;
		}
	}

	/**
	 * Hit-tests scene coordinates (d() as x, e() as y) against each button. f() events are
	 * ignored. On h() events only the first matching button gets the event, in the order buy,
	 * close, tick, next, prev. next and prev are reachable only when rewardPending is set outside
	 * the game scene, the same condition under which open shows them. Always returns true so
	 * nothing beneath gets the touch.
	 */
	@Override
	public boolean onAreaTouched(final d.a.a.e.a.a_2 pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		float yy = pSceneTouchEvent.e();
		float xx = pSceneTouchEvent.d();
		
		
		
		if(pSceneTouchEvent.f()){
		
		} else{
			if(pSceneTouchEvent.h()){
			
				if(buyButton.contains(xx, yy)){
					buyButton.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				} else if(closeButton.contains(xx, yy)){
					closeButton.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				} else if(tickButton.contains(xx, yy)){
					tickButton.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				} else if(nextButton.contains(xx, yy) && GameActivity.rewardPending && !inMainScene){
					nextButton.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				} else if(prevButton.contains(xx, yy)&&GameActivity.rewardPending && !inMainScene){
					prevButton.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				} 
			}
		}
		
		return true;
	}
	
	/**
	 * Set by open: true when the parent is GameActivity.gameScene.
	 */
	public boolean inMainScene = false;
	
	
	
	
	
	/**
	 * Ensures a lucky troop exists, then reattaches the instance under node if one is given,
	 * otherwise under parent. In the game scene with showBuyButton, tick is shown and close sits
	 * at (115, 77); elsewhere tick is hidden and close takes tick's spot at (630, 80). Finally the
	 * remembered mode is re-applied.
	 */
	public static void   open(BaseScene parent, d.a.a.c.b.e.a_2 node){
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(0);
		
		if(luckyTroop == null){
			luckyTroop = Troop.createRandomSpecial();
			luckyTroop.setPosition(160, 125);
			luckyTroop.setScale(0.8f);
			instance.attachChild(luckyTroop);
		}
		// Detaching first leaves the instance with only the new parent.
		if(instance.hasParent()){
			instance.detachSelf();
		}
		
		instance.parentScene = parent;
		if(node == null)
			parent.attachChild(instance);
		else node.attachChild(instance);
		
		open = true;
		
		instance.inMainScene = (instance.parentScene == GameActivity.gameScene);
		
		if(instance.inMainScene && GameActivity.showBuyButton){
			instance.tickButton.setVisible(true);
			instance.closeButton.setPosition(115, 77);
		} else{
			instance.tickButton.setVisible(false);
			instance.closeButton.setPosition(630, 80);
		}
		
		if(GameActivity.rewardPending && !instance.inMainScene){
			instance.nextButton.setVisible(true);
			instance.prevButton.setVisible(true);
		} else{
			instance.nextButton.setVisible(false);
			instance.prevButton.setVisible(false);
		}
		
		if(mode == GiftMode.LUCKY){
			instance.showLucky();
		} else if(mode == GiftMode.DAILY){
			instance.showDaily();
		}

	}
	
	/**
	 * Returns at once, leaving the current view, unless dailyRewardClaimed is set. Otherwise it
	 * builds the daily troop once, with the level from d.a.a.i.e_2.e(0, 15), and swaps troop,
	 * title and counters. It also shows the current-price sprite in place of counter2 and restores
	 * priceSprite to full size and colour.
	 */
	public void showDaily(){
		
		
		if(!GameActivity.dailyRewardClaimed) return;
		
		mode = GiftMode.DAILY;
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(0);
		if(dailyTroop == null){
			dailyTroop = Troop.createLevelTroop(d.a.a.i.e_2.e(0, 15));
			dailyTroop.setPosition(160, 125);
			dailyTroop.setScale(0.8f);
			instance.attachChild(dailyTroop);
		}
		
		if(luckyTroop!=null) luckyTroop.setVisible(false);
		dailyTroop.setVisible(true);
		
		
		titleLuckySprite.setVisible(false);
		titleDailySprite.setVisible(true);
		dailyCounter.setNumber(dailyCounterA);
		luckyCounter.setNumber(dailyCounterB);
		counter1.setNumber(1);
		counter2.setNumber(1);
		
		luckyCounter.setPosition(350,269);
		counter1.setPosition(65,4);
		
		curPriceSprite.setVisible(true);
		counter2.setVisible(false);
		if(mode == GiftMode.DAILY){
			priceSprite.setScale(1);
			priceSprite.setColor(1f, 1f, 1f);
			closeButton.setColor(1f, 1f, 1f);
			priceSprite.setVisible(true);
			price2Sprite.setVisible(false);
			price2Sprite.setScale(1);
		}
			
		
	}
	
	/**
	 * Counters read 60 and 30, or 40 and 20 without online payment, and counter1 and luckyCounter
	 * go back to their lucky positions. pendingStart greys and swaps the price sprite again, and
	 * paused shrinks and greys the close button.
	 */
	public void showLucky(){
		mode = GiftMode.LUCKY;
		
		GameActivity.audioManager.stopAllSounds();
		GameActivity.audioManager.playSound(0);
		if(luckyTroop == null){
			luckyTroop = Troop.createRandomSpecial();
			luckyTroop.setPosition(160, 125);
			luckyTroop.setScale(0.8f);
			instance.attachChild(luckyTroop);
		}
		luckyTroop.setVisible(true);
		if(dailyTroop!=null)
			dailyTroop.setVisible(false);
		
		titleLuckySprite.setVisible(true);
		titleDailySprite.setVisible(false);
		dailyCounter.setNumber(luckyCounterA);
		luckyCounter.setNumber(luckyCounterB);
		counter1.setNumber(60);
		counter2.setNumber(30);
		if(!GameActivity.onlinePayEnabled){
			counter1.setNumber(40);
			counter2.setNumber(20);
		}
		
		dailyCounter.setSpacing(18);
		luckyCounter.setSpacing(18);
		counter1.setPosition(52,4);
		luckyCounter.setPosition(330,269);
		curPriceSprite.setVisible(false);
		counter2.setVisible(true);
	
		
		if(GameActivity.pendingStart){
			priceSprite.setScale(0.5f);
			priceSprite.setColor(0.6f, 0.6f, 0.6f);
			priceSprite.setVisible(false);
			price2Sprite.setVisible(true);
			price2Sprite.setScale(0.5f);
		}
		
		if(GameActivity.paused){
			closeButton.setScale(0.5f);
			closeButton.setColor(0.6f, 0.6f, 0.6f);
		}
	}
	
	/**
	 * Acts only at guide step 13, sessionCount 2, with the screen on menuScene and
	 * roundRewardEnabled set. rewardIndex = (2-1)/30%4 = 0, since integer 1/30 is 0. It then
	 * restarts the music and starts a new round when the platform type equals resLevel, or resets
	 * the battle layout otherwise.
	 */
	public static void checkPendingPurchase(){
		if(GuideScene.getStep() == 13 && GameActivity.sessionCount == 2
				&& instance.parentScene == GameActivity.menuScene && GameActivity.roundRewardEnabled){
			GameActivity.rewardIndex = (GameActivity.sessionCount-1)/30%4;
			GameActivity.audioManager.restartMusic();
			if(GameContext.getPlatformType() == GameContext.resLevel){
				GameActivity.gameScene.startNewRound();
			} else {
				GameActivity.battleScene.resetLayout();
			}
		}
	}
	
	// hands out the bought troop and resources after a successful payment
	public static void grantGift(){
		// Resources are added on every path. The troop comes from one of three sources: a new
		// random special when recharging, else the displayed luckyTroop, else the troop parsed
		// from the string recharge2 stored in prefs, skipped if none is stored.
		PlayerData.addCoins(luckyCounterB);
		PlayerData.addCrystals(luckyCounterA);
		
		if(recharging){
			GameActivity.instance.gameLoop.getTroops().add(Troop.createRandomSpecial());
			
			
		} else{
			if(luckyTroop!=null)
				GameActivity.instance.gameLoop.getTroops().add(luckyTroop);
			else{
				//get from pref
				String lcard = PrefsStore.getLuckyCard(GameActivity.instance);
				if(lcard!=null){
					Troop troop = Troop.parseTroop(lcard);
					GameActivity.instance.gameLoop.getTroops().add(troop);
				}
			}
		}
		
		// Saves after the troop list changes; menu page 0 is re-scrolled only once the menu is
		// initialized.
		GameActivity.instance.gameLoop.save();
		if(GameActivity.menuScene!=null && GameActivity.menuScene.initialized){
			GameActivity.menuScene.scrollPage(0);
		}
		GameActivity.instance.addBoughtMoney(6);
		GiftBagScene.closeScreen();
		
		
		
		// The toast is posted to the UI thread, since grantGift runs from the payment callback's
		// posted Runnable.
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.instance, "购买成功！道具已发放", Toast.LENGTH_SHORT).show();
			}
		});
		GameActivity.audioManager.playSound(1);
		GameActivity.adLoading = true;
		
		// Without recharging, the troop just handed out is detached and a new random special is
		// offered in its place.
		if(!recharging){
			if(luckyTroop!=null)
				luckyTroop.detachSelf();
			luckyTroop = Troop.createRandomSpecial();
			luckyTroop.setPosition(160, 125);
			luckyTroop.setScale(0.8f);
			instance.attachChild(luckyTroop);
		}
	}
	
	public static void startRecharge(boolean randomTroop){
		recharging = randomTroop;
		recharge2();
	}
	
	/**
	 * Must run before createInstance, because loadRegions reads these three plists; each is also
	 * passed to GameContext.getActivity().k().n().a.
	 */
	public static void loadTextures(){
		giftPlist = PlistTexture.getPlistTexture(GameContext.getActivity().getAssets(),"gfx/game_common/", "gift_bag_plist.png", "gift_bag_plist.plist", d.a.a.f.d.d_2.h);
		switchPlist = PlistTexture.getPlistTexture(GameContext.getActivity().getAssets(), "gfx/switch_add/", "switch_texture.png", "switch_coordinates.plist", d.a.a.f.d.d_2.h);
		guidePlist = PlistTexture.getPlistTexture(GameContext.getActivity().getAssets(), "gfx/common/", "guide_cn.png", "guide_cn.plist", d.a.a.f.d.d_2.h);
		GameContext.getActivity().k().n().a(giftPlist);
		GameContext.getActivity().k().n().a(switchPlist);
		GameContext.getActivity().k().n().a(guidePlist);
	}
	
	// stores the offered troop, then starts the payment; the gift is granted on the game thread
	public static void recharge2(){
		// Saved as text so grantGift can rebuild it with Troop.parseTroop if luckyTroop is null by
		// then; luckyTroop must be non-null here.
		PrefsStore.setLuckyCard(GameActivity.instance, luckyTroop.toString());
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The payment request is issued on the UI thread. onSuccess posts grantGift, then
				// reports the event through Recharge.onEvent.
				Recharge.get().recharge(GameActivity.instance, 3000, "幸运礼包", new OnRechargeListener() {
					@Override
					public void onFail(String code, String message) {
					}

					@Override
					public void onSuccess() {
						GameActivity.instance.s(new Runnable() {
							@Override
							public void run() {
								GiftBagScene.grantGift();
								Recharge.get().onEvent("onPay", 30);
							}
						});
					}
				});
			}
		});
	}
}
