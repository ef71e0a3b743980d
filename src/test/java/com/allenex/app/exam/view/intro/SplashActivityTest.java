/*
 * Runs the first-start flow under Robolectric: SplashActivity leads to ChoiceTypeActivity, whose
 * exam list comes from the backend of BackendRule, and a complete choice leads to MainActivity.
 * Progress is carried in SharedPrefHelper flags and ids (first in, first choice, exam and
 * subject), and later splash starts go by these flags and ids to pick their next screen.
 */
package com.allenex.app.exam.view.intro;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.main.MainActivity;
import com.allenex.app.exam.view.main.db.SubjectDB;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Store;

import static com.allenex.app.exam.Screens.click;
import static com.allenex.app.exam.Screens.idle;
import static com.allenex.app.exam.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * getNextStartedActivity removes the Intent it returns, so each call gives the next start, or
	 * null when there is none.
	 */
	private Intent next(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Intro slide, then the exam list from the backend; a pick stores it and opens the shell.
	 * The first exam comes without subjects: the list still shows, and a tap on that exam does nothing.
	 */
	@Test
	public void firstRunGoesThroughIntroAndExamChoice() throws Exception {
		// Store keeps its data in a private field, so reflection is used to reach the backend's
		// JSON and empty the first exam's subject list before any screen loads it.
		Field data = Store.class.getDeclaredField("data");
		data.setAccessible(true);
		((JSONObject) data.get(backend.store())).getJSONArray("exams").getJSONObject(0).getJSONArray("subjectList").clear();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		idle();
		// Clicking the intro button clears the first-in flag and replaces the splash with the exam
		// choice.
		click(splash.getWindow().getDecorView(), "立即体验");
		assertFalse(SharedPrefHelper.getInstance().isFirstIn());
		assertTrue(splash.isFinishing());
		Intent choice = next(splash);
		assertEquals(ChoiceTypeActivity.class.getName(), choice.getComponent().getClassName());

		final ChoiceTypeActivity activity = Robolectric.buildActivity(ChoiceTypeActivity.class, choice).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_choice);
		// The list fills only after the backend replies; the test waits up to 5000 ms for the two
		// exams.
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		}, 5000);
		assertTrue(texts(activity.getWindow().getDecorView()).contains("初级会计职称"));
		// On this first choice the left title button is hidden, so there is no way back.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.top_title_left).getVisibility());
		// Loading the list also stores each exam's subjects in SubjectDB; exam 2 has 2.
		assertEquals(2, new SubjectDB(activity).findAllByExamId(2).size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_content).getVisibility());
		// Exam 0 now has no subjects, so the tap leaves the first-choice flag set and the screen
		// open.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(SharedPrefHelper.getInstance().isFirstChoice());
		assertFalse(activity.isFinishing());

		// The second row picks exam 2 with subject 201, clears the first-choice flag, opens
		// MainActivity and finishes the screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertFalse(SharedPrefHelper.getInstance().isFirstChoice());
		assertEquals(2, SharedPrefHelper.getInstance().getExamId());
		assertEquals(201, SharedPrefHelper.getInstance().getSubjectId());
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// With the intro and the choice done, a new splash goes straight to MainActivity.
		SplashActivity later = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
		assertTrue(later.isFinishing());
	}

	/** After the intro, a start with no exam picked yet opens the exam choice. */
	@Test
	public void startWithoutExamOpensChoice() {
		SharedPrefHelper.getInstance().setFirstIn(false);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(ChoiceTypeActivity.class.getName(), next(splash).getComponent().getClassName());
	}
}
