/*
 * Binds a list of Book.BookBean entries to RecyclerView rows showing cover, name, reading state
 * and download state, and reports row clicks. onCreateViewHolder hands each new ViewHolder the
 * listener current at that moment. So setOnItemClickListener must be called before rows are
 * created; holders made earlier keep the old listener. onBindViewHolder stores the position in the
 * row's tag, and the holder's onClick reads it back and passes it on. setData refills the
 * constructor's list in place and refreshes every row.
 */
package com.allenex.app.exam.view.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.main.bean.Book;
import com.allenex.app.exam.widget.CircleProgressBar;
import com.allenex.app.exam.widget.DownloadStatusImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyBookListAdapter extends RecyclerView.Adapter<MyBookListAdapter.ViewHolder> {
      
	/**
	 * The same list object passed to the constructor; setData clears and refills it, so the
	 * caller's list changes as well.
	 */
	private List<Book.BookBean> list;
	private Context context;
	private OnMyBookItemClickListener listener;

	public MyBookListAdapter(List<Book.BookBean> list, Context context){
		this.list = list;
		this.context = context;
	}
	
	public void setData(List<Book.BookBean> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return (null == list)? 0 : list.size();
	}

	/**
	 * 创建ViewHolder   即创建ListView Item
	 * @param parent    RecyclerView
	 * @param viewType  不同的布局类型
	 * @return          ViewHolder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.my_book_list_item, parent,
				false), listener);
	}

	/**
	 * 绑定  即更新显示ListViewItem具体内容
	 */
	@Override
	public void onBindViewHolder(ViewHolder viewholder, int position) {
		Book.BookBean bean = list.get(position);
		// The tag is set on every bind because a recycled holder would otherwise keep the position
		// of the item it showed before, and clicks would report that stale position.
		viewholder.rootView.setTag(position);
		// With no cover URL, a load still pending for the recycled row is cancelled and the row
		// shows the placeholder.
		if(!"".equals(bean.getBookCover()) && bean.getBookCover() != null){
			Picasso.with(context).load(bean.getBookCover()).placeholder(R.drawable.icon_book_placeholder).into(viewholder.bookIcon);
		}else{
			Picasso.with(context).cancelRequest(viewholder.bookIcon);
			viewholder.bookIcon.setImageResource(R.drawable.icon_book_placeholder);
		}

		viewholder.bookNameTv.setText(bean.getName());
		
		// A free book (forFree 1) and a book the user holds (userBookStatus 1) get the same status
		// handling. Free is checked first, so userBookStatus only matters for books that are not
		// free. Any other book shows the unactivated badge and hides the read and download labels.
		if (1 == bean.getForFree())
		{
			viewholder.unactivated.setVisibility(View.INVISIBLE);
			// Not yet downloaded shows the download badge and label. Downloaded shows the read
			// progress text once the book has been read, or the unread badge if not. Any other
			// download status hides both.
			if (Constants.BOOK_DOWNLOAD_UNSTART_STATUS==bean.getDownloadStatus()){
				viewholder.unread.setVisibility(View.VISIBLE);
				viewholder.unread.setImageResource(R.drawable.book_undownload_icon);
				viewholder.bookReadPressTv.setVisibility(View.VISIBLE);
				viewholder.bookReadPressTv.setText("未下载");
			}else if(Constants.BOOK_DOWNLOAD_FINISH_STATUS==bean.getDownloadStatus()){
				if (bean.isReaded()){
					viewholder.unread.setVisibility(View.GONE);
					viewholder.bookReadPressTv.setVisibility(View.VISIBLE);
					viewholder.bookReadPressTv.setText(bean.getReadProgress());
				}else{
					viewholder.unread.setVisibility(View.VISIBLE);
					viewholder.unread.setImageResource(R.drawable.book_unread_icon);
					viewholder.bookReadPressTv.setVisibility(View.VISIBLE);
					viewholder.bookReadPressTv.setText("未读");
				}
			}else{
				viewholder.unread.setVisibility(View.GONE);
				viewholder.bookReadPressTv.setVisibility(View.GONE);
			}
		}
		else if (1 == bean.getUserBookStatus())
		{
			viewholder.unactivated.setVisibility(View.INVISIBLE);
			if (Constants.BOOK_DOWNLOAD_UNSTART_STATUS==bean.getDownloadStatus()){
				viewholder.unread.setVisibility(View.VISIBLE);
				viewholder.unread.setImageResource(R.drawable.book_undownload_icon);
				viewholder.bookReadPressTv.setVisibility(View.VISIBLE);
				viewholder.bookReadPressTv.setText("未下载");
			}else if(Constants.BOOK_DOWNLOAD_FINISH_STATUS==bean.getDownloadStatus()){
				if (bean.isReaded()){
					viewholder.unread.setVisibility(View.GONE);
					viewholder.bookReadPressTv.setVisibility(View.VISIBLE);
					viewholder.bookReadPressTv.setText(bean.getReadProgress());
				}else{
					viewholder.unread.setVisibility(View.VISIBLE);
					viewholder.unread.setImageResource(R.drawable.book_unread_icon);
					viewholder.bookReadPressTv.setVisibility(View.VISIBLE);
					viewholder.bookReadPressTv.setText("未读");
				}
			}else{
				viewholder.unread.setVisibility(View.GONE);
				viewholder.bookReadPressTv.setVisibility(View.GONE);
			}
		}
		else
		{
			viewholder.unactivated.setVisibility(View.VISIBLE);
			viewholder.unread.setVisibility(View.GONE);
			viewholder.bookReadPressTv.setVisibility(View.GONE);
		}
  		
  		// The download overlay depends on download status alone, whatever the access state.
  		// Paused, downloading and failed each show the overlay and pass their status constant to
  		// the status image; any other status hides it.
  		if (bean.getDownloadStatus()==Constants.BOOK_DOWNLOAD_PAUSE_STATUS){
  			viewholder.bookDownloadLayout.setVisibility(View.VISIBLE);
  			viewholder.bookDownloadStatusLayout.setProgress(Constants.BOOK_DOWNLOAD_PAUSE_STATUS);
  			viewholder.bookStatusTv.setText("下载暂停");
  			viewholder.bookDlprogressBar.setVisibility(View.INVISIBLE);
  		}else if (bean.getDownloadStatus()==Constants.BOOK_DOWNLOAD_ING_STATUS){
  			viewholder.bookDownloadLayout.setVisibility(View.VISIBLE);
  			viewholder.bookDownloadStatusLayout.setProgress(Constants.BOOK_DOWNLOAD_ING_STATUS);
  			viewholder.bookStatusTv.setText("下载中...");
			// Multiplying by 1.0 first makes the division floating point. Progress 30 of total 120
			// gives 0.25 × 100 = 25.0, shown as 25, where integer division would give 0.
			double dProgress = 1.0*bean.getProgress()/bean.getTotalProgress() * 100;
			viewholder.bookDlprogressBar.setProgress((int) dProgress);
			viewholder.bookDlprogressBar.setVisibility(View.VISIBLE);
  		}else if (bean.getDownloadStatus()==Constants.BOOK_DOWNLOAD_ERROR_STATUS){
  			viewholder.bookDownloadLayout.setVisibility(View.VISIBLE);
  			viewholder.bookDownloadStatusLayout.setProgress(Constants.BOOK_DOWNLOAD_ERROR_STATUS);
  			viewholder.bookStatusTv.setText("下载失败");
  			viewholder.bookDlprogressBar.setVisibility(View.INVISIBLE);
  		}else{
  			// The progress bar is hidden here too, so a bar left visible by a recycled row that
  			// was downloading is cleared.
  			viewholder.bookDownloadLayout.setVisibility(View.INVISIBLE);
			viewholder.bookDlprogressBar.setVisibility(View.INVISIBLE);
  		}
	}

	/**
	 * 自定义的ViewHolder，持有每个Item的的所有界面元素
	 */
	   public static class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
		   
		    /**
		     * Listener captured at creation; later setOnItemClickListener calls do not reach this
		     * holder.
		     */
		    OnMyBookItemClickListener listener;
		   
	        public View rootView;
	        public ImageView bookIcon;
			public TextView bookNameTv;
			public TextView bookReadPressTv;
			public View unactivated;
			public ImageView unread;
			public View bookDownloadLayout;
			public TextView bookStatusTv;
			public DownloadStatusImage bookDownloadStatusLayout;
			public CircleProgressBar bookDlprogressBar;
			
	        public ViewHolder(View view, OnMyBookItemClickListener listener) {
	            super(view);
	            rootView = view;
	            this.listener = listener;
	            bookIcon = (ImageView) view.findViewById(R.id.my_book_list_item_book_icon);
	            bookNameTv = (TextView) view.findViewById(R.id.my_book_list_item_book_name_tv);
	            bookReadPressTv = (TextView) view.findViewById(R.id.my_book_list_item_book_read_press_tv);
	            unactivated = view.findViewById(R.id.my_book_list_item_unactivated_icon);
	            unread = (ImageView) view.findViewById(R.id.my_book_list_item_book_unread_icon);
	            bookDownloadLayout = view.findViewById(R.id.my_book_list_item_book_download_layout);
	            bookStatusTv = (TextView) view.findViewById(R.id.mybook_list_item_status_tv);
	            bookDownloadStatusLayout = (DownloadStatusImage) view.findViewById(R.id.my_book_list_item_dl_status_layout);
	            bookDlprogressBar = (CircleProgressBar) view.findViewById(R.id.my_book_list_item_dl_progressbar);
	            // The whole row is clickable, with the holder as its own click handler.
	            view.setOnClickListener(this);
	        }
			@Override
			public void onClick(View v) {
                // The tag is the Integer set in onBindViewHolder; with no listener the click is
                // ignored.
                if (listener != null){
                    listener.onClickItem(v, (Integer)v.getTag());
                }
				
			}
	    }
	   
	   /**
	    * Receives the clicked row view and the adapter position stored in its tag at bind time.
	    */
	   public static interface OnMyBookItemClickListener{
			public void onClickItem(View v, int position);
	   }
	   
	   public void setOnItemClickListener(OnMyBookItemClickListener listener){
		   this.listener = listener;
	   }
}
