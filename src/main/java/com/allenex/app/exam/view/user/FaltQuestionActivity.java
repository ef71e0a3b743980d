/*
 * Lists the user's wrongly answered questions grouped by question type, with a count for each
 * type, and opens the exam screen for the tapped type with the mistake tag set. Records come from
 * FaltQuestionDB, filtered by the user, exam and subject held in SharedPrefHelper. Each record's
 * JSON is parsed into a Question, and totals are summed per type into a map that is handed to
 * FaltQuestionAdapter with the type list. The bookmark list layout is reused here, and initData
 * runs on every onResume so the totals reflect changes made while practising.
 */
package com.allenex.app.exam.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.dict.ExamTypeEnum;
import com.allenex.app.exam.view.exam.bean.ExamType;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.user.adapter.FaltQuestionAdapter;
import com.allenex.app.exam.view.user.bean.FaltQuestion;
import com.allenex.app.exam.view.user.db.FaltQuestionDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: FaltQuestionActivity
 * @Description: 错题本
 */
public class FaltQuestionActivity extends BaseFragmentActivity {

    /**
     * Filter keys are reloaded from preferences on every initData call.
     */
    private String userId;
    private int examId;
    private int subjectId;

    private List<FaltQuestion> faltQuestionList;
    private FaltQuestionDB faltQuestionDB;

    /**
     * Question types in first-seen order; row positions in the list index straight into this list.
     */
    private List<ExamType> mList;
    private FaltQuestionAdapter mAdapter;
    private ListView mListView;
    private LinearLayout content_layout;
    private LinearLayout empty_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collection_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on resume keeps the counts current after the user returns from ExamActivity.
        initData();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(FaltQuestionActivity.this).visible();
        aq.id(R.id.top_title_right).clicked(this);
        aq.id(R.id.top_title_text).text("我的错题");
        mListView = aq.id(R.id.user_collection_list).getListView();

        content_layout = (LinearLayout) aq.id(R.id.content_layout).getView();
        empty_layout = (LinearLayout) aq.id(R.id.empty_layout).getView();
        // Runs after mListView is looked up, since it attaches the click listener to it.
        setlistener();
    }

    @Override
    public void initData() {
        userId = SharedPrefHelper.getInstance().getUserId();
        examId = SharedPrefHelper.getInstance().getExamId();
        subjectId = SharedPrefHelper.getInstance().getSubjectId();

        // Hides the content while records are read so earlier rows are not shown meanwhile.
        progressStatus(Constants.VIEW_STATUS_INIT);

        faltQuestionDB = new FaltQuestionDB(this);
        mList = new ArrayList<ExamType>();

        faltQuestionList = faltQuestionDB.findAll(userId, examId, subjectId);
        // Totals per type id: a record whose Question has a questionList adds that list's size,
        // and any other record adds 1. For example, a type 3 record with 2 sub-questions plus two
        // type 3 records without any give {3: 4} and mList [3]. An empty but non-null questionList
        // adds 0 and still lists its type.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (FaltQuestion faltQuestion : faltQuestionList) {
            Question q = JSON.parseObject(faltQuestion.getExamData(), Question.class);
            if (null != q.getQuestionList()) {
                if (map.containsKey(faltQuestion.getChoiceType())) {
                    int i = map.get(faltQuestion.getChoiceType()) + q.getQuestionList().size();
                    map.put(faltQuestion.getChoiceType(), i);
                } else {
                    map.put(faltQuestion.getChoiceType(), q.getQuestionList().size());
                    ExamType examType = new ExamType();
                    examType.setId(faltQuestion.getChoiceType());
                    examType.setName(ExamTypeEnum.getValue(faltQuestion.getChoiceType()));
                    mList.add(examType);
                }
            } else {
                if (map.containsKey(faltQuestion.getChoiceType())) {
                    int i = map.get(faltQuestion.getChoiceType()) + 1;
                    map.put(faltQuestion.getChoiceType(), i);
                } else {
                    map.put(faltQuestion.getChoiceType(), 1);
                    ExamType examType = new ExamType();
                    examType.setId(faltQuestion.getChoiceType());
                    examType.setName(ExamTypeEnum.getValue(faltQuestion.getChoiceType()));
                    mList.add(examType);
                }
            }
        }

        // When nothing was found, only the empty state is shown and the current adapter is left
        // untouched.
        if (mList.isEmpty()) {
            progressStatus(Constants.VIEW_STATUS_EMPTY);
        } else {
            progressStatus(Constants.VIEW_STATUS_SUCCESS);

            mAdapter = new FaltQuestionAdapter(this);
            // Safe cast: mList was created as an ArrayList at the start of this method.
            mAdapter.setList((ArrayList<ExamType>) mList);
            mAdapter.setMap(map);
            mListView.setAdapter(mAdapter);
        }


    }

    private void setlistener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(FaltQuestionActivity.this, ExamActivity.class);
                // 错题做题标记
                SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_FALT);
                intent.putExtra("exam_type", mList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * INIT and EMPTY both show the empty layout; EMPTY also sets the mistake image and text and
     * hides the second text line.
     */
    private void progressStatus(int status) {
        switch (status) {
            case Constants.VIEW_STATUS_INIT:
                content_layout.setVisibility(View.GONE);
                empty_layout.setVisibility(View.VISIBLE);
                break;
            case Constants.VIEW_STATUS_SUCCESS:
                content_layout.setVisibility(View.VISIBLE);
                empty_layout.setVisibility(View.GONE);
                break;
            case Constants.VIEW_STATUS_EMPTY:
                aq.id(R.id.empty_iv).background(R.drawable.empty_myerror);
                aq.id(R.id.empty_tv).text("没有错题，哦耶~");
                aq.id(R.id.empty_tv2).gone();
                content_layout.setVisibility(View.GONE);
                empty_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
        }
    }

    /**
     * 物理键返回
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
