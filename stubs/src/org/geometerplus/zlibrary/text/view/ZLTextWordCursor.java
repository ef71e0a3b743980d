/*
 * Stand-in for FBReader's ZLTextWordCursor (the reader is not rebuilt; see README): a place in the book,
 * by paragraph.
 */
package org.geometerplus.zlibrary.text.view;

public class ZLTextWordCursor {
	private final int myParagraphIndex;

	public ZLTextWordCursor(int paragraphIndex) {
		myParagraphIndex = paragraphIndex;
	}

	public int getParagraphIndex() {
		return myParagraphIndex;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ZLTextWordCursor && ((ZLTextWordCursor) o).myParagraphIndex == myParagraphIndex;
	}

	@Override
	public int hashCode() {
		return myParagraphIndex;
	}
}
