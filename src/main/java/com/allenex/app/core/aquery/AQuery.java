package com.allenex.app.core.aquery;

import android.app.Activity;
import android.view.View;

import com.androidquery.AbstractAQuery;

/**
 * The served android-query AQuery under the app's package, with textColorId, which that release
 * lacks.
 */
public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
	}

	public AQuery(View root) {
		super(root);
	}

	/**
	 * Sets the text colour of a TextView from a colour resource.
	 */
	public AQuery textColorId(int colorId) {
		return textColor(getContext().getResources().getColor(colorId));
	}
}
