/*
 * Shows the score report after an exam from values passed in the launching Intent: the score, the
 * right and wrong counts, the elapsed time, and the question and answer lists. onCreate runs
 * initDb, initView and initData in that order. initData sorts the questions into five choice-type
 * lists, marks wrongly answered ones into listError, and adds one grid section per non-empty type
 * list, in a fixed order. Tapping a grid cell, or either analysis row, opens
 * QuestionAnalyzeActivity with a start index into the list it passes. Each grid listener finds
 * that index by adding up the sizes of the earlier sections.
 */
package com.allenex.app.exam.view.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.exam.adapter.ScoreCardSubmitAdapter;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.Question;
import com.allenex.app.exam.view.exam.db.AnswerDB;
import com.allenex.app.exam.view.exam.db.QuestionDB;
import com.allenex.app.exam.view.exam.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state is built once in initData: listQuestion, answers, the five type lists and
 * listError. Later click handlers only read it, except that the comprehensive section replaces
 * answers.
 */
public class ScoreCardActivity extends BaseFragmentActivity {
    /**
     * Holds the same Question objects as the five type lists and listError, so an answer copied
     * onto a question in initData shows up through every list.
     */
    private List<Question> listQuestion;//所有题目
    private List<Question> listError;//错误的题目
    /**
     * Starts as the Intent's answer list. If a comprehensive section is built, it is replaced by
     * the database rows, and every later launch passes that replacement.
     */
    private List<Answer> answers;// 答案
    private ScoreCardSubmitAdapter scoreCardAdapter;
    private ScoreCardSubmitAdapter scoreCardAdapterMulti;
    private ScoreCardSubmitAdapter scoreCardAdapterUndefined;//不定项选择
    private ScoreCardSubmitAdapter scoreCardAdapterJudge;//判断
    private ScoreCardSubmitAdapter scoreCardAdapterComprehensive;//综合分析
    private LinearLayout ll_customer_addview;
    private LinearLayout ll_show_examnumber;
    private LinearLayout ll_time;
    /**
     * Section heading numerals, indexed by choiceType rather than by section order. It has 14
     * entries, so an index of 14 or more would throw.
     */
    private String[] positions = {"一", "二", "三", "四", "五",
            "六", "七", "八", "九", "十", "十一", "十二", "十三", "十四",};
    private String userId;
    private int typeId;
    private ArrayList<Question> listMulti;//多选
    /**
     * These five values are compared with Question.getChoiceType() and also used as indexes into
     * positions and getType. The grid section order in initData follows them.
     */
    private int SINGLE_SELECT = 0;//单选的位置
    private int MULTI_SELECT = 1;//多选的位置
    private int UNDEFINED_SELSECT = 2;//不定项的位置
    private int JUDGE_SELECT = 3;//判断的位置
    private int COMPREHENSIVE_SELECT = 4;//综合描述的位置

