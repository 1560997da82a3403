/*
 * Dialog button listener that sets AboutFragment.context to null, whichever dialog or button
 * triggered it.
 */
package unnamed;

import android.content.DialogInterface;

final class AboutFragment$ClearListener
  implements DialogInterface.OnClickListener
{
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AboutFragment.context = null;
  }
}
