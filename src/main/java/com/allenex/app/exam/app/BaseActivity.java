/*
 * Gives plain activities a shared lifecycle. onCreate runs init, which builds an AQuery helper
 * tied to this activity, registers the activity with AppManager, caches the application context as
 * AppContext and starts the push agent. onResume and onPause forward to the analytics agent in
 * pairs. onDestroy dismisses the AQuery helper and removes the activity from AppManager before the
 * framework teardown. Subclasses must supply initView and initData, but nothing here calls them.
 */
package com.allenex.app.exam.app;

import android.app.Activity;
import android.os.Bundle;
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

public abstract class BaseActivity extends Activity implements TaskType, View.OnClickListener {

    protected AQuery aq;

    protected AppContext appContext;

    private PushAgent mpAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        aq = new AQuery(this);
        AppManager.getAppManager().addActivity(this);
        // The cast throws ClassCastException unless the object returned by getApplicationContext
        // is an AppContext.
        appContext = (AppContext) AppContext.getApp()
                .getApplicationContext();
        mpAgent = PushAgent.getInstance(this);
        // Runs on every activity creation, not only the first launch.
        mpAgent.onAppStart();
    }

    /**
     * @param msg
     * @Description: app消息提示（从顶部弹出）
     */
    public void showAppMsg(String msg) {
        // Uses a 1000 ms duration and the info color, pinned to the top of the window by the
        // gravity below.
        Style style = new Style(1000, R.color.info);
        AppMsg appMsg = AppMsg.makeText(this, msg, style);
        appMsg.setLayoutGravity(Gravity.TOP);
        appMsg.show();
    }

    /**
     * @Description: 界面初始化 要求子类必须实现
     */
    public abstract void initView();

    /**
     * @Description: 数据初始化 要求子类必须实现
     */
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
        // Runs before super.onDestroy, so the helper and the AppManager entry are released while
        // the activity is still valid.
        aq.dismiss();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
