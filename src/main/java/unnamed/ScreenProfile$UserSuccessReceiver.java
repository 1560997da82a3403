/*
 * Broadcast receiver bound to a ScreenProfile that it never reads; it only logs a debug line for
 * the exact action "UserSuccess".
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScreenProfile$UserSuccessReceiver extends BroadcastReceiver
{
  final ScreenProfile profile;

  ScreenProfile$UserSuccessReceiver(ScreenProfile paramScreenProfile)
  {
    this.profile = paramScreenProfile;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    if (action.equals("UserSuccess"))
      Log.d("PerosnAccount", "===========AppConstants.UserSuccess=============");
  }
}
