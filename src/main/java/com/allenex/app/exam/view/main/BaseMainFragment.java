package com.allenex.app.exam.view.main;

import com.allenex.app.exam.app.BaseFragment;

/**
 * A page of the home screen's tabs.
 */
public abstract class BaseMainFragment extends BaseFragment {

	/**
	 * The tab's title.
	 */
	public abstract String getTitleName();
}
