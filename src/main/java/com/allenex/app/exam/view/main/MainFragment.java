/*
 * Shows a home screen of practice modules with per-module progress, header totals of answered,
 * wrong and right questions, counts of stored wrong and favourite questions, and a shortcut to
 * resume the last paper. Loading waits until the fragment is both prepared and visible. Modules
 * cached in MainItemDB show first, then the list is fetched with Task id 5 and handed back through
 * the handler to initListView, which stores it and calls refreshData. refreshData runs
 * InitAnswerLogAnyn to sum answer logs off the main thread, and updateAnswerLog then fills the
 * views. Login or exam changes and AnswerLogEvent posts clear mHasLoadedOnce, which forces a full
 * reload.
 */
package com.allenex.app.exam.view.main;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.widget.EmptyLayout;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.TaskType;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.dict.MainItemEnum;
import com.allenex.app.exam.event.AnswerLogEvent;
import com.allenex.app.exam.view.exam.db.QuestionDB;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.exams.bean.ExamPaper;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.exams.utils.CommenUtils;
import com.allenex.app.exam.view.exams.view.NoScrollListview;
import com.allenex.app.exam.view.knowledge.KnowledgeActivity;
import com.allenex.app.exam.view.main.adapter.MainItemAdapter;
import com.allenex.app.exam.view.main.bean.MainData;
import com.allenex.app.exam.view.main.bean.MainItem;
import com.allenex.app.exam.view.main.bean.PushNumber;
import com.allenex.app.exam.view.main.db.MainItemDB;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.CollectionActivity;
import com.allenex.app.exam.view.user.FaltQuestionActivity;
import com.allenex.app.exam.view.user.LoginActivity;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.bean.FaltQuestion;
import com.allenex.app.exam.view.user.db.AnswerLogDB;
import com.allenex.app.exam.view.user.db.CollectionDB;
import com.allenex.app.exam.view.user.db.FaltQuestionDB;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class MainFragment extends BaseMainFragment implements TaskType {

    /**
     * Argument key written by newInstance; initView reads the same key through the literal
     * "position", so the two must stay equal.
     */
    private static final String ARG_POSITION = "position";
    private NoScrollListview mListView;
    private List<MainItem> mList;
    private MainItemAdapter mAdapter;
    private List<AnswerLog> answerLogList;
    private Context mContext;
    private View view;
    private TextView main_header_exam_no;
    private TextView main_header_exam_yes;
    private TextView main_header_exam_yet;
    private RelativeLayout main_continu_layout;
    private TextView main_continu_tv;
    /**
     * Rebuilt on every background run: maps a module typeId to the sum of finished questions over
     * all its answer logs, and is passed to the adapter for per-row progress.
     */
    HashMap<Integer, Integer> answerLogMap;
    MaterialDialog mMaterialDialog;
    private String userId;
    private int subjectId;
    private int examId;
    private EmptyLayout mEmptyLayout;
    /**
     * Wrong and finished totals over all answer logs for the current user, exam and subject; reset
     * to zero at the start of each background run before summing.
     */
    private int falt_num = 0;
    private int total_num = 0;
    /**
     * Stored wrong-question and favourite counts, computed by getCollection with nested
     * sub-questions counted one by one.
     */
    private int faltQuestion_num;
    private int collection_num;
    private TextView loginTv;
    private String niceName;
    private EditText niceNameEdit;
    private LoginResultListener loginResultListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isHasRandomUser;
    private boolean isLogin;
    /**
     * Copied from the arguments in initView and not read anywhere else in this class.
     */
    private int mCurIndex;
    private boolean isVisible;
    /**
     * Lazy-load gates: isPrepared is set once the views exist, isVisible follows the user-visible
     * hint, and mHasLoadedOnce picks a light refresh over a full reload in initData.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    /**
     * Answer log of the ability-assessment module type, chosen in the background task and passed
     * to the adapter with answerLogMap.
     */
    AnswerLog answerLog_n;
    AnswerLogDB answerLogDB;
    MainItemDB mainItemDB;
    QuestionDB questionDB;

    /**
     * Creates the fragment with its page position stored in the arguments Bundle, so the value
     * survives fragment re-creation.
     */
    public static MainFragment newInstance(int position) {
        MainFragment f = new MainFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }


    @Override
    public String getTitleName() {
        // Tab title shown for this page.
        return "首页";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LoginResultListener, or this cast throws
        // ClassCastException; onActivityResult calls it after a successful login.
        loginResultListener = (LoginResultListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so AnswerLogEvent posts reach
        // onEventMainThread for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.main_fragment, container, false);
        aq = new AQuery(view);
        // A view that already has a parent cannot be added again, so it is detached before being
        // returned to the fragment manager.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView();
        return view;
    }

    @Override
    public void initView() {
        mEmptyLayout = new EmptyLayout(mContext);
        mListView = (NoScrollListview) aq.id(R.id.main_list).getListView();
        mListView.setFocusable(false);
        aq.id(R.id.main_myfalt_layout).clicked(this);
        aq.id(R.id.main_myfavor_layout).clicked(this);
        main_continu_layout = (RelativeLayout) aq.id(R.id.main_continu_layout).getView();
        main_continu_layout.setOnClickListener(this);
        main_header_exam_no = aq.id(R.id.main_header_exam_no).getTextView();
        main_header_exam_yes = aq.id(R.id.main_header_exam_yes).getTextView();
        main_header_exam_yet = aq.id(R.id.main_header_exam_yet).getTextView();
        main_continu_tv = aq.id(R.id.main_continu_tv).getTextView();
        main_continu_tv.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) aq.id(R.id.swipe_container).getView();
        // Pull-to-refresh always refetches from the network; the spinner is stopped in
        // initListView or in the handler's failure case.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mEmptyLayout.setListView(mListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

        setlistener();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurIndex = bundle.getInt("position");
        }
        // Must be set before initData, which returns early while this flag is false.
        isPrepared = true;
        initData();
    }

    @Override
    public void initData() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (mHasLoadedOnce) {
            refreshData();
        } else {
            mList = new ArrayList<MainItem>();
            mainItemDB=new MainItemDB(mContext);
            answerLogDB = new AnswerLogDB(mContext);
            questionDB = new QuestionDB(mContext);
            isLogin = SharedPrefHelper.getInstance().isLogin();
            userId = SharedPrefHelper.getInstance().getUserId();
            subjectId = SharedPrefHelper.getInstance().getSubjectId();
            examId = SharedPrefHelper.getInstance().getExamId();
            mAdapter = new MainItemAdapter(mContext);
            // Cached modules for this exam and subject let the list draw at once; with no cache
            // the empty layout shows a loading state until the fetch returns.
            mList = mainItemDB.findAllBySubjectId(examId,subjectId);
            if(null!=mList&& !mList.isEmpty()){
                refreshData();
            }else{
                mEmptyLayout.showLoading();
            }
            getData();
        }
    }

    /**
     * Starts the home-list request as Task 5, whose reply reaches the handler and then
     * initListView. With no network, the error view is shown only when nothing cached is on
     * screen, so an offline user still sees the stored list.
     */
    public void getData(){
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Checks the refreshing state first, so a pull gesture that already started the
            // spinner is left as it is.
            if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            Task ts_message = new Task(5, URLs.homePageV1_4(examId,subjectId,userId));
            ApiClient.getData(ts_message, handler);
        } else {
            if(mList==null||mList.isEmpty()){
                mEmptyLayout.setErrorMessage("网络连接失败");
                mEmptyLayout.showError();
            }
        }
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    private void refreshData() {
        // subjectId is re-read from preferences, since the subject may have changed since the last
        // load.
        subjectId = SharedPrefHelper.getInstance().getSubjectId();
        // Uses the thread-pool executor, so this run does not wait behind other AsyncTasks in the
        // serial queue.
        new InitAnswerLogAnyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread after the background counts are ready. It fills the header totals,
     * where right equals finished minus wrong (for example 18 finished and 4 wrong show 14 right),
     * builds the resume label from the latest answer log and binds the module list with the
     * progress map.
     */
    private void updateAnswerLog(AnswerLog answerLog) {
        aq.id(R.id.main_collection_num_tv).text("" + collection_num);
        aq.id(R.id.main_falt_num_tv).text("" + faltQuestion_num);
        if (answerLogList != null && answerLogList.size() > 0) {
            main_header_exam_yet.setText("" + total_num);
            main_header_exam_no.setText("" + falt_num);
            main_header_exam_yes.setText("" + (total_num - falt_num));
            answerLogDB.findAll(userId, examId, subjectId);
            // The resume entry is the latest log for this user, exam and subject; its stored
            // answers JSON is parsed back into the paper to find the question position.
            AnswerLog answerLog_last = answerLogDB.find(userId, examId, subjectId,false);
            if (answerLog_last != null) {
                ExamPaper examPaper = JSON.parseObject(answerLog_last.getAnswers(), ExamPaper.class);
                List<Question> questionlist =examPaper.getQuestionList();
                int fatherIndex = answerLog_last.getCurrentIndex();
                int childIndex = answerLog_last.getChildIndex();
                int index = 0;
                List<Question> totallist = CommenUtils.getAllQuestionByList(questionlist);
                // The label uses a 1-based number. A top-level question with no children shows as
                // fatherIndex + 1, so index 2 shows question 3. A question with children is looked
                // up by the child's id in the flattened list, and its position there plus one is
                // used.
                if (questionlist.get(fatherIndex).getQuestionList() == null || questionlist.get(fatherIndex).getQuestionList().size() == 0) {
                    index = fatherIndex + 1;
                } else {
                    for (int i = 0; i < totallist.size(); i++) {
                        if (totallist.get(i).getQuestionId().equals(questionlist.get(fatherIndex).getQuestionList().get(childIndex).getQuestionId())) {
                            index = i + 1;
                        }
                    }
                }
                main_continu_tv.setText(answerLog_last.getExaminationTitle() + "第" + index + "题");
            } else {
                main_continu_tv.setText("您真棒，继续去挑战卷跟自己PK吧！");
            }
        } else {
            main_header_exam_yet.setText("0");
            main_header_exam_no.setText("0");
            main_header_exam_yes.setText("0");
            main_continu_tv.setText("加油，快去挑战卷做题吧！");
        }
        main_continu_tv.setTextColor(getResources().getColor(R.color.text_color_primary));
        // The adapter is bound only when there are modules, so an empty list leaves whatever the
        // empty layout shows.
        if(null!=mList&& !mList.isEmpty()){
            mAdapter.setList((ArrayList<MainItem>) mList);
            mAdapter.setMap(answerLogMap, answerLog);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Computes the answered and wrong totals, the per-type finished map and the stored record
     * counts off the main thread. It writes fields that onPostExecute then reads on the main
     * thread.
     */
    class InitAnswerLogAnyn extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            total_num = 0;
            falt_num = 0;
            answerLog_n = null;
            answerLogList = answerLogDB.findAll(userId, examId, subjectId);
            answerLogMap = new HashMap<Integer, Integer>();
            for (AnswerLog answerLog : answerLogList) {
                if (answerLog.getTypeId() == MainItemEnum.MAIN_TYPE_NENGLIPINGGU.getId()) {
                    // The last log of this type wins; the field is cleared at the start of each run.
                    answerLog_n = answerLog;
                }
                total_num = total_num + answerLog.getFinishedQuestions();
                falt_num = falt_num + answerLog.getAnswerErrorNums();
                // Sums per typeId: logs of type 1 with 10 and 5 finished and a log of type 2 with
                // 3 give {1=15, 2=3} and total_num 18.
                if (answerLogMap.containsKey(answerLog.getTypeId())) {
                    answerLogMap.put(answerLog.getTypeId(), answerLogMap.get(answerLog.getTypeId()) + answerLog.getFinishedQuestions());
                } else {
                    answerLogMap.put(answerLog.getTypeId(), answerLog.getFinishedQuestions());
                }
            }
            // Record counting also reads the databases, so it runs here rather than on the main
            // thread.
            getCollection();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The task can outlive the fragment; without an attached activity, getResources and
            // the views in updateAnswerLog are not used.
            if (getActivity() != null) {
                updateAnswerLog(answerLog_n);
            }
        }
    }

    /**
     * Handles the Task 5 reply. It stops the spinner, shows the error view for an unparsable reply
     * and marks the data as loaded. On result code 1 it stores the fresh modules and recounts the
     * logs.
     */
    private void initListView(String list_str) {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        try {
            BaseBean baseBean = JSON.parseObject(list_str,BaseBean.class);
            if(baseBean==null){
                mEmptyLayout.showError();
                return;
            }
            // Set for any parsed reply, even one with a non-success code, so later visits only
            // refresh counts until something clears this flag.
            mHasLoadedOnce = true;
            if (baseBean.getResult().getCode() == 1) {
                MainData mainData=JSON.parseObject(baseBean.getBody(),MainData.class);
                mList = mainData.getHomeList();
                if(mList!=null&&mList.size()>0) {
                    // Each server item replaces its stored row, matched by exam, subject and
                    // typeId. A version differing from the stored one flags the item as updated,
                    // while a new type or an equal version leaves the flag false.
                    for (MainItem mainItem : mList) {
                        mainItem.setIsUpdate(false);
                        MainItem storedItem = mainItemDB.findByTypeId(examId,subjectId,mainItem.getTypeId());
                        if (storedItem != null) {
                            if (!mainItem.getVersion().equals(storedItem.getVersion())) {
                                mainItem.setIsUpdate(true);
                            }
                            mainItemDB.delete(storedItem);
                        }
                        mainItem.setExamId(examId);
                        mainItem.setSubjectId(subjectId);
                        mainItemDB.insert(mainItem);
                    }
                }else{
                    // An empty home list shows the empty view and returns before refreshData, so
                    // the counts are not recomputed.
                    mEmptyLayout.showEmpty();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            boolean isLogins = SharedPrefHelper.getInstance().isLogin();
            int examid = SharedPrefHelper.getInstance().getExamId();
            if (isLogins != isLogin || examid != examId) {
                mHasLoadedOnce = false;
            }
        } else {
            isVisible = false;
        }
    }

    private void setlistener() {
        // On a tap it reads login, random-user and user id state again, since they can change in
        // other screens. It records the chosen module and picks the exam tag, then routes by login
        // state, lock flag and page type.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                isLogin = SharedPrefHelper.getInstance().isLogin();
                isHasRandomUser = SharedPrefHelper.getInstance().isRandomUser();
                userId = SharedPrefHelper.getInstance().getUserId();
                final MainItem mainItem = mList.get(position);
                appContext.setMainItem(mainItem);
                SharedPrefHelper.getInstance().setMainTypeId(mainItem.getTypeId());

                // With a server page type, "1" is ability, "2" or any other value is every-year
                // and "3" is high-frequency. Without one, the row position picks the tag: 0
                // ability, 1 every-year, 2 knowledge, 3 high-frequency, anything else every-year.
                if (mainItem.getExaminationPageType() != null) {
                    SharedPrefHelper.getInstance().setExaminationPageType(mainItem.getExaminationPageType());
                    if (mainItem.getExaminationPageType().equals("1")) {
                        SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_ABILITY);
                        // Ability mode starts with no knowledge point or paper selected, so both
                        // ids are reset to 0.
                        SharedPrefHelper.getInstance().setKnowledgeId(0);
                        SharedPrefHelper.getInstance().setExaminationId(0);
                    } else if (mainItem.getExaminationPageType().equals("2")) {
                        SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_EVERY_YEAR);
                    } else if (mainItem.getExaminationPageType().equals("3")) {
                        SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_HIGHFREQUENCY);
                    } else {
                        SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_EVERY_YEAR);
                    }
                } else {
                    SharedPrefHelper.getInstance().setExaminationPageType("");
                    switch (position) {
                        case 0:
                            SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_ABILITY);
                            SharedPrefHelper.getInstance().setKnowledgeId(0);
                            SharedPrefHelper.getInstance().setExaminationId(0);
                            break;
                        case 1:
                            SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_EVERY_YEAR);
                            break;
                        case 2:
                            SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_KNOWLEDGE);
                            break;
                        case 3:
                            SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_HIGHFREQUENCY);
                            break;
                        default:
                            SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_EVERY_YEAR);
                            break;
                    }
                }
                if (isLogin) {
                    // A locked module sends a logged-in user to the activation web page with
                    // request code 102, whose result refetches the home list in onActivityResult;
                    // offline, only a toast is shown.
                    if (mainItem.getLock() == 1) {
                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                            Intent intent_verify = new Intent(mContext, WebViewActivity.class);
                            intent_verify.putExtra("app_webview_title", "激活");
                            intent_verify.putExtra("app_webview_url", URLs.verifyForm(subjectId, examId, userId));
                            startActivityForResult(intent_verify, 102);
                        } else {
                            Toast.makeText(mContext, "当前无网络连接,请连接网络。", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Page type "1" opens the exam screen and "2" or "3" opens the knowledge
                        // screen; any other page type starts no screen.
                        if(mainItem.getExaminationPageType()!=null){
                            if(mainItem.getExaminationPageType().equals("1")){
                                SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_ABILITY);
                                Intent intent = new Intent(mContext, ExamActivity.class);
                                startActivity(intent);
                            }else if(mainItem.getExaminationPageType().equals("2")){
                                Intent intent = new Intent(mContext, KnowledgeActivity.class);
                                startActivity(intent);
                            }else if(mainItem.getExaminationPageType().equals("3")){
                                Intent intent = new Intent(mContext, KnowledgeActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            if (position == 0) {
                                Intent intent = new Intent(mContext, ExamActivity.class);
                                SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_ABILITY);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, KnowledgeActivity.class);
                                startActivity(intent);
                            }
                        }

                    }
                } else {
                    // A locked module asks a guest to log in first, passing type 1 to
                    // LoginActivity.
                    if (mainItem.getLock() == 1) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 103);
                    } else {
                        // A guest who opens an unlocked module becomes a random user with an empty
                        // user id, so any answers logged are stored under that empty id.
                        if(!isHasRandomUser) {
                            SharedPrefHelper.getInstance().setIsRandomUser(true);
                            SharedPrefHelper.getInstance().setUserId("");
                            userId = "";
                        }
                        if(mainItem.getExaminationPageType()!=null){
                            if(mainItem.getExaminationPageType().equals("1")){
                                Intent intent = new Intent(mContext, ExamActivity.class);
                                startActivity(intent);
                            }else if(mainItem.getExaminationPageType().equals("2")){
                                Intent intent = new Intent(mContext, KnowledgeActivity.class);
                                startActivity(intent);
                            }else if(mainItem.getExaminationPageType().equals("3")){
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_MAIN_FRAGMENT_LOGIN);
                            }
                        }else {
                            if (position == 0) {
                                Intent intent = new Intent(mContext, ExamActivity.class);
                                startActivity(intent);
                            } else if (position > 1) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_MAIN_FRAGMENT_LOGIN);
                            } else {
                                Intent intent = new Intent(mContext, KnowledgeActivity.class);
                                startActivity(intent);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Offers a generated nickname of "da_" plus the current millisecond time. Confirming saves it
     * as a random-user login with a fixed password and an empty user id, while the login link
     * opens the full login screen instead.
     */
    private void showRandomUser() {
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.user_random_dialog, null);
        String name = "da_" + System.currentTimeMillis();
        niceNameEdit = (EditText) view.findViewById(R.id.username);
        niceNameEdit.setText(name);
        loginTv = (TextView) view.findViewById(R.id.login);
        loginTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);

            }
        });
        mMaterialDialog = new MaterialDialog(mContext).setTitle("随机昵称")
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

    /**
     * Counts stored wrong and favourite questions for the current user, exam and subject. A record
     * whose JSON holds a nested question list counts as its children: 3 records, one with 4
     * sub-questions, give 3 + 4 - 1 = 6.
     */
    public void getCollection() {
        CollectionDB collectionDB = new CollectionDB(mContext);
        FaltQuestionDB faltQuestionDB = new FaltQuestionDB(mContext);
        List<FaltQuestion> faltQuestionList = faltQuestionDB.findAll(userId, examId, subjectId);
        List<Collection> collectionList = collectionDB.findAll(userId, examId, subjectId);
        faltQuestion_num = faltQuestionList.size();
        collection_num = collectionList.size();
        for (FaltQuestion faltQuestion : faltQuestionList) {
            Question q = JSON.parseObject(faltQuestion.getExamData(), Question.class);
            if (q.getQuestionList() != null) {
                faltQuestion_num=faltQuestion_num+q.getQuestionList().size() - 1;
            }
        }

        for (Collection collection : collectionList) {
            Question q = JSON.parseObject(collection.getExamData(), Question.class);
            if (q.getQuestionList() != null) {
                collection_num=collection_num+q.getQuestionList().size() - 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_myfalt_layout:
                Intent intent = new Intent(mContext, FaltQuestionActivity.class);
                intent.putExtra("collection_falt", Constants.TYPE_FALT);
                startActivity(intent);
                break;
            case R.id.main_myfavor_layout:
                Intent intent2 = new Intent(mContext, CollectionActivity.class);
                intent2.putExtra("collection_falt", Constants.TYPE_COLLECTION);
                startActivity(intent2);
                break;
            case R.id.main_continu_layout:
            case R.id.main_continu_tv:
                // Resuming needs a saved answer log; the exam screen is opened in continue mode
                // and does its own lookup of the paper.
                AnswerLog answerLog_last = answerLogDB.find(userId, examId, subjectId,false);
                if (answerLog_last == null) {
                    showAppMsg("您未做题，请您先去做题吧！");
                } else {
                    Intent intent3 = new Intent(mContext, ExamActivity.class);
                    SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_CONTINU);
                    startActivity(intent3);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 returns from activation, so the list is refetched to pick up changed lock
        // flags. A login result refreshes the user id, the unread push count and the list, then
        // tells the host activity.
        switch (requestCode) {
            case 102:
                getData();
                break;
            case Constants.ACTIVITY_REQUEST_CODE_MAIN_FRAGMENT_LOGIN:
                if (resultCode == Constants.ACTIVITY_RESULT_CODE_LOGIN) {
                    userId = SharedPrefHelper.getInstance().getUserId();
                    initPushNumber();
                    getData();
                    loginResultListener.loginResult();
                }
                break;
        }
    }

    /**
     * Called on the main thread by EventBus when answer logs change. It takes the current login
     * state and user id, clears mHasLoadedOnce so the next initData reloads fully, and refetches
     * at once only while visible.
     */
    public void onEventMainThread(AnswerLogEvent event) {
        boolean isLogins = SharedPrefHelper.getInstance().isLogin();
        if (isLogins != isLogin) {
            isLogin = isLogins;
        }
        mHasLoadedOnce = false;
        userId = SharedPrefHelper.getInstance().getUserId();
        if (getUserVisibleHint()) {
            getData();
        }
    }

    public interface LoginResultListener {
        public void loginResult();
    }

    /**
     * Retry from the error view re-enters initData, so it still respects the prepared and visible
     * gate.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initData();
        }
    };

    /**
     * msg.what carries the Task id: 5 is the home list and 48 is the unread push count, while 0 is
     * a failed request, which stops the spinner and shows the error view.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {//handler接收到消息后就会执行此方法
            switch (msg.what) {
                case 0:
                    mSwipeRefreshLayout.setRefreshing(false);
                    mEmptyLayout.showError();
                    break;
                case 5:
                    String list_str = (String) msg.obj;
                    initListView(list_str);
                    break;
                case 48:
                    String push_str = (String) msg.obj;
                    initPushListView(push_str);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPrefHelper.getInstance().answerLogIsChange();
        if (mHasLoadedOnce && getUserVisibleHint()) {
            refreshData();
            SharedPrefHelper.getInstance().setAnswerLogIsChange(false);
        }
    }

    /**
     * Runs only for a logged-in user with network; the reply arrives as Task 48 in the handler.
     */
    private void initPushNumber() {
        if (NetworkUtil.isNetworkAvailable(mContext) && SharedPrefHelper.getInstance().isLogin()) {
            Task ts_message = new Task(48, URLs.getPushNumber(userId));
            ApiClient.getData(ts_message, handler);
        }
    }

    /**
     * Saves the unread push count from a successful reply, clamping a negative value to 0. Replies
     * that fail to parse or carry another code leave the stored count unchanged.
     */
    private void initPushListView(String list_str) {
        try {
            BaseBean baseBean = JSON.parseObject(list_str,BaseBean.class);
            if(baseBean!=null) {
                if (baseBean.getResult().getCode() == 1) {
                    PushNumber pushNumber=JSON.parseObject(baseBean.getBody(),PushNumber.class);
                    if(pushNumber.getUnreadCount()>=0){
                        SharedPrefHelper.getInstance().setUreadPushNumber(pushNumber.getUnreadCount());
                    }else{
                        SharedPrefHelper.getInstance().setUreadPushNumber(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
