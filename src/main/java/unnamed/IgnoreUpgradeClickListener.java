/*
 * A dialog button handler that records today's date as the day the user ignored an upgrade, unless
 * UpgradeChecker.skipIgnoreRecord is set, and ends the process when UpgradeChecker.forceUpgrade is
 * set.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

final class IgnoreUpgradeClickListener implements DialogInterface.OnClickListener {

  final Context context;

  IgnoreUpgradeClickListener(Context context) {
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    if(!UpgradeChecker.skipIgnoreRecord){
        // The date is stored as text in yyyy-MM-dd form.
        String buildDate = DateUtil.format(new Date(System.currentTimeMillis()),"yyyy-MM-dd");
        CommonPrefs.saveString(context, "user_ignore_upgrade_time", buildDate);
    }
    if(UpgradeChecker.forceUpgrade){
        System.exit(0);
    }
  }

}
