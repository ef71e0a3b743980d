/*
 * Runs book downloads in a started, unbound service. Each start intent may resume every unfinished
 * book from BookListDB, pause one book, or queue one book by id, and then hands the matching list
 * entries to DLManager. The in-memory list data is the shared state: each download callback finds
 * its book again through the list position captured when it was started, and most status changes
 * are written both to that entry and to the rows findByCommon returns for the book id. Listeners
 * learn of progress and status changes from broadcasts of the "com.allenex.downloadReceiver"
 * action, which may carry extras such as hasBook, noMoreBlockSize or isError. onCreate must run
 * first to build the manager, list, database and receiver. onDestroy pauses unfinished rows and
 * stops every listed URL.
 */
package com.allenex.app.exam.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.main.bean.Book;
import com.allenex.app.exam.view.main.db.BookListDB;

import downloader.bizs.DLManager;
import downloader.interfaces.SimpleDListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

/**
 * 下载状态: 30011 完成, 30012 下载中, 30013 暂停, 30014 出错
 */
public class DownloadBookService extends Service {


    /**
     * Set from the downloadList extra on every start; when true, the start loop also restarts
     * entries that are already marked as downloading.
     */
    private boolean isContinue;
    /**
     * Books this service tracks, in insertion order; running callbacks hold positions into it, and
     * onStartCommand only appends to it or clears it when every entry is finished.
     */
    private LinkedList<Book.BookBean> data;
    private DLManager dlManager;
    /**
     * Connectivity watcher, registered in onCreate and unregistered in onDestroy.
     */
    private DownloadBroadCastReceiver receiver;
    private BookListDB db;
    /**
     * Set at the start of onDestroy; onStart, onProgress and onFinish check it, so callbacks that
     * arrive late make no database writes or broadcasts.
     */
    private boolean isDestroy;


    public DownloadBookService() {
    }

    /**
     * Builds the manager, list and database that every onStartCommand call relies on, then
     * registers the receiver for connectivity changes; the null check reuses an existing receiver
     * instance.
     */
    @Override
    public void onCreate() {
        dlManager = DLManager.getInstance(this);
        data = new LinkedList<>();
        db = new BookListDB(this);
        //当网络变化时产生的广播
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (receiver == null) {
            receiver = new DownloadBroadCastReceiver();
        }
        //把intenFilter绑定到receiver
        registerReceiver(receiver, intentfilter);
        super.onCreate();
    }

