/*
 * Shows one question of the paper as a ViewPager page: a coloured type heading and the options in
 * a list, with the choice mode and tap handler chosen by the question's choice type. newInstance
 * stores the page position, the host activity adds the Question to the same arguments, and
 * onCreateView reads both. Each tap rebuilds the answer text from the list's checked ids and
 * stores it on the Question itself, where the host reads it in loadAnswers. Single-choice and
 * judgement taps also post an ExamIndexEvent so the host moves to the next page.
 */
package com.allenex.app.exam.view.exam.newexam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.event.ExamIndexEvent;
import com.allenex.app.exam.view.exam.adapter.OptionAdapter;
import com.allenex.app.exam.view.exam.bean.Question;
import com.allenex.app.exam.view.exams.view.NoScrollListview;

import de.greenrobot.event.EventBus;

public class ExamQuestionFragment extends Fragment {
    /**
     * Argument key for the page position; the host stores the question beside it under "question".
     */
    private static String ARG_POSITION = "ARG_POSITION";

    private OptionAdapter adapter;

    private NoScrollListview lv;

    /**
     * The Question taken from the arguments; answers are written onto it, and the host reads them
     * from there.
     */
    Question question;

    /**
     * Zero-based page position; the single, multiple and short-answer headings show index + 1.
     */
    int index;

    public static ExamQuestionFragment newInstance(int position) {
        ExamQuestionFragment f = new ExamQuestionFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * One buffer reused for building the answer, cleared at the start of each tap.
     */
    private StringBuffer sb;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exam_test_pager_item, container, false);
        lv = (NoScrollListview) rootView.findViewById(R.id.lv_options);
        // The host puts the page's question into the arguments beside its position.
        question = (Question) getArguments().getSerializable("question");
        index = getArguments().getInt(ARG_POSITION);
        // The adapter gets the choice type and the options; setSelectIndex later tells it which
        // answer to mark.
        adapter = new OptionAdapter(getActivity(), question.getChoiceType());
        adapter.setList(question.getOptionList());
        lv.setAdapter(adapter);
        // question must be non-null by the time the view is created, because its choice type picks
        // the layout mode. The types are the paper's codes: 0 single, 1 multiple, 3 judgement, 4 简答.
        int questionType = question.getChoiceType();
        sb = new StringBuffer();
        if (questionType == 0) {// 单选题
            SpannableStringBuilder ssb = new SpannableStringBuilder("(单选题)" );
            // Each type label, brackets included, is five characters long, so the span colours
            // only the label blue.
            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // index + 1 is added as a number before "." is joined, so page 0 reads "1.".
            ssb.append(index+1+"." + question.getTitle());
            ((TextView) rootView.findViewById(R.id.tv_questionType1)).setText(ssb);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//选择模式为单选
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: with the third row checked, id 2 gives 'A' + 2 = 'C'.
                    long[] ids = lv.getCheckedItemIds();
                    sb.setLength(0);
                    for (int i = 0; i < ids.length; i++) {
                        long checkedId = ids[i];
                        sb.append((char) ('A' + checkedId));
                    }
                    // sb is emptied on every tap, so the stored answer holds the rows checked now:
                    // a letter for a single choice, letters joined by "," for a multiple choice
                    // ("A,C"), "true" or "false" for a judgement.
                    question.setAnswerLocal(sb.toString());
                    adapter.setSelectIndex(question.getAnswerLocal());
                    adapter.notifyDataSetChanged();
                    // The position here is the tapped row; the host ignores it and moves on from
                    // its own curPosition.
                    EventBus.getDefault().post(new ExamIndexEvent(position, 2));
                }
            });
        } else if (questionType == 1) {// 多选题
            SpannableStringBuilder ssb = new SpannableStringBuilder("(多选题)" );
            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(index+1+"." + question.getTitle());
            ((TextView) rootView.findViewById(R.id.tv_questionType1)).setText(ssb);
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);//选择模式为多选
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long[] ids = lv.getCheckedItemIds();
                    sb.setLength(0);
                    for (int i = 0; i < ids.length; i++) {
                        long checkedId = ids[i];
                        // Example: rows with ids 0 and 2 checked give "A,C"; unchecking every row
                        // leaves an empty answer, which loadAnswers skips.
                        sb.append(i == 0 ? "" : ",").append((char) ('A' + checkedId));
                    }
                    question.setAnswerLocal(sb.toString());
                    adapter.setSelectIndex(question.getAnswerLocal());
                    // No event is posted here, so the page stays open for more picks.
                    adapter.notifyDataSetChanged();
                }
            });

        } else if (questionType == 4) {// 简答题: no answer is taken on the page
            SpannableStringBuilder ssb = new SpannableStringBuilder("(简答题)" );
            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(index+1+"." + question.getTitle());
            ((TextView) rootView.findViewById(R.id.tv_questionType1)).setText(ssb);
        }
        // Checked as a separate if after the chain; any type other than 0, 1, 3 and 4 gets no
        // heading, choice mode or tap handler.
        if (questionType == 3) {// 判断题
            SpannableStringBuilder ssb = new SpannableStringBuilder("(判断题)" );
            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The judgement heading has no question number.
            ssb.append(question.getTitle());
            ((TextView) rootView.findViewById(R.id.tv_questionType1)).setText(ssb);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//选择模式为单选
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long[] ids = lv.getCheckedItemIds();
                    sb.setLength(0);
                    for (int i = 0; i < ids.length; i++) {
                        long checkedId = ids[i];
                        // Row id 0 stores "true", and any other id stores "false".
                        sb.append(checkedId == 0 ? "true" : "false");
                    }
                    question.setAnswerLocal(sb.toString());
                    adapter.setSelectIndex(question.getAnswerLocal());
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new ExamIndexEvent(position, 2));
                }
            });
        }
    return rootView;
}


}
