/*
 * Stand-in for the reader's PinchImageView (the reader is not rebuilt; see README): shows the picture
 * FBReaderShowImgPop is given, without pinch zoom.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PinchImageView extends ImageView {
	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
