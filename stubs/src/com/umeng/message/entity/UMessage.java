/*
 * Stand-in for the Umeng push SDK (a push service that can't be had here): one push message, its
 * notification text and the key/value pairs the sender attached.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	public String title;
	public String text;
	public Map<String, String> extra = new HashMap<String, String>();
}
