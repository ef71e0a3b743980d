/*
 * Shows the user's books in a three-column grid. The list is fetched from the server only when the
 * page is both visible and laid out, written into a local BookListDB, and then shown as the
 * database reads back; when offline or when the server answer is unusable, the database alone is
 * shown. A tap on a book leads to login, to card activation in a web page, to starting or resuming
 * a download through DownloadBookService, or to opening the downloaded file in FBReader. Every
 * download request is built on one reused Intent, dlIntent, and the service reports back through a
 * broadcast that reloads the list from the database. The field bookBean holds the last tapped book
 * and is shared by the click handler, the server-response code and the receiver; the flags
 * isActived and isItemClickLogin, set on return from the activation and login pages, tell a later
 * response to finish what the tap began.
 */
package com.allenex.app.exam.view.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.DialogManager;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.event.ExitLoginEvent;
import com.allenex.app.exam.event.LoginEvent;
import com.allenex.app.exam.service.DownloadBookService;
import com.allenex.app.exam.view.main.adapter.MyBookListAdapter;
import com.allenex.app.exam.view.main.bean.Book.BookBean;
import com.allenex.app.exam.view.main.db.BookListDB;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.LoginActivity;
import com.allenex.app.exam.widget.EmptyViewLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * 我的图书列表
 */
