/*
 * Builds and shows the result dialog that follows an arena match. initBackground loads the sprite
 * regions and the four font textures. buildFooter builds every sprite, label, counter and button
 * from them, so it needs those fields set first or it fails on null. buildBody hangs icons on the
 * buttons. showResult then reads the arena's state, grants experience and coins, updates the win
 * and loss counts, attaches the matching widgets and picks which ad to show or load. showBonus
 * adds a crystal reward when experience crosses a multiple of 100.
 */
package app.scene;

import android.graphics.Color;

import game.core.GameContext;
import app.core.NumberDisplay;
import app.panel.AnimatedBar;
import app.ui.GameDialog;
import app.unit.PlayerData;
import com.fennevan.sdk.Sdk;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.GameActivity;
import com.xy.kom.R;

public class PvpResultScene extends GameDialog {
	/**
	 * Arena scene whose state picks win or lose and whose opponentName is shown.
	 */
	public ArenaScene battle;
	/**
	 * Static, so it keeps the coins granted by the most recent showResult after the dialog is
	 * gone.
	 */
	public static int lastScore;
	public d.a.a.d.h.c_2 winSign;
	public d.a.a.d.h.c_2 loseSign;
	public d.a.a.d.h.c_2 versusIcon;
	public d.a.a.d.h.c_2 waveIcon;
	public d.a.a.d.h.c_2 nextIcon;
	public d.a.a.d.h.c_2 replayIcon;
	public d.a.a.d.h.c_2 replayArrow;
	public ComposedAnimatedSprite replayButton;
	public ComposedAnimatedSprite nextButton;
	public ComposedAnimatedSprite menuSprite;
	public AnimatedBar progressBar;
	public d.a.a.d.h.c_2 progressBarBg;
	public d.a.a.d.i.a_2 progressLabel;
	public d.a.a.d.i.a_2 coinLabel;
	public d.a.a.d.i.b_2 coinIcon;
	public d.a.a.d.i.b_2 bonusLabel;
	public d.a.a.d.i.b_2 leftNameLabel;
	public d.a.a.d.i.b_2 opponentLabel;
	public d.a.a.d.h.c_2 completeSprite;
	public d.a.a.d.h.c_2 expIcon;
	public d.a.a.d.h.c_2 levelIcon;
	public d.a.a.d.h.c_2 levelUpIcon;
	public d.a.a.d.h.c_2 mineIcon;
	public d.a.a.d.h.c_2 arrowSprite;
	public NumberDisplay zeroCounter;
	public NumberDisplay levelCounter;
	public NumberDisplay mineCounter;
	public d.a.a.f.d.e.c.a_2 winTexture;
	public d.a.a.f.d.e.c.a_2 levelTexture;
	public d.a.a.f.d.e.c.a_2 expTexture;
	public d.a.a.f.d.e.c.a_2 mineTexture;	
	public d.a.a.f.c.a_2 coinTexture;
	public d.a.a.f.c.a_2 levelBadge;
	public d.a.a.f.c.a_2 expBadge;	
	public d.a.a.f.c.a_2 mineBadge;	
	
	public d.a.a.f.d.h.b_2 winTextureRegion;
	public d.a.a.f.d.h.b_2 loseTextureRegion;
	public d.a.a.f.d.h.b_2 expRegion;
	public d.a.a.f.d.h.b_2 levelUpRegion;
	public d.a.a.f.d.h.b_2 waveRegion;
	public d.a.a.f.d.h.b_2 versusRegion;
	
	public PlistTextureRegion progressBgRegion;
	public PlistTextureRegion progressBarRegion;
	public PlistTextureRegion arrowTexture;
	public PlistTextureRegion moreRegion;
	public PlistTextureRegion nextRegion;
	public PlistTextureRegion completeBgRegion;
	public PlistComposedTextureRegion buttonRegion;
	
	
	/**
	 * battle is stored before build() because build-time code calls battle.getText for bonusLabel.
	 */
	public PvpResultScene(ArenaScene battleScene) {
		
		this.battle = battleScene;
		this.build();
		
	}

