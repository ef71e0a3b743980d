package com.allenex.app.exam.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.exam.R;
import com.devspark.appmsg.AppMsg;

/**
 * The fragment counterpart of BaseFragmentActivity. Subclasses set aq on their view and call
 * initView and initData themselves.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected AQuery aq;

	protected AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = AppContext.getApp();
	}

	/**
	 * Pops a message from the top of the screen, as BaseFragmentActivity.showAppMsg does.
	 */
	public void showAppMsg(String msg) {
		AppMsg appMsg = AppMsg.makeText(getActivity(), msg, new AppMsg.Style(1000, R.color.info));
		appMsg.setLayoutGravity(Gravity.TOP);
		appMsg.show();
	}

	public abstract void initView();

	public abstract void initData();
}
