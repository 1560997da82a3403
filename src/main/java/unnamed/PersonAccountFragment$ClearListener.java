/*
 * Dialog button listener that sets PersonAccountFragment.context to null on any click, ignoring
 * its arguments.
 */
package unnamed;

import android.content.DialogInterface;

final class PersonAccountFragment$ClearListener
  implements DialogInterface.OnClickListener
{
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    PersonAccountFragment.context = null;
  }
}