    /**
     * Returning null means clients cannot bind, so the service is driven only through start
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载模式
     * 1.选中书籍下载
     * -选中下载
     * -取消
     * -下载失败/断网/空间不足
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        // The system may pass a null intent when it restarts the service; with no command to read,
        // only the default result is returned.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        isContinue = intent.getBooleanExtra("downloadList", false);
        boolean isPause = intent.getBooleanExtra("30013", false);
        // -1 marks bookId and position as absent; position is only compared with -1 below and is
        // never used as an index.
        final int bookId = intent.getIntExtra("bookId", -1);
        int position = intent.getIntExtra("position", -1);

        // 当集合里全部为已完成(30011)时清空集合
        if (data != null && data.size() > 0) {
            // Clearing happens only when every entry is finished, because running downloads still
            // index into the list; for example, two finished entries give finished == 2 == size,
            // so the list is emptied.
            int finished = 0;
            for (Book.BookBean item : data) {
                if (item.getDownloadStatus() == Constants.BOOK_DOWNLOAD_FINISH_STATUS)
                    finished++;
            }
            if (finished == data.size())
                data.clear();
        }

        // 继续下载,判断所有数据库，查找状态为没有下载完的
        if (isContinue) {
            // Entries already in the list keep their positions, which running downloads' callbacks
            // hold; the database's other unfinished books are added after them.
            List<Book.BookBean> beans = db.findAllByNotFinish();
            if (beans != null && beans.size() > 0) {
                for (Book.BookBean bean : beans) {
                    boolean held = false;
                    for (Book.BookBean item : data) {
                        // A book counts as held only when both the book id and the user id match,
                        // so the same book for another user is added as its own entry.
                        held = held || (item.getBookId() == bean.getBookId() && item.getUserId().equals(bean.getUserId()));
                    }
                    if (!held) {
                        data.add(bean);
                    }
                }
            }
        }

        // 暂停下载，停止下载任务，更新数据库和集合里对应实体类状态
        if (isPause && bookId != -1) {
            // Only the first list entry with this book id is paused. Its database rows are set to
            // pause before the transfer stops, so a late onProgress reads the pause status and
            // returns without writing or broadcasting.
            for (int i = 0; i < data.size(); i++) {
                Book.BookBean bookBean = data.get(i);
                if (bookBean.getBookId() == bookId) {
                    List<Book.BookBean> common = db.findByCommon(bookBean.getBookId());
                    for (Book.BookBean item : common) {
                        item.setDownloadStatus(Constants.BOOK_DOWNLOAD_PAUSE_STATUS);
                        db.update(item);
                    }
                    dlManager.dlStop(bookBean.getDownloadUrl());
                    bookBean.setDownloadStatus(Constants.BOOK_DOWNLOAD_PAUSE_STATUS);
                    Intent broadcast = new Intent("com.allenex.downloadReceiver");
                    sendBroadcast(broadcast);
                    // Returning here skips the queue and start steps below, so a pause intent
                    // never starts a download.
                    return super.onStartCommand(intent, flags, startId);
                }
            }
            // A book missing from the list (the service was started again) has no download here:
            // it is paused in the database alone, not started.
            for (Book.BookBean item : db.findByCommon(bookId)) {
                item.setDownloadStatus(Constants.BOOK_DOWNLOAD_PAUSE_STATUS);
                db.update(item);
            }
            sendBroadcast(new Intent("com.allenex.downloadReceiver"));
            return super.onStartCommand(intent, flags, startId);
        }


        //如果bookId不为空,根据id拿到书并添加到集合
        if (bookId != -1) {

            boolean havePause = false;

            Book.BookBean bookBean = db.find(bookId);
            // 如果为空，则说明数据库里没有这本书
            if (bookBean != null) {
                // 集合里已有同一用户的这本书，且为暂停、出错或下载中时，不再重复添加
                tag:
                {

                    // The labelled block lets a match leave both the loop and the check at once. A
                    // matching entry that is already finished does not block the add, so a
                    // finished book is queued again as a new entry.
                    if (data.size() > 0) {
                        for (Book.BookBean item : data) {
                            if (item.getBookId() == bookBean.getBookId() &&
                                    item.getUserId().equals(bookBean.getUserId())) {
                                if (item.getDownloadStatus() == Constants.BOOK_DOWNLOAD_PAUSE_STATUS ||
                                        item.getDownloadStatus() == Constants.BOOK_DOWNLOAD_ERROR_STATUS ||
                                        item.getDownloadStatus() == Constants.BOOK_DOWNLOAD_ING_STATUS) {
                                    havePause = true;
                                    break tag;
                                }
                            }
                        }
                    }
                }
                if (!havePause) {
                    data.add(bookBean);
                }
            }
        }

        // An entry is started if it is not already downloading, or if isContinue asks for
        // everything. When position is -1, every such entry starts; otherwise only entries with
        // this bookId start. Example: bookId 7 with position 2 starts only book 7's entries, while
        // an intent with no position starts every eligible entry.
        for (int i = 0; i < data.size(); i++) {
            // Copied to a final local so the anonymous listener can capture it; the listener
            // reaches its book only through this position.
            final int index = i;
            if (data.get(i).getDownloadStatus() != Constants.BOOK_DOWNLOAD_ING_STATUS ||
                    isContinue) {
                if (position == -1 || data.get(i).getBookId() == bookId) {
                    // Files are saved under the app's files directory in a folder named by the
                    // current user id from SharedPrefHelper.
                    dlManager.dlStart(data.get(i).getDownloadUrl(),
                            getFilesDir() + "/download_book/" +
                                    SharedPrefHelper.getInstance().getUserId() + "/", null, null, new SimpleDListener() {
                                // onHasFile removes the task from the manager, marks the entry
                                // finished, and stores the finished status, size and file name for
                                // the book id. It broadcasts hasBook only when the entry already
                                // has a non-empty native path.
                                @Override
                                public void onHasFile(File file, int totalSize) {

                                    dlManager.removeDLTask(data.get(index).getDownloadUrl());
                                    data.get(index).setDownloadStatus(Constants.BOOK_DOWNLOAD_FINISH_STATUS);
                                    db.updateDownloadStatus(
                                            data.get(index).getBookId(),
                                            Constants.BOOK_DOWNLOAD_FINISH_STATUS,
                                            totalSize,
                                            file.getName()
                                    );
                                    if (data.get(index).getNativeDir() != null &&
                                            !"".equals(data.get(index).getNativeDir())) {
                                        Intent broadcast = new Intent("com.allenex.downloadReceiver");
                                        broadcast.putExtra("hasBook", true);
                                        sendBroadcast(broadcast);

                                    }
                                }

                                // onStart checks free space on the files directory before
                                // accepting the download: free bytes = available blocks × block
                                // size. For example, 1000 blocks of 4096 bytes gives 4,096,000,
                                // which must exceed fileLength. If it does, every row for the book
                                // gets the downloading status, the total length and the native
                                // path (folder plus fileName) that onProgress later measures.
                                // Otherwise the transfer is stopped and noMoreBlockSize is
                                // broadcast.
                                @Override
                                public void onStart(String fileName, String realUrl, int fileLength) {
                                    if (!isDestroy) {
                                        StatFs statFs = new StatFs(getFilesDir().getPath());
                                        Book.BookBean bookBean = data.get(index);
                                        long size;
                                        long count;
                                        // The long getters exist from API 18 onward; older devices
                                        // use the int versions, and the product is still computed
                                        // in long because both locals are long.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                            size = statFs.getBlockSizeLong();
                                            count = statFs.getAvailableBlocksLong();
                                        } else {
                                            count = statFs.getAvailableBlocks();
                                            size = statFs.getBlockSize();
                                        }
                                        long result = count * size;
                                        if (result > fileLength) {//判断空间是否够
                                            List<Book.BookBean> common = db.findByCommon(bookBean.getBookId());

                                            if (common != null && common.size() > 0) {
                                                for (Book.BookBean item : common) {
                                                    item.setDownloadStatus(Constants.BOOK_DOWNLOAD_ING_STATUS);
                                                    item.setTotalProgress(fileLength);
                                                    item.setNativeDir(getFilesDir() + "/download_book/" +
                                                            SharedPrefHelper.getInstance().getUserId() + "/" + fileName);
                                                    db.update(item);
                                                }
                                            }
                                            //更改状态
                                            bookBean.setDownloadStatus(Constants.BOOK_DOWNLOAD_ING_STATUS);
                                        } else {
                                            //不够
                                            dlManager.dlStop(bookBean.getDownloadUrl());
                                            Intent broadcast = new Intent("com.allenex.downloadReceiver");
                                            broadcast.putExtra("noMoreBlockSize", true);
                                            sendBroadcast(broadcast);
                                        }

                                    }
                                }

                                // The position DLManager passes is ignored. Progress is taken
                                // instead as the current length of the file at each row's native
                                // path, so it depends on onStart having stored that path first.
                                @Override
                                public void onProgress(int position) {
                                    if (!isDestroy) {
                                        List<Book.BookBean> common = db.findByCommon(data.get(index).getBookId());
                                        if (common != null && common.size() > 0) {
                                            for (Book.BookBean item : common) {
                                                // 已暂停时不再更新进度，也不发送广播
                                                if (item.getDownloadStatus() == Constants.BOOK_DOWNLOAD_PAUSE_STATUS) {
                                                    return;
                                                }
                                                try {
                                                    item.setDownloadStatus(Constants.BOOK_DOWNLOAD_ING_STATUS);
                                                    // Mode "rwd" creates the file if it is missing. Any
                                                    // exception here, including one from a null path, is
                                                    // caught, and that row is not updated.
                                                    RandomAccessFile r = new RandomAccessFile(item.getNativeDir(), "rwd");
                                                    long progress = r.length();
                                                    r.close();
                                                    item.setProgress((int) progress);
                                                    db.update(item);
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                        Intent broadcast = new Intent("com.allenex.downloadReceiver");
                                        sendBroadcast(broadcast);
                                    }
                                }

                                @Override
                                public void onStop(int position) {


                                }

                                // onFinish marks the entry finished in memory, but updates the
                                // rows and broadcasts only when the database returns at least one
                                // row for the book.
                                @Override
                                public void onFinish(File file) {
                                    if (!isDestroy) {
                                        Book.BookBean bookBean = data.get(index);
                                        bookBean.setDownloadStatus(Constants.BOOK_DOWNLOAD_FINISH_STATUS);
                                        List<Book.BookBean> beans = db.findByCommon(bookBean.getBookId());
                                        if (beans != null && beans.size() > 0) {
                                            for (Book.BookBean item : beans) {
                                                item.setDownloadStatus(Constants.BOOK_DOWNLOAD_FINISH_STATUS);
                                                db.update(item);
                                            }
                                            Intent broadcast = new Intent("com.allenex.downloadReceiver");
                                            sendBroadcast(broadcast);
                                        }
                                    }
                                }

                                // Messages that are null, empty or contain "downloading" leave all
                                // state unchanged. Any other message marks the entry and its rows
                                // as error and broadcasts isError. Unlike onStart, onProgress and
                                // onFinish, this callback does not check isDestroy.
                                @Override
                                public void onError(int status, String error) {
                                    Log.d("hhh", "error = " + error);
                                    Book.BookBean bookBean = data.get(index);
                                    if (error != null && !"".equals(error) && !error.contains("downloading")) {
                                        List<Book.BookBean> common = db.findByCommon(bookBean.getBookId());
                                        for (Book.BookBean item : common) {
                                            item.setDownloadStatus(Constants.BOOK_DOWNLOAD_ERROR_STATUS);
                                            db.update(item);
                                        }
                                        bookBean.setDownloadStatus(Constants.BOOK_DOWNLOAD_ERROR_STATUS);

                                        Intent broadcast = new Intent("com.allenex.downloadReceiver");
                                        broadcast.putExtra("isError", true);
                                        sendBroadcast(broadcast);
                                    }
                                }
                            });
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void deleteDlFinish() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDownloadStatus() == Constants.BOOK_DOWNLOAD_FINISH_STATUS) {
                data.remove(i);
            }
        }
    }

    /**
     * isDestroy is set before anything is stopped, so callbacks fired during the stops skip their
     * writes. For each listed book whose stored row (found by findByBean) is not finished, the
     * rows for that book and user are set to pause. Then the URL is stopped and its task removed.
     * One final broadcast lets listeners refresh, and the receiver registered in onCreate is
     * released.
     */
    @Override
    public void onDestroy() {
        isDestroy = true;
        for (int i = 0; i < data.size(); i++) {
            Book.BookBean bookBean = data.get(i);
            Book.BookBean bean = db.findByBean(bookBean);
            // 如果没有下载完成，那么修改数据库状态
            if (bean != null) {
                if (bean.getDownloadStatus() != Constants.BOOK_DOWNLOAD_FINISH_STATUS) {
                    List<Book.BookBean> common = db.findByCommonByUserId(
                            bookBean.getBookId(),
                            bookBean.getUserId());
                    if (common != null && common.size() > 0) {
                        for (Book.BookBean item : common) {
                            item.setDownloadStatus(Constants.BOOK_DOWNLOAD_PAUSE_STATUS);
                            db.update(item);
                        }
                    }
                }
            }
            dlManager.dlStop(bookBean.getDownloadUrl());
            dlManager.removeDLTask(bookBean.getDownloadUrl());
        }
        Intent intent = new Intent("com.allenex.downloadReceiver");
        sendBroadcast(intent);
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
