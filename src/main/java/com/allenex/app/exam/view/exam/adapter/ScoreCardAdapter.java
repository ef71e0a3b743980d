/*
 * Fills a score card grid with one numbered cell per question. A cell switches to the done style
 * when the answer list holds an entry for that question whose real answer equals its local answer.
 * Both setQuestionsList and setAnswersList must be called before the grid draws, because getCount
 * and getView read the lists with no null checks. Tapping a number reports its zero-based position
 * through the onClickListener interface.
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

import java.util.List;

public class ScoreCardAdapter extends BaseAdapter{
    private Context context;
    private List<Answer> list;
    private List<Answer> answerList;
    /**
     * Holds the holder of the row being bound; each getView call overwrites it.
     */
    private ViewHolder viewHolder;
    private ScoreCardAdapter.onClickListener listener;
    private boolean isUnSubmit = true;



    public ScoreCardAdapter(Context context,onClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ScoreCardAdapter(Context context,boolean isUnSubmit,onClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.isUnSubmit = isUnSubmit;
    }

    public void setQuestionsList(List<Answer> list){
        this.list = list;
    }
    public void setAnswersList(List<Answer> list){
        this.answerList = list;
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
        // Cells are numbered from 1, so position 0 reads "1".
        viewHolder.tv_exam_number.setText(""+(position+1));
        // The plain background is set first because a recycled cell may still carry the done style
        // from another question.
        viewHolder.tv_exam_number.setBackgroundResource(R.drawable.exam_scorecard_item);
        // Every answer is scanned; a match on question id whose real and local answers are equal,
        // for example both "B", switches the cell to the done style.
        for (int i = 0; i <answerList.size() ; i++) {
            if(list.get(position).getQuestionId()==answerList.get(i).getQuestionId()&&answerList.get(i).getRealAnswer().equals(answerList.get(i).getAnswerLocal())){
                viewHolder.tv_exam_number.setBackgroundResource(R.drawable.exam_scorecard_item_done);
            }
        }
        // A new listener on each bind captures this row's position, so a recycled cell reports its
        // current index.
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
