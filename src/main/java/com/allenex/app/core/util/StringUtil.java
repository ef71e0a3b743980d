package com.allenex.app.core.util;

public class StringUtil {

	/**
	 * null, "" and blanks only count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
