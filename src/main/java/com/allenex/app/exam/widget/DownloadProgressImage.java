/*
 * FrameLayout that inflates the download item layout and keeps its progress icon spinning from
 * construction on. All constructors chain into the three-argument one. That constructor loads the
 * rotation, sets a linear interpolator and endless repeat, and starts it before adding the
 * inflated view.
 */
package com.allenex.app.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.allenex.app.exam.R;

public class DownloadProgressImage extends FrameLayout {

    public DownloadProgressImage(Context context) {
        this(context, null);
    }

    public DownloadProgressImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.book_download_item_progress_layout, null);
		View progressIcon=view.findViewById(R.id.my_book_list_item_dl_pre_progress_iocn);
		// The cast requires R.anim.download_book to define a rotate animation; any other animation
		// type throws ClassCastException here.
		RotateAnimation ra = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.download_book);     
        // A linear interpolator keeps the spin speed constant, and endless repeat means the
        // animation never stops on its own.
        ra.setInterpolator(new LinearInterpolator()); 
        ra.setRepeatCount(Animation.INFINITE);
        progressIcon.startAnimation(ra);
		progressIcon.setVisibility(View.VISIBLE);
		addView(view);
    }
}
