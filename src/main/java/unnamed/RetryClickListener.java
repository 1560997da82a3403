/*
 * A dialog button handler that starts the upgrade service again with the context it was built
 * with.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

  final Context context;

  RetryClickListener(Context context) {
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    UpgradeUtils.startUpgradeService(context);
  }

}
