/*
 * Dialog button listener that assigns null to ScreenProfile.marginTop on any click, ignoring its
 * arguments.
 */
package unnamed;

import android.content.DialogInterface;

final class ScreenProfile$ClearListener
  implements DialogInterface.OnClickListener
{
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    ScreenProfile.marginTop = null;
  }
}
