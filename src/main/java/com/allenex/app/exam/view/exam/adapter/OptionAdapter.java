package com.allenex.app.exam.view.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.exam.bean.Option;

import java.util.List;

/**
 * Adapter for the rows of a choice (type 0 single, 1 multiple) or judgement (type 3) question: a
 * letter badge and the option text. A row is highlighted when the select index contains its answer;
 * a choice answers with its letter ("A,C" for a multiple one), a judgement row 0 with "true" and
 * row 1 with "false".
 */
public class OptionAdapter extends BaseAdapter {

    private Context context;
    private List<Option> list;
    private int type;
    private String option;

    private String[] options = {"A", "B", "C", "D", "E", "F", "G"};
    private String[] optionJudge = {"true", "false"};

    public OptionAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setList(List<Option> list) {
        this.list = list;
    }

    public void setSelectIndex(String option) {
        this.option = option;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OptionMultiAdapter.MultiViewHolder viewHolder;
        if (view == null) {
            viewHolder = new OptionMultiAdapter.MultiViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.exam_question_option_multi_item, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_option = (TextView) view.findViewById(R.id.tv_option);
            view.setTag(viewHolder);
        } else {
            viewHolder = (OptionMultiAdapter.MultiViewHolder) view.getTag();
        }
        viewHolder.tv_option.setText(options[i]);
        viewHolder.tv_name.setText(list.get(i).getName());
        String answer = type == 3 ? optionJudge[i] : options[i];
        viewHolder.tv_option.setBackgroundResource(option != null && option.contains(answer)
                ? R.drawable.button_square_hover : R.drawable.button_square_normal);
        return view;
    }
}
