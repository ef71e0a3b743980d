/*
 * Builds a 20-question paper in code, saves it once to the local question database, and shows each
 * question as a page of a ViewPager, followed by a final score-card page. initData builds the
 * paper and sorts it into per-type lists, which initView and initViewPager then use to inflate
 * pages, so onCreate must run initData first. Taps on a page's options store a letter, or
 * "true"/"false", both on the Question and in AnswerDB. The card sections, the submit screen and
 * notifyScoreAdapter read those answers back from AnswerDB. The bottom bar toggles the answer
 * panel, opens a separate card screen whose result moves the pager through the Handler, and
 * deletes the question at curPosition from every list and from the pager.
 */
package com.allenex.app.exam.view.exam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.exam.adapter.LazyViewPagerAdapter;
import com.allenex.app.exam.view.exam.adapter.OptionAdapter;
import com.allenex.app.exam.view.exam.adapter.OptionMultiAdapter;
import com.allenex.app.exam.view.exam.adapter.QuestionViewPagerAdapter;
import com.allenex.app.exam.view.exam.adapter.ScoreCardSubmitAdapter;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.ExamPaper;
import com.allenex.app.exam.view.exam.bean.Examination;
import com.allenex.app.exam.view.exam.bean.Option;
import com.allenex.app.exam.view.exam.bean.Question;
import com.allenex.app.exam.view.exam.db.AnswerDB;
import com.allenex.app.exam.view.exam.db.QuestionDB;
import com.allenex.app.exam.view.exam.utils.CommenUtils;
import com.allenex.app.exam.view.exam.view.MyGridView;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.db.CollectionDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionCollectionActivity extends BaseFragmentActivity {
    /**
     * 用于WEBVIEW的相关属性 mimeType:网页内容的类型标志 encoding:编码表示
     */
    private static final String mimeType = "text/html";
    private static final String encoding = "utf-8";
    /**
     * Main pager pages in order: one per non-comprehensive question, then one per comprehensive
     * question, then the score card appended by addScoreCard as the last entry. onPageSelected
     * recognises the card purely by its being the last index.
     */
    private List<View> vpViews;
    /**
     * Inner pages of a comprehensive question, keyed by inner index. initQuestionComprehensive
     * replaces the map on every call, so it holds only the page of the most recently built
     * comprehensive question.
     */
    private Map<Integer, View> vpViewsComprehensive;
    /**
     * Created in initDb, which initData calls before the first lookup; the option tap listeners
     * and the card sections all go through these helpers.
     */
    private QuestionDB questionDB;
    private AnswerDB answerDB;
    private LazyViewPagerAdapter vpAdapter;
    private CollectionDB collectionDB;
    private ProgressDialog progressDialog;

    /**
     * Message code that makes the handler pass msg.obj, as a JSON string, to initListView.
     */
    private static final int RESOLVE_PROBLEM_GET_DATA = 0x3;
    /**
     * Built in initData. Positions in its question list are the page indexes used by the pager,
     * the card taps, showAnswerType and deleteQuestion.
     */
    private ExamPaper examPaper;
    private ViewPager vp_examination;
    private TextView tv_collection;
    private ImageView iv_collection;
    private RelativeLayout rl_bottom_submit;
    /**
     * Index of the question page in view, shared by onPageSelected, the card taps, the handler,
     * showAnswerType and deleteQuestion. Selecting the card page leaves it unchanged, so there it
     * still holds the last question page visited.
     */
    private int curPosition;

    /**
     * ll_answernote is reassigned to whichever page was last built or selected. showRightAnswer
     * writes through it, so it must point at the page under construction when that method runs.
     */
    private LinearLayout ll_answernote, examination_bottom_right_time,
            ll_customer_addview;
    /**
     * One adapter per type section of the card, each created only when its group is non-empty.
     * notifyScoreAdapter null-checks each one before refreshing it.
     */
    private ScoreCardSubmitAdapter scoreCardAdapter, scoreCardAdapterMulti,
            scoreCardAdapterUndefined, scoreCardAdapterJudge,
            scoreCardAdapterComprehensive;
    private boolean isPause = false;
    private boolean isShowAnswer = false;

    // 单选、多选、不定项、判断
    private int SINGLE_SELECT = 0;
    /**
     * Choice-type codes are compared with Question.getChoiceType() and also index positions[] and
     * getType, so code 0 gives the header "一、单选" and code 1 gives "二、多选".
     */
    private int MULTI_SELECT = 1;
    private int UNDEFINED_SELSECT = 2;
    private int JUDGE_SELECT = 3;
    /**
     * Code 4 sends a question to listComprehensive and to the nested-pager layout instead of the
     * per-type option lists. It is left out of listNonComprehensive and so out of the submitted
     * score totals.
     */
    private int COMPREHENSIVE_SELECT=4;

    /**
     * Read from the launching intent with a default of 0. It is used both to tag the built
     * questions and as the key for answer and question lookups.
     */
    private int examinationId;
    /**
     * Taken from the app context's main item. Together with examinationId it scopes every findAll
     * on the question and answer databases.
     */
    private int typeId;
    private String userId;

    private TextView tv_right_anwser, tv_my_answer, examination_bottom_time;
    private WebView webView;
    /**
     * Ordinals indexed by choice type to number section headers. The array has fourteen entries,
     * so indexes 0 to 13 are valid.
     */
    private String[] positions = new String[]{"一", "二", "三", "四", "五", "六",
            "七", "八", "九", "十", "十一", "十二", "十三", "十四",};
    /**
     * Letters stored as answers for option rows: tapping row 2 stores "C". There are seven
     * letters, so rows 0 to 6 have one.
     */
    private String[] options = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    /**
     * Stored answer for judge rows: row 0 stores "true" and row 1 stores "false", the same strings
     * used as real answers for judge questions in initData.
     */
    private String[] optionJudge = new String[]{"true", "false"};
    /**
     * Last result of answerDB.findAll for this type and examination. It is reloaded before each
     * use, since any option tap may have changed the database.
     */
    private List<Answer> answers;
    private List<Collection> listCollection;

    private int RESULT_JUMP_TO_QUESTION = 11;
    /**
     * Read from SharedPrefHelper in initData before initView runs, so judgeQuestionType can choose
     * between the collect icon and the delete icon.
     */
    private int exam_tag;
    private RelativeLayout nodata;

    /*经过判断之后的大题*/
    private ArrayList<Question> listSingle;// 单选
    private ArrayList<Question> listMulti;// 多选
    private ArrayList<Question> listIndefined;// 不定项
    private ArrayList<Question> listJudge;// 判断
    private ArrayList<Question> listComprehensive;//综合
    private ArrayList<Question> listNonComprehensive;//除了综合都放在这里

    /*请求码*/
    private int REQUEST_SCORE_CARD = 110;

    /**
     * Parses the text as a BaseBean and discards the result. A parse failure is caught, and its
     * stack trace printed, so nothing is thrown to the handler.
     */
    private void initListView(String json) {
        try {
            JSON.parseObject(json, BaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during construction on the main thread, so messages run there. Code 2 carries a page
     * index in its Bundle under "position" and moves the pager; onActivityResult posts it. Code 3
     * passes a JSON string to initListView. Code 0 and any other code do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position;
            switch (msg.what) {

                case RESOLVE_PROBLEM_GET_DATA:
                    initListView((String) msg.obj);
                    break;

                case 0:
                    break;

                // curPosition is set here directly rather than left to onPageSelected, so the
                // delete and answer buttons act on the target question as soon as the pager is
                // moved.
                case 2:
                    Bundle bundle = msg.getData();
                    position = bundle.getInt("position");
                    curPosition = position;
                    vp_examination.setCurrentItem(curPosition);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: initData builds examPaper and the type lists that initView reads for the
     * title, counter and pages, and setListener needs the vp_examination that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_question_test);
        initData();
        initView();
        setListener();
    }

    /**
     * Keeps the title bar and the bottom bar in step with the pager. Question pages show the paper
     * title, a "n/total" counter and the answer-button state of that page. The card page shows the
     * submit bar and refreshed card sections instead.
     */
    private void setListener() {
        vp_examination
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // The card page is the last entry of vpViews. With the built paper of 20
                        // questions that is index 20. There the submit bar shows, the counter
                        // hides, the title becomes the card heading, and curPosition keeps the
                        // previous question index.
                        if (position == (vpViews.size()) - 1) {
                            rl_bottom_submit.setVisibility(View.VISIBLE);
                            aq.id(R.id.title_right).visibility(View.INVISIBLE);
                            aq.id(R.id.title_new).text("答题卡");

                            // notifyScoreAdapter reloads answers from the database into every card
                            // section, so taps made on the question pages show as answered when
                            // the card comes into view.
                            notifyScoreAdapter();// 答一题notify一下
                            scoreCardAdapter.notifyDataSetChanged();
                        } else {
                            // For page 0 the counter reads "1/20", because its total comes from
                            // the examination's question count as built, not from the current list
                            // size.
                            curPosition = position;
                            rl_bottom_submit.setVisibility(View.GONE);
                            aq.id(R.id.title_right).visibility(
                                    View.VISIBLE);
                            aq.id(R.id.title_new).text(
                                    examPaper.getExamination()
                                            .getExaminationTitle());
                            aq.id(R.id.title_right).text(
                                    (curPosition + 1)
                                            + "/"
                                            + examPaper.getExamination()
                                            .getQuestionCount());

                            // 获取第N个View的组件
                            ll_answernote = (LinearLayout) vpViews.get(
                                    curPosition).findViewById(
                                    R.id.ll_answernote);

                            if (ll_answernote != null) {
                                if (ll_answernote
                                        .getVisibility() == View.VISIBLE) {
                                    aq.id(
                                            R.id.examination_bottom_center_answer_iv)
                                            .background(
                                                    R.drawable.button_view_hover);
                                    aq.id(
                                            R.id.examination_bottom_center_answer_tv)
                                            .textColorId(
                                                    R.color.color_primary);
                                } else {
                                    aq.id(
                                            R.id.examination_bottom_center_answer_iv)
                                            .background(
                                                    R.drawable.button_view_normal);
                                    aq.id(
                                            R.id.examination_bottom_center_answer_tv)
                                            .textColorId(
                                                    R.color.black);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }

    /**
     * Wires the title and bottom-bar clicks, sets the title and the "1/total" counter, and chooses
     * the right-hand icon. It then looks up the pager and bottom views and builds the pages last,
     * because initViewPager needs vp_examination and rl_bottom_submit to exist.
     */
    @Override
    public void initView() {
        aq.id(R.id.title_left_btn).clicked(this);
        aq.id(R.id.title_new).text(examPaper.getExamination().getExaminationTitle());
        aq.id(R.id.title_right).text("1/" + examPaper.getExamination().getQuestionCount());
        aq.id(R.id.examination_bottom_center).clicked(this);
        aq.id(R.id.examination_bottom_left).clicked(this);
        aq.id(R.id.examination_bottom_right).clicked(this);
        // The timer and collection slots are hidden and the answer slot is shown, so the bottom
        // bar offers the card, answer and collect-or-delete buttons only.
        aq.id(R.id.examination_bottom_right_time).visibility(View.INVISIBLE);
        aq.id(R.id.examination_bottom_center_collection).visibility(View.INVISIBLE);
        aq.id(R.id.examination_bottom_center_answer).visibility(View.VISIBLE);
        this.judgeQuestionType();

        //问题大View
        vp_examination = (ViewPager) findViewById(R.id.vp_examination);
        rl_bottom_submit = (RelativeLayout) findViewById(R.id.rl_bottom_submit);
        rl_bottom_submit.setOnClickListener(this);
        examination_bottom_right_time = (LinearLayout) findViewById(R.id.examination_bottom_right_time);
        examination_bottom_time = (TextView) findViewById(R.id.examination_bottom_time);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        initViewPager();

    }

    /*根据类型显示收藏或删除图标*/
    public void judgeQuestionType() {
        // Constants.EXAM_TAG_COLLECTION shows the collect icon. Any other tag shows the delete
        // icon, whose click in onClick removes the current question.
        if (exam_tag == Constants.EXAM_TAG_COLLECTION) {
            aq.id(R.id.examination_bottom_right_collection).visibility(View.VISIBLE);//收藏
            aq.id(R.id.examination_bottom_right_delete).visibility(View.INVISIBLE);//没有删除图标
        } else {
            aq.id(R.id.examination_bottom_right_collection).visibility(View.INVISIBLE);//收藏没有
            aq.id(R.id.examination_bottom_right_delete).visibility(View.VISIBLE);//删除图标出现
        }
    }

    /**
     * Builds the paper in memory, stores it in the question database if nothing is stored yet, and
     * sorts it into per-type lists. initView and initViewPager depend on every field set here,
     * which is why onCreate calls this first.
     */
    @Override
    public void initData() {
        exam_tag = SharedPrefHelper.getInstance().getExamTag();

        // The database helpers must exist before the questionDB lookup below, which decides
        // whether to insert.
        initDb();

        userId = SharedPrefHelper.getInstance().getUserId();

        Intent intent = getIntent();
        intent.getIntExtra("exam_type", 0);
        // typeId comes from the app context rather than from the intent, and every question built
        // below is tagged with it.
        typeId = appContext.getMainItem().getTypeId();

        examinationId = intent.getIntExtra("examinationId", 0);

        // Builds four runs of five questions in this order: single choice (ids 500 to 504), multi
        // choice (100 to 104), judge (200 to 204) and comprehensive (1000 to 1004). Each gets
        // score 15 and an empty local answer. The order matters, because initViewPager takes page
        // i of the plain pages as list entry i.
        examPaper = new ExamPaper();
        Examination exam = new Examination();
        exam.setExaminationTitle("hahhaOptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());");
        exam.setQuestionCount(20);
        exam.setExaminationId(examinationId);
        examPaper.setExamination(exam);

        List<Question> questionsList = new ArrayList<Question>();
        for (int i = 0; i < 5; i++) {
            Question question = new Question();
            question.setAnswerLocal("");
            question.setChoiceType(SINGLE_SELECT);
            question.setQuestionId(i + 500);
            question.setRealAnswer("A");
            question.setExaminationId(examinationId);
            question.setQuizAnalyze("ssssssOptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());OptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());OptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());");
            question.setScore(15);
            question.setTitle("这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的");
            question.setTypeId(typeId);
            List<Option> optionsList = new ArrayList<>();
            // Option names are the digits "0" to "3", while stored answers are letters from
            // options[] chosen by row index, so row 1 is saved as "B".
            for (int j = 0; j < 4; j++) {
                Option option = new Option();
                option.setName("" + j);
                optionsList.add(option);
            }
            question.setOptionList(optionsList);
            questionsList.add(question);
        }
        for (int i = 0; i < 5; i++) {
            Question question = new Question();
            question.setAnswerLocal("");
            question.setChoiceType(MULTI_SELECT);
            question.setQuestionId(i + 100);
            question.setRealAnswer("A");
            question.setExaminationId(examinationId);
            question.setQuizAnalyze("ssssss");
            question.setScore(15);
            question.setTypeId(typeId);
            question.setTitle("这是一个有水平的");
            List<Option> optionsList = new ArrayList<>();
            for (int j = 0; j < 4; j++) {
                Option option = new Option();
                option.setName("" + j);
                optionsList.add(option);
            }
            question.setOptionList(optionsList);
            questionsList.add(question);
        }
        // Judge questions get two options, matching the two entries of optionJudge, and the real
        // answer "true".
        for (int i = 0; i < 5; i++) {
            Question question = new Question();
            question.setAnswerLocal("");
            question.setChoiceType(JUDGE_SELECT);
            question.setQuestionId(i + 200);
            question.setRealAnswer("true");
            question.setExaminationId(examinationId);
            question.setQuizAnalyze("ssssss");
            question.setScore(15);
            question.setTypeId(typeId);
            question.setTitle("这是一个有水平的");
            List<Option> optionsList = new ArrayList<>();
            for (int j = 0; j < 2; j++) {
                Option option = new Option();
                option.setName("" + j);
                optionsList.add(option);
            }
            question.setOptionList(optionsList);
            questionsList.add(question);
        }
        // Comprehensive questions also get two options, and initCompreViewPager handles them as
        // multi-choice letters.
        for (int i = 0; i < 5; i++) {
            Question question = new Question();
            question.setAnswerLocal("");
            question.setChoiceType(COMPREHENSIVE_SELECT);
            question.setQuestionId(i + 1000);
            question.setRealAnswer("true");
            question.setExaminationId(examinationId);
            question.setQuizAnalyze("ssssss");
            question.setScore(15);
            question.setTypeId(typeId);
            question.setTitle("这是一个有水平的");
            List<Option> optionsList = new ArrayList<>();
            for (int j = 0; j < 2; j++) {
                Option option = new Option();
                option.setName("" + j);
                optionsList.add(option);
            }
            question.setOptionList(optionsList);
            questionsList.add(question);
        }
        examPaper.setQuestionList(questionsList);

        // Persists the built questions before grouping, once for this type and examination. The
        // grouping below reads only the in-memory list.
        if (questionDB.findAll(typeId, examinationId).isEmpty()) {
            questionDB.insertAll(examPaper.getQuestionList());
        }
        // Saves the paper title in preferences alongside the answer data.
        SharedPrefHelper.getInstance().setExaminationTittle(examPaper.getExamination().getExaminationTitle());

        // The lists are created anew on each call, so calling initData again rebuilds the groups
        // from the current question list instead of adding to them.
        listSingle = new ArrayList<>();
        listMulti = new ArrayList<>();
        listIndefined = new ArrayList<>();
        listJudge = new ArrayList<>();
        listComprehensive=new ArrayList<>();
        listNonComprehensive=new ArrayList<>();

        // Types 0 to 3 go into their own group and also into listNonComprehensive. Type 4 goes only to
        // listComprehensive. Any other type stays in the question list but joins no group. The
        // paper above gives 15 entries in listNonComprehensive (5 each of types 0, 1 and 3) and 5
        // comprehensive.
        for (int i = 0; i < examPaper.getQuestionList().size(); i++) {

            if (examPaper.getQuestionList().get(i).getChoiceType() == SINGLE_SELECT) {
                listSingle.add(examPaper.getQuestionList().get(i));
                listNonComprehensive.add(examPaper.getQuestionList().get(i));
            } else if (examPaper.getQuestionList().get(i).getChoiceType() == MULTI_SELECT) {
                listMulti.add(examPaper.getQuestionList().get(i));
                listNonComprehensive.add(examPaper.getQuestionList().get(i));
            } else if (examPaper.getQuestionList().get(i).getChoiceType() == UNDEFINED_SELSECT) {
                listIndefined.add(examPaper.getQuestionList().get(i));
                listNonComprehensive.add(examPaper.getQuestionList().get(i));
            } else if (examPaper.getQuestionList().get(i).getChoiceType() == JUDGE_SELECT) {
                listJudge.add(examPaper.getQuestionList().get(i));
                listNonComprehensive.add(examPaper.getQuestionList().get(i));
            } else if (examPaper.getQuestionList().get(i).getChoiceType() == COMPREHENSIVE_SELECT) {
                listComprehensive.add(examPaper.getQuestionList().get(i));
            }
        }
    }

    /**
     * 初始化数据库
     */
    private void initDb() {
        // Each helper gets this activity as its context. listCollection is only created when it is
        // null, so a repeat call keeps the existing list.
        questionDB = new QuestionDB(this);
        answerDB = new AnswerDB(this);
        collectionDB = new CollectionDB(this);

        if (listCollection == null) {
            listCollection = new ArrayList<Collection>();
        }
    }

    /**
     * Dispatches the title-bar and bottom-bar clicks. The two submit ids both lead to goScoreCard,
     * and examination_bottom_right leads to deleteQuestion.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_left_btn:
                onBackPressed();
                break;

            case R.id.tv_exam_submit:// 跳交卷界面
                goScoreCard();
                break;
            case R.id.rl_bottom_submit:// 提交试卷
                goScoreCard();
                break;

            case R.id.examination_bottom_left:// 题卡
                Intent intentNo = new Intent(this, ScoreCardUnsubmitActivity.class);
                // Passes the full question list and the stored answers. The chosen position
                // comes back through onActivityResult; 110 is the request code.
                intentNo.putExtra("listQuestion", (Serializable) examPaper.getQuestionList());
                // Answers are reloaded here so the card screen sees taps made since the pages were
                // built.
                answers = answerDB.findAll(typeId, examinationId);
                intentNo.putExtra("listAnswer", (Serializable) answers);
                intentNo.putExtra("examinationId",examinationId);
                startActivityForResult(intentNo,REQUEST_SCORE_CARD);
                break;

            // Opens or closes the answer panel of the page at curPosition.
            case R.id.examination_bottom_center:
                showAnswerType();
                break;
            case R.id.examination_bottom_right:
                Toast.makeText(this, "点击删除", Toast.LENGTH_SHORT).show();
                deleteQuestion();
                break;
        }
    }

    /**
     * Removes the question at curPosition from every type list by matching its id, then from the
     * paper and from the pager pages. Since the ids built in initData are all distinct, each list
     * holds at most one match.
     */
    private void deleteQuestion() {
        // Once every question is deleted the list is empty, curPosition 0 fails the bounds check,
        // and the button does nothing.
        Question currQuestion = curPosition < examPaper.getQuestionList().size()
                ? examPaper.getQuestionList().get(curPosition) : null;
        if (currQuestion != null) {
            for (int i = 0; i < listNonComprehensive.size(); i++) {
                if (listNonComprehensive.get(i).getQuestionId() == examPaper.getQuestionList().get(curPosition).getQuestionId()) {
                    listNonComprehensive.remove(i);
                }
            }
            for (int i = 0; i < listSingle.size(); i++) {
                if (listSingle.get(i).getQuestionId() == examPaper.getQuestionList().get(curPosition).getQuestionId()) {
                    listSingle.remove(i);
                }
            }
            for (int i = 0; i < listComprehensive.size(); i++) {
                if (listComprehensive.get(i).getQuestionId() == examPaper.getQuestionList().get(curPosition).getQuestionId()) {
                    listComprehensive.remove(i);
                }
            }
            for (int i = 0; i < listIndefined.size(); i++) {
                if (listIndefined.get(i).getQuestionId() == examPaper.getQuestionList().get(curPosition).getQuestionId()) {
                    listIndefined.remove(i);
                }
            }
            for (int i = 0; i < listJudge.size(); i++) {
                if (listJudge.get(i).getQuestionId() == examPaper.getQuestionList().get(curPosition).getQuestionId()) {
                    listJudge.remove(i);
                }
            }
            for (int i = 0; i < listMulti.size(); i++) {
                if (listMulti.get(i).getQuestionId() == examPaper.getQuestionList().get(curPosition).getQuestionId()) {
                    listMulti.remove(i);
                }
            }
            // Removing at the same index from both the paper and vpViews keeps page i showing
            // question i, and the card stays the last page.
            examPaper.getQuestionList().remove(curPosition);
            vpViews.remove(curPosition);
            vpAdapter.notifyDataSetChanged();
            // With the last question gone the pager shows the card, and curPosition steps back to
            // the question before it, as when the card is reached by swiping.
            if (curPosition == examPaper.getQuestionList().size() && curPosition > 0) {
                curPosition--;
            }
        }
    }

    /**
     * 点击提交试卷 答案界面
     */
    private void goScoreCard() {
        // Totals and the answer list come from the database, not from the pages. A multi-choice
        // question whose choices were all cleared still has a saved row, so it counts as answered
        // for the check below.
        answers = answerDB.findAll(typeId, examinationId);
        // No saved rows means no option has been tapped for this type and examination, so only a
        // toast is shown and the score screen does not open.
        if (answers.size() == 0) {
            Toast.makeText(this, "您还未作试题", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, ScoreCardActivity.class);
            intent.putExtra("listQuestion", (Serializable) examPaper.getQuestionList());
            intent.putExtra("listAnswer", (Serializable) answers);
            // Score, right and wrong counts cover listNonComprehensive only, so comprehensive questions are
            // left out.
            intent.putExtra("totalNumber", CommenUtils.getAllScore(listNonComprehensive));
            intent.putExtra("rightQuestion", CommenUtils.getRightNum(listNonComprehensive));
            intent.putExtra("errorQuestion", CommenUtils.getErrorNum(listNonComprehensive));
            // The flag is passed on unconditionally for ScoreCardActivity to read.
            intent.putExtra("isShowNumber", true);
            startActivity(intent);
        }
    }

    /**
     * 初始化Adapter
     */
    public void initViewPager() {
        // Rebuilds vpViews from scratch. Plain pages come first, then comprehensive pages, then
        // the card, and the adapter is attached only after the list is complete.
        vpViews = new ArrayList<View>();
        // 为ArrayList添加View对象,这里View对象可以是一个View也可以是ViewGroup
        for (int i = 0; i < listNonComprehensive.size(); i++) {
            // Each plain page gets its own inflated layout, so the page views and their option
            // lists are independent.
            View view = View.inflate(this, R.layout.exam_question_item1, null);
            // Indexes the question list by page number. This lines up only because every
            // non-comprehensive question precedes the comprehensive ones, so page i is also
            // listNonComprehensive entry i.
            initQuestion(view, examPaper.getQuestionList().get(i), i);
            vpViews.add(view);
        }

        // Comprehensive pages follow the plain pages. With 15 entries in listNonComprehensive and 5 in
        // listComprehensive, pages 15 to 19 are comprehensive, and i - 15 picks the question.
        for (int i = listNonComprehensive.size(); i < listNonComprehensive.size() + listComprehensive.size(); i++) {
            View view = View.inflate(this, R.layout.exam_question_item1_comprehensive, null);
            initQuestionComprehensive(view, listComprehensive.get(i - listNonComprehensive.size()), i);
            vpViews.add(view);
        }

        // Must follow both loops so the card lands at the last index, the position onPageSelected
        // checks.
        addScoreCard();
        vpAdapter = new LazyViewPagerAdapter(this);
        vpAdapter.setViews(vpViews);
        vp_examination.setAdapter(vpAdapter);

    }

    /**
     * 初始化综合题页面
     *
     * @param question
     * @param view
     * @param pos
     */
    private void initQuestionComprehensive(View view,final Question question,final int pos) {

        // Fills a comprehensive page: the header from its choice type (code 4 gives "五、综合"), a
        // title numbered from the outer page (page 15 gives "16、"), and an inner pager with one
        // page built by initCompreViewPager.
        TextView tv_questionType = (TextView) view.findViewById(R.id.tv_questionType);
        TextView tv_questionTittle = (TextView) view.findViewById(R.id.tv_questionTittle);
        ViewPager vp_examination_comprehensive = (ViewPager) view.findViewById(R.id.vp_examination_comprehensive);
        vpViewsComprehensive = new HashMap<>();
        // A question here carries no sub-questions, so its one inner page is the question itself.
        View viewCompre = View.inflate(this, R.layout.exam_question_item1, null);
        initCompreViewPager(question, viewCompre, 0);
        vpViewsComprehensive.put(0, viewCompre);
        // The inner pager gets its own adapter over the map, separate from the main
        // LazyViewPagerAdapter.
        QuestionViewPagerAdapter vpAdapterComprehensive = new QuestionViewPagerAdapter(this);
        vpAdapterComprehensive.setViews(vpViewsComprehensive);
        vp_examination_comprehensive.setAdapter(vpAdapterComprehensive);

        tv_questionType.setText(positions[question.getChoiceType()] + "、"
                + getType(question.getChoiceType()));
        tv_questionTittle.setText((pos + 1) + "、" + question.getTitle());
    }

    /**
     * Fills the inner page of a comprehensive question the way initQuestion fills a multi-choice
     * page: toggled letters are comma-joined and saved to the question and the database. Its type
     * header is hidden, since the outer page shows one, and pos 0 numbers its title "1、".
     */
    private void initCompreViewPager(final Question question, View view, final int pos) {
        final Answer answer;
        // Looked up once when the page is built. If no answer was saved, each tap builds a fresh
        // Answer, and the lookup repeated at save time decides between insert and update.
        answer = answerDB.findByQuestion(question.getQuestionId());

        TextView tv_questionType = (TextView) view.findViewById(R.id.tv_questionType);
        tv_questionType.setVisibility(View.GONE);
        TextView tv_questionTittle = (TextView) view.findViewById(R.id.tv_questionTittle);
        // These shared fields are pointed at this page's views because showRightAnswer writes
        // through them.
        ll_answernote = (LinearLayout) view.findViewById(R.id.ll_answernote);
        tv_right_anwser = (TextView) view.findViewById(R.id.tv_right_anwser);
        tv_my_answer = (TextView) view.findViewById(R.id.tv_my_answer);
        webView = (WebView) view.findViewById(R.id.wv_questionDetail);
        ListView lv_list = (ListView) view.findViewById(R.id.lv_list);

        tv_questionType.setText(positions[question.getChoiceType()] + "、"
                + getType(question.getChoiceType()));
        tv_questionTittle.setText((pos + 1) + "、" + question.getTitle());

        showRightAnswer(question);
        // Holds the selected letters keyed by row index and is seeded from the saved answer. The
        // order of letters in the saved string follows this map's iteration order.
        final Map<Integer, String> map = new HashMap<>();
        final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(this, MULTI_SELECT);

        optionMultiAdapter.setList(question.getOptionList());
        if (answer != null) {
            optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());


            String answerLocal = answer.getAnswerLocal();

            // Saved "A,C" is split into A and C, giving {0:A, 2:C}. A single "B" gives {1:B}. An
            // empty string, saved after clearing, and any letter not in options[] add nothing.
            if (answerLocal.contains(",")) {
                String[] answerLocals = answerLocal.split(",");

                for (int j = 0; j < answerLocals.length; j++) {
                    for (int i = 0; i < options.length; i++) {
                        if (answerLocals[j].equals(options[i])) {
                            map.put(i, options[i]);
                        }
                    }
                }
            } else {
                for (int i = 0; i < options.length; i++) {
                    if (answerLocal.equals(options[i])) {
                        map.put(i, options[i]);
                    }
                }
            }
        } else {
            optionMultiAdapter.setSelectIndex("");
        }

        lv_list.setAdapter(optionMultiAdapter);
        optionMultiAdapter.notifyDataSetChanged();
        // The height is fixed only after the adapter is set, because the measurement walks the
        // adapter's rows.
        setListViewHeightBaseOnChildren(lv_list);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Answer answerToSave;
                if (answer == null) {
                    answerToSave = new Answer();
                    answerToSave.setQuestionId(question.getQuestionId());
                    answerToSave.setRealAnswer(question.getRealAnswer());
                    answerToSave.setAnswerLocal("");
                    answerToSave.setTypeId(typeId);
                    answerToSave.setIsAnswer(false);
                    answerToSave.setExaminationId(question.getExaminationId());
                    answerToSave.setIsRight(false);
                    answerToSave.setScore(0);
                } else {
                    answerToSave = answer;
                }

                // Tapping a selected row clears it and any other row adds it. With {0:A}, tapping
                // row 2 gives {0:A, 2:C}, and tapping row 0 again leaves {2:C}.
                if (map.get(position) != null && map.get(position).equals(options[position])) {
                    map.remove(position);
                } else {
                    map.put(position, options[position]);
                }

                // Joins the values with commas and trims the trailing one, so {0:A, 2:C} becomes
                // "A,C". An empty map leaves "" untouched.
                String str = "";
                for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
                    str += mapItem.getValue() + ",";
                }

                if (str.contains(",")) {
                    str = str.substring(0, str.lastIndexOf(","));
                }
                optionMultiAdapter.setSelectIndex(str);
                answerToSave.setAnswerLocal(str);
                question.setAnswerLocal(str);
                // The row is marked answered unless every choice was cleared. The row is still
                // saved then, with an empty answer and isAnswer false.
                answerToSave.setIsAnswer(true);
                if (str==null||str.equals("")) {
                    answerToSave.setIsAnswer(false);
                }
                // The database is queried again rather than relying on the captured answer, so a
                // second tap on a page that started unanswered updates the row the first tap
                // inserted.
                if (answerDB.findByQuestion(question.getQuestionId())==null) {
                    answerDB.insert(answerToSave);
                }else {
                    answerDB.update(answerToSave);
                }
                optionMultiAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Toggles the answer panel of the page at curPosition. It first copies the Question's local
     * answer into the "my answer" text, because the tap listeners update the Question but not that
     * label. The centre button's icon and colour follow the panel state.
     */
    private void showAnswerType() {
        // With no questions left, after deleting them all, the button does nothing.
        if (examPaper.getQuestionList() != null && !examPaper.getQuestionList().isEmpty()) {
            // 获取第N个View的组件
            ll_answernote = (LinearLayout) vpViews.get(curPosition).findViewById(R.id.ll_answernote);
            ((TextView) vpViews.get(curPosition).findViewById(R.id.tv_my_answer)).setText(examPaper.getQuestionList().get(curPosition).getAnswerLocal());
            if (ll_answernote.getVisibility() == View.VISIBLE) {
                ll_answernote.setVisibility(View.GONE);
                aq.id(R.id.examination_bottom_center_answer_iv)
                        .background(R.drawable.button_view_normal);
                aq.id(R.id.examination_bottom_center_answer_tv)
                        .textColorId(R.color.black);

            } else {
                ll_answernote.setVisibility(View.VISIBLE);
                aq.id(R.id.examination_bottom_center_answer_iv)
                        .background(R.drawable.button_view_hover);
                aq.id(R.id.examination_bottom_center_answer_tv)
                        .textColorId(R.color.color_primary);

            }
        }
    }

    /**
     * Builds the card page with one grid section per non-empty group, in the fixed order single,
     * multi, indefinite, judge, comprehensive, then appends the card to vpViews. With the built
     * paper there are four sections, since no question has code 2.
     */
    private void addScoreCard() {
        View view = View.inflate(this, R.layout.exam_score_card_unsubmit, null);
        // The section builders add into this container, so it must be set before any of them runs.
        ll_customer_addview = (LinearLayout) view.findViewById(R.id.ll_customer_addview);
        if (listSingle != null && listSingle.size() != 0) {
            addSingleScoreCardItem(listSingle, SINGLE_SELECT);
        }
        if (listMulti != null && listMulti.size() != 0) {
            addMultiScoreCardItem(listMulti, MULTI_SELECT);
        }
        if (listIndefined != null && listIndefined.size() != 0) {
            addUndefiniScoreCardItem(listIndefined, UNDEFINED_SELSECT);
        }
        if (listJudge != null && listJudge.size() != 0) {
            addJudgeScoreCardItem(listJudge, JUDGE_SELECT);
        }
        if (listComprehensive != null && listComprehensive.size() != 0) {
            addCompreScoreCardItem(listComprehensive, COMPREHENSIVE_SELECT);

        }
        vpViews.add(view);
    }

    /**
     * A tap on a cell finds that question's index in the paper by id and moves the pager there,
     * falling back to page 0 if the id is gone. With the built paper, the third single cell (id
     * 502) goes to page 2.
     */
    private void addSingleScoreCardItem(final List<Question> list, int choiceType) {
        View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        scoreCardAdapter = new ScoreCardSubmitAdapter(QuestionCollectionActivity.this, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                curPosition = 0;
                for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
                    if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        curPosition = i;
                    }
                }
                vp_examination.setCurrentItem(curPosition);
            }
        });
        // A null result becomes an empty list, so the adapter always gets a list to check cells
        // against.
        answers = answerDB.findAll(typeId, examinationId);
        if (answers == null) {
            answers = new ArrayList<>();
        }

        scoreCardAdapter.setQuestionsList(list);
        scoreCardAdapter.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapter);
        // choiceType picks both the ordinal and the name, so JUDGE_SELECT (3) gives the header "四、判断".
        tv_question_type.setText(positions[choiceType] + "、"
                + getType(choiceType));
        ll_customer_addview.addView(viewItem);
    }

    /**
     * Same layout as the single section, for listMulti. The tap loop adds the matching index onto
     * curPosition starting from 0. With distinct ids that equals the index, so the first multi
     * cell (id 100) goes to page 5.
     */
    private void addMultiScoreCardItem(final List<Question> list, int choiceType) {

        View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        scoreCardAdapterMulti = new ScoreCardSubmitAdapter(QuestionCollectionActivity.this, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                curPosition = 0;
                for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
                    if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        curPosition += i;
                    }
                }
                vp_examination.setCurrentItem(curPosition);
            }
        });
        scoreCardAdapterMulti.setQuestionsList(list);
        answers = answerDB.findAll(typeId, examinationId);
        if (answers == null) {
            answers = new ArrayList<>();
        }
        scoreCardAdapterMulti.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapterMulti);
        tv_question_type.setText(positions[choiceType] + "、"
                + getType(choiceType));
        ll_customer_addview.addView(viewItem);
    }

    /**
     * Same pattern as the other sections, for listIndefined, with its own adapter field so
     * notifyScoreAdapter can refresh it.
     */
    private void addUndefiniScoreCardItem(final List<Question> list, int choiceType) {
        View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        scoreCardAdapterUndefined = new ScoreCardSubmitAdapter(QuestionCollectionActivity.this, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                curPosition = 0;
                for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
                    if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        curPosition += i;
                    }
                }
                vp_examination.setCurrentItem(curPosition);
            }
        });
        scoreCardAdapterUndefined.setQuestionsList(list);
        answers = answerDB.findAll(typeId, examinationId);
        if (answers == null) {
            answers = new ArrayList<>();
        }
        scoreCardAdapterUndefined.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapterUndefined);
        tv_question_type.setText(positions[choiceType] + "、"
                + getType(choiceType));
        ll_customer_addview.addView(viewItem);
    }

    /**
     * Same pattern, for listJudge. The first judge cell (id 200) sits at index 10 of the paper, so
     * it goes to page 10.
     */
    private void addJudgeScoreCardItem(final List<Question> list, int choiceType) {
        View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        scoreCardAdapterJudge = new ScoreCardSubmitAdapter(QuestionCollectionActivity.this, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                curPosition = 0;
                for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
                    if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        curPosition += i;
                    }
                }
                vp_examination.setCurrentItem(curPosition);
            }
        });
        scoreCardAdapterJudge.setQuestionsList(list);
        answers = answerDB.findAll(typeId, examinationId);
        if (answers == null) {
            answers = new ArrayList<>();
        }
        scoreCardAdapterJudge.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapterJudge);
        tv_question_type.setText(positions[choiceType] + "、"
                + getType(choiceType));
        ll_customer_addview.addView(viewItem);
    }

    /**
     * Same pattern, for listComprehensive. The first cell (id 1000) goes to page 15, which is the
     * first comprehensive page, because those pages follow the plain ones in the same order as the
     * paper list.
     */
    private void addCompreScoreCardItem(final List<Question> list, int choiceType) {
        View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        scoreCardAdapterComprehensive = new ScoreCardSubmitAdapter(QuestionCollectionActivity.this, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                curPosition = 0;
                for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
                    if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        curPosition += i;
                    }
                }
                vp_examination.setCurrentItem(curPosition);
            }
        });
        scoreCardAdapterComprehensive.setQuestionsList(list);
        answers = answerDB.findAll(typeId, examinationId);
        if (answers == null) {
            answers = new ArrayList<>();
        }
        scoreCardAdapterComprehensive.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapterComprehensive);
        tv_question_type.setText(positions[choiceType] + "、"
                + getType(choiceType));
        ll_customer_addview.addView(viewItem);
    }

    /**
     * Loads the answers once and hands the same list to every section adapter that exists. The
     * null checks skip sections that addScoreCard did not build because their group was empty.
     */
    public void notifyScoreAdapter() {
        answers = answerDB.findAll(typeId, examinationId);
        if (answers == null) {
            answers = new ArrayList<>();
        }
        if (scoreCardAdapterMulti != null) {
            scoreCardAdapterMulti.setAnswersList(answers);
            scoreCardAdapterMulti.notifyDataSetChanged();
        }
        if (scoreCardAdapter != null) {
            scoreCardAdapter.setAnswersList(answers);
            scoreCardAdapter.notifyDataSetChanged();
        }
        if (scoreCardAdapterUndefined != null) {
            scoreCardAdapterUndefined.setAnswersList(answers);
            scoreCardAdapterUndefined.notifyDataSetChanged();
        }
        if (scoreCardAdapterJudge != null) {
            scoreCardAdapterJudge.setAnswersList(answers);
            scoreCardAdapterJudge.notifyDataSetChanged();
        }
        if (scoreCardAdapterComprehensive != null) {
            scoreCardAdapterComprehensive.setAnswersList(answers);
            scoreCardAdapterComprehensive.notifyDataSetChanged();
        }
    }

    /**
     * 用于判断类型
     *
     * @param choiceType
     * @return
     */
    public String getType(int choiceType) {

        // Maps choice-type codes to section names. Codes 4 and 6 both give "综合", and code 12 and
        // any code outside 0 to 14 give an empty string.
        String type = "";
        switch (choiceType) {
            case 0:
                type = "单选";
                break;
            case 1:
                type = "多选";
                break;
            case 2:
                type = "不定项";
                break;
            case 3:
                type = "判断";
                break;
            case 4:
                type = "综合";
                break;
            case 5:
                type = "计算";
                break;
            case 6:
                type = "综合";
                break;
            case 7:
                type = "其它";
                break;
            case 8:
                type = "计算分析";
                break;
            case 9:
                type = "案例分析";
                break;
            case 10:
                type = "操作题";
                break;
            case 11:
                type = "不定项选择题";
                break;
            case 13:
                type = "计算题";
                break;
            case 14:
                type = "综合分析题";
                break;
        }

        return type;
    }

    /**
     * 初始化单个题目页面
     *
     * @param question
     * @param view
     * @param pos
     */
    private void initQuestion(View view, final Question question, final int pos) {

        // Fills a plain question page: header, numbered title, answer panel, then an option list
        // whose adapter and tap handling depend on the choice type. Single and judge store one
        // value per tap. Multi and indefinite toggle letters into a comma-joined string. Any other
        // type gets no option adapter.
        Answer answer;
        // Looked up once and captured by the listeners below. The repeated lookup at save time,
        // not this value, decides between insert and update.
        answer = answerDB.findByQuestion(question.getQuestionId());

        TextView tv_questionType = (TextView) view.findViewById(R.id.tv_questionType);
        TextView tv_questionTittle = (TextView) view.findViewById(R.id.tv_questionTittle);
        // These shared fields must point at this page before showRightAnswer runs, since it writes
        // through them.
        ll_answernote = (LinearLayout) view.findViewById(R.id.ll_answernote);
        tv_right_anwser = (TextView) view.findViewById(R.id.tv_right_anwser);
        tv_my_answer = (TextView) view.findViewById(R.id.tv_my_answer);
        webView = (WebView) view.findViewById(R.id.wv_questionDetail);
        ListView lv_list = (ListView) view.findViewById(R.id.lv_list);

        tv_questionType.setText(positions[question.getChoiceType()] + "、"
                + getType(question.getChoiceType()));
        // Page 0 gets the title "1、" followed by the question title.
        tv_questionTittle.setText((pos + 1) + "、" + question.getTitle());

        showRightAnswer(question);

        if (question.getChoiceType() == SINGLE_SELECT) {
            final OptionAdapter optionAdapter = new OptionAdapter(this, SINGLE_SELECT);
            optionAdapter.setList(question.getOptionList());
            if (answer == null) {
                optionAdapter.setSelectIndex("");
            } else {
                optionAdapter.setSelectIndex(answer.getAnswerLocal());
            }
            lv_list.setAdapter(optionAdapter);
            optionAdapter.notifyDataSetChanged();
            setListViewHeightBaseOnChildren(lv_list);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Answer answerToSave;
                    if (answer == null) {
                        answerToSave = new Answer();
                        answerToSave.setQuestionId(question.getQuestionId());
                        answerToSave.setRealAnswer(question.getRealAnswer());
                        answerToSave.setAnswerLocal("");
                        answerToSave.setTypeId(typeId);
                        answerToSave.setIsAnswer(false);
                        answerToSave.setExaminationId(question.getExaminationId());
                        answerToSave.setIsRight(false);
                        answerToSave.setScore(0);
                    } else {
                        answerToSave = answer;
                    }

                    // The row maps to a letter through options[], so tapping the second row stores
                    // "B". A new tap replaces the previous letter instead of toggling it.
                    optionAdapter.setSelectIndex(options[position]);
                    question.setAnswerLocal(options[position]);
                    answerToSave.setAnswerLocal(options[position]);
                    answerToSave.setIsAnswer(true);
                    // The first tap on an unanswered question inserts a row, and later taps find
                    // that row and update it.
                    if (answerDB.findByQuestion(question.getQuestionId())==null) {
                        answerDB.insert(answerToSave);
                    } else {
                        answerDB.update(answerToSave);
                    }
                    optionAdapter.notifyDataSetChanged();
                }
            });
        } else if (question.getChoiceType() == MULTI_SELECT) {
            // Multi choice uses the same toggle-and-join scheme as initCompreViewPager: saved
            // "A,C" seeds {0:A, 2:C}, and each tap adds or removes one letter.
            final Map<Integer, String> map = new HashMap<>();
            final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(this, MULTI_SELECT);
            optionMultiAdapter.setList(question.getOptionList());
            if (answer != null) {
                optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());

                String answerLocal = answer.getAnswerLocal();

                if (answerLocal.contains(",")) {
                    String[] answerLocals = answerLocal.split(",");

                    for (int j = 0; j < answerLocals.length; j++) {
                        for (int i = 0; i < options.length; i++) {
                            if (answerLocals[j].equals(options[i])) {
                                map.put(i, options[i]);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < options.length; i++) {
                        if (answerLocal.equals(options[i])) {
                            map.put(i, options[i]);
                        }
                    }
                }
            } else {
                optionMultiAdapter.setSelectIndex("");
            }

            lv_list.setAdapter(optionMultiAdapter);
            optionMultiAdapter.notifyDataSetChanged();
            setListViewHeightBaseOnChildren(lv_list);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Answer answerToSave;
                    if (answer == null) {
                        answerToSave = new Answer();
                        answerToSave.setQuestionId(question.getQuestionId());
                        answerToSave.setRealAnswer(question.getRealAnswer());
                        answerToSave.setAnswerLocal("");
                        answerToSave.setTypeId(typeId);
                        answerToSave.setIsAnswer(false);
                        answerToSave.setExaminationId(question.getExaminationId());
                        answerToSave.setIsRight(false);
                        answerToSave.setScore(0);
                    } else {
                        answerToSave = answer;
                    }

                    if (map.get(position) != null && map.get(position).equals(options[position])) {
                        map.remove(position);
                    } else {
                        map.put(position, options[position]);
                    }

                    String str = "";
                    for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
                        str += mapItem.getValue() + ",";
                    }

                    if (str.contains(",")) {
                        str = str.substring(0, str.lastIndexOf(","));
                    }


                    optionMultiAdapter.setSelectIndex(str);
                    question.setAnswerLocal(str);
                    answerToSave.setAnswerLocal(str);
                    answerToSave.setIsAnswer(true);
                    // Clearing every choice still saves the row, but marks it as unanswered.
                    if (str == null || str.equals("")) {
                        answerToSave.setIsAnswer(false);
                    }
                    if (answerDB.findByQuestion(question.getQuestionId())==null) {
                        answerDB.insert(answerToSave);
                    }else {
                        answerDB.update(answerToSave);
                    }
                    optionMultiAdapter.notifyDataSetChanged();
                }
            });

        } else if (question.getChoiceType() == UNDEFINED_SELSECT) {
            final Map<Integer, String> map = new HashMap<>();
            // Indefinite choice reuses the multi adapter in its own mode, with the same toggling
            // of letters and the same saving.
            final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(this, UNDEFINED_SELSECT);
            optionMultiAdapter.setList(question.getOptionList());
            if (answer != null) {
                optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());

                String answerLocal = answer.getAnswerLocal();

                if (answerLocal.contains(",")) {
                    String[] answerLocals = answerLocal.split(",");

                    for (int j = 0; j < answerLocals.length; j++) {
                        for (int i = 0; i < options.length; i++) {
                            if (answerLocals[j].equals(options[i])) {
                                map.put(i, options[i]);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < options.length; i++) {
                        if (answerLocal.equals(options[i])) {
                            map.put(i, options[i]);
                        }
                    }
                }
            } else {
                optionMultiAdapter.setSelectIndex("");
            }

            lv_list.setAdapter(optionMultiAdapter);
            optionMultiAdapter.notifyDataSetChanged();
            setListViewHeightBaseOnChildren(lv_list);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Answer answerToSave;
                    if (answer == null) {
                        answerToSave = new Answer();
                        answerToSave.setQuestionId(question.getQuestionId());
                        answerToSave.setRealAnswer(question.getRealAnswer());
                        answerToSave.setAnswerLocal("");
                        answerToSave.setTypeId(typeId);
                        answerToSave.setIsAnswer(false);
                        answerToSave.setExaminationId(question.getExaminationId());
                        answerToSave.setIsRight(false);
                        answerToSave.setScore(0);
                    } else {
                        answerToSave = answer;
                    }

                    if (map.get(position) != null && map.get(position).equals(options[position])) {
                        map.remove(position);
                    } else {
                        map.put(position, options[position]);
                    }

                    String str = "";
                    for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
                        str += mapItem.getValue() + ",";
                    }

                    if (str.contains(",")) {
                        str = str.substring(0, str.lastIndexOf(","));
                    }


                    optionMultiAdapter.setSelectIndex(str);
                    question.setAnswerLocal(str);
                    answerToSave.setAnswerLocal(str);
                    answerToSave.setIsAnswer(true);
                    if (str == null || str.equals("")) {
                        answerToSave.setIsAnswer(false);
                    }
                    if (answerDB.findByQuestion(question.getQuestionId())==null) {
                        answerDB.insert(answerToSave);
                    }else {
                        answerDB.update(answerToSave);
                    }
                    optionMultiAdapter.notifyDataSetChanged();
                }
            });
        } else if (question.getChoiceType() == JUDGE_SELECT) {
            // Judge questions use the single-choice adapter in judge mode, storing "true" or
            // "false" instead of a letter.
            final OptionAdapter optionAdapter = new OptionAdapter(this, JUDGE_SELECT);
            optionAdapter.setList(question.getOptionList());
            if (answer == null) {
                optionAdapter.setSelectIndex("");
            } else {
                optionAdapter.setSelectIndex(answer.getAnswerLocal());
            }
            lv_list.setAdapter(optionAdapter);
            optionAdapter.notifyDataSetChanged();
            setListViewHeightBaseOnChildren(lv_list);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Answer answerToSave;
                    if (answer == null) {
                        answerToSave = new Answer();
                        answerToSave.setQuestionId(question.getQuestionId());
                        answerToSave.setRealAnswer(question.getRealAnswer());
                        answerToSave.setAnswerLocal("");
                        answerToSave.setTypeId(typeId);
                        answerToSave.setIsAnswer(false);
                        answerToSave.setExaminationId(question.getExaminationId());
                        answerToSave.setIsRight(false);
                        answerToSave.setScore(0);
                    } else {
                        answerToSave = answer;
                    }
                    // Row 0 stores "true" and row 1 stores "false", the same strings given as real
                    // answers to the judge questions in initData.
                    optionAdapter.setSelectIndex(optionJudge[position]);
                    question.setAnswerLocal(optionJudge[position]);
                    answerToSave.setAnswerLocal(optionJudge[position]);
                    answerToSave.setIsAnswer(true);
                    if (answerDB.findByQuestion(question.getQuestionId())==null) {
                        answerDB.insert(answerToSave);
                    }else {
                        answerDB.update(answerToSave);
                    }
                    optionAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Calls finish after the default back handling, so this screen is closed once back is pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        QuestionCollectionActivity.this.finish();

    }

    /**
     * 显示解析答案
     *
     * @param question
     */
    public void showRightAnswer(Question question) {
        // Writes through the shared fields ll_answernote, tv_right_anwser, tv_my_answer and
        // webView, so the caller must first point them at the page being built. The panel always
        // starts hidden, and the real and local answers are copied in as they stand.
        ll_answernote.setVisibility(View.GONE);
        tv_right_anwser.setText(question.getRealAnswer());
        tv_my_answer.setText(question.getAnswerLocal());

        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Every "null" substring is removed from the analysis text, which is then wrapped in grey
        // 14px HTML and loaded as UTF-8 HTML with an empty base URL and no caching.
        webView.loadDataWithBaseURL("", "<font color='#808080' style='font-size:14px;'>" + question.getQuizAnalyze().replace("null", "") + "</font>", mimeType, encoding, "");
    }

    /**
     * Description 解决listView与scrollView嵌套引发的问题
     *
     * @param listView
     */
    public void setListViewHeightBaseOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Fixes the list height to the sum of its row heights plus the dividers between rows, so a
        // ListView inside a scrolling parent shows every row. Four rows of 40px with 1px dividers
        // give 160 + 3 = 163. measure(0, 0) is an unspecified spec in both directions, so each row
        // reports its natural size.
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares against this class's field RESULT_JUMP_TO_QUESTION (11), not Activity.RESULT_OK (-1). The
        // called screen must return 11 for the jump to happen, and any request code is accepted.
        if (resultCode == RESULT_JUMP_TO_QUESTION) {
            // Reads the page index the card screen put under "currPosition", defaulting to 0, and
            // forwards it as message 2 so the handler sets curPosition and moves the pager.
            int position = data.getIntExtra("currPosition", 0);
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
