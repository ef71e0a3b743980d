/*
 * Stand-in for the app's version of FBReader's LibraryService (the reader is not rebuilt; see README).
 * Its binder is a Messenger: message what = 1 with "userId" logs that user in to the reader, whose
 * places read are kept per user (BookCollectionShadow).
 */
package org.geometerplus.android.fbreader.libraryService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

public class LibraryService extends Service {
	static final String PREFERENCES = "fbreader";

	private final Messenger myMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
						.putString("userId", msg.getData().getString("userId")).apply();
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return myMessenger.getBinder();
	}
}
