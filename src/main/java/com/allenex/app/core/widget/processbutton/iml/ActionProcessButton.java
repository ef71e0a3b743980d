package com.allenex.app.core.widget.processbutton.iml;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served android-process-button ActionProcessButton under the app's package, for layouts.
 */
public class ActionProcessButton extends com.dd.processbutton.iml.ActionProcessButton {

	public ActionProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
