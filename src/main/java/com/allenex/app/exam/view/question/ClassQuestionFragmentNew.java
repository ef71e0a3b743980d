/*
 * MVP view for the question list. The presenter fetches and slices the data, while this fragment
 * owns the 1-based page counter and the questionList that its inner adapter reads directly. A
 * footer TextView acts as the load-more button, and its clickable flag decides whether a tap
 * requests the next page. A hint TextView covers the empty and error states and reloads from page
 * 1 when tapped. The presenter is attached in onCreateView before the first request and detached
 * in onDestroyView. Every final state calls stopFreshing on the host, so the fragment must live in
 * a MyQuestionListNewActivity.
 */
package com.allenex.app.exam.view.question;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.question.bean.QuestionRecomm;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的答疑列表，分页加载，底部点击加载更多
 */
public class ClassQuestionFragmentNew extends Fragment implements MyQuestionListNewView, View.OnClickListener {

	/**
	 * Returned to the presenter through pageSize(), which uses it to cut each slice: page 2 covers
	 * items 10 to 19.
	 */
	private static final int PAGE_SIZE = 10;

	private MyQuestionListNewPresenter presenter = new MyQuestionListNewPresenter();
	/**
	 * Shared with QuestionAdapter, which reads it on every getView; it is changed only in the view
	 * callbacks, each followed by notifyDataSetChanged.
	 */
	private List<QuestionRecomm> questionList = new ArrayList<QuestionRecomm>();
	private QuestionAdapter adapter = new QuestionAdapter();
	private TextView textView_hint;
	private TextView textView_more;
	/**
	 * 1-based; onClick raises it before asking for more, and loadMoreFail lowers it again.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.class_question_new, container, false);
		textView_hint = (TextView) view.findViewById(R.id.class_question_new_hint);
		textView_hint.setOnClickListener(this);
		// The footer is built in code and added before setAdapter, because ListView before API 19
		// accepts footer views only before an adapter is set.
		textView_more = new TextView(getActivity());
		textView_more.setGravity(Gravity.CENTER);
		textView_more.setPadding(0, 30, 0, 30);
		textView_more.setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.class_question_new_list);
		listView.addFooterView(textView_more);
		listView.setAdapter(adapter);
		// Attached before getData so the first reply finds a view to deliver to.
		presenter.attachView(this);
		getData();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Detached before the view goes away; the presenter's handler then sees a null view and
		// drops late replies.
		presenter.detachView();
		super.onDestroyView();
	}

	public void getData() {
		// Resets to the first page; showMyQuesList then replaces the rows instead of appending.
		page = 1;
		presenter.getData();
	}

	@Override
	public void onClick(View v) {
		// Tapping the hint shows a loading text and reloads from page 1.
		if (v == textView_hint) {
			textView_hint.setText("加载中...");
			getData();
		} else if (textView_more.isClickable()) {
			// Raised before the request because the presenter reads getPage() to choose the slice
			// to return.
			page++;
			textView_more.setText("加载中...");
			presenter.getData();
		}
	}

	@Override
	public int pageSize() {
		return PAGE_SIZE;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public void showMyQuesList(List<QuestionRecomm> questionRecommList) {
		// Cleared first so that a reload replaces the old rows; showMoreList then appends the page
		// and re-enables the footer.
		questionList.clear();
		showMoreList(questionRecommList);
		textView_hint.setVisibility(View.GONE);
	}

	@Override
	public void showEmpty() {
		showHint("没有疑问，哦耶~");
	}

	@Override
	public void showNetError() {
		showHint("更新失败，点击重试");
	}

	@Override
	public void showNoData() {
		// Keeps the rows already shown and makes the footer inert; page keeps the value that came
		// back empty.
		setMore("没有更多了", false);
	}

	@Override
	public void showMoreList(List<QuestionRecomm> questionRecommList) {
		questionList.addAll(questionRecommList);
		adapter.notifyDataSetChanged();
		setMore("加载更多", true);
	}

	@Override
	public void loadMoreFail() {
		// Undoes the increment made in onClick, so a retry asks for the same page; e.g. a failed
		// page 2 sets page back to 1, and the next tap asks for 2 again.
		page--;
		setMore("加载失败，点击重试", true);
	}

	/**
	 * Empties the list so the hint is the only content, then ends the host's refresh indicator.
	 */
	private void showHint(String hint) {
		questionList.clear();
		adapter.notifyDataSetChanged();
		textView_hint.setText(hint);
		textView_hint.setVisibility(View.VISIBLE);
		((MyQuestionListNewActivity) getActivity()).stopFreshing();
	}

	/**
	 * The clickable flag set here is the gate that onClick checks before loading the next page.
	 */
	private void setMore(String text, boolean clickable) {
		textView_more.setText(text);
		textView_more.setClickable(clickable);
		((MyQuestionListNewActivity) getActivity()).stopFreshing();
	}

	private class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questionList.size();
		}

		@Override
		public Object getItem(int position) {
			return questionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every view in the row is set again below, whatever it showed
			// before.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.class_question_new_item, parent, false);
			}
			QuestionRecomm question = questionList.get(position);
			((HtmlTextView) convertView.findViewById(R.id.class_question_new_item_content))
					.setHtmlFromString(question.getContent(), new HtmlTextView.RemoteImageGetter());
			((TextView) convertView.findViewById(R.id.class_question_new_item_time)).setText(question.getCreateTime());
			TextView textView_status = (TextView) convertView.findViewById(R.id.class_question_new_item_status);
			HtmlTextView htmlTextView_answer = (HtmlTextView) convertView.findViewById(R.id.class_question_new_item_answer);
			// Only "1" counts as answered; any other value, null included, is shown as not
			// answered and the answer view is hidden. Both branches set the text, colour and
			// visibility, so a reused row carries nothing over.
			if ("1".equals(question.getAnswerStatus())) {
				textView_status.setText("已回复");
				textView_status.setTextColor(Color.parseColor("#0ac7c4"));
				// Images referenced in the answer HTML are loaded through
				// HtmlTextView.RemoteImageGetter, as they are for the question content above.
				htmlTextView_answer.setHtmlFromString(question.getAnswer(), new HtmlTextView.RemoteImageGetter());
				htmlTextView_answer.setVisibility(View.VISIBLE);
			} else {
				textView_status.setText("未回复");
				textView_status.setTextColor(Color.parseColor("#ff661a"));
				htmlTextView_answer.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
