package downloader.bizs;

import java.util.List;

/**
 * 多线程表操作
 */
interface IThreadDAO {

  /**
   * 向数据库中插入一条多线程的信息
   * 
   * @param dlThreadInfo
   *          一条多线程的信息
   */
  void insertThreadInfo(final DLThreadInfo dlThreadInfo);

  /**
   * 删除多线程表中某一线程的数据
   * 
   * @param id
   *          线程的id
   */
  void deleteThreadInfo(String id);

  /**
   * 删除多线程表中某一任务的所有数据
   * 
   * @param url
   *          任务的url
   */
  void deleteAllThreadInfo(String url);

  /**
   * 更新多线程表中某一条多线程信息
   * 
   * @param dlThreadInfo
   *          一条多线程信息
   */
  void updateThreadInfo(DLThreadInfo dlThreadInfo);

  /**
   * 查询某一线程的信息
   * 
   * @param threadId
   *          线程的id
   * @return 多线程的信息
   */
  DLThreadInfo queryThreadInfo(String threadId);

  /**
   * 查询某一任务的所有任务信息
   * 
   * @param url
   *          任务的url
   * @return 一组多线程的信息
   */
  List< DLThreadInfo > queryAllThreadInfo(String url);

}
