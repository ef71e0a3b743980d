/*
 * Stand-in for FBReader's TOCTree (the reader is not rebuilt; see README): an entry of a book's table of
 * contents and the paragraph it starts at; the root has no text.
 */
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.List;

public class TOCTree {
	private final String myText;
	private final Reference myReference;
	private final List<TOCTree> mySubtrees = new ArrayList<TOCTree>();

	public TOCTree(TOCTree parent, String text, int paragraphIndex) {
		myText = text;
		myReference = new Reference(paragraphIndex);
		if (parent != null) {
			parent.mySubtrees.add(this);
		}
	}

	public String getText() {
		return myText;
	}

	public Reference getReference() {
		return myReference;
	}

	public boolean hasChildren() {
		return !mySubtrees.isEmpty();
	}

	public List<TOCTree> subtrees() {
		return mySubtrees;
	}

	public static class Reference {
		public final int ParagraphIndex;

		Reference(int paragraphIndex) {
			ParagraphIndex = paragraphIndex;
		}
	}
}
