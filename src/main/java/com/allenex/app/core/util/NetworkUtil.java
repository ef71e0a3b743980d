/*
 * Each call builds a fresh NetWorkUtils, so every result reflects the moment of calling.
 */
package com.allenex.app.core.util;

import android.content.Context;

import com.allenex.app.exam.view.setting.update.utils.NetWorkUtils;

/**
 * 网络状态: the current state, read through NetWorkUtils.
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return new NetWorkUtils(context).isConnected();
	}

	public static boolean isWifi(Context context) {
		// True only when NetWorkUtils reports net type 1.
		return new NetWorkUtils(context).getNetType() == 1;
	}
}
