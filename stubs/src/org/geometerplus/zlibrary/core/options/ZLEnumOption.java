/*
 * Stand-in for FBReader's ZLEnumOption (the reader is not rebuilt; see README): a reader setting kept
 * for the app's run, one of an enum's values.
 */
package org.geometerplus.zlibrary.core.options;

public class ZLEnumOption<T extends Enum<T>> {
	private T myValue;

	public ZLEnumOption(T defaultValue) {
		myValue = defaultValue;
	}

	public T getValue() {
		return myValue;
	}

	public void setValue(T value) {
		myValue = value;
	}
}
