/*
 * Info logging; String.valueOf logs a null msg as the text null.
 */
package com.allenex.app.core.util;

import android.util.Log;

public class LogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
