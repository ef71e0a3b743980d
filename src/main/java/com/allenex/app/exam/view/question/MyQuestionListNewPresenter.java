/*
 * Fetches the user's whole question list for the current exam, with user and exam ids taken from
 * SharedPrefHelper, on every request. It parses the reply into QuestionRecomm objects and cuts out
 * the page the view asks for through getPage() and pageSize(). The view is told about an empty
 * first page, a first page, a later page, or the end of the list, and a failure is reported
 * differently for page 1 and later pages. Replies that arrive after detachView are dropped.
 */
package com.allenex.app.exam.view.question;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.mvp.BasePresenter;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.view.question.bean.QuestionRecomm;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的答疑：取回当前考试的问题，按视图的页码和每页条数分页显示
 */
public class MyQuestionListNewPresenter extends BasePresenter<MyQuestionListNewView> {

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MyQuestionListNewView view = getMvpView();
			// The view is null after detachView; a late reply is then ignored.
			if (view == null) {
				return;
			}
			try {
				if (msg.what == 26) {
					// 没有问题时回复里没有body
					List<QuestionRecomm> all = JSON.parseArray(JSON.parseObject((String) msg.obj, BaseBean.class).getBody(), QuestionRecomm.class);
					// A reply without a body parses to null and is treated as an empty list, so
					// page 1 shows the empty state.
					showPage(view, all == null ? new ArrayList<QuestionRecomm>() : all);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A parse exception and any what other than 26 both end here: page 1 shows the retry
			// hint, and a later page calls loadMoreFail.
			if (view.getPage() == 1) {
				view.showNetError();
			} else {
				view.loadMoreFail();
			}
		}
	};

	public void getData() {
		Task task = new Task(26, URLs.getMyQuestion(SharedPrefHelper.getInstance().getUserId(),
				"" + SharedPrefHelper.getInstance().getExamId()));
		ApiClient.getData(task, handler);
	}

	private void showPage(MyQuestionListNewView view, List<QuestionRecomm> all) {
		// Example with 23 items and page size 10: page 3 gives from 20, to min(30, 23) = 23, so 3
		// items. Page 4 gives from min(30, 23) = 23, an empty slice, and showNoData. The min calls
		// keep subList inside its bounds.
		int from = Math.min((view.getPage() - 1) * view.pageSize(), all.size());
		// Copied because subList is only a view of the parsed list.
		List<QuestionRecomm> page = new ArrayList<QuestionRecomm>(
				all.subList(from, Math.min(from + view.pageSize(), all.size())));
		if (view.getPage() == 1) {
			if (page.isEmpty()) {
				view.showEmpty();
			} else {
				view.showMyQuesList(page);
			}
		} else if (page.isEmpty()) {
			view.showNoData();
		} else {
			view.showMoreList(page);
		}
	}
}
