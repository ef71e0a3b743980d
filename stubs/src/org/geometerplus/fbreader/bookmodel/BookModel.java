/*
 * Stand-in for FBReader's BookModel (the reader is not rebuilt; see README). A book file is UTF-8 text:
 * each non-empty line is a paragraph; a line "第…章…" starts a chapter and "第…节…" a section of the
 * chapter before it. With the first paragraph (the title, when it is no chapter) they make the table of
 * contents. A paragraph "data:image/png;base64,…" is a picture.
 */
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.fbreader.book.Book;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class BookModel {
	private static final Pattern CHAPTER = Pattern.compile("第[^\\s章节]{1,6}章.*");
	private static final Pattern SECTION = Pattern.compile("第[^\\s章节]{1,6}节.*");

	public final Book Book;
	public final List<String> Paragraphs = new ArrayList<String>();
	public final TOCTree TOCTree = new TOCTree(null, null, 0);

	public BookModel(Book book) throws IOException {
		Book = book;
		BufferedReader reader = new BufferedReader(new InputStreamReader(book.File.getInputStream(), "UTF-8"));
		try {
			TOCTree chapter = TOCTree;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				if (CHAPTER.matcher(line).matches()) {
					chapter = new TOCTree(TOCTree, line, Paragraphs.size());
				} else if (SECTION.matcher(line).matches()) {
					new TOCTree(chapter, line, Paragraphs.size());
				} else if (Paragraphs.isEmpty()) {
					new TOCTree(TOCTree, line, 0);
				}
				Paragraphs.add(line);
			}
		} finally {
			reader.close();
		}
	}
}
