/*
 * Dialog button listener holding a context and url. On any click it shows the update dialog for
 * that url with true as the flag, and only then sets PersonAccountFragment.context to null.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class PersonAccountFragment$UpdateDialogListener
  implements DialogInterface.OnClickListener
{
  final Context context;
  final String url;

  PersonAccountFragment$UpdateDialogListener(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.url = paramString;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    UpgradeHelper.showUpdateDialog(this.context, this.url, true);
    PersonAccountFragment.context = null;
  }
}
