/*
 * Forwards an info-level message with its tag to Android's Log.i.
 */
package com.gardevik.androidorm.utils;

import android.util.Log;

public abstract class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
