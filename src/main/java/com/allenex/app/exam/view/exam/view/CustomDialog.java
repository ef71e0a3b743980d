package com.allenex.app.exam.view.exam.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that shows the given layout in the given style. The layout is set in the constructor, so
 * callers can look up its views before show().
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}
}
