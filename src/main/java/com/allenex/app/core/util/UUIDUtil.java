package com.allenex.app.core.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class UUIDUtil {

	/**
	 * A UUID derived from the device's ANDROID_ID, the same for every call on one device.
	 */
	public static String getDeviceUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
	}
}
