/*
 * Does the same setup as BaseActivity, built on the support-library FragmentActivity so subclasses
 * can host fragments. Creation registers the activity with AppManager, creates the AQuery helper,
 * caches AppContext and starts the push agent. Resume and pause are reported to analytics.
 * Destruction dismisses the AQuery helper and unregisters the activity first. Unlike BaseActivity,
 * the push agent is public, so other classes can reach it.
 */
package com.allenex.app.exam.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import com.allenex.app.core.app.AppManager;
import com.allenex.app.core.aquery.AQuery;
import com.devspark.appmsg.AppMsg;
import com.devspark.appmsg.AppMsg.Style;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.TaskType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseFragmentActivity extends FragmentActivity implements TaskType, View.OnClickListener {

    protected AQuery aq;

    protected AppContext appContext;

    /**
     * Set in init during onCreate, so it is null before then.
     */
    public PushAgent mpAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        aq = new AQuery(this);
        AppManager.getAppManager().addActivity(this);
        appContext = (AppContext) AppContext.getApp()
                .getApplicationContext();
        mpAgent = PushAgent.getInstance(this);
        mpAgent.onAppStart();
    }

    /**
     * Top-aligned message shown for 1000 ms on the info color.
     */
    public void showAppMsg(String msg) {
        Style style = new Style(1000, R.color.info);
        AppMsg appMsg = AppMsg.makeText(this, msg, style);
        appMsg.setLayoutGravity(Gravity.TOP);
        appMsg.show();
    }

    /**
     * Both abstract hooks are left for subclasses to call, since onCreate here does not invoke
     * them.
     */
    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cleanup happens before super.onDestroy, in the same order as BaseActivity.
        aq.dismiss();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
