/*
 * Stand-in for DLInfo of the downloader library (not served by any registry): one download task of
 * the DLManager stand-in, from its URL to the file it writes.
 */
package downloader.bizs;

import downloader.interfaces.IDListener;

import java.io.File;
import java.util.List;

class DLInfo {

  final String baseUrl;

  final String dirPath;

  final String fileName;

  final List<DLHeader> headers;

  final IDListener listener;

  File file;

  int totalBytes;

  int currentBytes;

  /**
   * Set by DLManager.removeDLTask; the download thread stops at its next read.
   */
  volatile boolean isStop;

  DLInfo(String baseUrl, String dirPath, String fileName, List<DLHeader> headers, IDListener listener) {
    this.baseUrl = baseUrl;
    this.dirPath = dirPath;
    this.fileName = fileName;
    this.headers = headers;
    this.listener = listener;
  }

}