public class MyBookListFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, MyBookListAdapter.OnMyBookItemClickListener {
    /**
     * Reader book last looked up; createBookForFile's callbacks write it and the opening code
     * reads it right after.
     */
    private Book book;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private MyBookListAdapter adapter;
    /**
     * Rows last loaded from the database; onClickItem indexes it by adapter position, so each new
     * list is also handed to the adapter.
     */
    private List<BookBean> list;
    /**
     * List request tagged 49; setResponseData treats msg.what 49 as this list's data and 0 as a
     * failed request.
     */
    private Task ts_message;
    /**
     * Set on return from the activation page. The next setData looks for bookBean in the server
     * list and, if its userBookStatus is 1, marks it activated in the database and starts its
     * download.
     */
    private boolean isActived;
    /**
     * Set when the reader is opened, so onResume reloads the shelf from the database once on
     * return.
     */
    private boolean isToRead;
    /**
     * Last tapped book. download() sends its id unless a list resume was requested, and the
     * receiver opens it when told a book is ready.
     */
    private BookBean bookBean;
    private BookListDB db;
    private MainActivity mContext;
    /**
     * With isPrepared, gates getData so the server is asked only for a page that is visible and
     * has views.
     */
    private boolean isVisible;
    private boolean isPrepared;
    private DownloadBroadCastReceiver receiver;
    private Intent dlIntent;
    /**
     * Makes the next download() ask the service to resume its whole list instead of one book id;
     * only the startup dialog sets it.
     */
    private boolean downloadContinue;
    private EmptyViewLayout emptyViewLayout;
    /**
     * Set when login returns result 100 after a tap; the next setData finds the tapped book again
     * and handles it as a tap would.
     */
    private boolean isItemClickLogin;

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment.
     */
    public MyBookListFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called with both true and false; getData itself refuses to fetch unless the page is
        // visible.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, since getCollection and unBindCollection are called on
        // it; setContext can replace it later.
        mContext = (MainActivity) getActivity();
        // Registers so the two onEventMainThread methods receive login and logout events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initDownloadAndReceicer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_my_book_list, container, false);
        refreshLayout = (SwipeRefreshLayout) ret.findViewById(R.id.my_book_list_refresh);
        listView = (RecyclerView) ret.findViewById(R.id.my_book_list);
        isPrepared = true;
        initView();
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the reader was opened; onResume comes after onCreateView, so db and
        // adapter exist here.
        if (isToRead) {
            isToRead = false;
            list = db.findAll();
            adapter.setData(list);
        }
    }
    /**
     * 接收登录成功
     *
     * @param loginEvent
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        getData();
    }

    /**
     * 接收退出登录
     *
     * @param exitLoginEvent
     */
    public void onEventMainThread(ExitLoginEvent exitLoginEvent) {
        // On logout the download service is stopped and the shelf shows only what the database
        // holds, without asking the server.
        dlIntent = new Intent(mContext, DownloadBookService.class);
        mContext.stopService(dlIntent);
        searchDB();
    }

    private void initDownloadAndReceicer() {
        // The database and receiver are created in onCreate, before any view exists, and live
        // until onDestroy.
        db = new BookListDB(mContext);
        receiver = new DownloadBroadCastReceiver();
        mContext.registerReceiver(receiver, new IntentFilter("com.allenex.downloadReceiver"));
        dlIntent = new Intent(mContext, DownloadBookService.class);
        // Starts the service with an Intent that has no extras yet.
        mContext.startService(dlIntent);
        // If the database has an unfinished download, the user is asked whether to continue, with
        // the message worded for Wi-Fi or mobile data. Setting downloadContinue before download()
        // matters: bookBean is still null here, and download() reads it otherwise.
        BookBean b = db.findFristEntryByNotFinish();
        if (b != null) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                if (!NetworkUtil.isWifi(mContext)) {
                    DialogManager.showNormalDialog(mContext, "当前不是wifi环境，是否继续下载？", "提示", "取消", "确定", new DialogManager.CustomDialogCloseListener() {
                        @Override
                        public void yesClick() {
                            downloadContinue = true;
                            download();
                        }

                        @Override
                        public void noClick() {
                        }
                    });
                } else {
                    DialogManager.showNormalDialog(mContext, "当前是wifi环境，是否继续图书下载？", "提示", "取消", "确定", new DialogManager.CustomDialogCloseListener() {
                        @Override
                        public void yesClick() {
                            downloadContinue = true;
                            download();
                        }

                        @Override
                        public void noClick() {
                        }
                    });
                }
            } else {
                Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void initView() {
        // The empty view wraps the refresh layout; both its error and empty buttons retry getData.
        emptyViewLayout = new EmptyViewLayout(mContext, refreshLayout);
        emptyViewLayout.setEmptyImageId(R.drawable.empty_myerror);
        emptyViewLayout.setEmptyMessage("亲爱的学员，图书内容还在更新中...");
        emptyViewLayout.setmShowEmptyImage(true);
        emptyViewLayout.setShowErrorButton(true);
        emptyViewLayout.setShowEmptyButton(true);
        emptyViewLayout.setmShowEmptyImageAndText(true);
        emptyViewLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        emptyViewLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary));
        refreshLayout.setOnRefreshListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
        listView.setLayoutManager(gridLayoutManager);
        initData();
    }

    @Override
    public void initData() {
        // The adapter gets an empty list first, so response and reload code later only swaps data
        // into an existing adapter.
        list = new ArrayList<>();
        adapter = new MyBookListAdapter(list, mContext);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onClick(View v) {
    }

    // get data from server
    public void getData() {
        // Both flags must be true. isPrepared is set before initView, so the getData call made from
        // initData during onCreateView fetches when the page is already visible (its visibility
        // came before its view); else the first fetch comes from a later visibility change, login
        // event, refresh or retry button.
        if (isVisible && isPrepared) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                // The URL carries the stored user id and subject id, so the answer belongs to the
                // current user and subject at call time.
                ts_message = new Task(49, URLs.getMyBookList(SharedPrefHelper.getInstance().getUserId(), SharedPrefHelper.getInstance().getSubjectId()));
                ApiClient.getData(ts_message, handler);
            } else {
                // Offline: stop any pull-to-refresh spinner, then fall back to the database.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                searchDB();
                Toast.makeText(mContext, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Results that ApiClient.getData delivers to this handler go straight to setResponseData; the
     * handler is bound to the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setResponseData(msg);
        }
    };

    /**
     * msg.obj is cast to String for every message. The spinner stops whatever the code is; codes
     * other than 49 and 0 do nothing else.
     */
    public void setResponseData(Message msg) {
        String dataJson = ((String) msg.obj);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        switch (msg.what) {
            case 49:
                setData(dataJson);
                break;
            case 0:
                emptyViewLayout.showError();
                break;
            default:
                break;
        }
    }

    private void setData(String dataJson) {
        try {
            // A null parse result, a result code other than 1, or an empty or null book list all
            // fall back to the database. Any exception, for instance from a missing result object
            // or a bad body, is only printed, and the view stays as it was.
            BaseBean baseBean = JSON.parseObject(dataJson, BaseBean.class);
            if (baseBean == null) {
                searchDB();
            } else {
                if (baseBean.getResult().getCode() == 1) {
                    com.allenex.app.exam.view.main.bean.Book book = JSON.parseObject(baseBean.getBody(), com.allenex.app.exam.view.main.bean.Book.class);
                    List<BookBean> ebookList = book.getEbookList();
                    if (ebookList != null && ebookList.size() > 0) {
                        // The subject of the first returned book is compared with the current
                        // subject. On a mismatch the method returns without updating the adapter,
                        // the empty view or list, which stays the one the adapter shows.
                        if (ebookList.get(0).getSubjectId() == SharedPrefHelper.getInstance().getSubjectId()) {
                            for (com.allenex.app.exam.view.main.bean.Book.BookBean b : ebookList) {
                                // Only runs when returning from activation with a tapped book. The
                                // first matching id ends the loop; if its userBookStatus is not 1,
                                // isActived stays true and a later response checks again.
                                if (bookBean != null && isActived && (b.getBookId() == bookBean.getBookId())) {
                                    if (b.getUserBookStatus() == 1) {
                                        db.updateActivaStatus(bookBean.getBookId());
                                        db.updateDownloadUrl(bookBean.getBookId(), b.getDownloadUrl());
                                        isActived = false;
                                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                                            downloadHasNetwork();
                                        }
                                    }
                                    break;
                                }
                            }
                            // The adapter is given what db.findAll returns after the insert, not
                            // the server list itself.
                            db.insert(ebookList);
                            list = db.findAll();
                            if (list != null && list.size() > 0) {
                                adapter.setData(list);
                                emptyViewLayout.showContentView();
                            } else {
                                emptyViewLayout.showEmpty();
                            }
                            // Finishes a tap interrupted by login. A book that is not free
                            // (forFree not 1) with userBookStatus 0 goes to activation. Any other
                            // book opens in the reader when its download is finished and its file
                            // exists, and is downloaded otherwise. Only the free branch also
                            // unbinds the collection after opening.
                            if (SharedPrefHelper.getInstance().isLogin() && isItemClickLogin) {
                                isItemClickLogin = false;
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getBookId() == bookBean.getBookId()) {
                                        bookBean = list.get(i);
                                        if (bookBean.getForFree() != 1) {
                                            if (bookBean.getUserBookStatus() == 0) {
                                                if (NetworkUtil.isNetworkAvailable(mContext)) {
                                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                                    intent.putExtra("app_webview_title", "随书赠卡激活");
                                                    intent.putExtra("app_webview_url", URLs.activaBook());
                                                    startActivityForResult(intent, 30004);
                                                } else {
                                                    Toast.makeText(mContext, "当前无网络连接,请连接网络。", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                if (bookBean.getDownloadStatus() == Constants.BOOK_DOWNLOAD_FINISH_STATUS) {
                                                    if (new File(bookBean.getNativeDir()).exists()) {
                                                        ZLFile zlFile = ZLFile.createFileByPath(bookBean.getNativeDir());
                                                        this.book = createBookForFile(zlFile);
                                                        // The book id is passed as a string; isToRead makes
                                                        // onResume reload the shelf when the reader closes.
                                                        FBReader.openBookActivity(mContext, this.book, null, "" + bookBean.getBookId());
                                                        isToRead = true;
                                                    } else {
                                                        downloadHasNetwork();
                                                    }
                                                } else {
                                                    downloadHasNetwork();
                                                }
                                            }
                                            break;
                                        } else {
                                            if (bookBean.getDownloadStatus() == Constants.BOOK_DOWNLOAD_FINISH_STATUS) {
                                                if (new File(bookBean.getNativeDir()).exists()) {
                                                    ZLFile zlFile = ZLFile.createFileByPath(bookBean.getNativeDir());
                                                    this.book = createBookForFile(zlFile);
                                                    FBReader.openBookActivity(mContext, this.book, null, "" + bookBean.getBookId());
                                                    isToRead = true;
                                                    mContext.unBindCollection();
                                                } else {
                                                    downloadHasNetwork();
                                                }
                                            } else {
                                                downloadHasNetwork();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            return;
                        }
                    } else {
                        searchDB();
                    }
                } else {
                    searchDB();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Database fallback: a null or empty result shows the empty view; anything else replaces the
     * adapter's data.
     */
    public void searchDB() {
        list = db.findAll();
        if (list != null && list.size() > 0) {
            adapter.setData(list);
            emptyViewLayout.showContentView();
        } else {
            emptyViewLayout.showEmpty();
        }
    }

    @Override
    public void onClickItem(View v, int position) {
        // position must index the same list the adapter shows, which is why list and the adapter's
        // data are replaced together.
        bookBean = list.get(position);
        // The checks run in order: not logged in opens login with 30005; error or paused downloads
        // resume; a running download is sent again; an unactivated forFree 2 book opens
        // activation; a finished download opens or restarts; anything else starts a new download.
        if (SharedPrefHelper.getInstance().isLogin()) {
            if (bookBean.getDownloadStatus() == Constants.BOOK_DOWNLOAD_ERROR_STATUS) {
                // dlIntent is one reused Intent: bookId and position stay until overwritten, while
                // download() clears downloadList and "30013" after each start.
                dlIntent.putExtra("30013", false);
                dlIntent.putExtra("position", position);
                downloadHasNetwork();
            } else if (bookBean.getDownloadStatus() == Constants.BOOK_DOWNLOAD_PAUSE_STATUS) {
                dlIntent.putExtra("30013", false);
                dlIntent.putExtra("position", position);
                downloadHasNetwork();
            } else if (bookBean.getDownloadStatus() == Constants.BOOK_DOWNLOAD_ING_STATUS) {
                // A running download is sent again with "30013" true, straight to download()
                // without the Wi-Fi prompt.
                dlIntent.putExtra("30013", true);
                dlIntent.putExtra("position", position);
                download();
            } else if (bookBean.getForFree() == 2 && bookBean.getUserBookStatus() == 0) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("app_webview_title", "随书赠卡激活");
                    intent.putExtra("app_webview_url", URLs.activaBook());
                    startActivityForResult(intent, 30004);
                } else {
                    Toast.makeText(mContext, "当前无网络连接,请连接网络。", Toast.LENGTH_SHORT).show();
                }
            } else if (bookBean.getDownloadStatus() == Constants.BOOK_DOWNLOAD_FINISH_STATUS) {
                // A finished book with a null or empty path, or a file that no longer exists, is
                // reset to the unstarted status, both on the object and in the database, and
                // downloaded again.
                if (bookBean.getNativeDir() != null && "".equals(bookBean.getNativeDir()) == false) {
                    if (new File(bookBean.getNativeDir()).exists()) {
                        final ZLFile zlFile = ZLFile.createFileByPath(bookBean.getNativeDir());
                        final int bookId = bookBean.getBookId();
                        // The reader unbinds the collection when it closes, so the book is looked
                        // up and opened once the collection is bound again.
                        mContext.getCollection().bindToService(mContext, new Runnable() {
                            public void run() {
                                book = createBookForFile(zlFile);
                                FBReader.openBookActivity(mContext, book, null, "" + bookId);
                                isToRead = true;
                                mContext.unBindCollection();
                            }
                        });
                    } else {
                        dlIntent.putExtra("position", position);
                        bookBean.setDownloadStatus(Constants.BOOK_DOWNLOAD_UNSTART_STATUS);
                        db.updateDownloadStatus(bookBean.getBookId(), Constants.BOOK_DOWNLOAD_UNSTART_STATUS, -1, "");
                        downloadHasNetwork();
                    }
                } else {
                    dlIntent.putExtra("position", position);
                    bookBean.setDownloadStatus(Constants.BOOK_DOWNLOAD_UNSTART_STATUS);
                    db.updateDownloadStatus(bookBean.getBookId(), Constants.BOOK_DOWNLOAD_UNSTART_STATUS, -1, "");
                    downloadHasNetwork();
                }
            } else {
                // Wi-Fi is checked first, so on Wi-Fi no prompt appears; on mobile data the user
                // must confirm; offline only a toast is shown.
                if (NetworkUtil.isWifi(mContext)) {
                    dlIntent.putExtra("position", position);
                    download();
                } else if (NetworkUtil.isNetworkAvailable(mContext)) {
                    // The position is copied into a final local so the dialog callback can put it
                    // into dlIntent.
                    final int p = position;
                    DialogManager.showNormalDialog(mContext, "当前不是wifi环境，是否继续下载？", "提示", "取消", "确定", new DialogManager.CustomDialogCloseListener() {
                        @Override
                        public void yesClick() {
                            dlIntent.putExtra("position", p);
                            download();
                        }

                        @Override
                        public void noClick() {
                        }
                    });
                } else {
                    Toast.makeText(mContext, "当前网络不可用,请检查网络连接!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, 30005);
        }
    }

    public void download() {
        // Either asks to resume the service's list or names bookBean's id, never both in one call.
        // A "bookId" put by an earlier call stays in dlIntent and is sent along with
        // "downloadList".
        if (downloadContinue) {
            dlIntent.putExtra("downloadList", true);
            downloadContinue = false;
        } else {
            dlIntent.putExtra("bookId", bookBean.getBookId());
        }
        // The service gets a copy, so the removals below only change later requests. Example:
        // after a resume, a tap on a paused book sends bookId, position and "30013" false, without
        // "downloadList".
        mContext.startService(new Intent(dlIntent));
        dlIntent.removeExtra("downloadList");
        dlIntent.removeExtra("30013");
    }

    public void downloadHasNetwork() {
        // Same network rule as a tap on a new book: Wi-Fi downloads at once, mobile data asks
        // first, and offline only shows a toast.
        if (NetworkUtil.isWifi(mContext)) {
            download();
        } else if (NetworkUtil.isNetworkAvailable(mContext)) {
            DialogManager.showNormalDialog(mContext, "当前不是wifi环境，是否继续下载？", "提示", "取消", "确定", new DialogManager.CustomDialogCloseListener() {
                @Override
                public void yesClick() {
                    download();
                }

                @Override
                public void noClick() {
                }
            });
        } else {
            Toast.makeText(mContext, "当前网络不可用,请检查网络连接!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the reader's Book for a file through the collection service. The lookup runs in a
     * callback that writes the field this.book, and the checks below read that field right after
     * binding, so it is called while the collection is bound, when the callback runs at once.
     * The local variable is never assigned, so the method returns null whenever neither check
     * finds a non-null field.
     */
    private Book createBookForFile(final ZLFile file) {
        Book book = null;
        if (file != null) {
            mContext.getCollection().bindToService(mContext, new Runnable() {
                public void run() {
                    LogUtils.i("openBookPreBook----------------------------------->", System.currentTimeMillis() + "");
                    // The lookup writes the outer field because a local variable cannot be
                    // assigned from inside the Runnable.
                    MyBookListFragment.this.book = mContext.getCollection().getBookByFile(file.getPath());
                    LogUtils.i("openBookDoneBook----------------------------------->", System.currentTimeMillis() + "");
                }
            });
            if (this.book != null) {
                LogUtils.i("openBookReturnBook----------------------------------->", System.currentTimeMillis() + "");
                return this.book;
            }
            // For an archive, each child file is tried in turn, and the first one that gives a
            // book is returned.
            if (file.isArchive()) {
                for (final ZLFile child : file.children()) {
                    mContext.getCollection().bindToService(mContext, new Runnable() {
                        public void run() {
                            LogUtils.i("openBookPreBook----------------------------------->", System.currentTimeMillis() + "");
                            MyBookListFragment.this.book = mContext.getCollection().getBookByFile(child.getPath());
                            LogUtils.i("openBookDoneBook----------------------------------->", System.currentTimeMillis() + "");
                        }
                    });
                    if (this.book != null) {
                        LogUtils.i("openBookReturnBook----------------------------------->", System.currentTimeMillis() + "");
                        return this.book;
                    }
                }
            }
        }
        return book;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Activation page closed, whatever its result: flag the tapped book and fetch now, so
            // setData can check its activation.
            case 30004:
                isActived = true;
                getData();
                break;
            case 30005:
                // Only result 100 flags the tap; nothing is fetched here, and the flag waits for
                // the next setData, such as one a login event triggers.
                if (resultCode == 100) {
                    isItemClickLogin = true;
                }
                break;
            default:
                break;
        }
    }

    public void setContext(Context context) {
        // The context must be a MainActivity, or the cast throws ClassCastException.
        mContext = (MainActivity) context;
    }

    @Override
    public String getTitleName() {
        return "书架";
    }

    private class DownloadBroadCastReceiver extends BroadcastReceiver {
        /**
         * Keeps the no-network toast from repeating on every error broadcast. Offline, the first
         * error shows the toast and sets the flag, the second only clears it, and the third shows
         * it again.
         */
        private boolean isErrorByNetwork;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast reloads the rows from the database before looking at its extras.
            list = db.findAll();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            // A storage-full report only shows a toast. A network-change report only stops the
            // service. Otherwise the "hasBook" and "isError" extras are each handled.
            if (intent.getBooleanExtra("noMoreBlockSize", false)) {
                Toast.makeText(getActivity(), "系统内存不足,请清理系统存储空间", Toast.LENGTH_SHORT).show();
            } else {
                if (intent.getBooleanExtra("isChangeNetwork", false)) {
                    dlIntent = new Intent(mContext, DownloadBookService.class);
                    mContext.stopService(dlIntent);
                } else {
                    if (intent.getBooleanExtra("hasBook", false)) {
                        // Opens bookBean, the last tapped book, and only when it has a non-empty
                        // path.
                        if (bookBean.getNativeDir() != null && "".equals(bookBean.getNativeDir()) == false) {
                            final ZLFile zlFile = ZLFile.createFileByPath(bookBean.getNativeDir());
                            final int bookId = bookBean.getBookId();
                            // Opened once the collection is bound, as a tap on a downloaded book.
                            mContext.getCollection().bindToService(mContext, new Runnable() {
                                public void run() {
                                    book = createBookForFile(zlFile);
                                    FBReader.openBookActivity(mContext, book, null, "" + bookId);
                                    isToRead = true;
                                    mContext.unBindCollection();
                                }
                            });
                        }
                    }
                    if (intent.getBooleanExtra("isError", false)) {
                        if (NetworkUtil.isNetworkAvailable(getActivity()) || isErrorByNetwork) {
                            isErrorByNetwork = false;
                        } else {
                            isErrorByNetwork = true;
                            Toast.makeText(mContext, "当前无网络连接,请连接网络继续下载!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The receiver, service and event registrations made in onCreate are all released before
        // the fragment is destroyed.
        mContext.unregisterReceiver(receiver);
        dlIntent = new Intent(mContext, DownloadBookService.class);
        mContext.stopService(dlIntent);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
