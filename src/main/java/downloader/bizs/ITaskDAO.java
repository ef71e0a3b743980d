package downloader.bizs;

/**
 * 任务表操作
 */
interface ITaskDAO {

  /**
   * 向数据库中插入一条任务信息
   * 
   * @param dlInfo
   *          一条任务信息
   */
  void insertTaskInfo(final DLInfo dlInfo);

  /**
   * 删除某一任务
   * 
   * @param url
   *          任务的url
   */
  void deleteTaskInfo(String url);

  /**
   * 更新任务信息表中某一条任务信息
   * 
   * @param dlInfo
   *          一条任务信息
   */
  void updateTaskInfo(DLInfo dlInfo);

  /**
   * 查询某一任务的信息
   * 
   * @param url
   *          任务的url
   * @return
   */
  DLInfo queryTaskInfo(String url);

}
