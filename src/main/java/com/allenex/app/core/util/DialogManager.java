/*
 * Builds and shows a two-button AlertDialog in one call; the dialog is not returned, so the caller
 * reacts only through the listener.
 */
package com.allenex.app.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框管理
 */
public class DialogManager {

	public interface CustomDialogCloseListener {
		void yesClick();

		void noClick();
	}

	/**
	 * A dialog with a left button (noClick) and a right button (yesClick).
	 */
	public static void showNormalDialog(Context context, String message, String title, String leftBtn, String rightBtn,
			final CustomDialogCloseListener listener) {
		// The listener is used on each click, so it must not be null; AlertDialog dismisses itself
		// after either button, before or after the callback runs.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton(leftBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.noClick();
					}
				}).setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.yesClick();
					}
				}).show();
	}
}
