/*
 * Robolectric tests of the shelf tab. Before each test, user "1" is logged in, exam 1 gets
 * subjects 101 and 102, the files directory is given disk space and Wi-Fi is switched on.
 * MainActivity is then built with its pager moved to the shelf page, and the setup waits for two
 * books. Robolectric does not run started services, so pumpServices turns each intent the app
 * starts into calls on a single DownloadBookService controller and destroys it when the app stops
 * the service. waitFor and stepUntil call pumpServices before each check. waitFor idles the looper
 * between checks, while stepUntil runs one task at a time so that a download can be caught
 * part-way. Every row lookup goes through shelf(), which measures and lays out the grid first.
 */
package com.allenex.app.exam.view.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.Screens;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.event.ExitLoginEvent;
import com.allenex.app.exam.event.LoginEvent;
import com.allenex.app.exam.service.DownloadBookService;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.main.bean.Book.BookBean;
import com.allenex.app.exam.view.main.bean.Subject;
import com.allenex.app.exam.view.main.db.BookListDB;
import com.allenex.app.exam.view.main.db.SubjectDB;
import com.allenex.app.exam.view.setting.WebViewActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shelf tab of MainActivity: the books of the subject, activation of a paid book,
 * downloads through DownloadBookService and reading in the reader stand-in. The test plays the
 * system's part for services: it runs the service intents the app sends, and binds LibraryService.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBookListFragmentTest {

	/**
	 * A new BackendRule for each test; the store behind it activates books on demand.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private Application app;
	private ActivityController<MainActivity> mainController;
	private MainActivity main;
	private BookListDB db;
	/**
	 * Null while no service runs. It is created on the first started intent and cleared when the
	 * app stops the service, so tests assert null to see that the service has stopped.
	 */
	private ServiceController<DownloadBookService> service;

	@Before
	public void openShelf() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SharedPrefHelper.getInstance().setIsLogin(true);
		SharedPrefHelper.getInstance().setUserId("1");
		SharedPrefHelper.getInstance().setExamId(1);
		Subject subject = new Subject();
		subject.setExamId(1);
		subject.setSubjectId(101);
		subject.setSubjectName("会计基础");
		new SubjectDB(app).insert(subject);
		new SubjectDB(app).insert(MainActivityTest.subject(1, 102, "财经法规与会计职业道德"));
		db = new BookListDB(app);
		// Gives the files directory 1000 free blocks, so space queries under it do not report an
		// empty disk.
		ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
		wifi(true);
		Screens.bindLibraryService();
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(new AppRule.Condition() {
			public boolean holds() {
				return shelf().getChildCount() == 2;
			}
		});
	}

	@After
	public void closeShelf() {
		// The activity is torn down fully, then any stop it requests is run, so no service
		// outlives the test.
		mainController.pause().stop().destroy();
		pumpServices();
	}

	@Test
	public void shelfListsTheSubjectsBooksAndKeepsThemOffline() {
		assertEquals("会计基础入门", text(0, R.id.my_book_list_item_book_name_tv));
		// A book not yet downloaded shows "未下载".
		assertEquals("未下载", text(0, R.id.my_book_list_item_book_read_press_tv));
		// Row 1, book 2, shows the unactivated icon that makes a tap open the activation page.
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.my_book_list_item_unactivated_icon).getVisibility());
		assertEquals(2, db.findAll().size());

		wifi(false);
		// onRefresh is called directly, as a pull would; offline it shows a toast and keeps the
		// cached books.
		bookFragment().onRefresh();
		ShadowLooper.idleMainLooper();
		assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
		assertEquals("会计基础考点精讲", text(1, R.id.my_book_list_item_book_name_tv));
	}

	@Test
	public void paidBookOpensTheActivationPageAndDownloadsOnlyOnceActivated() throws Exception {
		row(1).performClick();
		ShadowActivity.IntentForResult page = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
		assertEquals(URLs.activaBook(), page.intent.getStringExtra("app_webview_url"));
		// The page is closed without a result, as pressing back would, and the shelf then checks
		// activation again.
		shadowOf(main).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
		// About 20 rounds of services, looper and 25 ms sleeps give any follow-up time to run,
		// since "nothing was downloaded" has no state to wait for.
		for (int i = 0; i < 20; i++) {
			pumpServices();
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertEquals(0, db.find(2).getUserBookStatus());
		// Without activation the test expects user status 0, download status 30015, and no file
		// under download_book/1/2.txt for user 1 and book 2.
		assertEquals(30015, db.find(2).getDownloadStatus());
		assertFalse(new File(app.getFilesDir(), "download_book/1/2.txt").exists());

		// Once the backend reports book 2 as active, the same tap and cancelled page are expected
		// to lead to status 30011 and user status 1.
		backend.store().activateBook(2);
		row(1).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		waitFor(new AppRule.Condition() {
			public boolean holds() {
				return db.find(2).getDownloadStatus() == 30011;
			}
		});
		assertEquals(1, db.find(2).getUserBookStatus());
	}

	@Test
	public void downloadPausesResumesStopsOnWifiLossAndLogoutThenFinishes() throws Exception {
		row(0).performClick();
		// Waits until more than 512 bytes are written but the download is not finished, so the
		// next tap lands mid-download.
		stepUntil(downloading(512));
		row(0).performClick();
		stepUntil(status("下载暂停"));
		final File file = new File(db.find(1).getNativeDir());
		// The paused file is shorter than the book's total, which shows that the download really
		// stopped part-way.
		assertTrue(file.length() < db.find(1).getTotalProgress());

		broadcastWifi(true);
		row(0).performClick();
		// Resuming must restart from the stored progress. The downloading condition also fails if
		// progress ever goes backwards.
		stepUntil(downloading(db.find(1).getProgress()));
		wifi(false);
		// Losing Wi-Fi and broadcasting the change makes the app pause the download and stop the
		// service.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		stepUntil(status("下载暂停"));
		assertNull(service);

		wifi(true);
		row(0).performClick();
		stepUntil(downloading(db.find(1).getProgress()));
		// Logout clears the preferences before the event is posted, as the app's own logout does.
		// The stopped record is then looked up by user "1", since no user is current.
		SharedPrefHelper.getInstance().setIsLogin(false);
		SharedPrefHelper.getInstance().setUserId("");
		EventBus.getDefault().post(new ExitLoginEvent(false));
		stepUntil(new AppRule.Condition() {
			public boolean holds() {
				return service == null;
			}
		});
		// The test expects status 30013 for the download interrupted by logout.
		assertEquals(30013, db.findByCommonByUserId(1, "1").get(0).getDownloadStatus());

		SharedPrefHelper.getInstance().setIsLogin(true);
		SharedPrefHelper.getInstance().setUserId("1");
		EventBus.getDefault().post(new LoginEvent());
		// After logging in again, the shelf shows book 1 paused, and one tap runs it to the end.
		waitFor(status("下载暂停"));
		row(0).performClick();
		waitFor(status("未读"));
		BookBean book = db.find(1);
		File served = new File("stubs/backend/data/books/1.txt");
		// The served file is read relative to the working directory. Total, progress and file
		// bytes must all match it, so the parts written across pauses join up exactly.
		assertEquals(served.length(), book.getTotalProgress());
		assertEquals(book.getTotalProgress(), book.getProgress());
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(file.toPath()));
	}

	/** The reply for the subject left behind comes after the shelf shows the next one (offline): a tap takes the book shown. */
	@Test
	public void lateReplyOfTheSubjectLeftBehindLeavesTapsOnTheBooksShown() throws Exception {
		// Position 1 is subject 102, which has one book; position 0 returns to subject 101 and its
		// two books.
		pickSubject(1);
		waitFor(new AppRule.Condition() {
			public boolean holds() {
				return shelf().getChildCount() == 1;
			}
		});
		pickSubject(0);
		waitFor(new AppRule.Condition() {
			public boolean holds() {
				return shelf().getChildCount() == 2;
			}
		});
		ShadowLooper.idleMainLooper();
		bookFragment().onRefresh();
		// Waits, for up to 5 s of real time, until the refresh's reply has queued work on the main
		// looper.
		for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(5)) {
			assertTrue(System.currentTimeMillis() < end);
		}
		wifi(false);
		// Offline, picking subject 102 shows its cached book at once. The idle then also runs the
		// pending reply for subject 101.
		pickSubject(1);
		ShadowLooper.idleMainLooper();
		wifi(true);
		assertEquals("财经法规速记", text(0, R.id.my_book_list_item_book_name_tv));
		row(0).performClick();
		// The tap must start a download of book 3, the book of subject 102 shown, not of a book
		// from the late reply.
		assertEquals(3, shadowOf(app).peekNextStartedService().getIntExtra("bookId", -1));
	}

	/** A download left under way when the app was killed: the service started again holds none, and a tap pauses it. */
	@Test
	public void pauseOfADownloadTheServiceDoesNotHoldShowsItPaused() throws Exception {
		// Book 1 is stored with status 30012 as if a download had been under way. No service is
		// running, because pumpServices creates one only for a started intent.
		db.updateDownloadStatus(1, 30012, 1000, "1.txt");
		bookFragment().onRefresh();
		waitFor(status("下载中..."));
		row(0).performClick();
		waitFor(status("下载暂停"));
		// Tapping such a row shows it paused and stores status 30013.
		assertEquals(30013, db.find(1).getDownloadStatus());
	}

	@Test
	public void downloadedBookOpensInTheReaderWithItsSettingsPanel() throws Exception {
		row(0).performClick();
		waitFor(status("未读"));
		row(0).performClick();
		// The reader is started through the application context, so the intent is read from the
		// application's shadow.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), open.getComponent().getClassName());
		// The main activity is paused and stopped, as the system does when the reader comes to the
		// front.
		mainController.pause().stop();
		ActivityController<FBReader> readerController = Robolectric.buildActivity(FBReader.class, open).setup();
		final FBReader reader = readerController.get();
		waitFor(new AppRule.Condition() {
			public boolean holds() {
				return page(reader).getChildCount() > 0;
			}
		});

		reader.findViewById(R.id.fbreader_toc).performClick();
		assertEquals("会计基础入门", popupText(R.id.read_setting_pop_chapterName_tv));
		// The first step moves from the book title to "第一章 总论", whose seek bar spans 2 steps; the
		// next step reaches its first section.
		popup(R.id.read_setting_pop_nextChapter_img).performClick();
		assertEquals("第一章 总论", popupText(R.id.read_setting_pop_chapterName_tv));
		assertEquals(2, ((SeekBar) popup(R.id.read_progress_sb)).getMax());
		popup(R.id.read_setting_pop_nextChapter_img).performClick();
		assertEquals("第一节 会计的概念与目标", popupText(R.id.read_setting_pop_chapterName_tv));
		popup(R.id.read_setting_pop_lastChapter_img).performClick();
		assertEquals("第一章 总论", ((TextView) page(reader).getChildAt(0)).getText());

		reader.findViewById(R.id.fbreader_settings).performClick();
		// The size is read from the panel, so the test holds whatever default the reader starts
		// with.
		int size = Integer.parseInt(popupText(R.id.read_setting_pop_nowFontSize_tv));
		popup(R.id.read_setting_pop_addFontSize_tv).performClick();
		assertEquals(String.valueOf(size + 2), popupText(R.id.read_setting_pop_nowFontSize_tv));
		assertEquals(size + 2, ((TextView) page(reader).getChildAt(0)).getTextSize(), 0.01f);
		int brightness = reader.getScreenBrightness();
		popup(R.id.read_setting_pop_addLiangdu_img).performClick();
		// The brightness step is 2 out of 100; for example 50 becomes a window brightness of 0.52.
		assertEquals((brightness + 2) / 100f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		popup(R.id.read_setting_anim_real).performClick();
		assertEquals(ZLViewEnums.Animation.curl, reader.myFBReaderApp.PageTurningOptions.Animation_2.getValue());

		reader.findViewById(R.id.fbreader_toc).performClick();
		// From "第一章 总论", three steps forward reach "第二章 会计要素与会计等式".
		for (int i = 0; i < 3; i++) {
			popup(R.id.read_setting_pop_nextChapter_img).performClick();
		}
		assertEquals("第二章 会计要素与会计等式", ((TextView) page(reader).getChildAt(0)).getText());
		// Page child 2 is an image; tapping it shows a popup holding its picture.
		page(reader).getChildAt(2).performClick();
		assertTrue(((ImageView) popup(R.id.fb_show_img_pop_img)).getDrawable() != null);

		// This is the order the system uses when going back: reader paused, shelf restarted and
		// resumed, then reader stopped and destroyed. The shelf then shows the reader's percentage
		// as "已读N%".
		readerController.pause();
		mainController.restart().resume();
		readerController.stop().destroy();
		assertEquals("已读" + reader.myFBReaderApp.getTextView().pagePositionPecInt() + "%",
				text(0, R.id.my_book_list_item_book_read_press_tv));

		// Another book opened after that one is the book tapped.
		backend.store().activateBook(2);
		row(1).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		waitFor(status(1, "未读"));
		row(1).performClick();
		// The reader may be started after an asynchronous step, so the test waits for the intent
		// before reading it.
		waitFor(new AppRule.Condition() {
			public boolean holds() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		// The reader's intent must carry book 2's path, not that of book 1 opened earlier.
		assertEquals(db.find(2).getNativeDir(), shadowOf(app).getNextStartedActivity().getStringExtra("bookPath"));
	}

	/**
	 * Runs the main looper one task at a time, with the services' part before each, so a download
	 * (whose thread waits for each callback) is caught under way; a delayed task moves the clock to it.
	 */
	private void stepUntil(AppRule.Condition condition) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The limit is measured in real time, since the download thread runs on the real clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			pumpServices();
			if (condition.holds()) {
				return;
			}
			assertTrue("condition not met within 15000 ms", System.currentTimeMillis() < end);
			if (!looper.isIdle()) {
				looper.runOneTask();
			} else if (!looper.getNextScheduledTaskTime().isZero()) {
				looper.runToNextTask();
			} else {
				// Neither queued nor scheduled work remains, so the test sleeps briefly and lets
				// the download thread post its next callback.
				Thread.sleep(5);
			}
		}
	}

	/**
	 * Book 1 shows "下载中..." with more than from bytes of it written; on the way its progress
	 * never falls (a resumed download goes on from the bytes it has).
	 */
	private AppRule.Condition downloading(final int from) {
		return new AppRule.Condition() {
			// last starts at 0 and carries across polls, so each stepUntil needs a fresh condition
			// from this method.
			int last;

			public boolean holds() {
				int progress = db.find(1).getProgress();
				assertTrue("progress fell from " + last + " to " + progress, progress >= last);
				last = progress;
				// For example, with from 512, progress 600 holds while the total is larger.
				// Progress equal to the total does not, so a download that finishes within one
				// step keeps the wait going until the timeout.
				return "下载中...".equals(text(0, R.id.mybook_list_item_status_tv)) && progress > from
						&& progress < db.find(1).getTotalProgress();
			}
		};
	}

	private AppRule.Condition status(final String text) {
		return status(0, text);
	}

	private AppRule.Condition status(final int position, final String text) {
		return new AppRule.Condition() {
			public boolean holds() {
				// && binds before ||. The row-count check guards both alternatives: the status
				// text while the download layout is visible, or the same text in the read-progress
				// field.
				return shelf().getChildCount() > position && (text.equals(text(position, R.id.mybook_list_item_status_tv))
						&& row(position).findViewById(R.id.my_book_list_item_book_download_layout).getVisibility() == View.VISIBLE
						|| text.equals(text(position, R.id.my_book_list_item_book_read_press_tv)));
			}
		};
	}

	private void waitFor(final AppRule.Condition condition) throws Exception {
		// A 15000 limit, longer than the 5000 of the other test classes, since downloads take
		// several rounds.
		AppRule.idleUntil(new AppRule.Condition() {
			public boolean holds() throws Exception {
				pumpServices();
				return condition.holds();
			}
		}, 15000);
	}

	/**
	 * The system's part: runs DownloadBookService for the intents the app starts and stops it.
	 * onStartCommand is called directly: the controller's startCommand idles the main looper, which
	 * can run a whole resumed download past the test's checks.
	 */
	private void pumpServices() {
		// Peek then get consumes each intent in turn. One controller handles every start until a
		// stop arrives.
		for (Intent intent; (intent = shadowOf(app).peekNextStartedService()) != null; ) {
			shadowOf(app).getNextStartedService();
			if (service == null) {
				service = Robolectric.buildService(DownloadBookService.class, intent).create();
			}
			service.get().onStartCommand(intent, 0, 0);
		}
		// Takes one stop record. A stop that arrives while no service is running is consumed and
		// dropped.
		if (shadowOf(app).getNextStoppedService() != null && service != null) {
			service.destroy();
			service = null;
		}
	}

	private void wifi(boolean connected) {
		// A disconnected state leaves no active network, but the Wi-Fi entry stays in place,
		// reporting that state.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
	}

	private void broadcastWifi(boolean connected) {
		wifi(connected);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idles so that the receivers of the broadcast run before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Positions follow the order the subjects were stored: 0 is 101 and 1 is 102.
	 */
	private void pickSubject(int position) {
		main.findViewById(R.id.top_title_tv_layout).performClick();
		ListView subjects = (ListView) main.popupWindow.getContentView().findViewById(R.id.main_popup_listview);
		subjects.performItemClick(null, position, position);
	}

	private MyBookListFragment bookFragment() {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MyBookListFragment) {
				return (MyBookListFragment) fragment;
			}
		}
		// Fails the test when the shelf fragment has not been added.
		throw new AssertionError("no shelf");
	}

	/** The shelf's grid, laid out as a 720 x 1280 screen would. */
	private RecyclerView shelf() {
		// Measuring and laying out on every call makes the children reflect the adapter's latest
		// data before counts or holders are read.
		RecyclerView list = (RecyclerView) main.findViewById(R.id.my_book_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list;
	}

	private View row(int position) {
		// findViewHolderForAdapterPosition gives null for a position that is not laid out, which
		// surfaces here as a NullPointerException.
		return shelf().findViewHolderForAdapterPosition(position).itemView;
	}

	private String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private static ViewGroup page(FBReader reader) {
		return (ViewGroup) reader.findViewById(R.id.fbreader_page);
	}

	private View popup(int id) {
		// The application's latest popup is the reader's open panel; it must be showing before its
		// views are used.
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView().findViewById(id);
	}

	private String popupText(int id) {
		return ((TextView) popup(id)).getText().toString();
	}
}
