package com.allenex.app.exam;

import android.app.Activity;
import android.content.Intent;

import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command, mvn -q test -Dtest=StartApp (not run by a plain mvn test: the name does not
 * end in Test). Robolectric, the app's host here, runs only inside a JUnit runner, so this starts
 * the backend stand-in in-process, points URLs.BASE_URL at it, launches the manifest's launcher
 * activity and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Screens.idle();
		System.out.println("backend stand-in: " + URLs.BASE_URL);
		System.out.println("launcher: " + launcher.getName());
		System.out.println("first screen shows:");
		for (String text : Screens.texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
