/*
 * Runs a paged search for the SearchHistory passed under "SearchContent" and lists the matching
 * knowledge items in an XListView that loads more pages on demand. initData builds a signed
 * request for the current page. ApiClient.saveData runs it as task 7 and replies through the
 * handler: what 7 passes the response string to initListView, and what 0 shows the error view. The
 * page field is shared state: onLoadMore increments it before requesting, and failures step it
 * back. Page 1 replaces the list and later pages append to it. Tapping an item stores its
 * knowledgeId in preferences and opens ExamActivity.
 */
package com.allenex.app.exam.view.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.CryptoUtil;
import com.allenex.app.core.util.SystemUtils;
import com.allenex.app.core.widget.EmptyLayout;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.dict.MainItemEnum;
import com.allenex.app.exam.view.exam.view.XListView;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.knowledge.adapter.KnowledgeAdapter;
import com.allenex.app.exam.view.knowledge.bean.Knowledge;
import com.allenex.app.exam.view.knowledge.bean.KnowledgeList;
import com.allenex.app.exam.view.knowledge.bean.SearchHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener {

	private RelativeLayout rl_search_tittle;
	private XListView lv_list;
	private TextView tv_search_result, title_right;
	private SearchHistory history;
	private KnowledgeAdapter knowledgeAdapter;
	private KnowledgeList knowledgeList;
	private List<Knowledge> list;
	private List<Knowledge> listmore;
	private EmptyLayout mEmptyLayout;
	private int page = 1;
	private int pageSize = 10;
	private String totalPage;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onLoad();
				mEmptyLayout.showError();
				// A failed load-more takes its page back, so the next one asks for it again.
				if (page > 1) {
					page--;
				}
				break;
			case 7:
				onLoad();
				String list_str = (String) msg.obj;
				initListView(list_str);
				break;
			}
		}
	};

	/**
	 * Retries the request for whatever page is current, from the error view's button.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initData();
		}
	};

	/**
	 * Unpacks a BaseBean whose body is a JSON object with totalPage, totalRecord and knowledgeList
	 * fields. Every failure path except the empty result steps the page back by one.
	 */
	private void initListView(final String obj) {
		try {

			BaseBean baseBean = JSON.parseObject(obj, BaseBean.class);
			if (baseBean == null) {
				mEmptyLayout.showError();
				if (page > 1) {
					page--;
				}
				return;
			}
			int code = baseBean.getResult().getCode();
			// Only code 1 is treated as success. Any other code shows the server message and
			// leaves the list and the page as they were.
			if (code != 1) {
				Toast.makeText(appContext, baseBean.getResult().getMessage(),
						Toast.LENGTH_SHORT).show();
				if (page > 1) {
					page--;
				}
				return;
			}
			String body = baseBean.getBody();
			JSONObject content = JSON.parseObject(body);
			totalPage = content.getString("totalPage");
			// A single page disables load-more and its footer divider. Parsing throws if totalPage
			// is missing or not numeric, which lands in the catch below.
			if (Integer.parseInt(totalPage) <= 1) {
				lv_list.setPullLoadEnable(false);
				lv_list.setFooterDividersEnabled(false);

			}
			String details = content.getString("knowledgeList");
			// An empty knowledgeList or a totalRecord of "0" shows the empty view without changing
			// the page.
			if (TextUtils.isEmpty(details)
					|| content.getString("totalRecord").equals("0")) {
				mEmptyLayout.showEmpty();
				return;
			}
			// Page 1 swaps in a freshly parsed list and reattaches the adapter. Later pages add
			// into the list object the adapter received on page 1, then notify it.
			if (page == 1) {
				list = JSON.parseArray(details, Knowledge.class);
				knowledgeAdapter.setList(list, true);
				lv_list.setAdapter(knowledgeAdapter);
			} else {
				listmore = JSON.parseArray(details, Knowledge.class);
				list.addAll(listmore);
				knowledgeAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (page > 1) {
				page--;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_search_result);
		initView();
		initData();
		setListener();
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		// The extra must be present, since getExtras() and the history fields are used without
		// checks.
		history = (SearchHistory) intent.getExtras().getSerializable(
				"SearchContent");

		aq.id(R.id.title_left_btn).clicked(this);
		aq.id(R.id.title_new).text("搜索结果");
		aq.id(R.id.rl_title_right).visibility(View.INVISIBLE);
		lv_list = (XListView) findViewById(R.id.lv_list);
		// Load-more starts enabled and pull-to-refresh disabled; initListView turns load-more off
		// when there is only one page.
		lv_list.setPullLoadEnable(true);
		lv_list.setPullRefreshEnable(false);
		lv_list.setXListViewListener(this);
		knowledgeAdapter = new KnowledgeAdapter(this);
		list = new ArrayList<Knowledge>();
		listmore = new ArrayList<Knowledge>();
		mEmptyLayout = new EmptyLayout(this, lv_list);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mEmptyLayout.showLoading();

	}

	@Override
	public void initData() {
		mEmptyLayout.showLoading();
		String accessToken = SharedPrefHelper.getInstance().getAccessToken();
		String userId = SharedPrefHelper.getInstance().getUserId();
		int examId = history.getExamId();
		int subjectId = history.getSubjectId();
		int typeId = history.getTypeId();
		String url; // 搜索URL
		// The knowledge-point practice type uses the knowledge search endpoint; every other type
		// uses the exam-point search.
		if (typeId == MainItemEnum.MAIN_TYPE_ZHISHIDIANLIANXI.getId()) {
			url = URLs.knowledgeSearch();
		} else {
			url = URLs.examPointSearch();
		}
		String search = history.getSearchContent(); // 搜索内容
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", SystemUtils.getPackageName(appContext));
		params.put("appName", "da-exam-app");
		params.put("deviceType", "1");
		params.put("examId", "" + examId);
		params.put("searchContent", search);
		params.put("subjectId", "" + subjectId);
		params.put("typeId", "" + typeId);
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		params.put("uniqueId", SystemUtils.getIMEI(appContext));
		params.put("version", SystemUtils.getVersion(appContext));
		// The signature is computed over the map before "sign" is added, so it covers all the
		// other parameters, including the current page.
		params.put("sign", CryptoUtil.sign(params));

		Task ts_message = new Task(7, url, params);
		ApiClient.saveData(ts_message, handler);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;

		default:
			break;

		}

	}

	public void setListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (lv_list.getItemAtPosition(position) != null) {
					// The exam tag records that ExamActivity was opened from search results.
					SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_SEARCHRESULT);
					// The clicked row position is one higher than the list index, so position 1
					// reads list.get(0). The same knowledgeId is stored as both the knowledge id
					// and the examination id.
					SharedPrefHelper.getInstance().setKnowledgeId(
							list.get(position - 1).getKnowledgeId());
					SharedPrefHelper.getInstance().setExaminationId(
							list.get(position - 1).getKnowledgeId());

					Intent intent = new Intent(SearchResultActivity.this,
							ExamActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onRefresh() {
		// Resets to the first page, so the next response replaces the list instead of appending to
		// it.
		page = 1;
		initData();
		lv_list.setFootWords("查看更多");

	}

	@Override
	public void onLoadMore() {
		// With totalPage "3", loads go 1→2→3, then the footer shows that no more data exists.
		// totalPage must already be set by a response.
		int pageCount = Integer.parseInt(totalPage);
		if (page != pageCount) {
			page++;
			initData();
		} else {
			onLoad();
			lv_list.setFootWords("没有更多数据了");

		}

	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one is running.
	 */
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		lv_list.setRefreshTime("刚刚");
	}

}
