/*
 * Robolectric tests of the settings screen, run against the local server from BackendRule: the
 * push switch, cache clearing, the rows that open other screens, and logout. Each test builds
 * SettingActivity and drives it by clicking visible texts and the confirm dialog's "确定". It then
 * checks preferences, the intents that were started or the events that were posted. The cache test
 * needs MainActivityTest.pickExam to leave an exam chosen and a filled home list first.
 */
package com.allenex.app.exam.view.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.event.ExitLoginEvent;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.intro.ChoiceTypeActivity;
import com.allenex.app.exam.view.intro.SplashActivity;
import com.allenex.app.exam.view.main.MainActivity;
import com.allenex.app.exam.view.main.MainActivityTest;
import com.umeng.message.PushAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import de.greenrobot.event.EventBus;

import static com.allenex.app.exam.Screens.click;
import static com.allenex.app.exam.Screens.dialog;
import static com.allenex.app.exam.Screens.find;
import static com.allenex.app.exam.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Subscribed to the default EventBus, it keeps the last ExitLoginEvent so the logout test can
	 * read its isLogin flag; event stays null until one arrives.
	 */
	public static class ExitListener {
		public ExitLoginEvent event;

		public void onEventMainThread(ExitLoginEvent event) {
			this.event = event;
		}
	}

	/** Push goes off after the confirm dialog and on again at once. */
	@Test
	public void togglesPush() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		PushAgent push = PushAgent.getInstance(activity);
		// Push is switched on first, so the first click below turns it off through the confirm
		// dialog.
		push.enable();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_quit).getVisibility());

		activity.findViewById(R.id.push_iv).performClick();
		click(dialog(), "确定");
		assertFalse(SharedPrefHelper.getInstance().getIsPush());
		assertFalse(push.isEnabled());
		// Turning push back on needs no dialog: the preference and the agent both switch at once.
		activity.findViewById(R.id.push_iv).performClick();
		assertTrue(SharedPrefHelper.getInstance().getIsPush());
		assertTrue(push.isEnabled());
	}

	/**
	 * The cache is measured and cleared; the shell behind keeps working, and as the exams went
	 * with the database, the next start goes through exam choice to a working shell.
	 */
	@Test
	public void clearCacheKeepsTheShellAndAsksForTheExamAgain() throws Exception {
		// Runs the exam choice flow so the home list and the databases hold data before the cache
		// is cleared.
		new MainActivityTest().pickExam();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView home = (ListView) main.get().findViewById(R.id.main_list);
		// Waits for the home list's 5 rows before pausing, so the shell is fully loaded when the
		// cache goes.
		awaitRows(home, 5);
		main.pause();
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		assertNotEquals("0.0Byte", activity.<TextView>findViewById(R.id.tv_clean_cache).getText().toString());
		click(activity.getWindow().getDecorView(), "清除缓存");
		click(dialog(), "确定");
		// Clearing leaves no database files at all and blanks the size label.
		assertEquals(0, activity.databaseList().length);
		assertEquals("", activity.<TextView>findViewById(R.id.tv_clean_cache).getText().toString());
		activity.finish();
		// After resuming and idling, the shell's list still reports its 5 rows despite the cleared
		// databases.
		main.resume();
		idle();
		assertEquals(5, home.getAdapter().getCount());

		// With the databases gone, the splash screen's next activity is the exam choice screen,
		// not the shell.
		Intent next = shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
		assertEquals(ChoiceTypeActivity.class.getName(), next.getComponent().getClassName());
		ChoiceTypeActivity choice = Robolectric.buildActivity(ChoiceTypeActivity.class, next).setup().get();
		ListView exams = (ListView) choice.findViewById(R.id.lv_choice);
		awaitRows(exams, 2);
		// Picking the first of the 2 listed exams leads to MainActivity, whose home list fills to
		// 5 rows again.
		exams.performItemClick(exams.getChildAt(0), 0, 0);
		assertEquals(MainActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		awaitRows((ListView) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.main_list), 5);
	}

	/**
	 * Idles for up to 5000 ms until the list has an adapter with exactly this many rows; a null
	 * adapter counts as not ready.
	 */
	private static void awaitRows(final ListView list, final int rows) throws Exception {
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		}, 5000);
	}

	/** The rows open feedback, the FAQ page, about, the market and a sister app's download. */
	@Test
	public void rowsOpenTheirScreens() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		View root = activity.getWindow().getDecorView();
		ShadowActivity shadow = shadowOf(activity);
		// Each click starts one intent, and getNextStartedActivity takes them off the queue in
		// order, so every check must follow its own click.
		click(root, "意见反馈");
		assertEquals(FeedBackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		click(root, "常见问题");
		Intent faq = shadow.getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
		assertTrue(faq.getStringExtra("app_webview_url").startsWith(URLs.BASE_URL + "/page/questionHelp?"));
		click(root, "关于我们");
		assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		click(root, "给个好评");
		assertEquals("market://details?id=com.allenex.app.exam", shadow.getNextStartedActivity().getDataString());
		click(root, "答疑");
		// This row confirms first and then opens an APK download link, unlike the market row,
		// which opens at once.
		click(dialog(), "确定");
		assertEquals("https://download.example/kaoqian/bookapp/bookqa_phone.apk", shadow.getNextStartedActivity().getDataString());
	}

	/** From settings: logout is sent, the user is cleared, ExitLoginEvent reaches listeners, the screen closes. */
	@Test
	public void logoutClearsTheUser() throws Exception {
		// Login flag, user id and unread push count are seeded so the logout can be seen to reset
		// all three.
		SharedPrefHelper.getInstance().setIsLogin(true);
		SharedPrefHelper.getInstance().setUserId("1");
		SharedPrefHelper.getInstance().setUreadPushNumber(3);
		ExitListener listener = new ExitListener();
		EventBus.getDefault().register(listener);
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		click(activity.getWindow().getDecorView(), "退出登录");
		find(dialog(), "确定").performClick();
		// The logout request completes off the main thread; this polls for up to 250 × 20 ms = 5 s
		// for message 46 on the activity's handler, and idle() then delivers it.
		for (int i = 0; i < 250 && !activity.handler.hasMessages(46); i++) {
			Thread.sleep(20);
		}
		assertTrue(activity.handler.hasMessages(46));
		idle();
		assertFalse(SharedPrefHelper.getInstance().isLogin());
		assertEquals("", SharedPrefHelper.getInstance().getUserId());
		assertEquals(0, SharedPrefHelper.getInstance().getUreadPushNumber());
		assertFalse(listener.event.isLogin);
		assertTrue(activity.isFinishing());
	}
}
