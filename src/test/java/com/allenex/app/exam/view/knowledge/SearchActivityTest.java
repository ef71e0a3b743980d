/*
 * Covers SearchActivity and SearchResultActivity, entered from the knowledge list that
 * KnowledgeActivityTest.start() builds. search() types into the field and fires the keyboard
 * search action, then returns the Intent it started or null. The results screen is built from that
 * Intent, whose SearchContent extra carries the query. The history list is read again on resume,
 * which is why the tests call pause().resume() before checking it.
 */
package com.allenex.app.exam.view.knowledge;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.knowledge.bean.SearchHistory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.allenex.app.exam.view.knowledge.KnowledgeActivityTest.footer;
import static com.allenex.app.exam.view.knowledge.KnowledgeActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The search history and the search results, reached from the knowledge list. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private ActivityController<SearchActivity> controller;
	private SearchActivity search;
	private ListView history;

	/** The search screen as the knowledge list's search bar opens it. */
	private void openSearch() {
		// Only the knowledge screen's search bar click is needed; the search screen is then built
		// from the Intent that click starts.
		KnowledgeActivity knowledge = KnowledgeActivityTest.start(false).get();
		knowledge.findViewById(R.id.rl_search_tittle).performClick();
		controller = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(knowledge).getNextStartedActivity()).setup();
		search = controller.get();
		history = (ListView) search.findViewById(R.id.lv_search_history);
	}

	/** Types the text and presses the keyboard's search key; returns the screen it starts. */
	private Intent search(String text) {
		EditText et = (EditText) search.findViewById(R.id.et_search);
		et.setText(text);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Returns null when the search starts nothing, as with a blank query.
		return shadowOf(search).getNextStartedActivity();
	}

	private String row(int position) {
		// Builds a fresh row view, so any position can be read.
		return ((TextView) history.getAdapter().getView(position, null, history)
				.findViewById(R.id.tv_search_content)).getText().toString();
	}

	private static String content(Intent intent) {
		return ((SearchHistory) intent.getSerializableExtra("SearchContent")).getSearchContent();
	}

	@Test
	public void aSearchIsKeptInHistoryAndOpensItsResults() throws Exception {
		openSearch();
		View record = search.findViewById(R.id.ll_history_record);
		assertEquals(View.INVISIBLE, record.getVisibility());
		// Surrounding spaces are trimmed before the query is passed on.
		Intent results = search(" 会计 ");
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("会计", content(results));

		// back from the results
		controller.pause().resume();
		assertEquals(View.VISIBLE, record.getVisibility());
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		assertEquals("会计", content(shadowOf(search).getNextStartedActivity()));
	}

	@Test
	public void historyShowsTheTenNewestOnceEachAndDeletesOneOrAll() throws Exception {
		openSearch();
		// A blank query starts nothing and shows a toast instead.
		assertNull(search("  "));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		for (int i = 1; i <= 12; i++) {
			search("q" + i);
		}
		// Searching q5 again moves it to the newest place instead of adding it twice. The ten
		// newest distinct queries are q5, q12 down to q6, then q4 and q3, listed oldest first, so
		// row 0 is q3 and row 9 is q5.
		search("q5");
		controller.pause().resume();
		assertEquals(10, history.getAdapter().getCount());
		assertEquals("q3", row(0));
		assertEquals("q5", row(9));

		// the next older row moves in, and a tap opens the row shown
		history.getAdapter().getView(0, null, history).findViewById(R.id.rl_delete).performClick();
		// Deleting q3 lets q2 in at the top, so row 1 is now q4.
		assertEquals("q2", row(0));
		assertEquals(10, history.getAdapter().getCount());
		history.performItemClick(null, 1, 1);
		assertEquals("q4", content(shadowOf(search).getNextStartedActivity()));

		// Clearing empties the history and, after the resume, hides the record block.
		search.findViewById(R.id.rl_clear_history).performClick();
		controller.pause().resume();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.ll_history_record).getVisibility());
	}

	@Test
	public void resultsPageAndOpenAPractice() throws Exception {
		openSearch();
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search("会计"))
				.setup().get();
		ListView lv = (ListView) results.findViewById(R.id.lv_list);
		AppRule.idleUntil(() -> rows(lv) == 10, 5000);
		// a failed load-more asks for the same page again
		String backendUrl = URLs.BASE_URL;
		URLs.BASE_URL = "http://127.0.0.1:1";
		footer(lv).performClick();
		AppRule.idleUntil(() -> "查看更多".equals(footer(lv).getText().toString()), 5000);
		URLs.BASE_URL = backendUrl;
		footer(lv).performClick();
		// The second page adds 1 row, for 11; the next click shows the no-more label.
		AppRule.idleUntil(() -> rows(lv) == 11, 5000);
		footer(lv).performClick();
		assertEquals("没有更多数据了", footer(lv).getText().toString());

		// Row n sits at position n, so 11 is the last result. Opening it stores tag 20007 and that
		// result's id 20 as both ids.
		lv.performItemClick(null, 11, 11);
		Intent exam = shadowOf(results).getNextStartedActivity();
		assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals(20007, SharedPrefHelper.getInstance().getExamTag());
		assertEquals(20, SharedPrefHelper.getInstance().getKnowledgeId());
		assertEquals(20, SharedPrefHelper.getInstance().getExaminationId());
	}

	@Test
	public void aFailedSearchShowsTheErrorAndRetrySearchesAgain() throws Exception {
		openSearch();
		// The query's Intent is taken while the backend still works; only the results screen runs
		// against the broken address.
		Intent intent = search("会计");
		String backendUrl = URLs.BASE_URL;
		URLs.BASE_URL = "http://127.0.0.1:1";
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView lv = (ListView) results.findViewById(R.id.lv_list);
		// The error view's retry shows; with the backend restored, the retry loads the first 10
		// rows.
		AppRule.idleUntil(() -> KnowledgeActivityTest.retry(lv).getVisibility() == View.VISIBLE, 5000);
		URLs.BASE_URL = backendUrl;
		KnowledgeActivityTest.retry(lv).performClick();
		AppRule.idleUntil(() -> rows(lv) == 10, 5000);
	}
}
