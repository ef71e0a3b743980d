/*
 * Reads the questions and answers from the Intent, builds every analysis page up front, and shows
 * them in a ViewPager. initData must run before initView, because initView iterates listQuestion
 * and initQuestion reads listAnswer.
 */
package com.allenex.app.exam.view.exam;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.view.exam.adapter.QuestionViewPagerAdapter;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer analysis: one page per question of listQuestion, opened at currPosition, each with its
 * right answer, the user's answer (the Answer of listAnswer with its questionId, else the
 * question's own answerLocal) and its analysis.
 */
public class QuestionAnalyzeActivity extends BaseFragmentActivity {
    private List<Question> listQuestion;
    private List<Answer> listAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_question);
        // This order is required; calling initView first would find listQuestion still null.
        initData();
        initView();
    }

    @Override
    public void initData() {
        // Unlike listAnswer, listQuestion has no fallback, so the listQuestion extra must be
        // present or initView fails on size.
        listQuestion = (List<Question>) getIntent().getSerializableExtra("listQuestion");
        listAnswer = (List<Answer>) getIntent().getSerializableExtra("listAnswer");
        // With no answers given, every page falls back to the question's own answerLocal.
        if (listAnswer == null) {
            listAnswer = new ArrayList<Answer>();
        }
    }

    @Override
    public void initView() {
        // Only the back button gets a listener. The right title button and the bottom controls are
        // hidden because these pages are read-only.
        aq.id(R.id.title_left_btn).clicked(this);
        aq.id(R.id.title_new).text("答案解析");
        aq.id(R.id.title_right).visibility(View.INVISIBLE);
        aq.id(R.id.examination_bottom_left).visibility(View.GONE);
        aq.id(R.id.examination_bottom_center).visibility(View.GONE);
        aq.id(R.id.examination_bottom_right_time).visibility(View.GONE);
        // Keys run 0 to n-1 in question order, matching the pager positions.
        Map<Integer, View> vpViews = new HashMap<Integer, View>();
        for (int i = 0; i < listQuestion.size(); i++) {
            vpViews.put(i, initQuestion(listQuestion.get(i), i));
        }
        QuestionViewPagerAdapter vpAdapter = new QuestionViewPagerAdapter(this);
        vpAdapter.setViews(vpViews);
        ViewPager vp_examination = (ViewPager) findViewById(R.id.vp_examination);
        vp_examination.setAdapter(vpAdapter);
        // Defaults to page 0 when currPosition is absent; ViewPager clamps a position past the end
        // to the last page.
        vp_examination.setCurrentItem(getIntent().getIntExtra("currPosition", 0));
    }

    private View initQuestion(Question question, int position) {
        View view = View.inflate(this, R.layout.exam_question_item1, null);
        String answerLocal = question.getAnswerLocal();
        // The loop does not stop at the first match, so if several Answers share a questionId, the
        // last one wins.
        for (int i = 0; i < listAnswer.size(); i++) {
            if (listAnswer.get(i).getQuestionId() == question.getQuestionId()) {
                answerLocal = listAnswer.get(i).getAnswerLocal();
            }
        }
        ((TextView) view.findViewById(R.id.tv_questionTittle)).setText((position + 1) + "、" + question.getTitle());
        ((TextView) view.findViewById(R.id.tv_right_anwser)).setText(question.getRealAnswer());
        ((TextView) view.findViewById(R.id.tv_my_answer)).setText(answerLocal);
        // The analysis block is shown, and every occurrence of the substring null is removed from
        // quizAnalyze before it is wrapped in grey 14px HTML.
        view.findViewById(R.id.ll_answernote).setVisibility(View.VISIBLE);
        ((WebView) view.findViewById(R.id.wv_questionDetail)).loadDataWithBaseURL("",
                "<font color='#808080' style='font-size:14px;'>" + question.getQuizAnalyze().replace("null", "") + "</font>",
                "text/html", "utf-8", "");
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every other click is ignored.
        if (v.getId() == R.id.title_left_btn) {
            finish();
        }
    }
}
