/*
 * Reuses CollectionAdapter unchanged for the rows of the wrong-question list.
 */
package com.allenex.app.exam.view.user.adapter;

import android.content.Context;

/**
 * 按题型列出错题：与收藏列表的行相同
 */
public class FaltQuestionAdapter extends CollectionAdapter {

	public FaltQuestionAdapter(Context context) {
		super(context);
	}
}
