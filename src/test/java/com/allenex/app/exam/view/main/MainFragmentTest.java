/*
 * Robolectric tests of the home tab inside MainActivity. They reuse MainActivityTest.pickExam, so
 * exam 1 and subject 101 are selected. log writes AnswerLog rows, and
 * homeListShowsModulesAndCounts writes a Collection row, straight into the local databases before
 * the shell starts. open builds the activity through a controller kept in fields, so a test can
 * later pause and resume it. It then waits until the home list holds the expected number of rows.
 * clickRow taps a list position, runs the queued work and returns the intent that was started.
 * From these the tests check the header counters, routing by module lock and login, the continue
 * offer, and behaviour offline or on a failed request.
 */
package com.allenex.app.exam.view.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.event.LoginEvent;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.knowledge.KnowledgeActivity;
import com.allenex.app.exam.view.main.db.MainItemDB;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.LoginActivity;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.db.CollectionDB;
import com.allenex.app.exam.view.user.db.AnswerLogDB;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

import static com.allenex.app.exam.Screens.click;
import static com.allenex.app.exam.Screens.idle;
import static com.allenex.app.exam.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	/**
	 * A new BackendRule for each test; modulesOpenOrAskForLoginOrActivation changes its store
	 * through backend.store().
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Set by open. homeListShowsModulesAndCounts calls open twice, so these fields then point to
	 * the second activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private View root;

	@Before
	public void pickExam() {
		// pickExam only writes to the databases and preferences, so a throwaway MainActivityTest
		// instance seeds exactly what MainActivityTest's own tests get.
		new MainActivityTest().pickExam();
	}

	private AnswerLog log(int typeId, boolean finished, int done, int wrong) {
		return log(typeId, finished, done, wrong, null);
	}

	/**
	 * Every log belongs to exam 1 and subject 101. Its answers hold two questions with current
	 * index 1, and typeId picks the module it counts under.
	 */
	private AnswerLog log(int typeId, boolean finished, int done, int wrong, String title) {
		AnswerLog log = new AnswerLog();
		log.setExaminationTitle(title);
		log.setAnswers("{\"questionList\":[{\"questionId\":\"1\"},{\"questionId\":\"2\"}]}");
		log.setCurrentIndex(1);
		// The user id is read when the row is inserted. Logs written before MainActivityTest.login
		// belong to the earlier id, which is why continueOpensTheLastPractice sees the counts drop
		// to 0 after logging in.
		log.setUserId(SharedPrefHelper.getInstance().getUserId());
		log.setExamId(1);
		log.setSubjectId(101);
		log.setTypeId(typeId);
		log.setIsFinished(finished);
		log.setFinishedQuestions(done);
		log.setAnswerErrorNums(wrong);
		new AnswerLogDB(RuntimeEnvironment.getApplication()).insert(log);
		return log;
	}

	/** Starts the shell and waits until the home list shows the given rows. */
	private ListView open(final int rows) throws Exception {
		// setup runs create, start and resume. Keeping the controller lets
		// continueOpensTheLastPractice pause and resume the same activity later.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		root = activity.getWindow().getDecorView();
		final ListView list = (ListView) activity.findViewById(R.id.main_list);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				// Waits for both the adapter and its row count, since the list is filled only
				// after the backend replies.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		}, 5000);
		return list;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Intent clickRow(ListView list, int position) {
		// The row's position is also passed as its id, and a null view is accepted.
		list.performItemClick(null, position, position);
		// Runs the work the click posted, so any activity start has happened before the intent is
		// read.
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The modules from the backend with the local counters; offline the cached rows stay. */
	@Test
	public void homeListShowsModulesAndCounts() throws Exception {
		// Worked numbers: logs of 5 done with 2 wrong and 3 done with 0 wrong give 8 done, 2 wrong
		// and 6 right in the header, as asserted below.
		log(4, true, 5, 2);
		log(34, true, 3, 0);
		Collection favourite = new Collection();
		favourite.setUserId(SharedPrefHelper.getInstance().getUserId());
		favourite.setExamId(1);
		favourite.setSubjectId(101);
		// The favourite's examData lists two questions, which the collection counter shows as "2".
		favourite.setExamData("{\"questionId\":\"9\",\"questionList\":[{\"questionId\":\"10\"},{\"questionId\":\"11\"}]}");
		new CollectionDB(RuntimeEnvironment.getApplication()).insert(favourite);
		open(5);
		List<String> texts = texts(root);
		assertTrue(texts.containsAll(java.util.Arrays.asList("能力评估", "历年真题", "知识点练习", "高频考点", "考前押题")));
		assertTrue(texts.contains("测一测看看自己的水平如何"));
		assertTrue(texts.contains("已做题数5"));
		assertTrue(texts.contains("已做题数3"));
		assertEquals("8", text(R.id.main_header_exam_yet));
		assertEquals("2", text(R.id.main_header_exam_no));
		assertEquals("6", text(R.id.main_header_exam_yes));
		assertEquals("您真棒，继续去挑战卷跟自己PK吧！", text(R.id.main_continu_tv));
		assertEquals("2", text(R.id.main_collection_num_tv));
		assertEquals("0", text(R.id.main_falt_num_tv));

		// With the active network info cleared, the second open below starts offline. It still
		// reaches five rows from what the first open stored in MainItemDB.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		open(5);
		assertFalse(NetworkUtil.isNetworkAvailable(activity));
		assertTrue(texts(root).contains("考前押题"));
	}

	/** A failed home request stops the spinner and shows the error view. */
	@Test
	public void failedRequestShowsError() throws Exception {
		// Points the client at port 1 on the local host, where a connection attempt fails instead
		// of reaching BackendRule.
		URLs.BASE_URL = "http://127.0.0.1:1";
		activity = Robolectric.setupActivity(MainActivity.class);
		root = activity.getWindow().getDecorView();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				// "重新加载" appears only once the error view is shown, which is what the test waits
				// for.
				return texts(root).contains("重新加载");
			}
		}, 5000);
		assertFalse(((android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
	}

	/** Open modules go to practice or the knowledge list; a locked one asks for a login, or, logged in, for activation. */
	@Test
	public void modulesOpenOrAskForLoginOrActivation() throws Exception {
		ListView list = open(5);
		// Row 0 opens practice and stores exam tag 20000, which the test expects for that entry.
		assertEquals(ExamActivity.class.getName(), clickRow(list, 0).getComponent().getClassName());
		assertEquals(20000, SharedPrefHelper.getInstance().getExamTag());
		// Row 2 opens the knowledge list, and the app's current main item becomes type 34.
		assertEquals(KnowledgeActivity.class.getName(), clickRow(list, 2).getComponent().getClassName());
		assertEquals(34, com.allenex.app.exam.app.AppContext.getApp().getMainItem().getTypeId());
		// Row 4 is locked. Logged out, it leads to LoginActivity with extra type 1.
		Intent login = clickRow(list, 4);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("type", 0));

		// The test logs in by preferences alone, without rebuilding the activity; the next tap on
		// row 4 then asks for activation instead of a login.
		SharedPrefHelper.getInstance().setIsLogin(true);
		SharedPrefHelper.getInstance().setUserId("1");
		Intent activate = clickRow(list, 4);
		assertEquals(WebViewActivity.class.getName(), activate.getComponent().getClassName());
		assertEquals(URLs.verifyForm(101, 1, "1"), activate.getStringExtra("app_webview_url"));
		// The backend now reports module 36 of subject 101 as active. Returning from the
		// activation page makes the home tab fetch again, until the local row for type 36 has lock
		// 0.
		backend.store().activateModule(101, 36);
		shadowOf(activity).receiveResult(activate, 0, null);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return new MainItemDB(activity).findByTypeId(1, 101, 36).getLock() == 0;
			}
		}, 5000);
		// With the lock cleared, the same row 4 opens the knowledge list.
		assertEquals(KnowledgeActivity.class.getName(), clickRow(list, 4).getComponent().getClassName());
	}

	/**
	 * Continue names the last unfinished practice and reopens it with tag 20006; a first
	 * practice while logged out counts as soon as home shows again.
	 */
	@Test
	public void continueOpensTheLastPractice() throws Exception {
		ListView list = open(5);
		// With no logs yet, tapping the continue text only shows the hint "您未做题，请您先去做题吧！".
		click(root, "加油，快去挑战卷做题吧！");
		assertTrue(texts(root).contains("您未做题，请您先去做题吧！"));

		assertEquals(ExamActivity.class.getName(), clickRow(list, 0).getComponent().getClassName());
		// The unfinished log is written as if by the practice just opened. Pausing and resuming
		// the activity stands in for coming back from it, and makes the home tab read the counts
		// again.
		log(33, false, 2, 1, "能力评估");
		controller.pause().resume();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				// The continue text joins the log's title with question currentIndex + 1, so index
				// 1 shows "能力评估第2题".
				return text(R.id.main_continu_tv).equals("能力评估第2题");
			}
		}, 5000);
		// The header shows this log's 2 done and 1 wrong, leaving 1 right.
		assertEquals("2", text(R.id.main_header_exam_yet));
		assertEquals("1", text(R.id.main_header_exam_yes));
		assertTrue(texts(root).contains("您上次还未做完，是否继续"));
		click(root, "能力评估第2题");
		assertEquals(ExamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Continuing stores exam tag 20006, unlike the 20000 of a fresh start from row 0.
		assertEquals(20006, SharedPrefHelper.getInstance().getExamTag());

		// Another user, who never practised, logs in: no counts and no continue offer of the last one's
		MainActivityTest.login();
		// Posts the LoginEvent the login screen would send, so the home tab reloads for user "1",
		// who has no logs.
		EventBus.getDefault().post(new LoginEvent());
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return text(R.id.main_header_exam_yet).equals("0");
			}
		}, 5000);
		assertEquals("0", text(R.id.main_header_exam_yes));
		assertTrue(texts(root).contains("测一测看看自己的水平如何"));
	}
}
