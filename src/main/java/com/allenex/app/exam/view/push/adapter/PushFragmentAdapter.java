/*
 * ListView adapter over a list of PushListInfo handed in through setList. Rows are inflated once
 * and reused through convertView, and each row shows the title, content and createTime as text.
 * The title colour comes from readStatus.
 */
package com.allenex.app.exam.view.push.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.push.bean.PushListInfo;

import java.util.ArrayList;

/**
 * 推送消息列表，未读消息的标题用深色显示
 */
public class PushFragmentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PushListInfo> list;

    public PushFragmentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; the ListView redraws only after notifyDataSetChanged is called on
     * this adapter.
     */
    public void setList(ArrayList<PushListInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A list that was never set shows as zero rows instead of throwing.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, because the
            // ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.push_list_item, parent, false);
        }
        PushListInfo info = list.get(position);
        TextView textView_title = (TextView) convertView.findViewById(R.id.push_list_item_title);
        textView_title.setText(info.getTitle());
        // Both colours are set explicitly because a reused row keeps the colour it had before. "0"
        // gives #333333; any other value, null included, gives #999999.
        textView_title.setTextColor(Color.parseColor("0".equals(info.getReadStatus()) ? "#333333" : "#999999"));
        ((TextView) convertView.findViewById(R.id.push_list_item_content)).setText(info.getContent());
        ((TextView) convertView.findViewById(R.id.push_list_item_time)).setText(info.getCreateTime());
        return convertView;
    }
}
