/*
 * Shows a search box above the stored search history for the user, exam, subject and type ids read
 * from shared preferences. Submitting a non-empty query records it in SearchHistoryDB, replacing
 * any identical earlier entry, and opens SearchResultActivity with the SearchHistory as the
 * "SearchContent" extra. Tapping a history row opens results for that stored entry instead. The
 * adapter's delete callback and the clear button remove rows from both the database and the
 * in-memory list. onPause reruns initView, so the history is rebuilt from the database when the
 * user comes back.
 */
package com.allenex.app.exam.view.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseActivity;
import com.allenex.app.exam.view.knowledge.adapter.SearchAdapter;
import com.allenex.app.exam.view.knowledge.bean.SearchHistory;
import com.allenex.app.exam.view.knowledge.db.SearchHistoryDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity {

	private EditText et_search;
	private ListView lv_search_history;
	private RelativeLayout rl_cancel;
	private LinearLayout ll_history_record;

	private String userId;
	private int typeId;
	private int examId;
	private int subjectId;
	private List<SearchHistory> list;
	private SearchAdapter searchAdapter;
	private SearchHistoryDB searchHistoryDB;

	/**
	 * A message with what 3 carries a JSON string in obj, which goes to initListView; what 0 is
	 * accepted and ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 3:
				String list_str = (String) msg.obj;
				initListView(list_str);
				break;
			}
		}
	};

	/**
	 * Parses the string as a BaseBean and returns silently if that yields null; a parse exception
	 * is only printed, and the load-complete message is still shown after it.
	 */
	private void initListView(final String obj) {
		try {
			BaseBean baseBean = JSON.parseObject(obj, BaseBean.class);
			if (baseBean == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showAppMsg("数据加载完成");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_search);
		initView();
		initData();
		setListener();
	}

	@Override
	public void initView() {
		userId = SharedPrefHelper.getInstance().getUserId();
		typeId = SharedPrefHelper.getInstance().getMainTypeId();
		examId = SharedPrefHelper.getInstance().getExamId();
		subjectId = SharedPrefHelper.getInstance().getSubjectId();
		list = new ArrayList<SearchHistory>();
		searchHistoryDB = new SearchHistoryDB(this);

		// The four clickable areas all route to onClick below, which switches on the view id.
		aq.id(R.id.rl_back).clicked(this);
		aq.id(R.id.rl_search).clicked(this);
		aq.id(R.id.rl_clear_history).clicked(this);
		aq.id(R.id.rl_cancel).clicked(this);

		et_search = (EditText) findViewById(R.id.et_search);
		lv_search_history = (ListView) findViewById(R.id.lv_search_history);
		ll_history_record = (LinearLayout) findViewById(R.id.ll_history_record);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		// Must run before the adapter is built, since it replaces the list field that the adapter
		// is given.
		searchDB();
		searchAdapter = new SearchAdapter(SearchActivity.this,
				new SearchAdapter.onClickListener() {
					@Override
					public void onClickListener(int position) {
						// The guard skips positions beyond the current list, so a stale index
						// deletes nothing.
						if (position < list.size()) {
							searchHistoryDB.deleteItem(list.get(position)
									.getDbId());
							list.remove(position);
							// Re-reads the list from the database after the delete, so it again
							// holds at most ten stored rows, and hands it to the adapter.
							list = getTenHistory();
							searchAdapter.setList(list);
							// Hides the whole history block once the last row is gone.
							if (list.size() == 0) {
								ll_history_record.setVisibility(View.INVISIBLE);
							}
							searchAdapter.notifyDataSetChanged();
						}
					}
				});
		searchAdapter.setList(list);
		lv_search_history.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads every stored row for the four ids, keeps at most the first ten, and reverses them. For
	 * example, 12 stored rows become rows 1–10, shown with row 10 first. A null result becomes an
	 * empty list, so callers can always call size().
	 */
	public List<SearchHistory> getTenHistory() {
		List<SearchHistory> list = searchHistoryDB.findAllByUserId(userId,
				examId, subjectId, typeId);
		if (list == null) {
			list = new ArrayList<SearchHistory>();
		}
		if (list.size() >= 10) {
			list = list.subList(0, 10);
		}
		Collections.reverse(list);
		return list;
	}

	private void searchDB() {
		// Type id 0 skips the database, leaving the list empty and the history block hidden.
		if (typeId == 0) {
			ll_history_record.setVisibility(View.INVISIBLE);

		} else {
			list = getTenHistory();

			if (list.size() == 0) {
				ll_history_record.setVisibility(View.INVISIBLE);

			} else {
				ll_history_record.setVisibility(View.VISIBLE);

			}

		}
	}

	@Override
	public void initData() {

	}

	public void setListener() {
		lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (lv_search_history.getItemAtPosition(position) != null) {
					// Reads the list field by the same position the adapter displays.
					SearchHistoryContent(list.get(position));
				}

			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SearchContent();
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		// 当搜索框输入时，输入框右侧出现 “x”按钮
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() != 0) {
					rl_cancel.setVisibility(View.VISIBLE);
				} else {
					rl_cancel.setVisibility(View.INVISIBLE);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_search:
			SearchContent();
			break;
		case R.id.rl_cancel:
			// Clearing the text also triggers the watcher above, which hides the button again.
			et_search.getText().clear();
			rl_cancel.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.rl_clear_history:
			// Empties the in-memory list and deletes every row matching the four ids.
			list.clear();
			searchHistoryDB.deleteAll(userId, examId, subjectId, typeId);
			ll_history_record.setVisibility(View.INVISIBLE);

			break;

		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	public void SearchContent() {
		// The query is trimmed before the empty check, so input made only of spaces counts as
		// empty.
		if ("".equals(et_search.getText().toString().trim())) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();

		} else {
			// Looks up an existing row with exactly the same trimmed text under the same four ids.
			SearchHistory searchHistory = searchHistoryDB.find(userId, examId,
					subjectId, typeId, et_search.getText().toString().trim());
			SearchHistory history = new SearchHistory();
			history.setSearchContent(et_search.getText().toString().trim());
			history.setSubjectId(subjectId);
			history.setExamId(examId);
			history.setTypeId(typeId);
			history.setUserId(userId);
			// A repeated query has its old row deleted and a new one inserted, so searching "abc"
			// twice leaves one row for it.
			if (searchHistory == null) {
				searchHistoryDB.insert(history);
				
			} else {
				searchHistoryDB.deleteItem(searchHistory.getDbId());
				searchHistoryDB.insert(history);

			}

			Intent intent = new Intent(this, SearchResultActivity.class);
			Bundle bundle = new Bundle();

			// The key "SearchContent" is the one SearchResultActivity reads in initView.
			bundle.putSerializable("SearchContent", history);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

	public void SearchHistoryContent(SearchHistory searchHistory) {
		Intent intent = new Intent(this, SearchResultActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("SearchContent", searchHistory);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Rebuilds the ids, history list and adapter, so a query saved before leaving appears on
		// return.
		initView();
	}

}
