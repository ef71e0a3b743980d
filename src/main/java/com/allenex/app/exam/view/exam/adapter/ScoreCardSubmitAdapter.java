/*
 * Draws the numbered answer-sheet grid used when handing in an exam, coloring each question's cell
 * by its saved answer. The setters turn null lists into empty ones, so the grid can be built
 * before data arrives. The isUnSubmit flag, true by default, selects the mode. Before submission
 * any non-empty local answer marks a cell done. After submission the local answer is compared with
 * the question's real answer to mark the cell done or error. Taps report the zero-based position
 * through onClickListener.
 */
package com.allenex.app.exam.view.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.Question;

import java.util.ArrayList;
import java.util.List;

//交卷
public class ScoreCardSubmitAdapter extends BaseAdapter {
    private Context context;
    private List<Question> list;
    /**
     * Answers are matched to questions by question id, not by position.
     */
    private List<Answer> answerList;
    private ViewHolder viewHolder;
    private onClickListener listener;
    /**
     * True while the exam is still being taken; only the three-argument constructor changes it.
     */
    private boolean isUnSubmit = true;

    public ScoreCardSubmitAdapter(Context context, onClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ScoreCardSubmitAdapter(Context context, boolean isUnSubmit, onClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.isUnSubmit = isUnSubmit;
    }

    public void setQuestionsList(List<Question> list) {
        this.list = list;
        if (list == null) {
            this.list = new ArrayList<>();
        }
    }

    public void setAnswersList(List<Answer> list) {
        this.answerList = list;
        if (answerList == null) {
            answerList = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.exam_score_card_item, null);
            viewHolder.ll_customer_score = (RelativeLayout) convertView.findViewById(R.id.ll_customer_score);
            viewHolder.tv_exam_number = (TextView) convertView.findViewById(R.id.tv_exam_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_exam_number.setText("" + (position + 1));
        // The cell is reset to the plain style because a recycled cell may carry another
        // question's color; a question with no matching answer, or an empty one, keeps this style.
        viewHolder.tv_exam_number.setBackgroundResource(R.drawable.exam_scorecard_item);
        if (answerList != null) {
            for (int i = 0; i < answerList.size(); i++) {
                if (list.get(position).getQuestionId() == answerList.get(i).getQuestionId()) {
                    // Before submission only whether an answer exists counts, so a wrong answer
                    // still shows as done.
                    if (isUnSubmit) {
                        if (!answerList.get(i).getAnswerLocal().isEmpty() && !"".equals(answerList.get(i).getAnswerLocal())) {
                            viewHolder.tv_exam_number.setBackgroundResource(R.drawable.exam_scorecard_item_done);
                        }
                    } else {
                        if (!answerList.get(i).getAnswerLocal().isEmpty() && !"".equals(answerList.get(i).getAnswerLocal())) {
                            // After submission, a local "AB" against a real "AB" shows as done,
                            // while "A" against "AB" shows as an error; the real answer is read
                            // from the question, not from the answer row.
                            if (answerList.get(i).getAnswerLocal().equals(list.get(position).getRealAnswer())) {
                                viewHolder.tv_exam_number.setBackgroundResource(R.drawable.exam_scorecard_item_done);
                            } else {
                                viewHolder.tv_exam_number.setBackgroundResource(R.drawable.exam_scorecard_item_error);
                            }
                        }
                    }

                }
            }
        }
        // The listener is replaced on each bind, so a recycled cell reports its current position.
        viewHolder.tv_exam_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickListener(position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_exam_number;
        public RelativeLayout ll_customer_score;
    }


    public interface onClickListener {
        void onClickListener(int position);
    }

}
