/*
 * Stand-in for the Umeng push SDK (a push service that can't be had here; the served SDK lacks
 * this API): told the registration id once the push stand-in has registered this install.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
