/*
 * Holds app-wide constants as interface fields, which are implicitly public static final and can
 * be read directly or inherited by implementing the interface. They cover activity request and
 * result codes, cache lifetimes in milliseconds, broadcast actions and extra keys, relative
 * download paths, view-state codes, and exam, book and download status numbers.
 */
package com.allenex.app.exam.common;

public interface Constants {

    /**
     * 登录状态跳转 resultCode = 100
     */
    int ACTIVITY_RESULT_CODE_LOGIN = 100;

    /**
     * CACHE有效时间
     */
    int CACHE_TIME = 1000 * 60 * 60 * 24 * 10;

    /**
     * CACHE有效时间
     */
    int CACHE_TIME_ONEDAY = 1000 * 60 * 60 * 24;

    /**
     * CACHE有效时间
     */
    int CACHE_TIME_FOR_1 = 1000 * 60 * 60 * 24;

    /**
     * These two action strings sit apart from DOWNLOAD_RECEIVER_ACTION below.
     */
    String ACTION_DOWNLOADING = "demo.service.downloading";

    String ACTION_DOWNLOADED = "demo.service.downloaded";

    /**
     * 最小剩余空间
     */
    int MIN_SPACE = 200;

    /**
     * 下载广播ACTION
     */
    String DOWNLOAD_RECEIVER_ACTION = "com.allenex.downloadReceiver";

    /**
     * 待下载章节
     */
    String DOWNLOAD_LIST = "downloadList";

    /**
     * 是否允许非wifi环境下下载
     */
    String ISNOTWIFI_CONTINUE = "isNotWifiContinue";

    /**
     * 是否允许使用网络
     */
    String IS_OPEN_NETWORK = "openNetWork";

    /**
     * 下载操作类型
     */
    String TODO = "todo";

    /**
     * 开始全部下载
     */
    String DL_TODO_ALL_FILE_DOWNLOAD = "allStart";

    /**
     * 初始化下载
     */
    String DL_INIT_DOWNLOAD = "mainInit";

    /**
     * 追加下载
     */
    String DL_TODO_ADD_FILE_DOWNLOAD = "addFileDownload";


    /**
     * 视频下载地址
     */
    String VIDEO_URL = "upload/media/m3u8_10/video.m3u8";

    /**
     * 字幕下载地址
     */
    String CAPTION_URL = "upload/media/caption.lrc";

    /**
     * 讲义下载地址
     */
    String LECTURE_URL = "lecture.htm";

    String CHOICE_TYPE = "choice_type";

    String EXAM_TYPE = "exam_type";

    /**
     * Activity request_code
     */
    public static final int ACTIVITY_REQUEST_CODE_MAIN_LOGIN = 101;

    public static final int ACTIVITY_REQUEST_CODE_MAIN_VERIFY = 102;

    public static final int ACTIVITY_REQUEST_CODE_MAIN_FRAGMENT_LOGIN = 103;

    public static final int ACTIVITY_REQUEST_CODE_MAIN_CHOICE_TYPE = 105;


    String APP_WEBVIEW_TITLE = "app_webview_title";
    String APP_WEBVIEW_URL = "app_webview_url";

    /**
     * View states run 0x0001 to 0x0005, with the error and empty states declared further down.
     * Save and submit use 10 and 11 instead.
     */
    int VIEW_STATUS_INIT = 0X0001;
    int VIEW_STATUS_SUCCESS = 0X0002;

    /**
     * 端口号
     */
    int SERVER_PORT = 12444;

    int TYPE_COLLECTION = 10002;

    int TYPE_FALT = 10001;

    /**
     * Exam tags take the consecutive values 20000 to 20012.
     */
    int EXAM_TAG_ABILITY = 20000;

    int EXAM_TAG_COLLECTION = 20001;

    int EXAM_TAG_FALT = 20002;

    int EXAM_TAG_KNOWLEDGE = 20003;

    int EXAM_TAG_REPORT = 20004;

    int EXAM_TAG_EVERY_YEAR = 20005;

    int EXAM_TAG_CONTINU = 20006;

    int EXAM_TAG_SEARCHRESULT = 20007;

    int EXAM_TAG_HIGHFREQUENCY = 20008;

    int EXAM_KNOWLEDGE_CONTINU = 20009;

    int EXAM_KNOWLEDGE_RESTART = 20010;

    int EXAM_ORIGINAL_QUESTION = 20011;

    int EXAM_DO_CONTINUE = 20012;

    /**
     * Activation status uses 1 for activated and 0 for not activated.
     */
    int BOOK_ACTIVATE_STATUS = 1;

    int BOOK_UNACTIVATE_STATUS = 0;

    int VIEW_STATUS_ERROR_NET = 0X0003;

    int VIEW_STATUS_ERROR_OTHER = 0X0004;

    int VIEW_STATUS_EMPTY = 0X0005;

    int VIEW_STATUS_SAVE_DATA = 10;

    int VIEW_STATUS_SUBMIT = 11;

    int ACTIVITY_REQUEST_CODE_ACTIVATE_BOOK = 30004;

    int ACTIVITY_REQUEST_CODE_ACTIVATE_BOOK_LOGIN = 30005;

    /**
     * Download states count down from 30015 (not started) to 30011 (finished).
     */
    int BOOK_DOWNLOAD_UNSTART_STATUS = 30015;

    int BOOK_DOWNLOAD_ERROR_STATUS = 30014;

    int BOOK_DOWNLOAD_PAUSE_STATUS = 30013;

    int BOOK_DOWNLOAD_ING_STATUS = 30012;

    int BOOK_DOWNLOAD_FINISH_STATUS = 30011;

    String RESULT_OK_FOR_ACTIVATE_BOOK = "isActivate";

    /**
     * Unlike the activation flags, free is 1 and not free is 2.
     */
    int BOOK_FOR_UNFREE = 2;

    int BOOK_FOR_FREE = 1;

    String EVENT_DOWNLOAD = "event_download";

    String EVENT_PLAY = "event_play";

}
