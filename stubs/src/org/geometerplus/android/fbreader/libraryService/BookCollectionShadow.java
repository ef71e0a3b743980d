/*
 * Stand-in for FBReader's BookCollectionShadow (the reader is not rebuilt; see README): the reader's
 * books, reached while bound to LibraryService. It keeps the place read in each book, per reader user.
 */
package org.geometerplus.android.fbreader.libraryService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

import java.util.ArrayList;
import java.util.List;

public class BookCollectionShadow implements ServiceConnection {
	private Context myContext;
	private SharedPreferences myPreferences;
	private boolean myBound;
	private final List<Runnable> myOnBindActions = new ArrayList<Runnable>();

	/**
	 * Runs onBindAction at once when bound already, else once the service is connected.
	 */
	public synchronized boolean bindToService(Context context, Runnable onBindAction) {
		myPreferences = context.getSharedPreferences(LibraryService.PREFERENCES, Context.MODE_PRIVATE);
		if (myBound) {
			if (onBindAction != null) {
				onBindAction.run();
			}
			return true;
		}
		if (onBindAction != null) {
			myOnBindActions.add(onBindAction);
		}
		if (myContext == null && context.bindService(new Intent(context, LibraryService.class), this, Context.BIND_AUTO_CREATE)) {
			myContext = context;
		}
		return myContext != null;
	}

	public synchronized void unbind() {
		if (myContext != null) {
			myContext.unbindService(this);
			myContext = null;
		}
		myBound = false;
	}

	/**
	 * Null while unbound, and for a file that is missing or is an archive rather than a book.
	 */
	public synchronized Book getBookByFile(String path) {
		ZLFile file = ZLFile.createFileByPath(path);
		if (!myBound || file == null || file.isArchive() || !file.exists()) {
			return null;
		}
		return new Book(file);
	}

	public int getStoredPosition(Book book) {
		return myPreferences.getInt(positionKey(book), 0);
	}

	public void storePosition(Book book, int paragraphIndex) {
		myPreferences.edit().putInt(positionKey(book), paragraphIndex).apply();
	}

	private String positionKey(Book book) {
		return myPreferences.getString("userId", "") + ":" + book.File.getPath();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		List<Runnable> actions;
		synchronized (this) {
			myBound = true;
			actions = new ArrayList<Runnable>(myOnBindActions);
			myOnBindActions.clear();
		}
		for (Runnable action : actions) {
			action.run();
		}
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		myBound = false;
	}
}
