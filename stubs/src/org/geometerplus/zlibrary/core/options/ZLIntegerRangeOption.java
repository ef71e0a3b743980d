/*
 * Stand-in for FBReader's ZLIntegerRangeOption (the reader is not rebuilt; see README): a reader setting
 * kept for the app's run, its value held within min..max.
 */
package org.geometerplus.zlibrary.core.options;

public class ZLIntegerRangeOption {
	private final int myMinValue;
	private final int myMaxValue;
	private int myValue;

	public ZLIntegerRangeOption(int minValue, int maxValue, int defaultValue) {
		myMinValue = minValue;
		myMaxValue = maxValue;
		myValue = defaultValue;
	}

	public int getValue() {
		return myValue;
	}

	public void setValue(int value) {
		myValue = Math.max(myMinValue, Math.min(myMaxValue, value));
	}
}
