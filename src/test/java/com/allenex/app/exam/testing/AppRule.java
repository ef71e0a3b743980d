package com.allenex.app.exam.testing;

import android.os.Looper;

import com.allenex.app.core.app.AppManager;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.utils.ExamDBHelper;
import com.yunqing.core.db.DBExecutor;

import downloader.bizs.DLManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * Resets the app's static singletons before each test (preferences, database, activity stack,
 * EventBus subscribers, downloads), so that no test sees another's state. Use as a @Rule.
 */
public class AppRule extends ExternalResource {

	public interface Condition {
		boolean holds() throws Exception;
	}

	@Override
	protected void before() throws Throwable {
		ExamDBHelper helper = (ExamDBHelper) reset(ExamDBHelper.class, "instance");
		if (helper != null) {
			helper.close();
		}
		reset(DBExecutor.class, "instance");
		reset(SharedPrefHelper.class, "sharedPrefHelper");
		reset(SharedPrefHelper.class, "sharedPreferences");
		reset(AppManager.class, "instance");
		reset(EventBus.class, "defaultInstance");
		// A download left under way by an earlier test would refuse the same URL again ("is
		// downloading") when a later backend gets the same free port.
		reset(DLManager.class, "sManager");
	}

	/**
	 * Runs the main looper's tasks until the condition holds, sleeping briefly between rounds for
	 * work on other threads (ApiClient replies); fails after timeoutMillis.
	 */
	public static void idleUntil(Condition condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + timeoutMillis + " ms");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Sets a static field to null and returns what it held.
	 */
	private static Object reset(Class<?> clazz, String name) throws Exception {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}
}
