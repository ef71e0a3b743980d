package com.allenex.app.core.util;

import android.content.Context;

import com.allenex.app.exam.view.setting.update.utils.NetWorkUtils;

/**
 * The network state at the time of checkNet, never null.
 */
public class NetUtils extends NetWorkUtils {

	private NetUtils(Context context) {
		super(context);
	}

	public static NetUtils checkNet(Context context) {
		return new NetUtils(context);
	}

	public boolean isAvailable() {
		return isConnected();
	}
}
