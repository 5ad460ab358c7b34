/*
 * Stores game progress and settings in the default SharedPreferences through static synchronized
 * getters and setters, and every setter commits synchronously. The first call with any Context
 * creates the shared prefs handle. Per-item keys are a fixed prefix followed by an id. Integers
 * that must resist editing go through setIntWithChecksum and getVerifiedInt. These keep an MD5 of
 * a salt plus the value under key + "_md5" and fall back to the default when the two do not match.
 */
package game.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 游戏数据管理
 */
public class PrefsStore {
	/**
	 * Created once by initPrefs from whichever Context arrives first, then reused for every later
	 * call.
	 */
	public static SharedPreferences prefs;
	private final static String LUCKY_CARD="lucky_card";
	private static final String RECORD = "record";
	private static final String CARD = "card";
	private static final String GOOD="good_";
	private final static String LEVEL_PASSED="level_passed";
	private static final String NEW_CHECKED = "NEW_CHECKED";

	private final static String MUSIC_ENABLED = "music_enabled";
	private static final String SOUND_ENABLED = "sound_enabled";

	static {
		md5("shouwangzhengba");
	}

	
	/**
	 * Keys are "card" plus the id, so id 3 is stored under card3.
	 */
	public static synchronized void setCard(Context ctx, int id,String para) {

		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putString(CARD + id, para);
		editor.commit();
	}
	

	public static synchronized void setCardNum(Context ctx,int num) {
		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putInt("card_num", num);
		editor.commit();
	}
	
	public static synchronized String getCard(Context ctx,int id) {
			initPrefs(ctx);
			String str=prefs.getString(CARD + id, null);
		return  str==null ? null:str;
		
	}
	
	
	/**
	 * Returns 0 when no count has been saved.
	 */
	public static synchronized int getCardNum(Context ctx) {
	
			initPrefs(ctx);
			int itemid = prefs.getInt("card_num", 0);
			return  itemid;

}

	/**
	 * Keys are "good_" plus the id, for example good_7.
	 */
	public static synchronized void setGood(Context ctx, int id,String para) {

		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putString(GOOD + id, para);
		editor.commit();
	}
	public static synchronized String getGood(Context ctx,int id) {
		
			initPrefs(ctx);
			String str=prefs.getString(GOOD + id, null);
		return str==null ? null:str;
		
	}

	public static synchronized void setNewChecked(Context ctx, boolean para) {

		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putBoolean(NEW_CHECKED, para);
		editor.commit();
	}

	/**
	 * Not synchronized itself; the synchronized accessors that call it keep it from running twice
	 * at the same time through them.
	 */
	public static void initPrefs(Context ctx) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
	}
	
	public static synchronized boolean getArenaRecord(Context ctx) {

		initPrefs(ctx); 
		return prefs.getBoolean("arena_record", false);
	}

	public static synchronized boolean getNewChecked(Context ctx) {

		initPrefs(ctx);
		return prefs.getBoolean(NEW_CHECKED, false);
	}
	
	public static synchronized void setArenaRecord(Context ctx, boolean para) {

		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putBoolean("arena_record", para);
		editor.commit();
	}
	
	public static synchronized String getLuckyCard(Context ctx) {
	
			initPrefs(ctx);
			String str=prefs.getString(LUCKY_CARD , null);
		return str==null ? null:str;
		
	}
	
	public static synchronized void setLuckyCard(Context ctx,String level) {
	
	
			initPrefs(ctx);
			Editor editor = prefs.edit();
			editor.putString(LUCKY_CARD, level);
			editor.commit();

}
	
	public static synchronized boolean getRecord(Context ctx) {
		
		initPrefs(ctx); 
		return prefs.getBoolean(RECORD, false);

}
	public static synchronized void setRecord(Context ctx,boolean para) {
	
			initPrefs(ctx);
			Editor editor = prefs.edit();
			editor.putBoolean(RECORD, para);
			editor.commit();

}
	
	/**
	 * Keys are "level_passed" plus the id, and an id that was never saved reads as 0.
	 */
	public static synchronized int getLevelPassed(Context ctx,int id) {
		
			initPrefs(ctx);
			int itemid = prefs.getInt(LEVEL_PASSED + id, 0);
			return  itemid;

}
	
	public static synchronized void setLevelPassed(Context ctx,int id,int level) {
	
			initPrefs(ctx);
			Editor editor = prefs.edit();
			editor.putInt(LEVEL_PASSED + id, level);
			editor.commit();

	}

	/**
	 * "total_coin" defaults to 1000 and every other key defaults to 0. On a fresh install,
	 * total_coin therefore reads 1000 and is saved together with its checksum.
	 */
	public static synchronized int getCoinCount(Context ctx,String key) {
		if(key.equals("total_coin"))
			return getVerifiedInt(ctx,key, 1000);
		 else
			 return getVerifiedInt(ctx,key,0);
	}
	
	
