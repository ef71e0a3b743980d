/*
 * Contract for a view that shows the one exam Question passed to onDisplay.
 */
package com.allenex.app.exam.view.exam.test;

import com.allenex.app.exam.view.exam.bean.Question;

public interface	IPagerDisplay {
	public void	onDisplay(Question questionBean);
}
