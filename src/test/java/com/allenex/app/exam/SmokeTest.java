package com.allenex.app.exam;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
	@Test
	public void resourcesLoad() {
		assertEquals("考试宝典", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
