/*
 * Robolectric tests of the settings feedback, about and web-page screens, run against the local
 * HTTP server that BackendRule starts. Feedback is checked from both sides: first the screen's
 * message and whether it stays open, then the record the server stored.
 */
package com.allenex.app.exam.view.setting;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.allenex.app.exam.Screens.click;
import static com.allenex.app.exam.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** An empty text is refused; a text reaches the backend with the user, and the screen closes. */
	@Test
	public void sendsFeedback() throws Exception {
		// The user id is set before the activity is created because the stored record must carry
		// userId "1".
		SharedPrefHelper.getInstance().setUserId("1");
		final FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		View root = activity.getWindow().getDecorView();
		click(root, "提交");
		assertTrue(texts(root).contains("请填写反馈内容"));
		// The empty text is refused on the screen itself, so the activity is still open.
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.feedback_content)).setText(" 题目解析太少 ");
		click(root, "提交");
		// Sending is asynchronous, so the looper is idled for up to 5000 ms until the screen
		// finishes, and only then is the store read.
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		}, 5000);
		assertEquals(1, backend.store().feedback().size());
		assertEquals("1", backend.store().feedback().get(0).getString("userId"));
		// The spaces typed around the text are gone by the time it reaches the store.
		assertEquals("题目解析太少", backend.store().feedback().get(0).getString("content"));
	}

	/** About shows the app's name and version; a page opens its URL under its title. */
	@Test
	public void showsAboutAndPages() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertTrue(texts(about.getWindow().getDecorView()).contains("版本 1.0"));
		assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.app_name)));

		String url = URLs.questionHelp("1.0", "1");
		Intent intent = new Intent().putExtra("app_webview_title", "常见问题").putExtra("app_webview_url", url);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertTrue(texts(page.getWindow().getDecorView()).contains("常见问题"));
		// The shadow records the last URL handed to the WebView, which shows the page loaded its
		// "app_webview_url" extra.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.app_webview)).getLastLoadedUrl());
	}
}
