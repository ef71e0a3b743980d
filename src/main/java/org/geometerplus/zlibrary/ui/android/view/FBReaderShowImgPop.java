/*
 * Shows a bitmap in a full-screen popup over a given parent view and closes the popup when its
 * background is tapped. The constructor builds the popup through initPop, so showImg and
 * dissMissPop both rely on the fields it fills.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.allenex.app.exam.R;

public class FBReaderShowImgPop implements View.OnClickListener {
	private PopupWindow popupWindow;
	private Context context;
	private PinchImageView pinchImageView;
	private View parent;

	public FBReaderShowImgPop(Context context, View parent) {
		this.context = context;
		this.parent = parent;
		initPop();
	}

	public void initPop() {
		// The guard means repeated calls keep the existing popup and views.
		if (popupWindow == null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.fbshow_img_pop, null);
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			RelativeLayout bg = (RelativeLayout) contentView
					.findViewById(R.id.fb_show_img_pop_bg);
			bg.setOnClickListener(this);
			pinchImageView = (PinchImageView) contentView
					.findViewById(R.id.fb_show_img_pop_img);
		}

	}

	public void showImg(Bitmap bmp) {
		pinchImageView.setImageBitmap(bmp);
		// Gravity.TOP with zero offsets places the match-parent popup at the top of the window
		// that holds parent.
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
	}

	public void dissMissPop() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_show_img_pop_bg:
			dissMissPop();
			break;

		default:
			break;
		}
	}

}
