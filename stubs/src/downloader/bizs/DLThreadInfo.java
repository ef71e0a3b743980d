/*
 * Stand-in for DLThreadInfo of the downloader library (not served by any registry): the part of a
 * file that one download thread of the DLManager stand-in fetches, from byte start to the end.
 */
package downloader.bizs;

class DLThreadInfo {

  final DLInfo info;

  final int start;

  DLThreadInfo(DLInfo info, int start) {
    this.info = info;
    this.start = start;
  }

}
