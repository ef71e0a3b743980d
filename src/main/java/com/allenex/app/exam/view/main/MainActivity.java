package com.allenex.app.exam.view.main;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.util.SystemUtils;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.event.AnswerLogEvent;
import com.allenex.app.exam.event.ExitLoginEvent;
import com.allenex.app.exam.event.LoginEvent;
import com.allenex.app.exam.event.PushMsgNotification;
import com.allenex.app.exam.view.intro.ChoiceTypeActivity;
import com.allenex.app.exam.view.main.adapter.MainPagerAdapter;
import com.allenex.app.exam.view.main.bean.PushNumber;
import com.allenex.app.exam.view.main.bean.Subject;
import com.allenex.app.exam.view.main.db.SubjectDB;
import com.allenex.app.exam.view.push.newmessage.MyMessageActivity;
import com.allenex.app.exam.view.question.MyQuestionListNewActivity;
import com.allenex.app.exam.view.scanning.CaptureActivity;
import com.allenex.app.exam.view.setting.AboutActivity;
import com.allenex.app.exam.view.setting.FeedBackActivity;
import com.allenex.app.exam.view.setting.SettingActivity;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.LoginActivity;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.allenex.app.exam.widget.MyPopupWindow;
import com.nineoldandroids.view.ViewHelper;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.libraryService.LibraryService;
import org.geometerplus.fbreader.Paths;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * 应用主界面
 *
 */
public class MainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        MainFragment.LoginResultListener, AdapterView.OnItemClickListener {

    /**
     * PagerAdapter
     */
    private MainPagerAdapter mMainPagerAdapter;
    private ViewPager mPager;
    SmartTabLayout mViewPagerTab;
    private long mExitTime;// 退出时间
    public boolean isBind = false;

    /**
     * 侧滑菜单布局
     */
    private DrawerLayout mDrawerLayout;

    /**
     * 存储两个Fragment
     */
    private List<BaseMainFragment> fragments;
    private MainFragment mainFragment;
    private MyBookListFragment myBookListFragment;

    private String userId;
    private boolean isLogin;
    MaterialDialog mMaterialDialog;
    private int examId;//当前考试ID

