/*
 * Dialog handler that starts downloading url through UpgradeUtils, then drops the
 * CommandSenderThread singleton so getInstance next builds a new one.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class UpdateConfirmClickListener implements
		android.content.DialogInterface.OnClickListener {
	final Context context;
	final String url;

	UpdateConfirmClickListener(Context s, String s1) {
		context = s;
		url = s1;
	}

	public void onClick(DialogInterface dialog, int which) {
		UpgradeUtils.startDownload(context, url, true);
		CommandSenderThread.instance = null;
	}
}
