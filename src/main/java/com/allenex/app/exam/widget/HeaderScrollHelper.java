package com.allenex.app.exam.widget;

/**
 * Holds the contract of the pages under a sticky header (HeaderViewPagerFragment).
 */
public class HeaderScrollHelper {

	public interface ScrollableContainer {
	}
}
