/*
 * Robolectric tests of MainActivity, the app's shell, running against the backend that BackendRule
 * serves. pickExam runs before each test. It stores three subjects spread over two exams and
 * selects exam 1 and subject 101 in SharedPrefHelper, so every activity built afterwards starts on
 * that choice. The drawer helper opens the side menu by stepping its slide animation and then
 * clicks an item by its shown text. started reads the class of the activity that the click
 * launched. awaitHome and awaitText poll through AppRule.idleUntil until data from the backend has
 * arrived. MainFragmentTest and MyBookListFragmentTest reuse pickExam, subject and login.
 */
package com.allenex.app.exam.view.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.Screens;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.intro.ChoiceTypeActivity;
import com.allenex.app.exam.view.main.bean.Subject;
import com.allenex.app.exam.view.main.db.MainItemDB;
import com.allenex.app.exam.view.main.db.SubjectDB;
import com.allenex.app.exam.view.push.newmessage.MyMessageActivity;
import com.allenex.app.exam.view.question.MyQuestionListNewActivity;
import com.allenex.app.exam.view.scanning.CaptureActivity;
import com.allenex.app.exam.view.setting.AboutActivity;
import com.allenex.app.exam.view.setting.FeedBackActivity;
import com.allenex.app.exam.view.setting.SettingActivity;
import com.allenex.app.exam.view.setting.SettingActivityTest;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.LoginActivity;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import static com.allenex.app.exam.Screens.click;
import static com.allenex.app.exam.Screens.dialog;
import static com.allenex.app.exam.Screens.idle;
import static com.allenex.app.exam.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A new BackendRule is made for each test; the unread count, home modules, exam list and books
	 * that the tests wait for all come from its replies.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/** The exam ChoiceTypeActivity stored: exam 1 with its two subjects, subject 101 picked. */
	@Before
	public void pickExam() {
		// Exam 1 gets subjects 101 and 102, and exam 2 gets only 201. changeExamRebuildsTabs
		// expects picking exam 2 to land on 201, and switchSubjectReloadsBothTabs expects popup
		// position 1 to be 102.
		SubjectDB subjectDB = new SubjectDB(RuntimeEnvironment.getApplication());
		subjectDB.insert(subject(1, 101, "会计基础"));
		subjectDB.insert(subject(1, 102, "财经法规与会计职业道德"));
		subjectDB.insert(subject(2, 201, "初级会计实务"));
		// These preferences must be written before any MainActivity is built, because every test
		// calls setupActivity after this method.
		SharedPrefHelper.getInstance().setFirstIn(false);
		SharedPrefHelper.getInstance().setFirstChoice(false);
		SharedPrefHelper.getInstance().setExamId(1);
		SharedPrefHelper.getInstance().setSubjectId(101);
		Screens.bindLibraryService();
	}

	/**
	 * Static so that MyBookListFragmentTest can seed subject 102 with the same fields.
	 */
	static Subject subject(int examId, int subjectId, String name) {
		Subject subject = new Subject();
		subject.setExamId(examId);
		subject.setSubjectId(subjectId);
		subject.setSubjectName(name);
		return subject;
	}

	/**
	 * Marks user "1" as logged in. It must be called before the activity is built when the shell
	 * should start logged in; loggedInDrawerShowsUnreadBadge checks that this "1" reaches the
	 * reader's preferences.
	 */
	static void login() {
		SharedPrefHelper.getInstance().setIsLogin(true);
		SharedPrefHelper.getInstance().setUserId("1");
		SharedPrefHelper.getInstance().setLoginUsername("13800000001");
	}

	/** Waits until the home rows of the subject are stored from the backend's reply. */
	static void awaitHome(final int examId, final int subjectId) throws Exception {
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				// Five is the number of home modules the backend returns, matching open(5) in
				// MainFragmentTest. A new MainItemDB is made on each poll, so each check reads the
				// current table.
				return new MainItemDB(RuntimeEnvironment.getApplication()).findAllBySubjectId(examId, subjectId).size() == 5;
			}
		}, 5000);
	}

	/** Opens the drawer and clicks its item showing text. */
	static void drawer(MainActivity activity, String text) {
		DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// The left title button is what opens the drawer; the loop below then waits for it to be
		// fully open.
		activity.findViewById(R.id.top_title_left).performClick();
		// Robolectric draws nothing, so the drawer's slide is played here frame by frame
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// At most 50 frames of 20 ms each, about one second of main-looper time. The loop stops as
		// soon as isDrawerOpen reports true, so a fast slide costs fewer frames.
		for (int i = 0; i < 50 && !layout.isDrawerOpen(Gravity.LEFT); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			activity.getWindow().getDecorView().draw(canvas);
		}
		// Items are found by their label rather than by id, so the tests read the way the drawer
		// is labelled.
		click(activity.getWindow().getDecorView(), text);
	}

	private static String started(MainActivity activity, String item) {
		drawer(activity, item);
		// getNextStartedActivity consumes the intent, so successive calls see successive launches.
		// If an item starts nothing, this fails with a NullPointerException rather than an
		// assertion.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Push turned off in the settings stays off when the app starts again, and the settings show it off. */
	@Test
	public void pushTurnedOffStaysOff() {
		// Stored before setupActivity so that MainActivity reads the switched-off value during
		// creation.
		SharedPrefHelper.getInstance().setIsPush(false);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertFalse(PushAgent.getInstance(activity).isEnabled());
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// Compares the resource id the settings icon was created from, since the drawable objects
		// themselves can't be compared.
		assertEquals(R.drawable.set_button_off, shadowOf(((ImageView) settings.findViewById(R.id.push_iv)).getDrawable()).getCreatedFromResId());
	}

	/** The hint overlay goes on a tap; the drawer's items open their screens; logged out, my Q&A and messages ask for a login. */
	@Test
	public void drawerItemsOpenTheirScreens() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		// The hint overlay is dismissed first by clicking its own text, taken from
		// R.string.main_introduce.
		click(activity.getWindow().getDecorView(), activity.getString(R.string.main_introduce));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_introduce).getVisibility());
		// Logged out, the drawer header shows "未登录", and tapping it leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), started(activity, "未登录"));
		assertEquals(AboutActivity.class.getName(), started(activity, "关于我们"));
		assertEquals(FeedBackActivity.class.getName(), started(activity, "意见反馈"));
		assertEquals(SettingActivity.class.getName(), started(activity, "设置"));
		assertEquals(LoginActivity.class.getName(), started(activity, "我的答疑"));
		assertEquals(LoginActivity.class.getName(), started(activity, "消息中心"));
		drawer(activity, "常见问题");
		Intent faq = shadow.getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
		// Only the prefix is checked, because a query string follows the '?'.
		assertTrue(faq.getStringExtra("app_webview_url").startsWith(URLs.BASE_URL + "/page/questionHelp?"));
		drawer(activity, "预订图书验证");
		// The expected URL is built from whatever user id the preferences hold, which in this
		// logged-out test was never set by login.
		assertEquals(URLs.verifyForm(SharedPrefHelper.getInstance().getUserId()), shadow.getNextStartedActivity().getStringExtra("app_webview_url"));
		drawer(activity, "给个好评");
		// The rating item fires an implicit market intent with no component, so started() can't be
		// used here and the data URI is compared instead.
		assertEquals("market://details?id=com.allenex.app.exam", shadow.getNextStartedActivity().getDataString());
	}

	/** Logged in, the badge shows the unread count from the backend, the reader hears of the user; the scan button, my Q&A and messages open. */
	@Test
	public void loggedInDrawerShowsUnreadBadge() throws Exception {
		// Logged in before the activity is built, so the drawer and badge are set up for user "1"
		// from the start.
		login();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		final TextView badge = (TextView) activity.findViewById(R.id.tv_push_msg_number);
		// The unread count arrives asynchronously from the backend, so the test waits for the
		// badge to turn visible before reading it.
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return badge.getVisibility() == View.VISIBLE;
			}
		}, 5000);
		int unread = SharedPrefHelper.getInstance().getUreadPushNumber();
		assertTrue(unread > 0);
		// The badge text must equal the count stored in the preferences, for example 3 stored
		// shows "3".
		assertEquals("" + unread, badge.getText().toString());
		// The reader's own preferences file, "fbreader", must receive the logged-in user id.
		assertEquals("1", activity.getSharedPreferences("fbreader", 0).getString("userId", null));
		// The right title button opens the scanner screen.
		activity.findViewById(R.id.top_title_right).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MyQuestionListNewActivity.class.getName(), started(activity, "我的答疑"));
		assertEquals(MyMessageActivity.class.getName(), started(activity, "消息中心"));
	}

	/** Change exam comes back with 105, and the shell rebuilds its tabs on the new exam's first subject. */
	@Test
	public void changeExamRebuildsTabs() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Waiting here ensures that oldAdapter is the pager adapter built for exam 1, not one
		// still being filled.
		awaitHome(1, 101);
		Object oldAdapter = ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getAdapter();
		drawer(activity, "切换考试");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(105, request.requestCode);
		assertEquals(105, request.intent.getIntExtra("choice_type", 0));

		// The test plays the system's part by building ChoiceTypeActivity from the very intent
		// MainActivity asked to start.
		final ChoiceTypeActivity choice = Robolectric.buildActivity(ChoiceTypeActivity.class, request.intent).setup().get();
		final ListView list = (ListView) choice.findViewById(R.id.lv_choice);
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				// Two rows, one for each exam stored by the backend.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		}, 5000);
		// Position 1 is exam 2; the click stores exam id 2, sets result code 105 and finishes the
		// chooser.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(105, shadowOf(choice).getResultCode());
		assertTrue(choice.isFinishing());
		assertEquals(2, SharedPrefHelper.getInstance().getExamId());

		// Delivers the result back to MainActivity. Robolectric matches the request by the intent,
		// so requestCode 105 is used, with result code 105.
		shadowOf(activity).receiveResult(request.intent, 105, null);
		// 201 is the only, and so the first, subject of exam 2; its home rows arriving shows that
		// the shell reloaded on it.
		awaitHome(2, 201);
		assertEquals("初级会计实务", ((TextView) activity.findViewById(R.id.top_title_text)).getText().toString());
		// The pager must get a new adapter rather than keep the one from exam 1.
		assertNotSame(oldAdapter, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getAdapter());
	}

	/** A subject picked in the title's popup is stored and shown, and both tabs load it. */
	@Test
	public void switchSubjectReloadsBothTabs() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		awaitHome(1, 101);
		final View root = activity.getWindow().getDecorView();
		// The shelf tab is opened and its book for subject 101 awaited first, so both tabs have
		// loaded 101 before the switch.
		click(root, "书架");
		awaitText(root, "会计基础入门");
		// popupWindow is read directly because the test is in MainActivity's package.
		activity.findViewById(R.id.top_title_tv_layout).performClick();
		assertTrue(activity.popupWindow.isShowing());
		ListView list = (ListView) activity.popupWindow.getContentView().findViewById(R.id.main_popup_listview);
		// Position 1 is subject 102 in insertion order; a null view is accepted by
		// performItemClick.
		list.performItemClick(null, 1, 1);
		assertFalse(activity.popupWindow.isShowing());
		assertEquals(102, SharedPrefHelper.getInstance().getSubjectId());
		assertEquals("财经法规与会计职业道德", ((TextView) activity.findViewById(R.id.top_title_text)).getText().toString());
		awaitHome(1, 102);
		// "财经法规速记" is a book of subject 102, so seeing it shows that the shelf tab reloaded too.
		awaitText(root, "财经法规速记");
	}

	/**
	 * Polls every text under root until one equals text, with a 5000 limit like the other waits.
	 */
	static void awaitText(final View root, final String text) throws Exception {
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return texts(root).contains(text);
			}
		}, 5000);
	}

	/** From the drawer: the user is cleared, ExitLoginEvent reaches listeners, the drawer shows logged out, the badge goes. */
	@Test
	public void drawerLogoutClearsTheUser() throws Exception {
		login();
		// Registered before the activity is created, so the listener records the ExitLoginEvent
		// that the logout posts.
		SettingActivityTest.ExitListener listener = new SettingActivityTest.ExitListener();
		EventBus.getDefault().register(listener);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View root = activity.getWindow().getDecorView();
		final View badge = activity.findViewById(R.id.tv_push_msg_number);
		// The test waits for the badge so that logout happens after the unread count has loaded;
		// only then can its clearing be seen.
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return badge.getVisibility() == View.VISIBLE;
			}
		}, 5000);
		drawer(activity, "退出登录");
		// Logout asks for confirmation in a dialog, and "确定" accepts it.
		click(dialog(), "确定");
		assertFalse(SharedPrefHelper.getInstance().isLogin());
		assertEquals("", SharedPrefHelper.getInstance().getUserId());
		assertFalse(listener.event.isLogin);
		assertTrue(texts(root).contains("未登录"));
		assertFalse(texts(root).contains("退出登录"));
		// The badge is hidden as INVISIBLE, not GONE, and the stored unread count is reset to 0.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals(0, SharedPrefHelper.getInstance().getUreadPushNumber());
	}

	/** The first back only warns; a second one within two seconds leaves. */
	@Test
	public void backTwiceLeaves() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The same key event is sent twice back to back, well within the two-second window the
		// second press must fall into.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
