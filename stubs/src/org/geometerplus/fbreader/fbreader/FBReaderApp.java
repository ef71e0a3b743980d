/*
 * Stand-in for FBReader's FBReaderApp with the reader's own additions (the reader is not rebuilt; see
 * README): the one reader of the app's run, with the open book, the place read and the settings the
 * reader's panel changes (font size, brightness, page-turn animation), kept while the app runs.
 */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.Paths;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.core.options.ZLEnumOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import java.io.IOException;

public final class FBReaderApp {
	private static FBReaderApp ourInstance;

	public final BookCollectionShadow Collection;
	public final ViewOptions ViewOptions = new ViewOptions();
	public final PageTurningOptions PageTurningOptions = new PageTurningOptions();
	public final ZLIntegerRangeOption ScreenBrightnessOption = new ZLIntegerRangeOption(0, 100, 50);
	public final ZLTextView BookTextView = new ZLTextView();
	public BookModel Model;
	private ZLViewWidget myViewWidget;

	public static FBReaderApp Instance() {
		return ourInstance;
	}

	public FBReaderApp(Paths.SystemInfo systemInfo, BookCollectionShadow collection) {
		Collection = collection;
		ourInstance = this;
	}

	public void openBook(Book book, ZLViewWidget widget) throws IOException {
		Model = new BookModel(book);
		BookTextView.setModel(Model);
		BookTextView.gotoPosition(Collection.getStoredPosition(book), 0, 0);
		myViewWidget = widget;
		widget.repaint();
	}

	public ZLViewWidget getViewWidget() {
		return myViewWidget;
	}

	public ZLTextView getTextView() {
		return BookTextView;
	}

	/**
	 * The stand-in keeps no bookmarks: the place read is kept by storePosition.
	 */
	public void addInvisibleBookmark() {
	}

	public void addInvisibleBookmark(ZLTextWordCursor cursor) {
	}

	public void storePosition() {
		if (Model != null) {
			Collection.storePosition(Model.Book, BookTextView.pagePosition1());
		}
	}

	/**
	 * The deepest entry of the table of contents that starts at or before the page.
	 */
	public TOCTree getCurrentTOCElement() {
		return Model == null ? null : find(Model.TOCTree, BookTextView.pagePosition1(), null);
	}

	private TOCTree find(TOCTree tree, int paragraphIndex, TOCTree found) {
		for (TOCTree child : tree.subtrees()) {
			if (child.getReference().ParagraphIndex > paragraphIndex) {
				break;
			}
			found = find(child, paragraphIndex, child);
		}
		return found;
	}

	public void showBookTextView() {
		myViewWidget.repaint();
	}

	/**
	 * The stand-in lays each page out when it is drawn, so there is nothing to clear.
	 */
	public void clearTextCaches() {
	}

	public static final class ViewOptions {
		private final TextStyleCollection myTextStyleCollection = new TextStyleCollection();

		public TextStyleCollection getTextStyleCollection() {
			return myTextStyleCollection;
		}
	}

	public static final class TextStyleCollection {
		private final BaseStyle myBaseStyle = new BaseStyle();

		public BaseStyle getBaseStyle() {
			return myBaseStyle;
		}
	}

	public static final class BaseStyle {
		public final ZLIntegerRangeOption FontSizeOption = new ZLIntegerRangeOption(10, 40, 18);
	}

	public static final class PageTurningOptions {
		public final ZLEnumOption<ZLViewEnums.Animation> Animation_2 =
				new ZLEnumOption<ZLViewEnums.Animation>(ZLViewEnums.Animation.slide);
	}
}
