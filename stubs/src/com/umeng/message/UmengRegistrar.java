/*
 * Stand-in for the Umeng push SDK (a push service that can't be had here; the served SDK lacks
 * this API): reads the registration id the push stand-in made for this install.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	/**
	 * The registration id, or "" until PushAgent.enable has registered this install.
	 */
	public static String getRegistrationId(Context context) {
		return PushAgent.prefs(context).getString(PushAgent.REGISTRATION_ID, "");
	}
}