public static synchronized long getLong(Context ctx,String key,long defaultValue) {
		
			initPrefs(ctx);
			return prefs.getLong(key, defaultValue);
}

public static synchronized long getLastDay(Context ctx) {
		
	initPrefs(ctx);
	// Reads 0 when no day has been saved.
	return prefs.getLong("last_day", 0);
}

public static synchronized String getString(Context ctx,String key) {
	initPrefs(ctx);
	return prefs.getString(key, null);
}
	
	public static synchronized int getInt(Context ctx,String key, int defValue) {
		initPrefs(ctx);
		return prefs.getInt(key, defValue);
	}

	/**
	 * Recomputes the hash from the salt and the stored int, then compares it with the string
	 * stored under key + "_md5". A stored 500, for example, is checked against md5(salt + "500").
	 */
	public static synchronized int getVerifiedInt(Context ctx, String key, int defValue) {
		int intVal = defValue;
		initPrefs(ctx);
		String saltStr = getSaltSeed(ctx);
		intVal = prefs.getInt(key, defValue);
		String md5Str = md5(saltStr + intVal);
		// A missing hash reads as null and also fails this check, which is how the first read of a
		// key seeds its default.
		if (!md5Str.equals(prefs.getString(key + "_md5", null))) {
			// 指定的key被修改过
			intVal = defValue;
			// Writing the default back with a fresh hash lets the next read pass the check.
			setIntWithChecksum(ctx, key, intVal);
		}
		return intVal;
	}
	
	public static synchronized void setLong(Context ctx,String key,long num) {
		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putLong(key, num);
		editor.commit();
}
	

	
	public static synchronized void setString(Context ctx,String key,String str) {
		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putString(key, str);
		editor.commit();
}
	/**
	 * This writes no hash. A key later read with getVerifiedInt is reset to its default unless the
	 * new value equals the one already hashed.
	 */
	public static synchronized void setInt(Context ctx,String key, int intVal) {
		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putInt(key, intVal);
		editor.commit();
	}

	/**
	 * The value is committed before its hash. If the process stops between the two commits, the
	 * pair no longer matches and getVerifiedInt turns it back into the default.
	 */
	public static synchronized void setIntWithChecksum(Context ctx,String key, int intVal) {
		String saltStr = getSaltSeed(ctx);
		String tempStr = saltStr + intVal;
		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putInt(key, intVal);
		editor.commit();
		String md5Str = md5(tempStr);
		editor.putString(key + "_md5", md5Str);
		editor.commit();
	}
	
	/**
	 * Returns the digest as 32 lowercase hex characters, or null if MessageDigest throws.
	 */
	public static final String md5(String src) {
		byte[] srcByte;
		try {
			srcByte = src.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Java always supports UTF-8, so this fallback is not expected to run.
			srcByte = new byte[0];
		}
		String md5Str = null;

		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// Each byte becomes two hex digits. byte0 >>> 4 & 0xf takes the high nibble after sign
			// extension, so 0xAB (-85) gives 'a' and then 'b'.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(srcByte);
			// MD5 的计算结果是一个 128 位的长整数，用字节表示就是 16 个字节
			byte[] tmp = md.digest();
			// 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
			char str[] = new char[16 * 2];
			// 表示转换结果中对应的字符位置
			int k = 0;
			// 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
			for (int i = 0; i < 16; i++) {
				// 取第 i 个字节
				byte byte0 = tmp[i];
				// 取字节中高 4 位的数字转换
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				// 取字节中低 4 位的数字转换
				str[k++] = hexDigits[byte0 & 0xf];
			}
			// 转换结果
			md5Str = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Str;
	}
	
	/**
	 * Only this key is removed; a checksummed int keeps its key + "_md5" entry.
	 */
	public static synchronized void remove(Context ctx,String key) {
		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Ignores ctx and always returns the same constant, so every checksum uses one shared salt.
	 */
	public static synchronized String getSaltSeed(Context ctx) {
		return "InfiniteWar";
	}
	
	/**
	 * Music and sound both read as on until a value has been saved.
	 */
	public static synchronized boolean getMusicEnabled(Context ctx) {
		initPrefs(ctx);
		return prefs.getBoolean(MUSIC_ENABLED,true);
	}

	public static synchronized boolean getSoundEnabled(Context ctx) {
		initPrefs(ctx);
		return prefs.getBoolean(SOUND_ENABLED, true);
	}

	public static synchronized void setMusicEnabled(Context ctx, boolean enabled) {
		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putBoolean(MUSIC_ENABLED, enabled);
		editor.commit();
	}

	public static synchronized void setSoundEnabled(Context ctx, boolean enabled) {
		initPrefs(ctx);
		Editor editor = prefs.edit();
		editor.putBoolean(SOUND_ENABLED, enabled);
		editor.commit();
	}
}
