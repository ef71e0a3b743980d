/*
 * Stand-in for FBReader's ZLTreeAdapter (the reader is not rebuilt; see README): a list adapter over a
 * table of contents, every entry below the root in reading order.
 */
package org.geometerplus.android.fbreader;

import android.widget.BaseAdapter;
import android.widget.ListView;

import org.geometerplus.fbreader.bookmodel.TOCTree;

import java.util.ArrayList;
import java.util.List;

public abstract class ZLTreeAdapter extends BaseAdapter {
	private final List<TOCTree> myItems = new ArrayList<TOCTree>();

	protected ZLTreeAdapter(ListView list, TOCTree root) {
		add(root);
		list.setAdapter(this);
	}

	private void add(TOCTree tree) {
		for (TOCTree child : tree.subtrees()) {
			myItems.add(child);
			add(child);
		}
	}

	@Override
	public int getCount() {
		return myItems.size();
	}

	@Override
	public Object getItem(int position) {
		return myItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
