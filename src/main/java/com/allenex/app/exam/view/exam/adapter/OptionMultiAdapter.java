/*
 * Builds the rows of a multiple-choice option list. Each row shows a letter label and the option's
 * text, and the label's background shows whether that letter is in the current selection. The
 * caller supplies the options with setList and the selection string with setSelectIndex before the
 * list is shown. The type, fixed at construction, picks square or hexagonal drawables. Rows are
 * recycled through a MultiViewHolder kept in the view's tag.
 */
package com.allenex.app.exam.view.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.exam.bean.Option;

import java.util.List;

public class OptionMultiAdapter extends BaseAdapter {

    private Context context;
    private List<Option> list;
    /**
     * A value of 1 selects square label backgrounds and 2 selects hexagonal ones; any other value
     * sets no background.
     */
    private int type;
    /**
     * Holds the letters chosen so far, matched by substring, so "AC" highlights rows 0 and 2.
     */
    private String option;

    public OptionMultiAdapter(Context context, int type) {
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
        return list.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        MultiViewHolder viewHolder;
        if (view == null) {
            viewHolder = new MultiViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.exam_question_option_multi_item, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.cb_option = (CheckBox) view.findViewById(R.id.cb_option);
            viewHolder.tv_option = (TextView) view.findViewById(R.id.tv_option);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MultiViewHolder) view.getTag();
        }
        // The letter comes only from the row's position, so row 0 gets "A" and row 3 gets "D".
        viewHolder.tv_option.setText(options[i]);
        viewHolder.tv_name.setText(list.get(i).getName());
        if (type == 1) {
            viewHolder.tv_option.setBackgroundResource(R.drawable.button_square_normal);
            if (option.contains(options[i])) {
                viewHolder.tv_option.setBackgroundResource(R.drawable.button_square_hover);
            } else {
                viewHolder.tv_option.setBackgroundResource(R.drawable.button_square_normal);
            }

        }
        if (type == 2) {
            viewHolder.tv_option.setBackgroundResource(R.drawable.button_hexagonal_normal);
            if (option.contains(options[i])) {
                viewHolder.tv_option.setBackgroundResource(R.drawable.button_hexagonal_hover);
            } else {
                viewHolder.tv_option.setBackgroundResource(R.drawable.button_hexagonal_normal);
            }
        }
        return view;
    }

    /**
     * Labels indexed by row position, running from A through G.
     */
    private String[] options = {"A", "B", "C", "D", "E", "F", "G"};

    public static class MultiViewHolder {
        public CheckBox cb_option;
        public TextView tv_name;
        public TextView tv_option;
    }
}
