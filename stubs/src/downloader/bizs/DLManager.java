/*
 * Stand-in for DLManager of the downloader library (AigeStudio's MultiThreadDownloader, whose
 * interfaces are kept in src/main/java/downloader; the rest is not served by any registry). Each URL
 * downloads over HTTP on one thread into the folder dlStart names. A partly written file resumes with a
 * Range request, a complete one is reported by onHasFile with its length, and a URL already under way
 * gets the error "<url> is downloading.". The IDListener is called back on the main thread, and the
 * download thread waits for each call.
 */
package downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import downloader.interfaces.IDListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class DLManager {

  private static final int START = 1;
  private static final int PROGRESS = 2;
  private static final int STOP = 3;
  private static final int FINISH = 4;
  private static final int HAS_FILE = 5;
  private static final int ERROR = 6;

  private static DLManager sManager;

  private final Map<String, DLInfo> tasks = new HashMap<String, DLInfo>();

  private final Handler handler = new Handler(Looper.getMainLooper());

  private DLManager() {
  }

  /**
   * The context is not kept: each task writes to the folder dlStart is given.
   */
  public static synchronized DLManager getInstance(Context context) {
    if (sManager == null) {
      sManager = new DLManager();
    }
    return sManager;
  }

  /**
   * fileName null takes the last part of the URL's path.
   */
  public void dlStart(String url, String dirPath, String fileName, List<DLHeader> headers, IDListener listener) {
    DLInfo info = new DLInfo(url, dirPath, fileName, headers, listener);
    synchronized (tasks) {
      if (tasks.containsKey(url)) {
        post(info, ERROR, DLError.ERROR_REPEAT_URL, url + " is downloading.");
        return;
      }
      tasks.put(url, info);
    }
    Thread thread = new Thread(new DLTask(info));
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * The thread reports onStop; what it wrote stays for a later dlStart to resume.
   */
  public void dlStop(String url) {
    removeDLTask(url);
  }

  /**
   * Frees the URL at once, so it can start again while its old thread winds down.
   */
  public void removeDLTask(String url) {
    synchronized (tasks) {
      DLInfo info = tasks.remove(url);
      if (info != null) {
        info.isStop = true;
      }
    }
  }

  private void end(DLInfo info, int what, int arg, String text) {
    synchronized (tasks) {
      if (tasks.get(info.baseUrl) == info) {
        tasks.remove(info.baseUrl);
      }
    }
    post(info, info.isStop ? STOP : what, info.isStop ? info.currentBytes : arg, text);
  }

  /**
   * Calls the listener on the main thread. A download thread waits until the call has run, as the
   * library's own threads call their listener in line, so the download never runs ahead of it.
   */
  private void post(final DLInfo info, final int what, final int arg, final String text) {
    final Runnable call = new Runnable() {
      @Override
      public void run() {
        switch (what) {
          case START:
            info.listener.onStart(info.file.getName(), text, arg);
            break;
          case PROGRESS:
            info.listener.onProgress(arg);
            break;
          case STOP:
            info.listener.onStop(arg);
            break;
          case FINISH:
            info.listener.onFinish(info.file);
            break;
          case HAS_FILE:
            info.listener.onHasFile(info.file, arg);
            break;
          default:
            info.listener.onError(arg, text);
            break;
        }
      }
    };
    if (Looper.myLooper() == Looper.getMainLooper()) {
      call.run();
      return;
    }
    final CountDownLatch done = new CountDownLatch(1);
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          call.run();
        } finally {
          done.countDown();
        }
      }
    });
    try {
      done.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private class DLTask implements Runnable, IDLThreadListener {

    private final DLInfo info;

    private int permille = -1;

    DLTask(DLInfo info) {
      this.info = info;
    }

    @Override
    public void run() {
      HttpURLConnection conn = null;
      try {
        String name = info.fileName;
        if (name == null) {
          String path = new URL(info.baseUrl).getPath();
          name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        }
        info.file = new File(info.dirPath, name);
        File dir = info.file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
          end(info, ERROR, DLError.ERROR_CREATE_FILE, "Cannot create " + dir);
          return;
        }
        int start = (int) info.file.length();
        conn = (HttpURLConnection) new URL(info.baseUrl).openConnection();
        if (info.headers != null) {
          for (DLHeader header : info.headers) {
            conn.setRequestProperty(header.key, header.value);
          }
        }
        if (start > 0) {
          conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        int code = conn.getResponseCode();
        int length = conn.getContentLength();
        if (code == 416 || code == HttpURLConnection.HTTP_OK && start > 0 && start == length) {
          end(info, HAS_FILE, start, null);
          return;
        }
        if (code == HttpURLConnection.HTTP_OK) {
          // The server sent the whole file: write it from the beginning.
          start = 0;
        } else if (code != HttpURLConnection.HTTP_PARTIAL) {
          end(info, ERROR, DLError.ERROR_OPEN_CONNECT, "HTTP " + code + " for " + info.baseUrl);
          return;
        }
        info.totalBytes = start + length;
        info.currentBytes = start;
        if (info.isStop) {
          end(info, STOP, start, null);
          return;
        }
        post(info, START, info.totalBytes, conn.getURL().toString());
        transfer(conn.getInputStream(), new DLThreadInfo(info, start));
      } catch (IOException e) {
        end(info, ERROR, DLError.ERROR_OPEN_CONNECT, e.toString());
      } finally {
        if (conn != null) {
          conn.disconnect();
        }
      }
    }

    private void transfer(InputStream in, DLThreadInfo thread) throws IOException {
      RandomAccessFile out = new RandomAccessFile(thread.info.file, "rw");
      try {
        out.setLength(thread.start);
        out.seek(thread.start);
        byte[] buffer = new byte[256];
        int n;
        while (!thread.info.isStop && (n = in.read(buffer)) != -1) {
          if (thread.info.isStop) {
            break;
          }
          out.write(buffer, 0, n);
          onProgress(n);
        }
      } finally {
        out.close();
        in.close();
      }
      if (thread.info.isStop) {
        onStop(thread);
      } else {
        onFinish(thread);
      }
    }

    /**
     * Reports progress in thousandths of the file, once per change.
     */
    @Override
    public void onProgress(int size) {
      info.currentBytes += size;
      int now = info.totalBytes > 0 ? (int) (1000L * info.currentBytes / info.totalBytes) : 0;
      if (now != permille) {
        permille = now;
        post(info, PROGRESS, now, null);
      }
    }

    @Override
    public void onStop(DLThreadInfo threadInfo) {
      post(threadInfo.info, STOP, threadInfo.info.currentBytes, null);
    }

    @Override
    public void onFinish(DLThreadInfo threadInfo) {
      end(threadInfo.info, FINISH, 0, null);
    }

  }

}
