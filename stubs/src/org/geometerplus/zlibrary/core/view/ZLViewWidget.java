/*
 * Stand-in for FBReader's ZLViewWidget (the reader is not rebuilt; see README): the screen the reader
 * draws its page on.
 */
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
	void reset();

	void repaint();

	void setScreenBrightness(int percent);

	int getScreenBrightness();
}