	@Override
	public void buildFooter() {

		// Centred on x = 400: a 500-wide region lands at x = 150.
		this.completeSprite=new d.a.a.d.h.c_2(400 - completeBgRegion.getWidth()/2,
				33f, 
				completeBgRegion);
		
		// Both signs share one spot, and showResult attaches only the one matching the outcome.
		this.winSign = new d.a.a.d.h.c_2(295f,58f,winTextureRegion);
		this.loseSign=new d.a.a.d.h.c_2(295f,58f,loseTextureRegion);
		
		
		// The coin count here is read at build time, and showResult passes it a new string once
		// coins are added.
		this.coinLabel= new d.a.a.d.i.a_2(162F, 175F, 
				levelBadge, 
				GameContext.getFormattedString(R.string.cashCoin)+":"+PlayerData.getCoins(), 
				10);
		
		this.progressLabel = new d.a.a.d.i.a_2(577F, 175F, ArenaScene.levelFont, 
				PlayerData.getExp()+"/"+PlayerData.getRequiredExp(),
				12);
		
		// The bar starts empty, and showResult sets and animates it.
		this.progressBar = new AnimatedBar(progressBarRegion,11,10);
		this.progressBar.setPosition(260f, 175f);
		this.progressBar.jumpToPercent(0);

		this.progressBarBg = new d.a.a.d.h.c_2(260f, 175f, progressBgRegion);
		
		this.coinIcon = new d.a.a.d.i.b_2(162F, 210F, 
				expBadge, 
				GameContext.getFormattedString(R.string.battle)+":");
		this.bonusLabel = new d.a.a.d.i.b_2(162F, 260F, 
				mineBadge, 
				battle.getText(R.string.mineBonus));

		this.expIcon=new d.a.a.d.h.c_2(380f, 205F, expRegion);
		
		this.levelIcon=new d.a.a.d.h.c_2(256f, 201F, UiTextures.coinIcon);
		
		this.mineIcon=new d.a.a.d.h.c_2(551f, 268F, UiTextures.crystalIcon);
		
		
		// zeroCounter shows the experience gained (15 or 1) and levelCounter shows lastScore.
		this.zeroCounter = new NumberDisplay(410f, 201f, texture, "z_number.png", 2, true);
		this.levelCounter = new NumberDisplay(286f, 201f, texture, "z_number.png", 4, true);
		
		this.mineCounter=new NumberDisplay(580f, 272f, GameSprites.uiTexture, "mine_number.png", 3, true);
		
		this.levelUpIcon=new d.a.a.d.h.c_2(506f, 192F, levelUpRegion);


		// Layout anchor only, centred at x = 400 and not attached here, whose x and width place
		// the two real buttons. With a 150-wide tile, menuSprite sits at 325, replay at 325 - 14 -
		// 150 + 50 = 211 and next at 325 + 150 + 14 - 50 = 439.
		this.menuSprite = new ComposedAnimatedSprite(400-this.buttonRegion.getTileWidth()/2, 320f, this.buttonRegion.deepCopy());

		this.replayButton=new ComposedAnimatedButton(menuSprite.getX()-
				14f-buttonRegion.getTileWidth()+50f, 
				menuSprite.getY(), 
				this.buttonRegion, new Runnable() {
					
					// Tapping replay asks for a reward video at GameActivity.refillIndex.
					@Override
					public void run() {

						GameActivity.showRewardVideo(GameActivity.refillIndex);
						
					}					
				});

		
		this.nextButton=new ComposedAnimatedButton(menuSprite.getX()+menuSprite.getWidth()+14f-50f, 
				menuSprite.getY(), 
				this.buttonRegion.deepCopy(),new Runnable() {

					// Tapping next plays sound 0, restarts the music and resumes the board scene.
					@Override
					public void run() {


						GameActivity.audioManager.playSound(0);
						GameActivity.audioManager.restartMusic();
						GameActivity.boardScene.onResume();
					}					
				});
		
		// Centred by moreRegion's size but drawn with UiTextures.doubleCoin, shifted 2 px up and
		// left of where replayIcon sits.
		this.replayArrow = new d.a.a.d.h.c_2((this.replayButton.getWidth()-this.moreRegion.getWidth())/2f-2f, 
				(this.replayButton.getHeight()-this.moreRegion.getHeight())/2f -2f, 
				UiTextures.doubleCoin);

		this.replayIcon = new d.a.a.d.h.c_2((this.replayButton.getWidth()-this.moreRegion.getWidth())/2f, 
				(this.replayButton.getHeight()-this.moreRegion.getHeight())/2f, 
				this.moreRegion);

		this.nextIcon = new d.a.a.d.h.c_2((this.nextButton.getWidth()-this.nextRegion.getWidth())/2f, 
				(this.nextButton.getHeight()-this.nextRegion.getHeight())/2f, 
				this.nextRegion);
		
		this.waveIcon = new d.a.a.d.h.c_2(180f, 129F, this.waveRegion);
		
		this.versusIcon = new d.a.a.d.h.c_2(370f, 113f, this.versusRegion);
		
		// Scaled to 0.7 and turned 180 degrees, so it points the opposite way from its source art.
		this.arrowSprite = new d.a.a.d.h.c_2(585f, 315F, this.arrowTexture);
		this.arrowSprite.setScale(0.7f);
		this.arrowSprite.setRotation(180f);		
		
		// endless back-and-forth nudge of the hint arrow
		d.a.a.d.d.k mod = new d.a.a.d.d.k(
				new d.a.a.d.d.t(
						new d.a.a.d.d.l(0.5f, -15f, 0f),
						new d.a.a.d.d.l(0.5f, 15f, 0f)
						),
				-1
				);

		this.arrowSprite.registerEntityModifier(mod);
		
		
	}


