/*
 * Stand-in for FBReader's ZLViewEnums (the reader is not rebuilt; see README): the page-turn animations.
 */
package org.geometerplus.zlibrary.core.view;

public interface ZLViewEnums {
	enum Animation {
		none, curl, slide, shift
	}
}
