package downloader.bizs;

/**
 * 接口：线程操作
 */
interface IDLThreadListener {

  /**
   * 下载完成回调
   */
  void onFinish(DLThreadInfo threadInfo);

  /**
   * 下载线程停止
   * 
   * @param threadInfo
   */
  void onStop(DLThreadInfo threadInfo);

  /**
   * 更新进度
   * 
   * @param size
   *          新增的下载量
   */
  void onProgress(int size);

}
