/*
 * Stand-in for FBReader's Book (the reader is not rebuilt; see README): a book file the reader can open.
 */
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public class Book {
	public final ZLFile File;

	public Book(ZLFile file) {
		File = file;
	}
}
