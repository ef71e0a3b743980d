/*
 * Dialog that shows a book name and a download percentage. Its button only dismisses the dialog,
 * and callers update the percentage through setProgressTv.
 */
package com.allenex.app.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.app.exam.R;

public class DownloadDialog extends Dialog{
	private TextView progressTv;
	
	public DownloadDialog(Context context,String bookName) {
		super(context, R.style.Theme_download_dialog);
		View progressView = LayoutInflater.from(context).inflate(
				R.layout.download_book_dialog, null);
		TextView downloadBookNameTv = (TextView) progressView.findViewById(R.id.download_book_name_tv);
		downloadBookNameTv.setText(bookName);
		progressTv  = (TextView) progressView.findViewById(R.id.download_book_progress_tv);
		progressView.findViewById(R.id.download_book_background_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownloadDialog.this.dismiss();
			}
		});
		// The view was inflated without a parent, so its root layout params were dropped. These
		// params make it fill the dialog window instead.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(progressView, lp);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}
	
	public void setProgressTv(String progress){
		// Appends a percent sign to whatever string is passed, so "42" shows as 42%; the caller
		// supplies the number already formatted.
		progressTv.setText(progress+"%");
	}
}
