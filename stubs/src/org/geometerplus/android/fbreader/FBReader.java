/*
 * Stand-in for the app's version of FBReader's reader activity (FBReader is a renderer and is not
 * rebuilt; see README). It shows a page of the book file's paragraphs (a picture paragraph opens
 * FBReaderShowImgPop when tapped), turns to the next page on a tap, and hosts ReadSettingPop: "目录"
 * opens its chapter panel, "设置" its settings panel. On leaving it keeps the place read and writes the
 * share read into the app's rows of that book.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.main.bean.Book.BookBean;
import com.allenex.app.exam.view.main.db.BookListDB;
import com.allenex.app.exam.view.read.ReadSettingPop;

import java.io.IOException;
import java.util.List;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.Paths;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.ui.android.view.FBReaderShowImgPop;

public class FBReader extends Activity implements ZLViewWidget, View.OnClickListener {
	private static final String PICTURE = "data:image/png;base64,";

	public FBReaderApp myFBReaderApp;
	public boolean isNightMode;
	private LinearLayout myPage;
	private ReadSettingPop mySettingPop;

	/**
	 * bookmark is not used by the stand-in; bookId names the app's book whose rows learn how much was read.
	 */
	public static void openBookActivity(Context context, Book book, Object bookmark, String bookId) {
		Intent intent = new Intent(context, FBReader.class);
		intent.putExtra("bookPath", book != null ? book.File.getPath() : null);
		intent.putExtra("bookId", bookId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myFBReaderApp = FBReaderApp.Instance();
		if (myFBReaderApp == null) {
			myFBReaderApp = new FBReaderApp(Paths.systemInfo(this), new BookCollectionShadow());
		}
		FrameLayout root = new FrameLayout(this);
		root.setId(R.id.root_view);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		myPage = new LinearLayout(this);
		myPage.setId(R.id.fbreader_page);
		myPage.setOrientation(LinearLayout.VERTICAL);
		myPage.setOnClickListener(this);
		column.addView(myPage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.addView(barButton(R.id.fbreader_toc, "目录"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(barButton(R.id.fbreader_settings, "设置"), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		column.addView(bar);
		root.addView(column);
		setContentView(root);
		setScreenBrightness(myFBReaderApp.ScreenBrightnessOption.getValue());

		final String path = getIntent().getStringExtra("bookPath");
		myFBReaderApp.Collection.bindToService(this, new Runnable() {
			public void run() {
				Book book = myFBReaderApp.Collection.getBookByFile(path);
				try {
					if (book == null) {
						throw new IOException("No book at " + path);
					}
					myFBReaderApp.openBook(book, FBReader.this);
					mySettingPop = new ReadSettingPop(FBReader.this);
				} catch (IOException e) {
					finish();
				}
			}
		});
	}

	/**
	 * As in the SDK the reader was written against: a View, which is what ReadSettingPop hands to
	 * PopupWindow.showAtLocation (the generic form would match its IBinder overload as well).
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	private TextView barButton(int id, String text) {
		TextView button = new TextView(this);
		button.setId(id);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 24, 0, 24);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (mySettingPop == null) {
			return;
		}
		if (v.getId() == R.id.fbreader_toc) {
			mySettingPop.showProgressPop();
		} else if (v.getId() == R.id.fbreader_settings) {
			mySettingPop.showSetPop();
		} else if (v == myPage) {
			ZLTextView view = myFBReaderApp.getTextView();
			if (view.pagePosition1() + ZLTextView.PAGE_SIZE < view.pagePosition2()) {
				view.gotoPosition(view.pagePosition1() + ZLTextView.PAGE_SIZE, 0, 0);
				repaint();
			}
		} else {
			new FBReaderShowImgPop(this, findViewById(R.id.root_view)).showImg((Bitmap) v.getTag());
		}
	}

	@Override
	public void reset() {
		myPage.removeAllViews();
	}

	@Override
	public void repaint() {
		reset();
		List<String> paragraphs = myFBReaderApp.Model.Paragraphs;
		int start = myFBReaderApp.getTextView().pagePosition1();
		for (int i = start; i < Math.min(start + ZLTextView.PAGE_SIZE, paragraphs.size()); i++) {
			String text = paragraphs.get(i);
			if (text.startsWith(PICTURE)) {
				byte[] png = Base64.decode(text.substring(PICTURE.length()), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
				ImageView picture = new ImageView(this);
				picture.setImageBitmap(bitmap);
				picture.setTag(bitmap);
				picture.setOnClickListener(this);
				myPage.addView(picture);
			} else {
				TextView paragraph = new TextView(this);
				paragraph.setText(text);
				paragraph.setTextSize(TypedValue.COMPLEX_UNIT_SP, myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue());
				myPage.addView(paragraph);
			}
		}
	}

	@Override
	public void setScreenBrightness(int percent) {
		myFBReaderApp.ScreenBrightnessOption.setValue(percent);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.screenBrightness = Math.max(1, myFBReaderApp.ScreenBrightnessOption.getValue()) / 100f;
		getWindow().setAttributes(attributes);
	}

	@Override
	public int getScreenBrightness() {
		return myFBReaderApp.ScreenBrightnessOption.getValue();
	}

	@Override
	protected void onPause() {
		if (myFBReaderApp.Model != null) {
			myFBReaderApp.storePosition();
			String bookId = getIntent().getStringExtra("bookId");
			if (bookId != null) {
				BookListDB db = new BookListDB(this);
				for (BookBean bean : db.findByCommon(Integer.parseInt(bookId))) {
					bean.setReaded(true);
					bean.setReadProgress("已读" + myFBReaderApp.getTextView().pagePositionPecInt() + "%");
					db.update(bean);
				}
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		myFBReaderApp.Collection.unbind();
		super.onDestroy();
	}
}
