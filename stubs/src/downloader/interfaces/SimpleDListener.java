/*
 * Stand-in for SimpleDListener of the downloader library (not served by any registry): an IDListener
 * whose callbacks do nothing, for listeners that override only some of them.
 */
package downloader.interfaces;

import java.io.File;

public class SimpleDListener implements IDListener {

  @Override
  public void onPrepare() {
  }

  @Override
  public void onStart(String name, String path, int totalLen) {
  }

  @Override
  public void onProgress(int progress) {
  }

  @Override
  public void onFinish(File file) {
  }

  @Override
  public void onStop(int reason) {
  }

  @Override
  public void onError(int status, String error) {
  }

  @Override
  public void onHasFile(File file, int index) {
  }

}
