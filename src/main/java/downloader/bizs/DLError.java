/*
 * Integer error codes for the downloader, kept as constants in a class that cannot be
 * instantiated; the values are not contiguous (0 to 2, then 101, 137, 138, 333).
 */
package downloader.bizs;

/**
 * 错误码
 */
public final class DLError {

  /**
   * 未开启数据连接
   */
  public static final int ERROR_NOT_NETWORK = 0;

  /**
   * 创建文件失败
   */
  public static final int ERROR_CREATE_FILE = 1;

  /**
   * url不合法
   */
  public static final int ERROR_INVALID_URL = 2;

  /**
   * url重复
   */
  public static final int ERROR_REPEAT_URL = 101;

  /**
   * 无法获取真实的url
   */
  public static final int ERROR_CANNOT_GET_URL = 137;

  /**
   * 无法建立连接
   */
  public static final int ERROR_OPEN_CONNECT = 138;

  /**
   * 无法重定向完成
   */
  public static final int ERROR_UNHANDLED_REDIRECT = 333;

  /**
   * Private so the class serves only as a constant holder.
   */
  private DLError() {

  }

}
