/*
 * Drives the question screens under Robolectric, with BackendRule serving responses. Before each
 * test a logged-in user with exam 1 and subject 101 is set in SharedPrefHelper. Screens load
 * asynchronously, so each test waits with AppRule.idleUntil for rows, texts or a started activity
 * before asserting. The helpers share a pattern: rows digs the row container out of a
 * RefreshScrollView, and expandedRow opens a thread's follow-ups. modify runs MyQuesModifyActivity
 * with the intent the screen started, then hands its result back to that screen in place of the
 * framework's result delivery. Some tests point URLs.BASE_URL at an unreachable address to force
 * the failure paths.
 */
package com.allenex.app.exam.view.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Runs before each test, since the screens read login state, user, exam and subject from these
	 * preferences.
	 */
	@Before
	public void logIn() {
		SharedPrefHelper prefs = SharedPrefHelper.getInstance();
		prefs.setIsLogin(true);
		prefs.setUserId("1");
		prefs.setExamId(1);
		prefs.setSubjectId(101);
	}

	/** The flat list; after a failed load a tap on the hint retries; a parent's follow-ups open. */
	@Test
	public void flatListRetriesAndOpensFollowUps() throws Exception {
		// The working base URL is saved so it can be restored after the forced failure.
		String baseUrl = URLs.BASE_URL;
		URLs.BASE_URL = "http://127.0.0.1:1";
		MyQuestionListScroll activity = Robolectric.buildActivity(MyQuestionListScroll.class).setup().get();
		final TextView hint = (TextView) activity.findViewById(R.id.my_ques_list_pic_tvHint);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return "更新失败，点击重试".equals(hint.getText().toString());
			}
		}, 5000);
		// The URL is restored before the retry click, so the retry reaches the backend.
		URLs.BASE_URL = baseUrl;
		activity.findViewById(R.id.my_ques_list_picBody).performClick();
		// Three rows are expected: a first question, then a parent with one follow-up, then that
		// follow-up as row 2.
		final ViewGroup rows = rows(activity, R.id.myquestion_scroll);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return rows.getChildCount() == 3;
			}
		}, 5000);
		View parent = rows.getChildAt(1);
		assertEquals("查看1条追问", ((TextView) parent.findViewById(R.id.list_item_zhui_count)).getText().toString());
		// The follow-up row starts hidden and shows only after its parent's count body is clicked.
		assertEquals(View.GONE, rows.getChildAt(2).getVisibility());
		parent.findViewById(R.id.list_item_zhui_count_body).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, rows.getChildAt(2).getVisibility());

		rows.getChildAt(0).findViewById(R.id.list_item_modify).performClick();
		// The edit screen is started for a result and gets the first row's question id, 3.
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("3", edit.getStringExtra("questionId"));
	}

	/** A question's recommended answers; an allowed user asks, and the dialog offers My Q&A. */
	@Test
	public void recommendedAnswersAndAsking() throws Exception {
		// The screen shows the recommended answers for question 2, passed in the intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommQueActivityScroll.class).putExtra("questionId", "2");
		RecommQueActivityScroll activity = Robolectric.buildActivity(RecommQueActivityScroll.class, intent).setup().get();
		final ViewGroup rows = rows(activity, R.id.recommande_scrol);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return rows.getChildCount() == 2;
			}
		}, 5000);
		assertEquals("为什么预收账款不是资产？", ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_quetContentHtml)).getText().toString());
		// The title bar's right button is the ask action, which is visible for this allowed user.
		View ask = activity.findViewById(R.id.top_title_right);
		assertEquals(View.VISIBLE, ask.getVisibility());
		ask.performClick();
		final ShadowActivity shadow = shadowOf(activity);
		// The modify screen is not started synchronously by the click, so the test polls for the
		// started-for-result intent.
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return shadow.peekNextStartedActivityForResult() != null;
			}
		}, 5000);
		Intent modify = shadow.getNextStartedActivityForResult().intent;
		// The ask passes mode 0 and the viewed question's id 2 on to the modify screen.
		assertEquals(0, modify.getIntExtra("mode", -1));
		assertEquals("2", modify.getStringExtra("questionId"));
		modify(activity, modify, "应付账款属于什么？");
		// After the result comes back, a dialog is left showing.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The drawer's My Q&A screen lists the user's questions, then says there are no more. */
	@Test
	public void newScreenListsTheQuestionsInPages() throws Exception {
		MyQuestionListNewActivity activity = Robolectric.buildActivity(MyQuestionListNewActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.class_question_new_list);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 3;
			}
		}, 5000);
		assertEquals("会计等式为什么总是相等？", rowText(list, 0, R.id.class_question_new_item_content));
		assertEquals("未回复", rowText(list, 0, R.id.class_question_new_item_status));
		assertEquals("已回复", rowText(list, 1, R.id.class_question_new_item_status));
		// Position 2 is the "more" footer, itself a TextView. Clicking it asks for the next page,
		// and an empty page turns its text into the no-more message.
		final TextView more = (TextView) list.getAdapter().getView(2, null, list);
		more.performClick();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return "没有更多了".equals(more.getText().toString());
			}
		}, 5000);
	}

	/** An edit starts from the old text without its markup; an empty text is refused and nothing is sent. */
	@Test
	public void editShowsTheOldTextAndRefusesAnEmptyOne() {
		// Mode 2 edits question 3 and passes the old text as HTML in "neirong". The screen must
		// show it without the p tags.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQuesModifyActivity.class)
				.putExtra("mode", 2).putExtra("questionId", "3").putExtra("neirong", "<p>会计等式为什么总是相等？</p>");
		MyQuesModifyActivity activity = Robolectric.buildActivity(MyQuesModifyActivity.class, intent).setup().get();
		EditText content = (EditText) activity.findViewById(R.id.question_modify_content);
		assertEquals("会计等式为什么总是相等？", content.getText().toString());
		// A single space counts as empty, so the submit below must be refused.
		content.setText(" ");
		View submit = activity.findViewById(R.id.question_modify_submit);
		submit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The button stays enabled and the screen does not finish, which shows nothing was sent.
		assertTrue(submit.isEnabled());
		assertFalse(activity.isFinishing());
	}

	/**
	 * From a push, the thread with its answer and follow-ups; a follow-up, then an edit of it,
	 * reach the backend. An unanswered question without follow-ups offers none to open.
	 */
	@Test
	public void myQuestionListFollowUpAndEdit() throws Exception {
		// The unread count starts at 1; opening the thread from the push must bring it to 0.
		SharedPrefHelper.getInstance().setUreadPushNumber(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQuestionList.class).putExtra("examId", "1")
				.putExtra("questionAnswerId", "1").putExtra("pushMessageId", "3").putExtra("read_type", "0");
		MyQuestionList activity = Robolectric.buildActivity(MyQuestionList.class, intent).setup().get();
		// There is no earlier row yet, so null is passed; the thread starts with one follow-up.
		View row = expandedRow(activity, null, 1);
		assertEquals("那预付账款呢？", zhuiwenText(row, 0));
		assertEquals(0, SharedPrefHelper.getInstance().getUreadPushNumber());

		row.findViewById(R.id.my_question_item_continueAsk).performClick();
		Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The follow-up's parent is thread 1.
		assertEquals("1", ask.getStringExtra("qaFatherId"));
		modify(activity, ask, "我的追问");
		// Passing the previous row makes the helper wait for the rebuilt list. The list now has
		// two follow-ups, with the new one at child index 2.
		row = expandedRow(activity, row, 2);
		assertEquals("我的追问", zhuiwenText(row, 2));

		row.findViewById(R.id.my_question_item_modify).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("我的追问", edit.getStringExtra("neirong"));
		modify(activity, edit, "改过的追问");
		row = expandedRow(activity, row, 2);
		assertEquals("改过的追问", zhuiwenText(row, 2));

		row.findViewById(R.id.my_question_item_goQuestion).performClick();
		assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("questionId"));
		// Going to the question also stores exam tag 20011 in the preferences.
		assertEquals(20011, SharedPrefHelper.getInstance().getExamTag());

		// Question 3 is unanswered and has no follow-ups. Its thread is opened in a second
		// activity that gets no push extras.
		final ViewGroup unanswered = rows(Robolectric.buildActivity(MyQuestionList.class, new Intent(activity, MyQuestionList.class)
				.putExtra("examId", "1").putExtra("questionAnswerId", "3")).setup().get(), R.id.myquestion_scroll);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return unanswered.getChildCount() > 0;
			}
		}, 5000);
		assertEquals(View.GONE, unanswered.getChildAt(0).findViewById(R.id.my_question_item_zhuiwenBody).getVisibility());
	}

	/** The list's first row once it replaced old, with its follow-ups expanded to count items. */
	static View expandedRow(Activity activity, final View old, final int count) throws Exception {
		final ViewGroup rows = rows(activity, R.id.myquestion_scroll);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				// The identity check against old waits for the list to rebuild, rather than
				// returning the stale row.
				return rows.getChildCount() > 0 && rows.getChildAt(0) != old;
			}
		}, 5000);
		View row = rows.getChildAt(0);
		row.findViewById(R.id.my_question_item_zhuiwenBt).performClick();
		final ViewGroup container = (ViewGroup) row.findViewById(R.id.my_question_item_zhuiwenContainer);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				// count follow-ups with one divider between each pair give 2 * count - 1 children;
				// for example, 2 follow-ups give 3 children, with the items at 0 and 2.
				return container.getVisibility() == View.VISIBLE && container.getChildCount() == 2 * count - 1;
			}
		}, 5000);
		return row;
	}

	/**
	 * Callers pass even indexes, because follow-up items sit between dividers.
	 */
	static String zhuiwenText(View row, int index) {
		ViewGroup container = (ViewGroup) row.findViewById(R.id.my_question_item_zhuiwenContainer);
		return ((TextView) container.getChildAt(index).findViewById(R.id.my_question_zhuiwen_item_queContentHtml)).getText().toString();
	}

	/** Runs MyQuesModifyActivity as the caller started it and hands its result back. */
	static void modify(Activity caller, Intent intent, String text) throws Exception {
		final MyQuesModifyActivity activity = Robolectric.buildActivity(MyQuesModifyActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.question_modify_content)).setText(text);
		activity.findViewById(R.id.question_modify_submit).performClick();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		}, 5000);
		// The same intent is passed back so the caller can match the result to its request,
		// together with the code and data the modify screen set.
		shadowOf(caller).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
	}

	/** The rows a RefreshScrollView shows. */
	static ViewGroup rows(Activity activity, int id) {
		// The scroll view's first child holds the rows as its second child, so this depends on
		// that layout.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getChildAt(1);
	}

	static String rowText(ListView list, int position, int id) {
		// Each call builds a fresh row view from the adapter, so the text does not depend on what
		// the list has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
