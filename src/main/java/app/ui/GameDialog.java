package app.ui;

import game.core.GameContext;
import app.scene.UiTextures;

import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;

/**
 *  Base dialog class, create a generic reusable dialog
 *  
 *  
 *  How to use :-
 *  
 *  Make use of buildBody and buildFooter,
 *  Override chained method initBackground only when you need to introduce
 *  background and header into dialog
 *  
 *  
 *  *** Beware, buildFooter is called after initBackground, 
 *      do not overwrite footer over header ***
 *  
 *  
 *
 */

public abstract class GameDialog extends BaseEntity{
	
	/**
	 * Shared by all dialogs. loadTextures must run before initBackground reads it.
	 */
	public static PlistTexture texture;
	
	/**
	 * Expects header,footer,background assets to be inside same texture Or
	 * overriden by subclass
	 */
	public static void loadTextures() {
		// Both arrays are indexed by layout mode, so the mode must be 0 to 2.
		String[] fileNames = {"game_dlg.png", "game_dlg_kr.png", "game_dlg_cn.png"};
		String[] infoFileNames = {"game_dlg.plist", "game_dlg_kr.plist", "game_dlg_cn.plist"};
		texture = PlistTexture.getPlistTexture(GameContext.getActivity().getAssets(), "gfx/game_common/",
				fileNames[GameContext.getLayoutMode()], infoFileNames[GameContext.getLayoutMode()], d.a.a.f.d.d_2.h);
	}
	
	public GameDialog() {

	}
	
	/**
	 * Fixed order: background and header first, then footer, then body. The footer must not cover
	 * the header.
	 */
	public final void build() {
		
		initBackground();
		
		buildFooter();
		
		buildBody();
	}

	public d.a.a.d.e.c_2 background;
	
	public void initBackground() {
		
		// Background comes from the shared sprite pool.
		background = UiTextures.spritePool.get();
		background.setPosition(-20, -20);
		background.setSize(860 - 20, 540 - 20);
		
			
		background.setAlpha(0.5f);

		headerRegion = PlistTextureRegionFactory.createFromAsset(texture, "xp_s.png");
		header = new d.a.a.d.h.c_2(0, 0, headerRegion);
	}
	
	
	public PlistTextureRegion headerRegion;
	
	public d.a.a.d.h.c_2 header;

	
	public abstract void buildFooter();
	
	public abstract void buildBody();
	
	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
		
	}

	
}
