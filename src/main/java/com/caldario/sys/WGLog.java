/*
 * The game's log calls, onto android.util.Log. A null message is logged as "null".
 */
package com.caldario.sys;

import android.util.Log;

public final class WGLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
