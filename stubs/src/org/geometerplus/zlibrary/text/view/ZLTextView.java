/*
 * Stand-in for FBReader's ZLTextView with the reader's own additions (the reader is not rebuilt; see
 * README): the open book's text and the place read, by paragraph. A page is PAGE_SIZE paragraphs.
 */
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.fbreader.bookmodel.BookModel;

public class ZLTextView {
	public static final int PAGE_SIZE = 6;

	private int myParagraphCount;
	private int myPosition;

	public void setModel(BookModel model) {
		myParagraphCount = model.Paragraphs.size();
		myPosition = 0;
	}

	public void gotoPosition(int paragraphIndex, int wordIndex, int charIndex) {
		myPosition = Math.max(0, Math.min(myParagraphCount - 1, paragraphIndex));
	}

	public void gotoHome() {
		gotoPosition(0, 0, 0);
	}

	public void gotoPage(int page) {
		gotoPosition((page - 1) * PAGE_SIZE, 0, 0);
	}

	/**
	 * The reader's panel passes a paragraph index.
	 */
	public void gotoPageByPec(int paragraphIndex) {
		gotoPosition(paragraphIndex, 0, 0);
	}

	public ZLTextWordCursor getStartCursor() {
		return new ZLTextWordCursor(myPosition);
	}

	public PagePosition pagePosition() {
		return new PagePosition();
	}

	/**
	 * The share of the book read up to the end of this page, in percent.
	 */
	public int pagePositionPecInt() {
		return myParagraphCount == 0 ? 100 : Math.min(myPosition + PAGE_SIZE, myParagraphCount) * 100 / myParagraphCount;
	}

	/**
	 * The first paragraph of the page.
	 */
	public int pagePosition1() {
		return myPosition;
	}

	/**
	 * The number of paragraphs: the end of the book.
	 */
	public int pagePosition2() {
		return myParagraphCount;
	}

	public static class PagePosition {
	}
}
