/*
 * Fetches the push messages for the push type stored in shared preferences and shows them in a
 * list, loading lazily inside a pager. initView marks the fragment prepared and setUserVisibleHint
 * marks it visible; initData runs only when both are true, binds an empty adapter, shows the
 * loading panel and calls getData. getData sends task 43 through ApiClient with handler as the
 * callback, and handler passes the reply to initListView. initListView parses it into BaseBean and
 * then PushList and picks the list, empty or error panel through showView. Tapping an item opens a
 * question screen or a web page, depending on the stored push type id.
 */
package com.allenex.app.exam.view.push;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.TaskType;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragment;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.event.AnswerLogEvent;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.push.adapter.PushFragmentAdapter;
import com.allenex.app.exam.view.push.bean.PushList;
import com.allenex.app.exam.view.push.bean.PushListInfo;
import com.allenex.app.exam.view.question.MyQuestionList;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.CollectionActivity;
import com.allenex.app.exam.view.user.FaltQuestionActivity;
import com.allenex.app.exam.view.user.LoginActivity;
import com.allenex.app.exam.view.user.bean.AnswerLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PushCenterFragment extends BaseFragment implements TaskType {
    private static final String ARG_POSITION = "position";
    AnswerLog answerLog;
    HashMap<Integer,Integer> answerLogMap;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView;
    private PushFragmentAdapter adapter;

    private List<PushListInfo> mList;
    private View view;

    /**
     * Read from the fragment arguments under ARG_POSITION in initView; newInstance is where that
     * value is stored.
     */
    private int mCurIndex;

    /**
     * Lazy-load gates: isVisible follows setUserVisibleHint, isPrepared turns true once initView
     * has bound every view, and mHasLoadedOnce turns true after the first server reply parses into
     * a BaseBean.
     */
    private boolean isVisible;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private LinearLayout view_empty_ll, view_error_ll, view_loading_ll;
    private LinearLayout view_ll;

    //user
    private boolean isLogin;
    /**
     * Read once in initView and again after a successful login in onActivityResult, because
     * getData builds the request URL from it.
     */
    private String userId;

    private EditText niceNameEdit;
    private String niceName;
    private TextView loginTv;
    MaterialDialog mMaterialDialog;

    //newInstance constructor for creating fragment with arguments
    public static PushCenterFragment newInstance(int position) {
        PushCenterFragment fragment = new PushCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment receives AnswerLogEvent
        // through onEventMainThread for its whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.push_fragment, null);
        aq = new AQuery(view);
        initView();
        // Detaches the inflated view from any parent before returning it, because a view that
        // already has a parent cannot be added to the fragment's container.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView() {
        userId = SharedPrefHelper.getInstance().getUserId();
        listView = aq.id(R.id.push_list).getListView();
        view_empty_ll = (LinearLayout) aq.id(R.id.view_empty_ll).getView();
        view_error_ll = (LinearLayout) aq.id(R.id.view_error_ll).getView();
        view_loading_ll = (LinearLayout) aq.id(R.id.view_loading_ll).getView();
        view_ll = (LinearLayout) aq.id(R.id.view_ll).getView();

        // The error panel's retry button goes through this fragment's onClick, which calls
        // initData again.
        aq.id(R.id.view_button_error).clicked(this);

        listView.setFocusable(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) aq.id(R.id.swipe_container).getView();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary));
        // Pull-to-refresh calls getData directly, so it fetches even after the first load, when
        // initData would only call refreshData.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        setlistener();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurIndex = bundle.getInt(ARG_POSITION);
        }

        // Set only after every view reference is bound. If the pager calls
        // setUserVisibleHint(true) before onCreateView, initData returns early there because
        // isPrepared is still false, and the initData call just below does the first load instead.
        isPrepared = true;

        initData();
    }

    @Override
    public void initData() {
        // Both gates must be open. Example: a page that has been created but not swiped to has
        // isVisible false, so no request is sent until the user reaches it.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Once a reply has been parsed, becoming visible again does not refetch. A new fetch needs
        // a swipe, a tap on retry, or a login change that resets mHasLoadedOnce.
        if (mHasLoadedOnce) {
            refreshData();
        } else {

            //初始化数据
            mList = new ArrayList<PushListInfo>();
            adapter = new PushFragmentAdapter(getActivity());
            adapter.setList((ArrayList<PushListInfo>) mList);

            if (mList == null || (mList != null && mList.isEmpty())) {
                showView(view_loading_ll);
            } else {
                refreshData();
            }
            listView.setAdapter(adapter);
            getData();
        }
    }

    private void getData() {
        // When the device is offline, no request is sent. The error panel shows if nothing has
        // been loaded yet; otherwise the list that is already on screen stays visible.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            mSwipeRefreshLayout.setRefreshing(true);
            String typeId = SharedPrefHelper.getInstance().getPushTypeId();
            // The task id 43 is the message code that handler matches to route this reply to
            // initListView. The URL combines userId, the stored push type id and the device token.
            Task ts_message = new Task(43, URLs.getPushMsgTypeInfo(userId,
                    typeId, SharedPrefHelper.getInstance().getDeviceToken()));
            ApiClient.getData(ts_message, handler);
        } else {
            if (mList == null || (mList != null && mList.isEmpty())) {
                showView(view_error_ll);
            } else if (mList != null && !mList.isEmpty()) {
                showView(listView);
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        new InitAnswerLogAnyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateAnswerLog(AnswerLog answerLog) {
    }

    private void initListView(final String list_str) {
        // The spinner is stopped first, so it ends whatever the reply contains, including a reply
        // that fails to parse.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        try {
            BaseBean baseBean = JSON.parseObject(list_str, BaseBean.class);
            if (baseBean == null) {
                showView(view_error_ll);
                return;
            }
            // Set as soon as any envelope parses, even one with a non-success code or an empty
            // message list, so later visibility changes take the refreshData path and do not
            // refetch.
            mHasLoadedOnce = true;
            // Only code 1 counts as success. Any other code shows the empty panel rather than the
            // error panel.
            if (baseBean.getResult().getCode() == 1) {
                PushList mainData = JSON.parseObject(baseBean.getBody(), PushList.class);
                // A missing body, a missing list or a list of size 0 all show the empty panel, and
                // the early return skips refreshData.
                if (mainData == null || mainData.getMessageList() == null || mainData.getMessageList().size() == 0) {
                    showView(view_empty_ll);
                    return;
                }
                showView(listView);
                // mList is replaced with the server's list, and the item click listener indexes
                // this same list by the row position.
                mList = mainData.getMessageList();
                adapter.setList((ArrayList<PushListInfo>) mList);
                adapter.notifyDataSetChanged();
            } else {
                showView(view_empty_ll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshData();
    }


    /**
     * Created as a field, so it is bound to the looper of the thread that builds the fragment, and
     * handleMessage runs there. Code 43 carries the raw JSON string; code 0 stops the spinner and
     * shows the error panel.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 43:
                    initListView((String) msg.obj);
                    break;
                case 0:
                    mSwipeRefreshLayout.setRefreshing(false);
                    showView(view_error_ll);
                    break;
            }
        }
    };


    /**
     * 后台任务结束后刷新答题记录
     */
    class InitAnswerLogAnyn extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            updateAnswerLog(answerLog);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            //用户身份
            boolean isLogins = SharedPrefHelper.getInstance().isLogin();
            if (isLogins != isLogin) {
                isLogin = isLogins;
                mHasLoadedOnce = false;
            }
            initData();
        } else {
            isVisible = false;
        }
    }


    private void setlistener() {
        // The row position is used directly as an index into mList, which assumes the list has no
        // header rows. pushMessageId is added only when it is non-null, and the URL only when it
        // is non-empty.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PushListInfo mainItem = mList.get(position);

                // Push type "2" opens MyQuestionList with the stored exam id converted to a
                // string. Every other type opens WebViewActivity, titled with the stored push type
                // name.
                if (SharedPrefHelper.getInstance().getPushTypeId().equals("2")) {
                    Intent detailIntent = new Intent(getActivity(), MyQuestionList.class);
                    detailIntent.putExtra("examId", "" + SharedPrefHelper.getInstance().getExamId());
                    detailIntent.putExtra("questionAnswerId", mainItem.getQuestionAnswerId());
                    if (mList.get(position).getPushMessageId() != null) {
                        detailIntent.putExtra("pushMessageId", mList.get(position).getPushMessageId());
                    }
                    detailIntent.putExtra("read_type", mList.get(position).getReadStatus());
                    startActivity(detailIntent);
                } else {
                    Intent intent_help = new Intent(getActivity(), WebViewActivity.class);
                    intent_help.putExtra("app_webview_title", SharedPrefHelper.getInstance().getPushTypeName());
                    if (mList.get(position).getUrl() != null && !mList.get(position).getUrl().isEmpty()) {
                        intent_help.putExtra("app_webview_url", mList.get(position).getUrl());
                    }
                    if (mList.get(position).getPushMessageId() != null) {
                        intent_help.putExtra("pushMessageId", mList.get(position).getPushMessageId());
                    }
                    intent_help.putExtra("read_type", mList.get(position).getReadStatus());
                    startActivity(intent_help);
                }
            }
        });
    }


    private void showRandomUser() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_random_dialog, null);
        final String name = "da_" + System.currentTimeMillis();

        niceNameEdit = (EditText) view.findViewById(R.id.username);
        niceNameEdit.setText(name);
        loginTv = (TextView) view.findViewById(R.id.login);
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
            }
        });

        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("随机昵称")
                .setContentView(view)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        niceName = niceNameEdit.getText().toString();
                        mMaterialDialog.dismiss();

                        SharedPrefHelper.getInstance().setIsRandomUser(true);
                        SharedPrefHelper.getInstance().setLoginUsername(niceName);
                        SharedPrefHelper.getInstance().setLoginPassword("000000");
                        SharedPrefHelper.getInstance().setUserId("");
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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.main_myfalt_layout:
                Intent intent = new Intent(getActivity(), FaltQuestionActivity.class);
                intent.putExtra("collection_falt", Constants.TYPE_FALT);
                startActivity(intent);
                break;
            case R.id.main_myfavor_layout:
                Intent intent2 = new Intent(getActivity(), CollectionActivity.class);
                intent2.putExtra("collection_falt", Constants.TYPE_COLLECTION);
                startActivity(intent2);
                break;
            case R.id.main_continu_tv:
            case R.id.main_continu_layout:
                Intent intent3 = new Intent(getActivity(), ExamActivity.class);
                // The continue tag is written to shared preferences before ExamActivity starts.
                SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_CONTINU);
                startActivity(intent3);
                break;
            case R.id.view_button_error:
                initData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The verify request always fetches again. The login request fetches only on the login
        // result code, and it re-reads userId first because the request URL is built from it.
        switch (requestCode) {
            case Constants.ACTIVITY_REQUEST_CODE_MAIN_VERIFY:
                getData();
                break;
            case Constants.ACTIVITY_REQUEST_CODE_MAIN_FRAGMENT_LOGIN:
                if (resultCode == Constants.ACTIVITY_RESULT_CODE_LOGIN) {
                    userId = SharedPrefHelper.getInstance().getUserId();
                    getData();
                }
                break;
        }

    }

    public void onEventMainThread(AnswerLogEvent event) {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super, pairing with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Chooses panels by the id of the view passed in, not by the view itself. For loading, empty
     * or error, view_ll is shown with only the matching panel visible. For push_list, view_ll and
     * the empty and error panels are hidden. Any other id changes nothing.
     */
    private void showView(View v) {

        switch (v.getId()) {
            case R.id.view_loading_ll:
                view_ll.setVisibility(View.VISIBLE);
                view_empty_ll.setVisibility(View.GONE);
                view_error_ll.setVisibility(View.GONE);
                view_loading_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.view_empty_ll:
                view_ll.setVisibility(View.VISIBLE);
                view_empty_ll.setVisibility(View.VISIBLE);
                view_error_ll.setVisibility(View.GONE);
                view_loading_ll.setVisibility(View.GONE);
                break;
            case R.id.view_error_ll:
                view_ll.setVisibility(View.VISIBLE);
                view_empty_ll.setVisibility(View.GONE);
                view_error_ll.setVisibility(View.VISIBLE);
                view_loading_ll.setVisibility(View.GONE);
                break;
            case R.id.push_list:
                view_ll.setVisibility(View.GONE);
                view_empty_ll.setVisibility(View.GONE);
                view_error_ll.setVisibility(View.GONE);
                view_loading_ll.setVisibility(View.VISIBLE);
                break;
        }
    }
}
