/*
 * Dialog button listener that shows the update dialog for its stored url with true as the flag,
 * then assigns null to ScreenProfile.marginTop, ignoring which button was pressed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class ScreenProfile$UpdateDialogListener
  implements DialogInterface.OnClickListener
{
  final Context context;
  final String url;

  ScreenProfile$UpdateDialogListener(Context paramContext, String paramString)
  {
    this.context = paramContext;
    this.url = paramString;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    UpgradeHelper.showUpdateDialog(this.context, this.url, true);
    ScreenProfile.marginTop = null;
  }
}
