package com.allenex.app.core.util;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 加密工具类
 */
public class CryptoUtil {

	/**
	 * MD5 of text (followed by key when one is given) as 32 lower-case hex digits.
	 */
	public static String md5HexDigest(String text, String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((key == null ? text : text + key).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 请求签名: the MD5 of the params sorted by name and joined as name=value&name=value.
	 */
	public static String sign(HashMap<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		return md5HexDigest(text.toString(), null);
	}
}
