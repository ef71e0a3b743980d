package com.allenex.app.exam.view.setting;

import android.content.Intent;
import android.view.View;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.event.ExitLoginEvent;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.main.bean.MainItem;
import com.allenex.app.exam.view.main.db.MainItemDB;
import com.umeng.message.PushAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	public static class ExitListener {
		public ExitLoginEvent event;

		public void onEventMainThread(ExitLoginEvent event) {
			this.event = event;
		}
	}

	/** T1: push goes off after the confirm dialog and on again at once; the cache is measured and cleared. */
	@Test
	public void togglesPushAndClearsCache() {
		new MainItemDB(RuntimeEnvironment.getApplication()).insert(new MainItem());
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		View root = activity.getWindow().getDecorView();
		PushAgent push = PushAgent.getInstance(activity);
		push.enable();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_quit).getVisibility());

		activity.findViewById(R.id.push_iv).performClick();
		click(dialog(), "确定");
		assertFalse(SharedPrefHelper.getInstance().getIsPush());
		assertFalse(push.isEnabled());
		activity.findViewById(R.id.push_iv).performClick();
		assertTrue(SharedPrefHelper.getInstance().getIsPush());
		assertTrue(push.isEnabled());

		assertNotEquals("0.0Byte", activity.<android.widget.TextView>findViewById(R.id.tv_clean_cache).getText().toString());
		click(root, "清除缓存");
		click(dialog(), "确定");
		assertEquals(0, activity.databaseList().length);
		assertEquals("", activity.<android.widget.TextView>findViewById(R.id.tv_clean_cache).getText().toString());
	}

	/** T1: the rows open feedback, the FAQ page, about, the market and a sister app's download. */
	@Test
	public void rowsOpenTheirScreens() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		View root = activity.getWindow().getDecorView();
		ShadowActivity shadow = shadowOf(activity);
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
		click(dialog(), "确定");
		assertEquals("http://download.example/kaoqian/bookapp/bookqa_phone.apk", shadow.getNextStartedActivity().getDataString());
	}

	/** S5 from settings: logout is sent, the user is cleared, ExitLoginEvent reaches listeners, the screen closes. */
	@Test
	public void logoutClearsTheUser() throws Exception {
		SharedPrefHelper.getInstance().setIsLogin(true);
		SharedPrefHelper.getInstance().setUserId("1");
		SharedPrefHelper.getInstance().setUreadPushNumber(3);
		ExitListener listener = new ExitListener();
		EventBus.getDefault().register(listener);
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		click(activity.getWindow().getDecorView(), "退出登录");
		find(dialog(), "确定").performClick();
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