    private QuestionDB questionDB;
    private AnswerDB answerDB;
    /**
     * The sizes of these lists, not their contents, set the start index that the click listeners
     * of later sections pass on.
     */
    private ArrayList<Question> listSingle;//单选
    private ArrayList<Question> listIndefined;//不定项
    private ArrayList<Question> listJudge;//判断
    private ArrayList<Question> listComprehensive;//综合分析
    private int examinationId;
    /**
     * Created as a field, so it is bound to the looper of the thread building the activity. what 3
     * carries a JSON string to parse. what 0 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value falls through and nothing happens.
            switch (msg.what) {
                case 0:
                    break;
                case 3:
                    initListView((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Parses the JSON into a BaseBean only as a check. A null result returns with no message,
     * while a parse exception is printed and the message is still shown.
     */
    private void initListView(String str) {
        BaseBean bb = null;
        try {
            bb = JSON.parseObject(str, BaseBean.class);
            if (bb == null) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        showAppMsg("数据加载完成");

    }

    private Button bt_score;
    private TextView tv_right;
    private TextView tv_error;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_score_card);
        initDb();
        initView();
        initData();
    }


    /**
     * @Description: 找到id
     */
    @Override
    public void initView() {
        // Both analysis rows and the back button use this activity as their click listener, so
        // taps are routed to onClick by view id.
        aq.id(R.id.rl_error_resolution).clicked(this);
        aq.id(R.id.rl_all_resolution).clicked(this);

        aq.id(R.id.title_left_btn).clicked(this);
        aq.id(R.id.title_new).text("答题报告");
        aq.id(R.id.rl_title_right).visibility(View.INVISIBLE);
        bt_score = (Button) findViewById(R.id.bt_total_score);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_error = (TextView) findViewById(R.id.tv_error);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_customer_addview = (LinearLayout) findViewById(R.id.ll_customer_addview);
        ll_show_examnumber = (LinearLayout) findViewById(R.id.ll_show_examnumber);
    }

    /**
     * The two database helpers are kept for the whole activity. In the shown code only answerDB is
     * read, by the comprehensive section.
     */
    private void initDb() {
        questionDB = new QuestionDB(this);
        answerDB = new AnswerDB(this);

    }

    /**
     * @Description: 加载数据
     */
    @Override
    public void initData() {
        userId = SharedPrefHelper.getInstance().getUserId();
        Intent intent = getIntent();
        // A missing examinationId defaults to 0, and the answer query later runs with that value.
        examinationId = intent.getIntExtra("examinationId", 0);
        // Unchecked casts: the extras are expected to be serialized lists of Question and Answer.
        // A missing extra gives null, which is replaced by an empty list below.
        listQuestion = (List<Question>) intent.getSerializableExtra("listQuestion");
        answers = (List<Answer>) intent.getSerializableExtra("listAnswer");
        // Missing numeric extras default to 0, so the report then shows 0.0, 0, 0 and a time of
        // 00小时00分钟00秒.
        final float totalNumber = intent.getFloatExtra("totalNumber", 0);
        final int rightQuestion = intent.getIntExtra("rightQuestion", 0);
        final int errorQuestion = intent.getIntExtra("errorQuestion", 0);
        int totalTime = intent.getIntExtra("totalTime", 0);
        boolean isShowNumber = intent.getBooleanExtra("isShowNumber", true);
        // typeId comes from the application context, not the Intent, and is used only as a key for
        // the answer query.
        typeId = appContext.getMainItem().getTypeId();
        // This runs before the null checks on the lists, which is fine because it only uses the
        // number extras.
        showQuestionNumber(totalNumber, rightQuestion, errorQuestion, totalTime, isShowNumber);
        if (listQuestion == null) {
            listQuestion = new ArrayList<Question>();
        }
        if (answers == null) {
            answers = new ArrayList<Answer>();
        }
        // New lists on each call, so a second call to initData would not add questions twice. It
        // would still add the grid sections a second time.
        listSingle = new ArrayList<Question>();
        listMulti = new ArrayList<Question>();
        listIndefined = new ArrayList<Question>();
        listJudge = new ArrayList<Question>();
        listComprehensive = new ArrayList<Question>();
        listError = new ArrayList<Question>();
        // Only choiceType values 0 to 4 get a grid section. Any other type still stays in
        // listQuestion, so it appears in the full analysis.
        for (int i = 0; i < listQuestion.size(); i++) {
            if (listQuestion.get(i).getChoiceType() == SINGLE_SELECT) {
                listSingle.add(listQuestion.get(i));
            } else if (listQuestion.get(i).getChoiceType() == MULTI_SELECT) {
                listMulti.add(listQuestion.get(i));
            } else if (listQuestion.get(i).getChoiceType() == UNDEFINED_SELSECT) {
                listIndefined.add(listQuestion.get(i));
            } else if (listQuestion.get(i).getChoiceType() == JUDGE_SELECT) {
                listJudge.add(listQuestion.get(i));
            } else if (listQuestion.get(i).getChoiceType() == COMPREHENSIVE_SELECT) {
                listComprehensive.add(listQuestion.get(i));
            }

        }

        // Matches every question against every answer by questionId, which is quadratic in the
        // list sizes. A question with no answer entry is never put in listError. A question with
        // two differing answer entries is added twice.
        for (int i = 0; i < listQuestion.size(); i++) {
            for (int j = 0; j < answers.size(); j++) {
                if (listQuestion.get(i).getQuestionId() == answers.get(j).getQuestionId()) {
                    // Only a stored answer that differs from getRealAnswer counts as wrong. A
                    // matching answer leaves the question's own answerLocal unchanged.
                    if (!listQuestion.get(i).getRealAnswer().equals(answers.get(j).getAnswerLocal())) {
                        // The user's answer is copied onto the Question itself. The same object is
                        // also in listQuestion, so the full-list analysis sees it too.
                        listQuestion.get(i).setAnswerLocal(answers.get(j).getAnswerLocal());
                        listError.add(listQuestion.get(i));
                    }

                }
            }
        }

        // Sections are appended to ll_customer_addview in the same order as the offsets the click
        // listeners add, and empty types get no section.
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

    }

    /**
     * The exam tag from shared preferences picks which blocks are visible. Collection or
     * EXAM_TAG_FALT hides both the count block and the time, and every-year shows both. Any other
     * tag shows only the time.
     */
    private void showQuestionNumber(float totalNumber, int rightQuestion, int errorQuestion, int totalTime,
                                    boolean isShowNumber) {
        if (SharedPrefHelper.getInstance().getExamTag() == Constants.EXAM_TAG_COLLECTION ||
                SharedPrefHelper.getInstance().getExamTag() == Constants.EXAM_TAG_FALT) {
            ll_show_examnumber.setVisibility(View.GONE);
            ll_time.setVisibility(View.GONE);
        } else if (SharedPrefHelper.getInstance().getExamTag() == Constants.EXAM_TAG_EVERY_YEAR) {
            ll_show_examnumber.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.VISIBLE);

        } else {
            ll_show_examnumber.setVisibility(View.GONE);
            ll_time.setVisibility(View.VISIBLE);
        }
        // Concatenating a float always gives a decimal, so a score of 85 shows as "85.0".
        bt_score.setText("" + totalNumber);
        tv_time.setText("" + changeTime(totalTime));
        tv_right.setText("" + rightQuestion);
        tv_error.setText("" + errorQuestion);
    }

    @Override
    public void onClick(View v) {
        // Both analysis rows start at index 0, so currPosition indexes the list that goes with it,
        // not listQuestion in general.
        switch (v.getId()) {
            case R.id.rl_error_resolution:
                Intent error_intent = new Intent(ScoreCardActivity.this, QuestionAnalyzeActivity.class);
                error_intent.putExtra("currPosition", 0);
                // Passes only the wrong questions, each already carrying the user's answerLocal
                // from initData.
                error_intent.putExtra("listQuestion", (Serializable) listError);
                error_intent.putExtra("listAnswer", (Serializable) answers);
                startActivity(error_intent);
                break;
            case R.id.rl_all_resolution:
                Intent resultIntent = new Intent(ScoreCardActivity.this, QuestionAnalyzeActivity.class);
                resultIntent.putExtra("currPosition", 0);
                // Passes every question, including choice types that have no grid section.
                resultIntent.putExtra("listQuestion", (Serializable) listQuestion);
                resultIntent.putExtra("listAnswer", (Serializable) answers);
                startActivity(resultIntent);
                break;

            case R.id.title_left_btn:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity by default, so finish() here repeats
        // it harmlessly. The back title button goes through the same path.
        finish();
    }

    /**
     * Numbers outside the listed cases, such as 12, return an empty label.
     */
    public String getType(int choiceType) {
        // Maps a choiceType number to the label after the numeral in each section heading. Here
        // only 0 to 4 reach it, because only those types get sections.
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
            // 6 gives the same label as 4.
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
     * 添加单选Item视图
     */
    private void addSingleScoreCardItem(final List<Question> list, int choiceType) {
        // Every section is built the same way: inflate one grid layout, set the adapter's question
        // and answer lists, set the heading, and append it.
        View viewItem = View.inflate(ScoreCardActivity.this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 20 gap between sections varies in size with screen
        // density.
        layoutParams.setMargins(0, 20, 0, 0);
        viewItem.setLayoutParams(layoutParams);
        scoreCardAdapter = new ScoreCardSubmitAdapter(ScoreCardActivity.this, false, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                // Single choice is the first section, so the tapped index needs no offset. A new
                // screen is started for every entry in listQuestion whose questionId matches, so
                // duplicate ids would open it more than once.
                int currPosition = 0;
                for (int i = 0; i < listQuestion.size(); i++) {
                    if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        // Offset is zero here, so currPosition equals the tapped index within the
                        // single-choice list.
                        currPosition += position;
                        Intent resultIntent = new Intent(ScoreCardActivity.this, QuestionAnalyzeActivity.class);
                        resultIntent.putExtra("currPosition", currPosition);
                        resultIntent.putExtra("listQuestion", (Serializable) listQuestion);
                        resultIntent.putExtra("listAnswer", (Serializable) answers);
                        startActivity(resultIntent);
                    }
                }
            }
        });
        // 设置题目的集合
        scoreCardAdapter.setQuestionsList(list);
        // 设置答案集合
        scoreCardAdapter.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapter);
        // The numeral comes from choiceType, so headings can skip numbers. With no single-choice
        // questions, the first section shown is headed "二、多选".
        tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));// 设置题型
        ll_customer_addview.addView(viewItem);


    }

    /**
     * 添加多选Item视图
     */
    private void addMultiScoreCardItem(final List<Question> list, int choiceType) {
        View viewItem = View.inflate(ScoreCardActivity.this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        viewItem.setLayoutParams(layoutParams);
        scoreCardAdapterMulti = new ScoreCardSubmitAdapter(ScoreCardActivity.this, false, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                // The index in the full list is the sizes of the sections shown before this one
                // plus the tapped index. For example, with 10 single-choice and 5 multiple-choice
                // questions, tapping the third multiple-choice cell (position 2) gives 10 + 2 =
                // 12. This only lands on the tapped question if listQuestion is ordered by type in
                // the same order the sections are added.
                int currPosition = 0;
                for (int i = 0; i < listQuestion.size(); i++) {
                    if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        // The null check always passes here, since initData creates the list. An
                        // empty list adds nothing either way.
                        if (listSingle != null && listSingle.size() != 0) {
                            currPosition += listSingle.size();
                        }
                        currPosition += position;
                        Intent resultIntent = new Intent(ScoreCardActivity.this, QuestionAnalyzeActivity.class);
                        resultIntent.putExtra("currPosition", currPosition);
                        resultIntent.putExtra("listQuestion", (Serializable) listQuestion);
                        resultIntent.putExtra("listAnswer", (Serializable) answers);
                        startActivity(resultIntent);
                    }
                }
            }
        });
        // 设置题目的集合
        scoreCardAdapterMulti.setQuestionsList(list);
        // 设置答案集合
        scoreCardAdapterMulti.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapterMulti);
        tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));// 设置题型
        ll_customer_addview.addView(viewItem);


    }

    /**
     * 不定项选择
     */
    private void addUndefiniScoreCardItem(final List<Question> list, int choiceType) {
        View viewItem = View.inflate(ScoreCardActivity.this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        viewItem.setLayoutParams(layoutParams);
        scoreCardAdapterUndefined = new ScoreCardSubmitAdapter(ScoreCardActivity.this, false, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {

                // Offset is single + multi. With 10 single, 5 multi and 4 indefinite questions,
                // tapping indefinite position 1 gives 10 + 5 + 1 = 16.
                int currPosition = 0;
                for (int i = 0; i < listQuestion.size(); i++) {
                    if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        if (listSingle != null && listSingle.size() != 0) {
                            currPosition += listSingle.size();
                        }
                        if (listMulti != null && listMulti.size() != 0) {
                            currPosition += listMulti.size();
                        }
                        currPosition += position;
                        Intent resultIntent = new Intent(ScoreCardActivity.this, QuestionAnalyzeActivity.class);
                        resultIntent.putExtra("currPosition", currPosition);
                        resultIntent.putExtra("listQuestion", (Serializable) listQuestion);
                        resultIntent.putExtra("listAnswer", (Serializable) answers);
                        startActivity(resultIntent);
                    }
                }
            }
        });
        // 设置题目的集合
        scoreCardAdapterUndefined.setQuestionsList(list);
        // 设置答案集合
        scoreCardAdapterUndefined.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapterUndefined);
        tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));// 设置题型
        ll_customer_addview.addView(viewItem);
    }

    /**
     * 判断选择
     */
    private void addJudgeScoreCardItem(final List<Question> list, int choiceType) {
        View viewItem = View.inflate(ScoreCardActivity.this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        viewItem.setLayoutParams(layoutParams);
        scoreCardAdapterJudge = new ScoreCardSubmitAdapter(ScoreCardActivity.this, false, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                // Offset is single + multi + indefinite, then plus position. With sizes 3, 2 and
                // 0, judge position 4 gives 3 + 2 + 0 + 4 = 9.
                int currPosition = 0;
                for (int i = 0; i < listQuestion.size(); i++) {
                    if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        if (listSingle != null && listSingle.size() != 0) {
                            currPosition += listSingle.size();
                        }
                        if (listMulti != null && listMulti.size() != 0) {
                            currPosition += listMulti.size();
                        }
                        if (listIndefined != null && listIndefined.size() != 0) {
                            currPosition += listIndefined.size();
                        }
                        currPosition += position;
                        Intent resultIntent = new Intent(ScoreCardActivity.this, QuestionAnalyzeActivity.class);
                        resultIntent.putExtra("currPosition", currPosition);
                        resultIntent.putExtra("listQuestion", (Serializable) listQuestion);
                        resultIntent.putExtra("listAnswer", (Serializable) answers);
                        startActivity(resultIntent);
                    }
                }
            }
        });
        // 设置题目的集合
        scoreCardAdapterJudge.setQuestionsList(list);
        // 设置答案集合
        scoreCardAdapterJudge.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapterJudge);
        tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));// 设置题型
        ll_customer_addview.addView(viewItem);

    }

    /**
     * 添加综合分析题的item视图
     */
    private void addCompreScoreCardItem(final List<Question> list, int choiceType) {
        View viewItem = View.inflate(ScoreCardActivity.this, R.layout.exam_score_card_grid, null);
        MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
        TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        viewItem.setLayoutParams(layoutParams);
        scoreCardAdapterComprehensive = new ScoreCardSubmitAdapter(ScoreCardActivity.this, new ScoreCardSubmitAdapter.onClickListener() {
            @Override
            public void onClickListener(int position) {
                // Adds all four earlier section sizes. Questions whose choiceType is outside 0 to
                // 4 are not counted, so any placed before this block in listQuestion shift where
                // the launched screen starts.
                int currPosition = 0;
                for (int i = 0; i < listQuestion.size(); i++) {
                    if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
                        if (listSingle != null && listSingle.size() != 0) {
                            currPosition += listSingle.size();
                        }
                        if (listMulti != null && listMulti.size() != 0) {
                            currPosition += listMulti.size();
                        }
                        if (listIndefined != null && listIndefined.size() != 0) {
                            currPosition += listIndefined.size();
                        }
                        if (listJudge != null && listJudge.size() != 0) {
                            currPosition += listJudge.size();
                        }
                        currPosition += position;
                        Intent resultIntent = new Intent(ScoreCardActivity.this, QuestionAnalyzeActivity.class);
                        resultIntent.putExtra("currPosition", currPosition);
                        resultIntent.putExtra("listQuestion", (Serializable) listQuestion);
                        resultIntent.putExtra("listAnswer", (Serializable) answers);
                        startActivity(resultIntent);
                    }
                }
            }
        });
        // 设置题目的集合
        scoreCardAdapterComprehensive.setQuestionsList(list);
        // Reloads answers from the local database for this type and exam and overwrites the field.
        // This runs after listError was already worked out from the Intent's answers, so the grids
        // and all later launches use the database answers.
        answers = answerDB.findAll(typeId, examinationId);
        if (answers == null) {
            answers = new ArrayList<Answer>();
        }
        // 设置答案集合
        scoreCardAdapterComprehensive.setAnswersList(answers);
        gv_score_card.setAdapter(scoreCardAdapterComprehensive);
        tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));// 设置题型
        ll_customer_addview.addView(viewItem);
    }


    private String getSec(int number) {
        // Seconds within the minute, zero-padded to two digits. For example, 65 gives "05".
        int sec = number % 60;
        return sec < 10 ? "0" + sec : "" + sec;
    }

    private String getMin(int number) {
        int min = (number / 60) % 60;
        return min < 10 ? "0" + min : "" + min;
    }

    private String getHour(int number) {
        // Whole hours modulo 24, so durations of a day or more wrap. For example, 90000 seconds
        // shows as "01".
        int hour = (number / 60 / 60) % 24;
        return hour < 10 ? "0" + hour : "" + hour;
    }

    /**
     * Formats a count of seconds as hours, minutes and seconds. For example, 3725 gives hour
     * 3725/3600 = 1, minute 62 % 60 = 2 and second 5, so the result is 01小时02分钟05秒.
     */
    public String changeTime(int time) {
        StringBuffer sb = new StringBuffer();
        sb.append(getHour(time)).append("小时").append(getMin(time)).append("分钟").append
                (getSec(time)).append("秒");

        return sb.toString();
    }


}