    private List<Subject> subjects;// 科目数据
    public MyPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dong_ao_main);
        EventBus.getDefault().register(this);
        // 绑定读书服务
        Intent intent_lib = new Intent(this, LibraryService.class);
        intent_lib.putExtra("flag", 1);
        bindService(intent_lib, mConnection, Context.BIND_AUTO_CREATE);
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent_lib = new Intent(this, LibraryService.class);
        intent_lib.putExtra("flag", 1);
        bindService(intent_lib, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 双击退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast toast_back = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT);
                toast_back.show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    private FBReaderApp myFBReaderApp;

    public void onStart() {
        super.onStart();
        myFBReaderApp = FBReaderApp.Instance();
        if (myFBReaderApp == null) {
            myFBReaderApp = new FBReaderApp(Paths.systemInfo(this),
                    new BookCollectionShadow());
        }
        try {

            getCollection().bindToService(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TextView tv_push_msg_number;

    /**
     * 获得未读消息接口
     *
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 40:
                    String list_str = (String) msg.obj;
                    initListView(list_str);
                    break;
                default:
                    break;
            }

        }
    };

    private void initPushNumber() {
        if (NetworkUtil.isNetworkAvailable(MainActivity.this)
                && SharedPrefHelper.getInstance().isLogin()) {
            Task ts_message = new Task(40, URLs.getPushNumber(SharedPrefHelper.getInstance().getUserId()));
            ApiClient.getData(ts_message, handler);
        }
    }


    public void unBindCollection() {
        this.getCollection().unbind();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (isBindToService && mService != null) {
            this.unbindService(mConnection);
            isBindToService = false;
            mService = null;
        }
        super.onDestroy();
        this.getCollection().unbind();
    }

    public BookCollectionShadow getCollection() {
        return myFBReaderApp.Collection;
    }

    private long startTime = 0;

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        //推送初始化（设置里关闭了推送就不再打开）
        boolean isPush = SharedPrefHelper.getInstance().getIsPush();
        if (isPush) {
            mpAgent.enable();
        }
        //推送注册Device token
        String device_token = UmengRegistrar.getRegistrationId(this);
        SharedPrefHelper.getInstance().setDeviceToken(device_token);
        if (isPush) {
            mpAgent.enable(new MyCallBack());
        }
        mpAgent.getRegistrationId();
        userId = SharedPrefHelper.getInstance().getUserId();
        tv_push_msg_number = aq.id(R.id.tv_push_msg_number).getTextView();
        aq.id(R.id.top_title_left).image(R.drawable.ic_menu).clicked(this).visible();
        aq.id(R.id.top_title_right).image(R.drawable.home_top_sweep).clicked(this)
                .visible();
        aq.id(R.id.top_title_text).text(R.string.app_name);
        aq.id(R.id.top_title_tv_layout).clicked(this);
        aq.id(R.id.main_drawer_top_layout).clicked(this);
        aq.id(R.id.about_layout).clicked(this);
        aq.id(R.id.favor_layout).clicked(this);
        aq.id(R.id.feedback_layout).clicked(this);
        aq.id(R.id.help_layout).clicked(this);
        aq.id(R.id.myanswer_layout).clicked(this);
        aq.id(R.id.choice_type_layout).clicked(this);
        aq.id(R.id.setting_layout).clicked(this);
        aq.id(R.id.book_layout).clicked(this);
        aq.id(R.id.push_message_layout).clicked(this);
        aq.id(R.id.exit_layout).clicked(this);
        //引导页
        aq.id(R.id.ll_introduce).clicked(this);
        mViewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        mPager = (ViewPager) findViewById(R.id.pager);

        initTab();
        setupDrawerLayout();
        if (SharedPrefHelper.getInstance().isShowIntro()) {
            aq.id(R.id.ll_introduce).visibility(View.GONE);
        } else {
            SharedPrefHelper.getInstance().setIsShowIntro(true);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ScreenW = dm.widthPixels;
        SharedPrefHelper.getInstance().setFullScreenHight(ScreenW);
    }

    /**
     * 显示未读消息数
     */
    private void initListView(String list_str) {

        try {
            BaseBean baseBean = JSON.parseObject(list_str, BaseBean.class);
            if (baseBean != null && baseBean.getResult().getCode() == 1) {
                PushNumber pushNumber = JSON.parseObject(baseBean.getBody(), PushNumber.class);
                if (pushNumber.getUnreadCount() > 0) {
                    tv_push_msg_number.setVisibility(View.VISIBLE);
                    tv_push_msg_number.setText("" + pushNumber.getUnreadCount());
                    SharedPrefHelper.getInstance().setUreadPushNumber(pushNumber.getUnreadCount());
                } else {
                    tv_push_msg_number.setVisibility(View.INVISIBLE);
                    tv_push_msg_number.setText("0");
                    SharedPrefHelper.getInstance().setUreadPushNumber(0);
                }


            }


        } catch (Exception e) {
            e.printStackTrace();

        }


    }


    private void initTab() {
        examId = SharedPrefHelper.getInstance().getExamId();
        SubjectDB subjectDB = new SubjectDB(MainActivity.this);
        subjects = subjectDB.findAllByExamId(examId);
        aq.id(R.id.top_title_text).text(subjects.get(0).getSubjectName());
        SharedPrefHelper.getInstance().setSubjectId(subjects.get(0).getSubjectId());
        if (fragments == null) {
            fragments = new ArrayList<BaseMainFragment>();
            mainFragment = new MainFragment();
            myBookListFragment = new MyBookListFragment();
            mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
            fragments.add(mainFragment);
            fragments.add(myBookListFragment);
            mMainPagerAdapter.setFragment(fragments);
            mPager.setAdapter(mMainPagerAdapter);
            mPager.addOnPageChangeListener(this);
            mPager.setOffscreenPageLimit(2);
            mPager.setCurrentItem(0);
            mViewPagerTab.setViewPager(mPager);

        } else {
            mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
            mMainPagerAdapter.setFragment(fragments);
            mPager.setAdapter(mMainPagerAdapter);
            mPager.addOnPageChangeListener(this);
            mPager.setOffscreenPageLimit(2);
            mPager.setCurrentItem(0);
            mViewPagerTab.setViewPager(mPager);
        }


    }

    /**
     * 初始化侧边滑动菜单
     */
    private void setupDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        initEvents();
    }

    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                float leftScale = 1 - 0.3f * scale;
                ViewHelper.setScaleX(mMenu, leftScale);
                ViewHelper.setScaleY(mMenu, leftScale);
                ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
    }

    @Override
    public void initData() {
        isLogin = SharedPrefHelper.getInstance().isLogin();
        if (isLogin) {
            initPushNumber();
            String username = SharedPrefHelper.getInstance().getLoginUsername();
            aq.id(R.id.avatar).image(R.drawable.pic_login);
            aq.id(R.id.username).text(username).enabled(false);
            aq.id(R.id.main_drawer_top_layout).enabled(false);
            aq.id(R.id.exit_layout).visible().clicked(this);
        } else {
            aq.id(R.id.avatar).image(R.drawable.user_unlogin);
            aq.id(R.id.username).text("未登录").enabled(true);
            aq.id(R.id.main_drawer_top_layout).enabled(true);
            aq.id(R.id.exit_layout).gone();
            tv_push_msg_number.setVisibility(View.INVISIBLE);
            SharedPrefHelper.getInstance().setUreadPushNumber(0);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_introduce:
                aq.id(R.id.ll_introduce).visibility(View.GONE);
                break;
            case R.id.top_title_left://打开侧滑菜单
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.top_title_right://扫描登录
                if (isLogin) {
                    intent = new Intent(this, CaptureActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent_login = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
                }
                break;

            case R.id.main_drawer_top_layout://登录个人中心
                closeDrawerLayout();
                Intent intent_login = new Intent(this, LoginActivity.class);
                startActivityForResult(intent_login, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
                break;
            case R.id.favor_layout://去好评
                giveFavor();
                break;
            case R.id.feedback_layout://意见反馈
                closeDrawerLayout();
                Intent intent_feedback = new Intent(this, FeedBackActivity.class);
                startActivity(intent_feedback);
                break;
            case R.id.about_layout://关于
                closeDrawerLayout();
                Intent intent_about = new Intent(this, AboutActivity.class);
                startActivity(intent_about);
                break;
            case R.id.exit_layout://退出登录
                exitLogin();
                break;
            case R.id.myanswer_layout://我的答案
                if (SharedPrefHelper.getInstance().isLogin()) {
                    closeDrawerLayout();
                    Intent intent_myanswer = new Intent(this, MyQuestionListNewActivity.class);
                    startActivity(intent_myanswer);
                } else {
                    Intent intent_login1 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_login1, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
                }
                break;
            case R.id.choice_type_layout://切换考试类型
                closeDrawerLayout();
                Intent intent_choice_type = new Intent(this, ChoiceTypeActivity.class);
                intent_choice_type.putExtra("choice_type", Constants.ACTIVITY_REQUEST_CODE_MAIN_CHOICE_TYPE);
                startActivityForResult(intent_choice_type, Constants.ACTIVITY_REQUEST_CODE_MAIN_CHOICE_TYPE);
                break;
            //推送消息
            case R.id.push_message_layout:
                if (SharedPrefHelper.getInstance().isLogin()) {
                    closeDrawerLayout();
                    Intent intent_push = new Intent(this, MyMessageActivity.class);
                    startActivityForResult(intent_push, 801);
                } else {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivityForResult(intentLogin, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
                }

                break;
            case R.id.book_layout://预定图书验证
                closeDrawerLayout();
                Intent intent_book = new Intent(this, WebViewActivity.class);
                intent_book.putExtra("app_webview_title", "预订图书验证");
                intent_book.putExtra("app_webview_url", URLs.verifyForm(SharedPrefHelper
                        .getInstance().getUserId()));
                startActivityForResult(intent_book, 102);
                break;
            case R.id.setting_layout://设置
                closeDrawerLayout();
                Intent intent_setting = new Intent(this, SettingActivity.class);
                startActivity(intent_setting);
                break;
            case R.id.help_layout://常见问题
                closeDrawerLayout();
                Intent intent_help = new Intent(this, WebViewActivity.class);
                intent_help.putExtra("app_webview_title", "常见问题");
                intent_help.putExtra("app_webview_url", URLs.questionHelp(
                        SystemUtils.getVersion(this), "1"));
                startActivity(intent_help);
                break;
            case R.id.top_title_tv_layout://科目切换
                if (popupWindow == null || !popupWindow.isShowing()) {
                    aq.id(R.id.top_title_arrow).image(R.drawable.top_title_arrow_up);
                    // 初始化Pop
                    popupWindow = new MyPopupWindow(this, subjects);
                    popupWindow.setText(aq.id(R.id.top_title_text).getText().toString());
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            aq.id(R.id.top_title_arrow).image(R.drawable.top_title_arrow_down);
                        }
                    });
                    popupWindow.showAsDropDown(findViewById(R.id.top_title_bar_layout));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 关闭侧滑菜单
     */
    public void closeDrawerLayout() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawers();
            }
        }, 500);
    }

    /**
     * 科目列表的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        aq.id(R.id.top_title_text).text(subjects.get(position).getSubjectName());
        SharedPrefHelper.getInstance().setSubjectId(subjects.get(position).getSubjectId());
        //刷新fragment
        if (fragments != null && fragments.size() > 1) {
            MainFragment homeFragment = (MainFragment) fragments.get(0);
            homeFragment.setSubjectId(subjects.get(position).getSubjectId());
            homeFragment.getData();
            MyBookListFragment bookListFragment = (MyBookListFragment) fragments.get(1);
            bookListFragment.getData();
        }
        popupWindow.dismiss();
    }

    /**
     * 去应用市场好评
     */
    private void giveFavor() {
        Uri uri;
        try {
            uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        mMaterialDialog = new MaterialDialog(this)
                .setTitle("退出登录?")
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        SharedPrefHelper.getInstance().setIsLogin(false);
                        SharedPrefHelper.getInstance().setUserId("");
                        EventBus.getDefault().post(new ExitLoginEvent(false));
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });

        mMaterialDialog.show();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    private class MyCallBack implements IUmengRegisterCallback {

        @Override
        public void onRegistered(String registrationId) {
        }
    }

    @Override
    public void onResume() {
        LogUtils.i("activity------------------------------------------->", System.currentTimeMillis() + "mainResume");
        super.onResume();
        if (SharedPrefHelper.getInstance().isLogin()) {
            if (SharedPrefHelper.getInstance().getUreadPushNumber() > 0) {
                tv_push_msg_number.setVisibility(View.VISIBLE);
                tv_push_msg_number.setText("" + SharedPrefHelper.getInstance().getUreadPushNumber());
            } else {
                tv_push_msg_number.setVisibility(View.INVISIBLE);
                tv_push_msg_number.setText("0");
            }
        } else {
            tv_push_msg_number.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.ACTIVITY_REQUEST_CODE_MAIN_CHOICE_TYPE:
                initTab();
                break;
            case 801:
                initPushNumber();
                break;
        }
    }

    /**
     * 登录事件
     *
     * @param loginEvent
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        initPushNumber();
        initData();
        EventBus.getDefault().post(new AnswerLogEvent(new AnswerLog()));
    }

    /**
     * 退出登录事件
     *
     * @param exitLoginEvent
     */
    public void onEventMainThread(ExitLoginEvent exitLoginEvent) {
        initData();
        EventBus.getDefault().post(new AnswerLogEvent(new AnswerLog()));
    }


    @Override
    public void loginResult() {
        if (SharedPrefHelper.getInstance().isLogin()) {
            if (SharedPrefHelper.getInstance().getUreadPushNumber() > 0) {
                tv_push_msg_number.setVisibility(View.VISIBLE);
                tv_push_msg_number.setText("" + SharedPrefHelper.getInstance().getUreadPushNumber());
            } else {
                tv_push_msg_number.setVisibility(View.INVISIBLE);
                tv_push_msg_number.setText("0");
            }
        } else {
            tv_push_msg_number.setVisibility(View.INVISIBLE);
        }
        initData();
    }

    /**
     * 接受页面处于后台时，消息的通知
     *
     * @param pushMsgNotification
     */
    public void onEventMainThread(PushMsgNotification pushMsgNotification) {
        tv_push_msg_number.setVisibility(View.VISIBLE);
        tv_push_msg_number.setText("" + SharedPrefHelper.getInstance().getUreadPushNumber());
    }

    private Messenger mService;

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            isBindToService = true;
            mService = new Messenger(service);
            // 登录读书进去
            if (mService != null && SharedPrefHelper.getInstance().isLogin()) {
                Message msg = Message.obtain(null, 1, 0, 0);
                Bundle bundle = new Bundle();
                bundle.putString("userId", SharedPrefHelper.getInstance().getUserId());
                msg.setData(bundle);
                try {
                    mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            isBindToService = false;
        }
    };

    private boolean isBindToService = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Unbound at stop, as onRestart binds again.
    public void onStop() {
        super.onStop();
        if (isBindToService && mService != null) {
            this.unbindService(mConnection);
            isBindToService = false;
            mService = null;
        }
    }


}
