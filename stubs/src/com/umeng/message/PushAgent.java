/*
 * Stand-in for the Umeng push SDK (a push service that can't be had here; the served SDK lacks
 * this API). It keeps the enabled state and a registration id made once for this install, and
 * calls the register callback back on the main thread. A push reaches this install through
 * deliver, which hands it to the app's message handler while push is enabled.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

	static final String REGISTRATION_ID = "registration_id";
	static final String ENABLED = "enabled";

	private static UmengMessageHandler messageHandler;

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
	}

	public void onAppStart() {
	}

	public void enable() {
		enable(null);
	}

	/**
	 * Registers this install (once) and turns push on; the callback then gets the id.
	 */
	public void enable(final IUmengRegisterCallback callback) {
		final String id = getRegistrationId().length() > 0 ? getRegistrationId() : UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString(REGISTRATION_ID, id).putBoolean(ENABLED, true).commit();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(id);
				}
			});
		}
	}

	public void disable() {
		prefs(context).edit().putBoolean(ENABLED, false).commit();
	}

	public boolean isEnabled() {
		return prefs(context).getBoolean(ENABLED, false);
	}

	public String getRegistrationId() {
		return UmengRegistrar.getRegistrationId(context);
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	/**
	 * A push arriving for this install: the app's message handler gets it on the main thread.
	 */
	public void deliver(final UMessage msg) {
		if (isEnabled() && messageHandler != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					messageHandler.dealWithCustomMessage(context, msg);
				}
			});
		}
	}
}
