/*
 * Holds game-wide state in static fields: the running GameActivity, layout mode, platform type,
 * scale and resource level. The setters store these values and the getters read them back. Every
 * helper that goes through activity throws NullPointerException until setActivity has run.
 * createTypeface picks a font from the layout mode, a style flag and a font type.
 */
package game.core;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import app.unit.PlayerData;

import com.xy.kom.GameActivity;

public class GameContext {
	public static GameActivity activity;
	public static int layoutMode;
	public static int platformType;
	public static float scale;
	public static int resLevel;
	/**
	 * Starts at 1.
	 */
	public static int fontIndex = 1;

	/**
	 * 返回游戏窗口
	 */
	public static GameActivity getActivity() {
		return activity;
	}
	
	
	/**
	 * 获取资源管理器
	 */
	public static AssetManager getAssetManager(){
		return activity.getAssets();
	}
	
	/**
	 * 获取平台类型
	 */
	public static int getPlatformType() {
		return platformType;
	}

	/**
	 * 获取布局模式
	 */
	public static int getLayoutMode() {
		return layoutMode;
	}
	
	/**
	 * 获取玩家数据
	 */
	public static PlayerData getGameState(){
		return activity.gameLoop;
	}
	
	/**
	 * 获取缩放比例
	 */
	public static float getScale(){
		return scale;
	}
	
	/**
	 * 获取格式化的字符串
	 * @param resId：字符串资源Id
	 * @param formatArgs：格式化参数
	 */
	public static String getFormattedString(int resId, Object... formatArgs){
		return GameContext.activity.getString(resId, formatArgs);
	}
	
	/**
	 * 获取字体类型
	 * @param fontType：字体类型
	 */
	public static Typeface createTypeface(int fontType, boolean fontStyle){
		// Layout mode 2 forces SANS_SERIF for every request. Any other non-zero mode does so only
		// when fontStyle is true, so mode 1 with fontStyle true never reaches the switch.
		if(getLayoutMode() == 2){
			return Typeface.SANS_SERIF;
		}else if(getLayoutMode() != 0 && fontStyle){
			return Typeface.SANS_SERIF;
		}
		
		switch(fontType){
		case 0:
			return Typeface.SANS_SERIF;
			
		case 1:
			// Each call loads the font file from assets again instead of reusing an earlier
			// Typeface.
			return Typeface.createFromAsset(getAssetManager(), "font/CONSTAN.TTF");
			
		case 2:
			return Typeface.createFromAsset(getAssetManager(), "font/ArnoPro-Bold.otf");
			
		default:
			// Font types other than 0, 1 and 2 give null, so callers must handle a missing
			// typeface.
			return null;
		}
	}
	
	/**
	 * 注册效果
	 * @param fonts：待注册的效果
	 */
	public static void registerEffects(d.a.a.f.c.a_2... fonts){
		// Passes the varargs array straight through; a call with no arguments passes an empty
		// array.
		activity.k().h().b(fonts);
	}
	
	/**
	 * 注册纹理包
	 * @param batches
	 */
	public static void registerBatches(d.a.a.f.d.b_2... batches){
		activity.k().n().b(batches);
	}
	
	/**
	 * 释放纹理包
	 * @param batches
	 */
	public static void removeBatches(d.a.a.f.d.b_2... batches){
		activity.k().n().e(batches);
	}
	// 设置游戏窗口
	public static void setActivity(GameActivity activity) {
		GameContext.activity = activity;
	}
	// 更新平台数据
	public static void setPlatformType(int platformType) {
		GameContext.platformType = platformType;
	}
	
	// 更新布局模式
	public static void setLayoutMode(int layoutMode) {
		GameContext.layoutMode = layoutMode;
	}
	
	/**
	 * 更新缩放比例
	 * @param scale
	 */
	public static void setScale(float scale){
		GameContext.scale = scale;
	}
}