	@Override
	public void buildBody() {

		// As children, the icons move with their buttons when showResult swaps the buttons'
		// places.
		this.replayButton.attachChild(replayArrow);
		
		this.nextButton.attachChild(nextIcon);
		
	}
	
	/**
	 * Hands both buttons to battle.s, then removes every child of the dialog. showResult attaches
	 * them again on its next call.
	 */
	public void detachButtons() {
		battle.s(replayButton);
		battle.s(nextButton);
		this.detachChildren();
	}

	public void showResult() {

		// Grants no rewards and attaches nothing unless the activity's k().k() is
		// GameActivity.battleScene.
		if(GameContext.getActivity().k().k()!=GameActivity.battleScene) {
			return;
		}
		
		this.attachChild(background);
		this.attachChild(completeSprite);
		this.attachChild(waveIcon);
		this.attachChild(versusIcon);

		this.leftNameLabel = new d.a.a.d.i.b_2(271f, 130F, coinTexture, PlayerData.getPlayerName());
		// Right-aligns the player's name to x = 348: a 100-wide label ends up at x = 248.
		this.leftNameLabel.setPosition(348f-this.leftNameLabel.getWidth(), 130f);
		String myName = this.battle.opponentName;
		// Keeps at most the first 12 characters: a 15-character name is cut to 12, and shorter
		// names stay whole.
		myName = myName.substring(0, 12>myName.length()?myName.length():12);
		this.opponentLabel = new d.a.a.d.i.b_2(444f, 130F, coinTexture, myName);

		this.attachChild(leftNameLabel);
		this.attachChild(opponentLabel);
		
		// The bar first shows experience within the current hundred before this match's award: 230
		// experience gives 30%.
		this.progressBar.jumpToPercent((float)(PlayerData.getExp()%100)/100f *100f);
		
		if(this.battle.state==ArenaScene.STATE_PLAYER_WIN) {
			
			
			this.attachChild(winSign);
			
			// A win is worth 15 experience. The coin award below depends on player level.
			this.zeroCounter.setNumber(15);

			PlayerData.addExp(15);

			PlayerData.addArenaWon();
			// lastScore is static, so it outlives this dialog. A win at level 5 scores 90 + 5 *
			// 10 = 140, twice a loss (getLoseScore).
			lastScore = 90 + PlayerData.getPlayerLevel() * 10;
			levelCounter.setNumber(lastScore);
			PlayerData.addCoins(lastScore);

			// After adding 15, a remainder of 14 or less means this win crossed a hundred. From
			// 190 the total becomes 205, remainder 5, so showBonus runs.
			if(PlayerData.getExp()%100>14) {

			}else {
				showBonus();	
			}

			// Any win resets the victory count to 0.
			PlayerData.setVictoryCount(0);
			
		}else if(this.battle.state==ArenaScene.STATE_PLAYER_LOSE) {

			// A loss is worth 1 experience and getLoseScore coins.
			this.zeroCounter.setNumber(1);

			PlayerData.addExp(1);

			PlayerData.addArenaLost();
			lastScore = PlayerData.getLoseScore();
			levelCounter.setNumber(lastScore);
			PlayerData.addCoins(lastScore);
			
			this.attachChild(this.loseSign);
			
			// A loss crosses a hundred only when the total lands exactly on it: 99 + 1 = 100 gives
			// remainder 0 and the bonus.
			if(PlayerData.getExp()%100>0) {
			}else {
				this.showBonus();	
			}

			// Counts losses since the last win. From the third one on, bonusLabel is shown.
			PlayerData.setVictoryCount(PlayerData.getVictoryCount()+1);

			if(PlayerData.getVictoryCount()>=3) {
				this.attachChild(bonusLabel);
			}
		}
		
		
		this.coinLabel.i(GameContext.getFormattedString(R.string.cashCoin)+":"+PlayerData.getCoins());
		// Shows the remainder out of 100: 205 experience reads "5/100".
		this.progressLabel.i(PlayerData.getExp()%100+"/"+100);
		
		// Below 15 the bar is emptied first, so it animates up from 0 instead of back down from
		// its earlier fill. After 190 plus 15, it would otherwise slide from 90% to 5%.
		if(PlayerData.getExp()%100<15) {
			this.progressBar.jumpToPercent(0);
		}
		
		this.progressBar.animateToPercent((float)(PlayerData.getExp()%100)/100f *100f);

		this.attachChild(coinLabel);
		this.attachChild(progressBarBg);
		this.attachChild(progressBar);
		this.attachChild(progressLabel);
		this.attachChild(expIcon);
		this.attachChild(zeroCounter);
		this.attachChild(coinIcon);
		this.attachChild(levelIcon);
		this.attachChild(levelCounter);
		
		
		
		this.attachChild(replayButton);
		
		this.attachChild(this.arrowSprite);
		// Replay is visible only while a "video" ad is loaded.
		this.replayButton.setVisible(Sdk.get().isLoaded("video"));
		// Put back at its initial spot on every call, since an earlier call may have swapped it.
		this.nextButton.setPosition(nextButton.getInitialX(), nextButton.getInitialY());
		if(replayButton.isVisible()) {
			// a ready video ad swaps the two buttons' places
			this.replayButton.setPosition(nextButton.getInitialX(), nextButton.getInitialY());
			this.nextButton.setPosition(replayButton.getInitialX(), replayButton.getInitialY());
			// Arrow visibility is set only when the buttons are swapped.
			this.arrowSprite.setVisible(GameActivity.arenaModeVisible);
		}
		this.attachChild(nextButton);

		
		
		if(this.battle.state==ArenaScene.STATE_PLAYER_WIN){
			// Only wins raise videoWatchCount.
			GameActivity.videoWatchCount++;
			// Analytics level id is "pvp-" plus the player level, as the start button began it.
			UMGameAgent.finishLevel("pvp-" + PlayerData.getPlayerLevel());
		}else {
			UMGameAgent.failLevel("pvp-" + PlayerData.getPlayerLevel());
		}

		// Once GameActivity.isBoughtLimitReached() is true, no ad is shown or loaded.
		if(GameActivity.isBoughtLimitReached()) {
			
		}else {
			// A rewarded video plays only after a win with a video loaded. Losses, and wins with
			// no video loaded, fall through: they preload a video if one is due, then show the
			// "complete" interstitial or load it for next time.
			if(GameActivity.shouldShowVideoAd() && 
					Sdk.get().isLoaded("video") && 
					(this.battle.state==ArenaScene.STATE_PLAYER_WIN)){
				
				Sdk.get().showRewardedVideo("video", null);
			}else {
				
				if(GameActivity.shouldShowVideoAd() && 
						!Sdk.get().isLoaded("video")) {
					Sdk.get().loadRewardedVideo(GameActivity.instance, "video", GameActivity.instance.adListener);
				}

				
			if(Sdk.get().isLoaded("complete")) {
				Sdk.get().showInterstitial("complete");
			}else
				Sdk.get().loadInterstitial(GameActivity.instance, "complete", GameActivity.instance.adListener);
				
			}

		}
		
		
	}

