/*
 * Abstract fragment base joining BaseFragment with the HeaderScrollHelper.ScrollableContainer
 * contract, leaving that contract's methods to subclasses.
 */
package com.allenex.app.exam.widget;

import com.allenex.app.exam.app.BaseFragment;

public abstract class HeaderViewPagerFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

}
