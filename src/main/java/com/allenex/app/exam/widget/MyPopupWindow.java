/*
 * Full-screen, focusable popup with a transparent background that lists subject names. Item clicks
 * go to the hosting screen, so the context passed in must be a MainActivity. The inner adapter
 * colours the row whose subject name equals text in a highlight colour and every other row in a
 * lighter resource colour. For this reason setText must be called before the list builds its rows.
 * The popup and adapter hold the caller's list itself, so changes to it show on the next refresh.
 */
package com.allenex.app.exam.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.main.MainActivity;
import com.allenex.app.exam.view.main.bean.Subject;

import java.util.List;

public class MyPopupWindow extends PopupWindow {
    
    private Context context;
    private List<Subject> list;
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public MyPopupWindow(Context context,List<Subject> list){
        super(context);
        this.list=list;
        this.context=context;
        setFocusable(true);
        setOutsideTouchable(false);
        setTouchable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置childView的宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));// 设置透明背景
        setView();
    }   
    
    private void setView(){
        View view = LayoutInflater.from(context).inflate(
                R.layout.main_popup_list, null);
        ListView lv=(ListView) view.findViewById(R.id.main_popup_listview);
        // The cast throws a ClassCastException if the popup was built with any context other than
        // a MainActivity.
        lv.setOnItemClickListener((MainActivity)context);
        MyPopupListAdapter adapter=new MyPopupListAdapter(context, list);
        lv.setAdapter(adapter);
        setContentView(view);
    }

    public class MyPopupListAdapter extends BaseAdapter{
        private List<Subject> list;
        private Context context;
        
        public MyPopupListAdapter(Context context,List<Subject> list) {
            this.list=list;
            this.context=context;
        }

        @Override
        public int getCount() {
            // A null list gives an empty popup instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // No bounds or null check; the list calls this only for positions below getCount.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            if(convertView == null){
                // Inflated against parent for layout params but not attached, since the ListView
                // adds the row itself.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.main_popup_list_item, parent,false);
            }
            final View view = convertView;
            
            // The holder is cached in the row's tag so recycled rows skip the findViewById lookup.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.tv = (TextView) view.findViewById(R.id.main_popup_list_item_tv);
                view.setTag(holder);
            }
            
            // text must already be set, or this call throws. Both branches set a colour because a
            // recycled row keeps the colour from its last use.
            if (text.equals(list.get(position).getSubjectName())) {
                holder.tv.setTextColor(Color.parseColor("#0ac7c4"));
            }else{
                holder.tv.setTextColor(context.getResources().getColor(R.color.push_color_light));
            }
            holder.tv.setText(list.get(position).getSubjectName());

            return convertView;
        }
        
    }
    
    /**
     * Static so holders carry no reference to a popup instance.
     */
    public static class ViewHolder {
        TextView tv;
    }
    
}
