/*
 * Broadcast receiver holding a MediumPortraitProfile that it never reads in onReceive. It only
 * writes a debug log line when the action is exactly "UserSuccess".
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MediumPortraitProfile$UserSuccessReceiver extends BroadcastReceiver
{
  final MediumPortraitProfile profile;

  MediumPortraitProfile$UserSuccessReceiver(MediumPortraitProfile paramMediumPortraitProfile)
  {
    this.profile = paramMediumPortraitProfile;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    if (action.equals("UserSuccess"))
      Log.d("PerosnAccount", "===========AppConstants.UserSuccess=============");
  }
}
