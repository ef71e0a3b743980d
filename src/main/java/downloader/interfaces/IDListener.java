package downloader.interfaces;

import java.io.File;

/**
 * 接口：下载监听器，下载时进度等的监听
 */
public interface IDListener {

  /**
   * 准备下载
   */
  void onPrepare();

  /**
   * 下载开始
   * 
   * @param name
   *          下载文件名
   * @param path
   *          下载路径
   * @param totalLen
   *          文件总大小，单位byte
   */
  void onStart(String name, String path, int totalLen);

  /**
   * 正在下载
   * 
   * @param progress
   *          下载的进度，单位千分之一
   */
  void onProgress(int progress);

  /**
   * 下载完成
   * 
   * @param file
   *          下载文件
   */
  void onFinish(File file);

  /**
   * 下载停止
   * 
   * @param reason
   *          下载停止的原因
   */
  void onStop(int reason);

  /**
   * 下载出错
   * 
   * @param status
   *          错误码
   * @param error
   *          错误信息
   */
  void onError(int status, String error);

  /**
   * 已经有文件，则为文件另外命名
   * 
   * @param file
   *          文件（可见）
   * @param index
   *          文件的位置，在文件名的()内
   */
  void onHasFile(File file, int index);

}
