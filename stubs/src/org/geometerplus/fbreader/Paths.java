/*
 * Stand-in for FBReader's Paths (the reader is not rebuilt; see README). The stand-in reader keeps no
 * folders of its own, so the system information it is handed holds nothing.
 */
package org.geometerplus.fbreader;

import android.content.Context;

public abstract class Paths {
	public static SystemInfo systemInfo(Context context) {
		return new SystemInfo();
	}

	public static final class SystemInfo {
	}
}
