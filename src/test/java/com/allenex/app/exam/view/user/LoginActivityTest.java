/*
 * Robolectric tests of login and registration against the local server from BackendRule. A
 * LoginListener registered in setUp counts LoginEvents, so each test checks the event fires once
 * on success and never on a refusal. Screens are filled through type and submitted by a click.
 * They are then awaited with idleUntilFinishing or idleUntilShown, which idle the looper for up to
 * 5000 ms until the screen closes or a view shows the expected text.
 */
package com.allenex.app.exam.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.event.LoginEvent;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.db.UserDB;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/**
 * Log in and register, started as the home tab and the drawer start them, against the backend
 * stand-in (its data holds 13800000001 with the password 123456).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The phone number registered here; its SMS code is read back from the server's store.
	 */
	private static final String PHONE = "13912345678";

	@Rule
	public BackendRule backend = new BackendRule();

	private final LoginListener listener = new LoginListener();

	/** Stands for the shell, home and shelf, which subscribe to LoginEvent the same way. */
	public static class LoginListener {
		/**
		 * JUnit makes a new test instance per test, so the count starts at 0 in each.
		 */
		int events;

		public void onEventMainThread(LoginEvent event) {
			events++;
		}
	}

	@Before
	public void setUp() {
		// Exam 1 and subject 2 are set because the activation URL checked below is built from
		// them.
		EventBus.getDefault().register(listener);
		SharedPrefHelper.getInstance().setExamId(1);
		SharedPrefHelper.getInstance().setSubjectId(2);
	}

	@Test
	public void logsInFromALockedModuleThenOpensActivation() throws Exception {
		// With "type" 1, a successful login also starts the activation page checked below.
		final LoginActivity login = login(new Intent().putExtra("type", 1));
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		idleUntilFinishing(login);

		// Result code 100 reports the login to the screen that started this one.
		assertEquals(100, shadowOf(login).getResultCode());
		assertEquals(1, listener.events);
		assertTrue(SharedPrefHelper.getInstance().isLogin());
		assertEquals("1", SharedPrefHelper.getInstance().getUserId());
		assertEquals("13800000001", new UserDB(login).find().getUsername());
		// The password must not be kept as any value of the "project" preferences.
		assertFalse(login.getSharedPreferences("project", 0).getAll().containsValue("123456"));
		Intent activation = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), activation.getComponent().getClassName());
		// The URL is built from subject 2, exam 1 and the new user id "1".
		assertEquals(URLs.verifyForm(2, 1, "1"), activation.getStringExtra("app_webview_url"));
	}

	@Test
	public void registersWithTheSmsCodeAndIsLoggedIn() throws Exception {
		LoginActivity login = login(new Intent());
		login.findViewById(R.id.register).performClick();
		// Register is started for a result, and this same intent is handed back to login below.
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(register, R.id.username, PHONE);
		TextView getCode = (TextView) register.findViewById(R.id.user_register_valedate);
		getCode.performClick();
		idleUntilShown(register, "验证码已发送");
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

		// Using the code the server stored for this phone makes registration succeed.
		type(register, R.id.validate, backend.store().smsCode(PHONE));
		type(register, R.id.password, "abcd");
		type(register, R.id.password2, "abcd");
		register.findViewById(R.id.login).performClick();
		idleUntilFinishing(register);
		assertTrue(SharedPrefHelper.getInstance().isLogin());
		assertEquals(PHONE, SharedPrefHelper.getInstance().getLoginUsername());

		// Feeds register's result code back to login as onActivityResult would; login then
		// finishes with 100, and exactly one LoginEvent has been posted.
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());
		assertEquals(100, shadowOf(login).getResultCode());
		assertEquals(1, listener.events);
	}

	@Test
	public void refusesWithTheScreensOwnMessages() throws Exception {
		LoginActivity login = login(new Intent());
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, "654321");
		login.findViewById(R.id.login).performClick();
		idleUntilShown(login, "用户名或者密码错误");

		login = login(new Intent());
		type(login, R.id.username, "");
		login.findViewById(R.id.login).performClick();
		idleUntilShown(login, "用户名不能为空");

		// register fills and submits the form in one call; here the code is wrong, and in the next
		// call the two passwords differ.
		RegisterActivity register = register(PHONE, "000000", "abcd", "abcd");
		idleUntilShown(register, "验证码错误");

		register = register(PHONE, "000000", "abcd", "abce");
		idleUntilShown(register, "两次输入密码不一致");

		// With the server out of reach, both screens give their fields back.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		URLs.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort();
		login = login(new Intent());
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		idleUntilShown(login, "连接服务器失败");
		assertTrue(login.findViewById(R.id.username).isEnabled() && login.findViewById(R.id.password).isEnabled());
		register = register(PHONE, "000000", "abcd", "abcd");
		idleUntilShown(register, "连接服务器失败");
		assertTrue(register.findViewById(R.id.username).isEnabled() && register.findViewById(R.id.password).isEnabled());
		assertFalse(SharedPrefHelper.getInstance().isLogin());
		assertEquals(0, listener.events);
	}

	/**
	 * Sets the component on the given intent, keeping its extras, then creates, starts and resumes
	 * the activity.
	 */
	private static LoginActivity login(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static RegisterActivity register(String phone, String code, String password, String password2) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
		type(register, R.id.username, phone);
		type(register, R.id.validate, code);
		type(register, R.id.password, password);
		type(register, R.id.password2, password2);
		register.findViewById(R.id.login).performClick();
		return register;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void idleUntilFinishing(final Activity activity) throws Exception {
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		}, 5000);
	}

	/** Waits for a view of the screen (the AppMsg included) to show this text. */
	private static void idleUntilShown(final Activity activity, final String text) throws Exception {
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return shows(activity.getWindow().getDecorView(), text);
			}
		}, 5000);
	}

	/**
	 * Depth-first search of the view tree for a TextView whose whole text equals the given string;
	 * a partial match doesn't count.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
