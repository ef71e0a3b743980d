/*
 * Drives KnowledgeActivity, the paged list of a module's knowledge points, against the backend of
 * BackendRule. The static helpers start(), rows(), footer(), retry() and emptyServer() are reused
 * by SearchActivityTest. practised() inserts answer logs, which the screen turns into per-point
 * progress, the last-practised banner and the continue-or-restart dialog. Tests that break the
 * network point the static URLs.BASE_URL elsewhere and must put the saved value back, or later
 * requests in the run go astray.
 */
package com.allenex.app.exam.view.knowledge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.app.AppContext;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.exam.view.XListView;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.main.bean.MainItem;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.allenex.app.exam.view.user.db.AnswerLogDB;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge points of a module, opened as MainFragment opens them. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Set by open(); each call replaces them with a freshly started activity.
	 */
	private ActivityController<KnowledgeActivity> controller;
	private XListView lv;

	/** As MainFragment opens a module row: the module in AppContext, its type in the prefs. */
	static ActivityController<KnowledgeActivity> start(boolean update) {
		MainItem item = new MainItem();
		item.setTypeId(34);
		item.setMainTitle("知识点练习");
		item.setIsUpdate(update);
		// With isUpdate true, the offline test expects no cached rows.
		AppContext.getApp().setMainItem(item);
		SharedPrefHelper prefs = SharedPrefHelper.getInstance();
		// User "u1", exam 1, subject 101 and type 34 match the keys that practised() writes its
		// logs under.
		prefs.setUserId("u1");
		prefs.setExamId(1);
		prefs.setSubjectId(101);
		prefs.setMainTypeId(34);
		return Robolectric.buildActivity(KnowledgeActivity.class,
				new Intent(AppContext.getApp(), KnowledgeActivity.class)).setup();
	}

	private KnowledgeActivity open(boolean update) {
		controller = start(update);
		lv = (XListView) controller.get().findViewById(R.id.lv_list);
		return controller.get();
	}

	static int rows(ListView lv) {
		// The adapter counts two entries beyond the points: the footer at the end and one entry at
		// position 0. Point rows therefore start at position 1, and text(2, ...) reads the second
		// point.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
	}

	static TextView footer(ListView lv) {
		// Builds a fresh view for the last position, the footer; its child 0 holds the label the
		// tests compare.
		return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	/** The retry button of the list's error view (EmptyLayout). */
	static View retry(ListView lv) {
		// Index 3 is the retry control inside the empty view's layout, so a change to that layout
		// moves it.
		return ((ViewGroup) lv.getEmptyView()).getChildAt(3);
	}

	/** A server that answers every call with an empty page, which the screens cannot read. */
	static HttpServer emptyServer() throws Exception {
		// Port 0 lets the system pick a free port. A length of -1 in sendResponseHeaders sends
		// status 200 with no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Every later request goes to this server until the caller restores BASE_URL and stops it.
		URLs.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
		return server;
	}

	private String text(int position, int id) {
		// Builds a new row view instead of reading an on-screen child, so rows that are not laid
		// out can still be read.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** The log a practice of a point leaves behind. */
	private static void practised(int knowledgeId, String title, boolean finished, int done, int wrong, int right) {
		AnswerLog log = new AnswerLog();
		log.setUserId("u1");
		log.setExamId(1);
		log.setSubjectId(101);
		log.setTypeId(34);
		log.setKnowledgeId(knowledgeId);
		log.setExaminationId(knowledgeId);
		log.setExaminationTitle(title);
		log.setIsFinished(finished);
		log.setFinishedQuestions(done);
		log.setAnswerErrorNums(wrong);
		log.setAnswerRightNums(right);
		// Two question ids with currentIndex 1 make the banner name question 2. done, wrong and
		// right feed the progress row, for example 1 right of 2 done gives 50%.
		log.setAnswers("{\"questionList\":[{\"questionId\":\"2\"},{\"questionId\":\"3\"}]}");
		log.setCurrentIndex(1);
		new AnswerLogDB(AppContext.getApp()).insert(log);
	}

	@Test
	public void listsThePointsPageByPageWithTheirProgress() throws Exception {
		practised(2, "会计要素", false, 2, 1, 1);
		open(false);
		// 10 rows is one page.
		AppRule.idleUntil(() -> rows(lv) == 10, 5000);
		assertEquals("会计要素", text(2, R.id.tv_knowledge_title));
		assertEquals("已做2/2", text(2, R.id.tv_knowledge_num));
		assertEquals("错题1", text(2, R.id.tv_knowledge_error));
		assertEquals("正确率50%", text(2, R.id.tv_knowledge_rate));

		// an unreadable load-more asks for the same page again
		String backendUrl = URLs.BASE_URL;
		// The empty reply makes the load-more fail and the footer goes back to its load-more
		// label. The next click asks for the same page again and adds the remaining 6 rows, for
		// 16.
		HttpServer broken = emptyServer();
		footer(lv).performClick();
		AppRule.idleUntil(() -> "查看更多".equals(footer(lv).getText().toString()), 5000);
		broken.stop(0);
		URLs.BASE_URL = backendUrl;
		footer(lv).performClick();
		AppRule.idleUntil(() -> rows(lv) == 16, 5000);
		// After the last page a further click only shows the no-more label.
		footer(lv).performClick();
		assertEquals("没有更多数据了", footer(lv).getText().toString());

		// pulling the list down reloads it from the first page
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// The arguments are downTime, eventTime, action, x, y and metaState. A press at y 0
			// dragged to y 400 and released is the pull-down that reloads page one and resets the
			// footer.
			lv.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : 400, 0));
		}
		AppRule.idleUntil(() -> rows(lv) == 10, 5000);
		assertEquals("查看更多", footer(lv).getText().toString());
	}

	@Test
	public void tappingAPointPractisesItAndItsProgressShowsOnReturn() throws Exception {
		KnowledgeActivity activity = open(false);
		AppRule.idleUntil(() -> rows(lv) == 10, 5000);
		// Position 1 is point 1, which has no log, so the practice opens directly without the
		// EXAM_KNOWLEDGE extra.
		lv.performItemClick(null, 1, 1);
		Intent exam = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
		assertFalse(exam.hasExtra("EXAM_KNOWLEDGE"));
		assertEquals(20003, SharedPrefHelper.getInstance().getExamTag());
		assertEquals(1, SharedPrefHelper.getInstance().getKnowledgeId());
		assertEquals(1, SharedPrefHelper.getInstance().getExaminationId());

		practised(1, "会计概述", true, 1, 0, 1);
		// Pausing and resuming redraws progress from the log just written: 1 right of 1 done gives
		// 100%.
		controller.pause().resume();
		assertEquals("正确率100%", text(1, R.id.tv_knowledge_rate));
		// the rows of a later page still show
		footer(lv).performClick();
		AppRule.idleUntil(() -> rows(lv) == 16, 5000);
	}

	@Test
	public void anUnfinishedPointOffersContinueOrRestartAndTheBannerResumesIt() throws Exception {
		practised(2, "会计要素", false, 1, 0, 1);
		KnowledgeActivity activity = open(false);
		TextView banner = (TextView) activity.findViewById(R.id.ftv_rolling);
		// The banner text is already set before the list has loaded.
		assertEquals("您上次正在做：会计要素第2题", banner.getText().toString());
		AppRule.idleUntil(() -> rows(lv) == 10, 5000);

		// A point with an unfinished log asks first. Continue starts ExamActivity with 20009 and
		// closes the dialog; restart starts it with 20010.
		lv.performItemClick(null, 2, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_exam_contiue).performClick();
		assertEquals(20009, shadowOf(activity).getNextStartedActivity().getIntExtra("EXAM_KNOWLEDGE", 0));
		assertFalse(dialog.isShowing());
		lv.performItemClick(null, 2, 2);
		dialog.findViewById(R.id.tv_exam_restart).performClick();
		assertEquals(20010, shadowOf(activity).getNextStartedActivity().getIntExtra("EXAM_KNOWLEDGE", 0));

		// With the knowledge id cleared, the banner click sets it back from the log (2) while
		// resuming with 20009.
		SharedPrefHelper.getInstance().setKnowledgeId(0);
		banner.performClick();
		assertEquals(20009, shadowOf(activity).getNextStartedActivity().getIntExtra("EXAM_KNOWLEDGE", 0));
		assertEquals(2, SharedPrefHelper.getInstance().getKnowledgeId());
	}

	@Test
	public void offlineShowsTheCachedPointsUntilTheModuleIsUpdated() throws Exception {
		open(false);
		AppRule.idleUntil(() -> rows(lv) == 10, 5000);
		controller.pause().stop().destroy();
		// With no active network the reopened list falls back to the points cached by the first
		// open and hides the footer.
		shadowOf((ConnectivityManager) AppContext.getApp().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		open(false);
		assertEquals(10, rows(lv));
		assertEquals(View.GONE, footer(lv).getVisibility());

		// A module marked as updated gets no cached rows offline.
		open(true);
		assertEquals(0, rows(lv));
	}

	@Test
	public void anUnreadableReplyShowsTheErrorAndRetryLoadsAgain() throws Exception {
		String backendUrl = URLs.BASE_URL;
		HttpServer broken = emptyServer();
		open(false);
		// The empty reply leaves the list on its error view. After the backend is restored, retry
		// loads the first page.
		AppRule.idleUntil(() -> retry(lv).getVisibility() == View.VISIBLE, 5000);
		broken.stop(0);
		URLs.BASE_URL = backendUrl;
		retry(lv).performClick();
		AppRule.idleUntil(() -> rows(lv) == 10, 5000);
	}
}
