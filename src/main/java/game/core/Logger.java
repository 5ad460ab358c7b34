/*
 * Writes debug and error lines to the Android log with a caller stack frame appended, and does
 * nothing unless debugEnabled is set.
 */
package game.core;

import android.util.Log;

public class Logger {
	public static boolean debugEnabled = false;
	public static void logDebug(String msg) {
		if(!debugEnabled){
			return;
		}
		// A fixed frame index is read, so these methods must be called directly by the code whose
		// location should be reported.
		StackTraceElement[] elements = Thread.currentThread()
				.getStackTrace();
		// 调用者，就是此元素的前一个元素
		final StackTraceElement preKElement = elements[3];
		Log.d("fortConquer", msg+" at "+preKElement.toString());
   }
	
	public static void logError(String msg) {
		if(!debugEnabled){
			return;
		}
		StackTraceElement[] elements = Thread.currentThread()
				.getStackTrace();
		// 调用者，就是此元素的前一个元素
		final StackTraceElement preKElement = elements[3];
		Log.e("fortConquer", msg+" at "+preKElement.toString());
   }
	
	
}
