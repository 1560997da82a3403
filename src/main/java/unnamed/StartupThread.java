/*
 * A thread that runs UpgradeChecker.checkUpgrade with the context, key and overwrite flag given at
 * construction, so the check runs away from the caller's thread.
 */
package unnamed;

import android.content.Context;

final class StartupThread extends Thread {

  final Context context;
  final String key;
  final boolean overwrite;

  StartupThread(Context context, String key, boolean overwrite) {
    this.context = context;
    this.key = key;
    this.overwrite = overwrite;
  }

  @Override
  public void run() {
    UpgradeChecker.checkUpgrade(context, key, overwrite);
  }

}
