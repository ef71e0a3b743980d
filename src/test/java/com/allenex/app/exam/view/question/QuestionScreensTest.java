package com.allenex.app.exam.view.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void logIn() {
		SharedPrefHelper prefs = SharedPrefHelper.getInstance();
		prefs.setIsLogin(true);
		prefs.setUserId("1");
		prefs.setExamId(1);
		prefs.setSubjectId(101);
	}

	/** Q3: the drawer's My Q&A screen lists the user's questions, then says there are no more. */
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
		final TextView more = (TextView) list.getAdapter().getView(2, null, list);
		more.performClick();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return "没有更多了".equals(more.getText().toString());
			}
		}, 5000);
	}

	/** Q5: editing a question shows its old text and sends the new one, which the list then shows. */
	@Test
	public void editSendsTheNewText() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQuesModifyActivity.class)
				.putExtra("mode", 2).putExtra("questionId", "3").putExtra("neirong", "<p>会计等式为什么总是相等？</p>");
		final MyQuesModifyActivity activity = Robolectric.buildActivity(MyQuesModifyActivity.class, intent).setup().get();
		EditText content = (EditText) activity.findViewById(R.id.question_modify_content);
		assertEquals("会计等式为什么总是相等？", content.getText().toString());
		content.setText("资产为什么等于负债加所有者权益？");
		activity.findViewById(R.id.question_modify_submit).performClick();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		}, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("mode", 0));

		MyQuestionListNewActivity list = Robolectric.buildActivity(MyQuestionListNewActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.class_question_new_list);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return listView.getAdapter().getCount() == 3;
			}
		}, 5000);
		assertEquals("资产为什么等于负债加所有者权益？", rowText(listView, 0, R.id.class_question_new_item_content));
	}

	static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