	@Override
	public final void initBackground() {
		
		super.initBackground();
		
		this.winTextureRegion = PlistTextureRegionFactory.createFromAsset(ArenaScene.spriteSheet,
				"z_win.png");
		this.loseTextureRegion = PlistTextureRegionFactory.createFromAsset(ArenaScene.spriteSheet,
				"z_lose.png");
				
		this.progressBarRegion = PlistTextureRegionFactory.createFromAsset(ArenaScene.spriteSheet,
				"process_bar.png");
		
		this.progressBgRegion = PlistTextureRegionFactory.createFromAsset(ArenaScene.spriteSheet,
				"process_bar_bg.png");	
		
		this.expRegion = PlistTextureRegionFactory.createFromAsset(texture,
				"xp_s.png");	
		
		this.levelUpRegion = PlistTextureRegionFactory.createFromAsset(texture,
				"level-up.png");	
		
		this.buttonRegion = PlistTextureRegionFactory.createComposedFromAsset(
				texture, 
				"btn_up.png", 
				"btn_down.png");

		this.moreRegion = PlistTextureRegionFactory.createFromAsset(
				texture, 
				"z_more.png");	
		
		this.nextRegion = PlistTextureRegionFactory.createFromAsset(
				texture, 
				"z_next.png");	
		
		this.completeBgRegion = PlistTextureRegionFactory.createFromAsset(texture,
				"complete_bg.png");	
		
		this.waveRegion = PlistTextureRegionFactory.createFromAsset(ArenaScene.spriteSheet,
				"z_wave.png");	
		
		this.versusRegion = PlistTextureRegionFactory.createFromAsset(ArenaScene.spriteSheet,
				"z_vs_new.png");			

		
		// Four font textures, each drawn onto its own texture (one 256x256, two 128x128, one
		// 256x128). All are registered together below.
		this.winTexture = new d.a.a.f.d.e.c.a_2(256, 256, d.a.a.f.d.d_2.h);
		
		// Gold 24 px font used for the two name labels.
		coinTexture = new d.a.a.f.c.a_2(winTexture, GameContext.createTypeface(0, true), 24f, true, Color.rgb(255, 197, 35));
		
		this.levelTexture = new d.a.a.f.d.e.c.a_2(128, 128, d.a.a.f.d.d_2.h);
		
		this.levelBadge = new d.a.a.f.c.a_2(levelTexture, 
				GameContext.createTypeface(2, false), 
				26f, 
				true, 
				Color.rgb(36, 103, 255)
				);
		
		this.expTexture = new d.a.a.f.d.e.c.a_2(128, 128, d.a.a.f.d.d_2.h);
		
		this.expBadge = new d.a.a.f.c.a_2(expTexture, 
				GameContext.createTypeface(2, false), 
				22f, 
				true, 
				Color.rgb(36, 103, 255)
				);		
		
		this.mineTexture = new d.a.a.f.d.e.c.a_2(256, 128, d.a.a.f.d.d_2.h);
		
		this.mineBadge = new d.a.a.f.c.a_2(mineTexture, 
				GameContext.createTypeface(1, true), 
				17f, 
				true, 
				Color.rgb(36, 103, 255)
				);		
		
		// The textures and fonts are passed to GameContext once all four pairs exist.
		GameContext.registerBatches(winTexture,levelTexture,expTexture,mineTexture);
		
		GameContext.registerEffects(coinTexture,levelBadge,expBadge,mineBadge);
		
		
		this.arrowTexture = PlistTextureRegionFactory.createFromAsset(
				GiftBagScene.guidePlist, "arrow_h.png");
	}



	
	/**
	 * No crystals are granted once experience reaches 50000.
	 */
	public void showBonus() {

		if(PlayerData.getExp()>=50000) {
			return;
		}


		// The rolled amount is both displayed and added to the player's crystals.
		int points = PlayerData.rollMineReward();

		mineCounter.setNumber(points);
		this.attachChild(levelUpIcon);
		this.attachChild(mineIcon);
		this.attachChild(mineCounter);
		PlayerData.addCrystals(points);
	}


}
