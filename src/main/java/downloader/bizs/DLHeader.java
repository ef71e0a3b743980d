package downloader.bizs;

/**
 * 请求中的头
 */
public class DLHeader {

  /**
   * Immutable header pair: both fields are final and set only here.
   */
  public final String key;

  public final String value;

  /**
   * 构造函数
   * 
   * @param key
   *          键
   * @param value
   *          值
   */
  public DLHeader(String key, String value) {
    this.key = key;
    this.value = value;
  }

}
