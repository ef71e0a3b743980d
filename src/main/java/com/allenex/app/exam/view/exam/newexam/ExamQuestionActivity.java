/*
 * Runs a timed practice paper. The questions come from the launching intent or from the question
 * database, and each one becomes a fragment page in a ViewPager. Each page writes the chosen
 * answer back onto its own Question object. onCreate calls initData, initView and setListener in
 * that order, because the views need the paper and the listener needs the pager. A Handler message
 * loop keeps the elapsed-seconds clock and carries out jumps asked for by the answer card, and an
 * EventBus event from a page moves on to the next question. Favourites are kept in step between
 * listCollection and the collection database, while back, submit and the answer card gather the
 * answered questions into Answers.
 */
package com.allenex.app.exam.view.exam.newexam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.event.ExamIndexEvent;
import com.allenex.app.exam.view.exam.ScoreCardActivity;
import com.allenex.app.exam.view.exam.ScoreCardUnsubmitActivity;
import com.allenex.app.exam.view.exam.adapter.ScoreCardSubmitAdapter;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.ExamPaper;
import com.allenex.app.exam.view.exam.bean.Examination;
import com.allenex.app.exam.view.exam.bean.Question;
import com.allenex.app.exam.view.exam.db.AnswerDB;
import com.allenex.app.exam.view.exam.db.QuestionDB;
import com.allenex.app.exam.view.exam.newexam.adapter.ExamQuestionViewPagerAdapter;
import com.allenex.app.exam.view.exam.newexam.fragment.ExamQuestionFragment;
import com.allenex.app.exam.view.exam.utils.CommenUtils;
import com.allenex.app.exam.view.exam.view.CustomDialog;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.db.CollectionDB;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamQuestionActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Every field gets its starting value here rather than where it is declared, and the handler
     * is built here too, so it exists before initViewPager posts the first tick.
     */
    public ExamQuestionActivity() {
        super();
        isShowAnswer = true;

        SINGLE_SELECT = 0;

        MULTI_SELECT = 1;

        UNDEFINED_SELSECT = 2;

        JUDGE_SELECT = 3;
        // The answer sheet returns 11 to jump back to a question; this is not
        // Activity.RESULT_OK (-1).
        RESULT_JUMP_TO_QUESTION = 11;

        positions = new String[]{"一", "二", "三", "四", "五", "六", "七", "八",
                "九", "十", "十一", "十二", "十三", "十四"};

        options = new String[]{"A", "B", "C", "D", "E", "F", "G"};

        optionJudge = new String[]{"true", "false"};

        isPause = false;
        curPosition = 0;
        number = 0;
        REQUEST_SCORE_CARD = 110;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message codes: 1 is the clock tick, 2 is a jump to the page held in the data
                // bundle under "position", 3 hands msg.obj to initListView, and 0 does nothing.
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        // 计时：每秒刷新一次已用时间
                        if (!isPause) {
                            number++;
                            examination_bottom_time.setText(getHour() + ":" + getMin() + ":" + getSec());
                        }
                        // The tick posts itself again even while paused, so the loop never stops
                        // on its own; a pause only freezes the count, and onDestroy removes the
                        // pending tick.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        break;
                    case 2:
                        int position = msg.getData().getInt("position");
                        // curPosition is updated here as well as in onPageSelected, so it holds
                        // the target index once the jump is made.
                        curPosition = position;
                        vp_examination.setCurrentItem(curPosition);
                        break;
                    case 3:
                        initListView((String) msg.obj);
                        break;

                }
            }
        };
    }

    private ArrayList<Question> listNonComprehensive;
    /**
     * 收藏
     */

    private ImageView iv_collection;
    private TextView tv_collection;
    private WebView webView;

    private static final String encoding = "utf-8";
    private static final String mimeType = "text/html";

    private TextView tv_right_anwser;
    private TextView tv_my_answer;

    private boolean isShowAnswer;

    private Map<Integer, View> vpViewsComprehensive;

    /**
     * Shared with the pager adapter through setMap, so the fragments built in initViewPager are
     * exactly the pages shown.
     */
    private HashMap<Integer, Fragment> vpViews;

    private CustomDialog dialog_complete_unsubmit;

    private LinearLayout ll_answernote;

    private int SINGLE_SELECT;

    private int MULTI_SELECT;

    private int UNDEFINED_SELSECT;

    private int JUDGE_SELECT;
    private String userId;

    private LinearLayout ll_customer_addview;

    private ScoreCardSubmitAdapter scoreCardAdapter;

    private ScoreCardSubmitAdapter scoreCardAdapterMulti;

    private ScoreCardSubmitAdapter scoreCardAdapterUndefined;

    private ScoreCardSubmitAdapter scoreCardAdapterJudge;


    private RelativeLayout rl_bottom_submit;
    private ExamPaper examPaper;

    private String[] positions;

    private QuestionDB questionDB;

    private AnswerDB answerDB;

    private RelativeLayout nodata;

    private String[] options;

    private int typeId;

    private int examinationId;

    private int RESULT_JUMP_TO_QUESTION;

    private CollectionDB collectionDB;

    private String[] optionJudge;

    /**
     * True while one of the leave dialogs is showing; the tick skips counting then, and
     * dialogDissmis clears it again.
     */
    private boolean isPause;

    /**
     * Index of the page on screen, used both in the pager and in examPaper's question list;
     * favourites and the next-page event both work from it.
     */
    private int curPosition;

    /**
     * Request code for the answer card; onActivityResult checks only the result code, not this
     * value.
     */
    private int REQUEST_SCORE_CARD;

    private Handler handler;


    private ViewPager vp_examination;


    private ArrayList<Question> listSingle;

    private ArrayList<Question> listMulti;

    private ArrayList<Question> listJudge;

    private ArrayList<Question> listIndefined;

    private ArrayList<Question> listComprehensive;

    /**
     * In-memory copy of this type's favourites, kept in step with collectionDB by doCollection and
     * created once in initDb.
     */
    private List<Collection> listCollection;

    private CustomDialog uncompleteDialog;

    private CustomDialog completeDialog;

    private LinearLayout examination_bottom_right_time;

    private TextView examination_bottom_time;


    /**
     * Rebuilt from scratch by each loadAnswers call and holds only the questions that have an
     * answer.
     */
    private List<Answer> answers;

    /**
     * Elapsed seconds, counted by the tick and passed as totalTime to both score-card screens.
     */
    private int number;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_question);
        // Registered before the pages exist, so the ExamIndexEvent posted by a page tap reaches
        // onEventMainThread; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Order matters: initData builds examPaper and listCollection, initView reads the paper
        // for its titles and creates the pager, and setListener needs both.
        initData();
        initView();
        setListener();
    }


    private void setListener() {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Page positions index straight into the paper's question list, so the two must
                // stay aligned. The icon is set back to normal, and a match sets the highlighted style.
                iv_collection.setBackgroundResource(R.drawable.button_favor_normal);
                for (int j = 0; j < listCollection.size(); j++) {
                    // Question ids are numbers on Question but strings on Collection, so they are
                    // compared as strings; a question with no favourite keeps the normal icon set
                    // just above.
                    if (listCollection.get(j).getQuestionId()
                            .equals(String.valueOf(examPaper.getQuestionList().get(position).getQuestionId()))) {
                        tv_collection.setTextColor(getResources().getColor(R.color.color_primary));
                        iv_collection.setBackgroundResource(R.drawable.button_favor_hover);
                    }
                }

                // Every page is a question (the answer card is a screen of its own); the last one
                // also shows the submit bar.
                curPosition = position;
                // Example: with 20 pages, the submit bar shows only at position 19.
                rl_bottom_submit.setVisibility(position == vpViews.size() - 1 ? View.VISIBLE : View.GONE);
                aq.id(R.id.title_right).visibility(View.VISIBLE);
                aq.id(R.id.title_new).text(
                        examPaper.getExamination()
                                .getExaminationTitle()
                );
                // Example: position 4 of a 20-question paper shows "5/20".
                aq.id(R.id.title_right).text("" + (curPosition + 1) + "/" + examPaper
                        .getExamination()
                        .getQuestionCount());


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vp_examination.setOnPageChangeListener(listener);
        // The page shown at the start gets its favourite icon and title as a selected page does.
        if (vpViews.size() > 0) {
            listener.onPageSelected(vp_examination.getCurrentItem());
        }
    }

    private void initListView(String list_str) {
        try {
            JSON.parseObject(list_str,
                    BaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        aq.id(R.id.title_left_btn).clicked(this);
        aq.id(R.id.title_new).text(examPaper
                .getExamination()
                .getExaminationTitle()
        );
        // Starts at "1/" because the pager opens on the first page; setListener then rewrites it
        // from the current item.
        aq.id(R.id.title_right).text("1/" + examPaper
                .getExamination()
                .getQuestionCount());
        aq.id(R.id.examination_bottom_center).clicked(this);
        aq.id(R.id.examination_bottom_left).clicked(this);
        vp_examination = (ViewPager) findViewById(R.id.vp_examination);
        rl_bottom_submit = (RelativeLayout) findViewById(R.id.rl_bottom_submit);
        rl_bottom_submit.setOnClickListener(this);
        examination_bottom_right_time = (LinearLayout) findViewById(R.id.examination_bottom_right_time);
        examination_bottom_time = (TextView) findViewById(R.id.examination_bottom_time);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        // Called last, after vp_examination has been found, because it sets the adapter on that
        // pager.
        initViewPager();
    }

    /**
     * Pages are keyed by question index, one fragment per question. vpViews.size() is therefore
     * the page count the listener compares against.
     */
    public void initViewPager() {
        vpViews = new HashMap<Integer, Fragment>();
        /**题库*/
        for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
            vpViews.put(i, ExamQuestionFragment.newInstance(i));
            // The question goes into the arguments bundle that newInstance created, so each page
            // reads its position and its Question from one bundle in onCreateView.
            vpViews.get(i).getArguments().putSerializable("question", examPaper.getQuestionList().get(i));
        }
        ExamQuestionViewPagerAdapter vpAdapter = new ExamQuestionViewPagerAdapter(getSupportFragmentManager());
        vpAdapter.setMap(vpViews);
        vp_examination.setAdapter(vpAdapter);

        // The three leave dialogs all send clicks to this activity; the same button ids in each
        // dialog lead to the same onClick branch.
        uncompleteDialog = new CustomDialog(ExamQuestionActivity.this,
                R.layout.dialog_uncomplete, R.style.Theme_dialog);
        uncompleteDialog.setCanceledOnTouchOutside(false);
        uncompleteDialog.findViewById(R.id.tv_exam_contiue).setOnClickListener(this);
        uncompleteDialog.findViewById(R.id.tv_exam_submit).setOnClickListener(this);
        uncompleteDialog.findViewById(R.id.tv_exam_nextdo).setOnClickListener(this);

        completeDialog = new CustomDialog(ExamQuestionActivity.this,
                R.layout.dialog_complete, R.style.Theme_dialog);
        completeDialog.setCanceledOnTouchOutside(false);
        completeDialog.findViewById(R.id.tv_exam_submit).setOnClickListener(this);
        completeDialog.findViewById(R.id.tv_exam_contiue).setOnClickListener(this);

        dialog_complete_unsubmit = new CustomDialog(
                ExamQuestionActivity.this, R.layout.dialog_complete_unsubmit,
                R.style.Theme_dialog);
        dialog_complete_unsubmit.setCanceledOnTouchOutside(false);
        dialog_complete_unsubmit.findViewById(R.id.tv_exam_contiue)
                .setOnClickListener(this);
        dialog_complete_unsubmit.findViewById(R.id.tv_exam_submit)
                .setOnClickListener(this);
        dialog_complete_unsubmit.findViewById(R.id.tv_exam_nextdo)
                .setOnClickListener(this);
        // isPause is false from the constructor, so this posts the first tick; after that the tick
        // posts itself again once a second.
        if (!isPause) {

            handler.sendEmptyMessageDelayed(1, 1000);

            isPause = false;
        }

    }


    @Override
    public void initData() {
        // Runs first because it creates collectionDB and listCollection, which the next lines
        // fill.
        initDb();
        userId = SharedPrefHelper.getInstance().getUserId();
        Intent intent = getIntent();
        // typeId comes from the app context's main item and picks both the favourites and, when no
        // list is passed in, the stored questions.
        typeId = appContext.getMainItem().getTypeId();
        // The favourites stored earlier for this module, so that their icons show.
        listCollection.addAll(collectionDB.findAllByTypeId(typeId));
        // Becomes 0 when the caller sends no examinationId.
        examinationId = intent.getIntExtra("examinationId", 0);
        examPaper = new ExamPaper();
        // The paper is the questions the caller sends in listQuestion (with their options), else
        // those stored for this type and examination, under the title the screen that stored
        // them saved.
        Examination examination = new Examination();
        examination.setExaminationTitle(SharedPrefHelper.getInstance().getExaminationTitle());
        examPaper.setExamination(examination);
        List<Question> listQuestion = (List<Question>) intent.getSerializableExtra("listQuestion");
        examPaper.setQuestionList(listQuestion != null ? listQuestion : questionDB.findAll(typeId, examinationId));
        // The count shown in the title is the size of whichever list was chosen, so it always
        // matches the number of pages.
        examination.setQuestionCount(examPaper.getQuestionList().size());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exam_contiue:// 未做完题时,继续做题
                dialogDissmis();
                break;
            case R.id.tv_exam_submit:// 未做完题时,提交试卷
            case R.id.rl_bottom_submit:// 交卷
                goScoreCard();
                break;
            case R.id.tv_exam_nextdo:// 下次再做
                dialogDissmis();
                finish();
                break;
            case R.id.examination_bottom_left:// 答题卡
                // The answer card gets the current answers and the elapsed time; a cell tapped
                // there comes back with result 11 to onActivityResult.
                loadAnswers();
                Intent intent = new Intent(this, ScoreCardUnsubmitActivity.class);
                intent.putExtra("listQuestion", (Serializable) examPaper.getQuestionList());
                intent.putExtra("listAnswer", (Serializable) answers);
                intent.putExtra("examinationId", examinationId);
                intent.putExtra("totalTime", number);
                startActivityForResult(intent, REQUEST_SCORE_CARD);
                break;
            case R.id.examination_bottom_center:// 收藏
                doCollection();
                break;
            case R.id.title_left_btn:
                onBackPressed();
                break;
            default:
                break;

        }
    }

    /**
     * The pages keep each answer on its question; the answer card and the report take the
     * answered ones as Answers.
     */
    private void loadAnswers() {
        // Example: three questions answered "A", "" and "A,C" give two Answers; null and empty
        // answers are both skipped.
        answers = new ArrayList<Answer>();
        for (Question question : examPaper.getQuestionList()) {
            if (!TextUtils.isEmpty(question.getAnswerLocal())) {
                Answer answer = new Answer();
                answer.setQuestionId(question.getQuestionId());
                answer.setAnswerLocal(question.getAnswerLocal());
                answers.add(answer);
            }
        }
    }

    private void goScoreCard() {
        loadAnswers();
        Intent intent = new Intent(this, ScoreCardActivity.class);
        intent.putExtra("listQuestion", (Serializable) examPaper.getQuestionList());
        intent.putExtra("listAnswer", (Serializable) answers);
        // The three totals come from CommenUtils, worked out over the same question list and
        // answers that are sent with them; this activity is not finished here.
        intent.putExtra("totalNumber", CommenUtils.getAllScore(examPaper.getQuestionList(), answers));
        intent.putExtra("rightQuestion", CommenUtils.getRightNum(examPaper.getQuestionList(), answers));
        intent.putExtra("errorQuestion", CommenUtils.getErrorNum(examPaper.getQuestionList(), answers));
        intent.putExtra("totalTime", number);
        intent.putExtra("isShowNumber", true);
        startActivity(intent);
    }

    /**
     * As in QuestionPaperActivity: the current question is stored as a favourite; a second tap
     * deletes it from the database and the list, and the icon goes back to normal.
     */
    private void doCollection() {
        // Toggles the question at curPosition: if a favourite matches its id string, it is removed
        // from the list and the database and the method returns; otherwise a new favourite is
        // inserted into both.
        Question question = examPaper.getQuestionList().get(curPosition);
        // The text colour is set the same way whether the favourite is added or removed.
        tv_collection.setTextColor(getResources().getColor(R.color.color_primary));
        for (int i = 0; i < listCollection.size(); i++) {
            if (listCollection.get(i).getQuestionId().equals(String.valueOf(question.getQuestionId()))) {
                iv_collection.setBackgroundResource(R.drawable.button_favor_normal);
                // remove(i) returns the removed entry, and that entry is what gets deleted from
                // the database.
                collectionDB.delete(listCollection.remove(i));
                return;
            }
        }
        iv_collection.setBackgroundResource(R.drawable.button_favor_hover);
        Collection collection = new Collection();
        collection.setTypeId(typeId);
        collection.setChoiceType(question.getChoiceType());
        collection.setQuestionId(String.valueOf(question.getQuestionId()));
        collectionDB.insert(collection);
        listCollection.add(collection);
    }

    /**
     * Closes the dialog that is showing. The tick runs until destroy, so clearing isPause lets the
     * clock count again.
     */
    public void dialogDissmis() {
        // All three are dismissed because the shared button ids give onClick no way to tell which
        // dialog was tapped.
        uncompleteDialog.dismiss();
        completeDialog.dismiss();
        dialog_complete_unsubmit.dismiss();
        isPause = false;
    }

    /**
     * As in QuestionPaperActivity, counted over the questions answered on their pages: none
     * leaves at once, some show the unsubmitted dialog, all show uncompleteDialog, and a dialog
     * stops the clock.
     */
    @Override
    public void onBackPressed() {
        loadAnswers();
        // Example with 10 questions: 0 answered finishes, 4 answered shows
        // dialog_complete_unsubmit, and 10 answered shows uncompleteDialog.
        if (answers.size() == 0) {// 一题都没做,可直接返回
            finish();
        } else if (answers.size() != examPaper.getQuestionList().size()) {// 未做完
            dialog_complete_unsubmit.show();
            isPause = true;
        } else {
            uncompleteDialog.show();
            isPause = true;
        }
    }

    /**
     * A cell of the answer card finishes with result 11 and its "currPosition"; the handler
     * (what = 2) moves the pager there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, and data is read without a null check, so a result of
        // 11 must carry an intent; a missing currPosition falls back to 0, the first page.
        if (resultCode == RESULT_JUMP_TO_QUESTION) {
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putInt("position", data.getIntExtra("currPosition", 0));
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * A single-choice or judgement answer on a page moves on to the next page.
     */
    public void onEventMainThread(ExamIndexEvent event) {
        // The event's own fields are not read; the next page is worked out from curPosition.
        vp_examination.setCurrentItem(curPosition + 1);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The tick re-posts itself, so it stops here with the screen.
        handler.removeMessages(1);
        super.onDestroy();
    }

    private void initDb() {
        questionDB = new QuestionDB(this);
        answerDB = new AnswerDB(this);
        collectionDB = new CollectionDB(this);
        // The list is created only when it is null, so a repeated call keeps the favourites
        // already loaded.
        if (listCollection == null) {
            listCollection = new ArrayList<Collection>();
        }
    }

    /**
     * 获取时钟秒
     */
    private String getSec() {
        // Example: number 3725 gives 3725 % 60 = 5, shown as "05".
        int sec = number % 60;
        return sec < 10 ? "0" + sec : "" + sec;
    }

    /**
     * 获取时钟分
     */
    private String getMin() {
        // Example: 3725 / 60 = 62, and 62 % 60 = 2, shown as "02".
        int min = number / 60 % 60;
        return min < 10 ? "0" + min : "" + min;
    }

    /**
     * 获取时钟小时
     */
    private String getHour() {
        // Example: 3725 gives 1 hour, "01", for a display of 01:02:05; hours wrap at 24, so 86400
        // seconds shows "00".
        int hour = number / 60 / 60 % 24;
        return hour < 10 ? "0" + hour : "" + hour;
    }
}
