/*
 * Drives the push-message screens under Robolectric, with BackendRule answering requests and login
 * state set through SharedPrefHelper. Each test builds MyMessageActivity or MainActivity and waits
 * with AppRule.idleUntil for asynchronous loads before acting. visiblePage finds the pager page
 * currently shown. messages waits until that page's list holds an expected count and then returns
 * it, so each list step depends on the current page having loaded. Connectivity is toggled through
 * the ConnectivityManager shadow to reach the offline path, and the unread counter in
 * SharedPrefHelper is read back to check that a message is marked read.
 */
package com.allenex.app.exam.view.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.Screens;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.push.newmessage.MyMessageActivity;
import com.allenex.app.exam.view.main.MainActivity;
import com.allenex.app.exam.view.main.bean.Subject;
import com.allenex.app.exam.view.main.db.SubjectDB;
import com.allenex.app.exam.view.push.bean.PushMessage;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.LoginActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Each push type's messages on its own page; opened offline, the error panel's retry loads
	 * them; a notice opens its page, which marks it read, a Q&A message the user's question.
	 */
	@Test
	public void messagesByTypeOpenTheirPages() throws Exception {
		SharedPrefHelper.getInstance().setIsLogin(true);
		SharedPrefHelper.getInstance().setUserId("1");
		SharedPrefHelper.getInstance().setExamId(1);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network during setup, the first page shows its error panel instead of
		// loading.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// The saved network is restored before the retry click, so the retry can reach the
		// backend.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		visiblePage(activity).getView().findViewById(R.id.view_button_error).performClick();

		// The first page must hold two messages; its first item is a system notice.
		ListView list = messages(activity, 2);
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("系统通知", page.getStringExtra("app_webview_title"));
		// The page URL is BASE_URL followed by the message path with the pushed message id, here
		// 2.
		assertEquals(URLs.BASE_URL + "/page/message?pushMessageId=2", page.getStringExtra("app_webview_url"));
		// Seeding the unread count at 2 lets the wait below see WebViewActivity lower it to 1 once
		// it marks the message read.
		SharedPrefHelper.getInstance().setUreadPushNumber(2);
		Robolectric.buildActivity(WebViewActivity.class, page).setup();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return SharedPrefHelper.getInstance().getUreadPushNumber() == 1;
			}
		}, 5000);

		((ViewPager) activity.findViewById(R.id.push_message_pager)).setCurrentItem(1);
		// Moving the pager to its second page changes which fragment visiblePage returns, so this
		// waits for that page's own single Q&A message.
		list = messages(activity, 1);
		assertEquals("您的提问已有老师解答", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.push_list_item_title)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent question = shadowOf(activity).getNextStartedActivity();
		assertEquals("1", question.getStringExtra("questionAnswerId"));
		assertEquals("3", question.getStringExtra("pushMessageId"));
		// The Q&A message opens the user's question 1 and passes message id 3 and read_type "0"
		// along.
		assertEquals("0", question.getStringExtra("read_type"));
	}

	/** A push that arrives raises the unread count and the home badge; logged out, its notice opens the login that then follows it. */
	@Test
	public void arrivingPushRaisesTheBadge() throws Exception {
		// A subject is stored and selected, so MainActivity has an exam and subject to show.
		Subject subject = new Subject();
		subject.setExamId(1);
		subject.setSubjectId(101);
		subject.setSubjectName("会计基础");
		new SubjectDB(RuntimeEnvironment.getApplication()).insert(subject);
		SharedPrefHelper.getInstance().setExamId(1);
		SharedPrefHelper.getInstance().setSubjectId(101);
		Screens.bindLibraryService();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		UMessage msg = new UMessage();
		msg.title = "您的提问已有老师解答";
		msg.extra.put("messageTypeValue", "2");
		msg.extra.put("examId", "1");
		msg.extra.put("questionId", "1");
		// The message is delivered through the push agent. Idling the main looper then runs the
		// posted work that updates the badge.
		PushAgent.getInstance(activity).deliver(msg);
		shadowOf(Looper.getMainLooper()).idle();
		TextView badge = (TextView) activity.findViewById(R.id.tv_push_msg_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// No login was set in this test, so the notification's intent targets LoginActivity and
		// carries the push message for the login to follow afterwards.
		Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", ((PushMessage) open.getSerializableExtra("pushMessage")).getQuestionId());
	}

	/** A request that fails stops the spinner and shows the error panel. */
	@Test
	public void failedRequestShowsTheError() throws Exception {
		SharedPrefHelper.getInstance().setIsLogin(true);
		SharedPrefHelper.getInstance().setUserId("1");
		// BASE_URL is repointed at port 1 on the loopback address, so the message request fails.
		URLs.BASE_URL = "http://127.0.0.1:1";
		final MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return visiblePage(activity).getView().findViewById(R.id.view_error_ll).getVisibility() == View.VISIBLE;
			}
		}, 5000);
		// Once the error panel shows, the pull-to-refresh spinner must have stopped as well.
		assertFalse(((SwipeRefreshLayout) visiblePage(activity).getView().findViewById(R.id.swipe_container)).isRefreshing());
	}

	/**
	 * Returns the first fragment whose user-visible hint is set, which ViewPager sets on its
	 * current page. Returns null when no fragment has it.
	 */
	static Fragment visiblePage(MyMessageActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getUserVisibleHint()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Polls the visible page's list until the adapter count equals count, then looks the list up
	 * again from the same page.
	 */
	static ListView messages(final MyMessageActivity activity, final int count) throws Exception {
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return ((ListView) visiblePage(activity).getView().findViewById(R.id.push_list)).getAdapter().getCount() == count;
			}
		}, 5000);
		return (ListView) visiblePage(activity).getView().findViewById(R.id.push_list);
	}
}
