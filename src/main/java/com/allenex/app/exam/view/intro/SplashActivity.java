/*
 * Decides where launch goes. On first run it hosts the FiveSlide guide fragment itself. Otherwise
 * it opens the exam type choice or the main screen and finishes.
 */
package com.allenex.app.exam.view.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.view.main.MainActivity;

/**
 * 启动页：首次进入显示引导页，未选考试时进入选择考试，否则进入首页
 */
public class SplashActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharedPrefHelper.getInstance().isFirstIn()) {
			// After recreation the fragment manager restores the guide itself, so adding it again
			// would stack a second copy.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, new FiveSlide()).commit();
			}
			// Returns without finish so the activity stays alive as the guide's host.
			return;
		}
		if (SharedPrefHelper.getInstance().isFirstChoice()) {
			startActivity(new Intent(this, ChoiceTypeActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
