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

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String PHONE = "13912345678";

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void registersWithTheSmsCode() throws Exception {
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
		type(register, R.id.username, PHONE);
		final TextView getCode = (TextView) register.findViewById(R.id.user_register_valedate);
		getCode.performClick();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return shows(register, "验证码已发送");
			}
		}, 5000);
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

		type(register, R.id.validate, backend.store().smsCode(PHONE));
		type(register, R.id.password, "abcd");
		type(register, R.id.password2, "abcd");
		register.findViewById(R.id.login).performClick();
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return register.isFinishing();
			}
		}, 5000);
		assertEquals(100, shadowOf(register).getResultCode());
		assertTrue(SharedPrefHelper.getInstance().isLogin());
		assertEquals(PHONE, SharedPrefHelper.getInstance().getLoginUsername());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Whether a view of the screen (an AppMsg included) shows this text. */
	private static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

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
