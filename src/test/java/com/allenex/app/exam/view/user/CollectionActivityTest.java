/*
 * Robolectric tests of the favourites and wrong-question screens, which group saved questions by
 * type for the user, exam and subject set in the preferences. Rows are written straight into
 * CollectionDB and FaltQuestionDB. Each screen is built with a "collection_falt" extra, and its
 * rows are read back as name plus count. A click on a row is expected to start ExamActivity with
 * that question type and to set an exam tag.
 */
package com.allenex.app.exam.view.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.bean.FaltQuestion;
import com.allenex.app.exam.view.user.db.CollectionDB;
import com.allenex.app.exam.view.user.db.FaltQuestionDB;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The favourites and wrong-question books, reached from the home tab's two buttons, listing what
 * practice saved by question type.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

	/**
	 * Question JSON templates filled with the question id; the comprehensive one carries three
	 * sub-questions in questionList.
	 */
	private static final String SINGLE = "{\"questionId\":\"%s\"}";
	private static final String COMPREHENSIVE = "{\"questionId\":\"%s\",\"questionList\":"
			+ "[{\"questionId\":\"s1\"},{\"questionId\":\"s2\"},{\"questionId\":\"s3\"}]}";

	@Rule
	public AppRule app = new AppRule();

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// User 7, exam 1 and subject 2 decide which stored rows the screens list.
		SharedPrefHelper.getInstance().setUserId("7");
		SharedPrefHelper.getInstance().setExamId(1);
		SharedPrefHelper.getInstance().setSubjectId(2);
	}

	@Test
	public void favouritesByTypeOpenThePractice() {
		CollectionDB db = new CollectionDB(context);
		db.insert(collection("7", 1, "q1", SINGLE));
		db.insert(collection("7", 14, "q2", COMPREHENSIVE));
		db.insert(collection("7", 1, "q3", SINGLE));
		// User 8's row must be left out, so only types 1 and 14 of user 7 make rows.
		db.insert(collection("8", 2, "q4", SINGLE));
		CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class,
				new Intent(context, CollectionActivity.class).putExtra("collection_falt", 10002)).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.user_collection_list);
		assertEquals(2, list.getAdapter().getCount());
		// The two single-choice rows q1 and q3 give 2, but the one comprehensive row gives 3, its
		// three sub-questions, so counts are of questions inside examData, not of rows.
		assertEquals("单选题 共2题", row(list, 0));
		assertEquals("综合分析题 共3题", row(list, 1));

		shadowOf(list).performItemClick(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExamActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(14, started.getIntExtra("exam_type", 0));
		// Opening from favourites sets exam tag 20001; from wrong questions it is 20002.
		assertEquals(20001, SharedPrefHelper.getInstance().getExamTag());
	}

	@Test
	public void wrongQuestionsShowOnReturnFromPractice() {
		ActivityController<FaltQuestionActivity> controller = Robolectric.buildActivity(FaltQuestionActivity.class,
				new Intent(context, FaltQuestionActivity.class).putExtra("collection_falt", 10001)).setup();
		FaltQuestionActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
		assertEquals("没有错题，哦耶~", ((TextView) activity.findViewById(R.id.empty_tv)).getText().toString());

		FaltQuestion falt = new FaltQuestion();
		falt.setUserId("7");
		falt.setExamId(1);
		falt.setSubjectId(2);
		falt.setChoiceType(3);
		falt.setQuestionId("q5");
		falt.setExamData(String.format(SINGLE, "q5"));
		new FaltQuestionDB(context).insert(falt);
		// Pausing and resuming reloads the list, so a row saved while the screen was away shows on
		// return.
		controller.pause().resume();

		ListView list = (ListView) activity.findViewById(R.id.user_collection_list);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
		assertEquals("判断题 共1题", row(list, 0));
		shadowOf(list).performItemClick(0);
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("exam_type", 0));
		assertEquals(20002, SharedPrefHelper.getInstance().getExamTag());
	}

	private static Collection collection(String userId, int choiceType, String questionId, String examData) {
		Collection collection = new Collection();
		collection.setUserId(userId);
		collection.setExamId(1);
		collection.setSubjectId(2);
		collection.setChoiceType(choiceType);
		collection.setQuestionId(questionId);
		// The template is formatted with this id, so COMPREHENSIVE gets it only as its outer
		// questionId.
		collection.setExamData(String.format(examData, questionId));
		return collection;
	}

	/**
	 * Builds a fresh row view from the adapter and joins its name and count texts with one space,
	 * e.g. "单选题 共2题".
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.user_collection_item_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.user_collection_item_num)).getText();
	}
}
