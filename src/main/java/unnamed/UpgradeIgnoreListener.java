/*
 * Handles the dialog button that ignores an upgrade, storing today's date unless the skip flag is
 * set, and exiting the process when the update is forced.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

final class UpgradeIgnoreListener
  implements DialogInterface.OnClickListener
{
  UpgradeIgnoreListener(Context context)
  {
    this.context = context;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    if (!BaseApplication.skipIgnoreRecord) {
      Date currDate = new Date(System.currentTimeMillis());
      // The date is kept to the day, so two ignores on the same day store the same value.
      String dateStr = MessageUtil.formatDate(currDate, "yyyy-MM-dd");
      CommonPrefs.saveString(this.context, "user_ignore_upgrade_time", dateStr);
    }
    if (BaseApplication.forceUpdate)
      System.exit(0);
  }

  private Context context;
}
