/*
 * Shows the user's bookmarked questions grouped by question type, with a count for each type, and
 * opens the exam screen for the tapped type. Records are loaded from CollectionDB for the user,
 * exam and subject stored in SharedPrefHelper. Each record's JSON is parsed into a Question, and
 * the per-type totals go into a map that is passed to CollectionAdapter together with the type
 * list. initData runs in onResume, so the counts are rebuilt each time the screen returns to view,
 * for example after coming back from ExamActivity.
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
import com.allenex.app.exam.view.user.adapter.CollectionAdapter;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.db.CollectionDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CollectionActivity
 * @Description: 收藏
 */
public class CollectionActivity extends BaseFragmentActivity {

    /**
     * These filter keys are read again from preferences on every initData call.
     */
    private String userId;
    private int examId;
    private int subjectId;

    private List<Collection> collectionList;
    private CollectionDB collectionDB;

    /**
     * Question types in the order they first appear among the records; adapter rows and click
     * positions index into this list.
     */
    private List<ExamType> mList;
    private CollectionAdapter mAdapter;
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
        // Reloading here instead of in onCreate refreshes the list after bookmarks change on
        // another screen.
        initData();
    }

    @Override
    public void initView() {

        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(CollectionActivity.this).visible();
        aq.id(R.id.top_title_right).clicked(this);
        aq.id(R.id.top_title_text).text("我的收藏");

        mListView = aq.id(R.id.user_collection_list).getListView();

        content_layout = (LinearLayout)aq.id(R.id.content_layout).getView();
        empty_layout = (LinearLayout)aq.id(R.id.empty_layout).getView();
        // Needs mListView to be set, so it runs after the lookup above.
        setlistener();
    }

    @Override
    public void initData() {

        userId = SharedPrefHelper.getInstance().getUserId();
        examId = SharedPrefHelper.getInstance().getExamId();
        subjectId = SharedPrefHelper.getInstance().getSubjectId();

        // Shows the empty layout while loading, so old rows stay hidden until the result is known.
        progressStatus(Constants.VIEW_STATUS_INIT);

        collectionDB = new CollectionDB(this);
        mList = new ArrayList<ExamType>();

        collectionList = collectionDB.findAll(userId, examId, subjectId);

        // Maps a type id to its question total. A record whose parsed Question has a questionList
        // counts that list's size; otherwise it counts 1. For example, a type 1 record with 3
        // sub-questions, a type 1 record without any and a type 2 record without any give {1: 4,
        // 2: 1} and mList [1, 2]. A non-null but empty questionList adds 0 yet still lists its
        // type.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (Collection collection : collectionList) {
            Question q = JSON.parseObject(collection.getExamData(), Question.class);
            if (null != q.getQuestionList()) {
                if (map.containsKey(collection.getChoiceType())) {
                    int i = map.get(collection.getChoiceType()) + q.getQuestionList().size();
                    map.put(collection.getChoiceType(), i);
                } else {
                    map.put(collection.getChoiceType(), q.getQuestionList().size());
                    ExamType examType = new ExamType();
                    examType.setId(collection.getChoiceType());
                    examType.setName(ExamTypeEnum.getValue(collection.getChoiceType()));
                    mList.add(examType);
                }
            } else {
                if (map.containsKey(collection.getChoiceType())) {
                    int i = map.get(collection.getChoiceType()) + 1;
                    map.put(collection.getChoiceType(), i);
                } else {
                    map.put(collection.getChoiceType(), 1);
                    ExamType examType = new ExamType();
                    examType.setId(collection.getChoiceType());
                    examType.setName(ExamTypeEnum.getValue(collection.getChoiceType()));
                    mList.add(examType);
                }
            }

        }

        // With no records, only the empty state is shown and the list adapter is not replaced.
        if (mList.isEmpty()) {
            progressStatus(Constants.VIEW_STATUS_EMPTY);
        } else {
            progressStatus(Constants.VIEW_STATUS_SUCCESS);

            mAdapter = new CollectionAdapter(this);
            // The cast holds because mList is created as an ArrayList earlier in this method.
            mAdapter.setList((ArrayList<ExamType>) mList);
            mAdapter.setMap(map);
            mListView.setAdapter(mAdapter);
        }
    }

    private void setlistener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(CollectionActivity.this, ExamActivity.class);
                // 收藏做题标记
                SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_COLLECTION);
                intent.putExtra("exam_type", mList.get(position).getId());
                startActivity(intent);
            }
        });

    }

    /**
     * INIT and EMPTY both show the empty layout; EMPTY also sets its bookmark image and text and
     * shows the second text line.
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
                aq.id(R.id.empty_iv).background(R.drawable.empty_myfavor);
                aq.id(R.id.empty_tv).text("没有收藏过题目");
                aq.id(R.id.empty_tv2).visible();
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
