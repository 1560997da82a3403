/*
 * Dialog handler that drops the CommandSenderThread singleton, so getInstance next builds a fresh
 * one.
 */
package unnamed;

import android.content.DialogInterface;

final class ClearInstanceClickListener implements DialogInterface.OnClickListener {
	ClearInstanceClickListener() {
	}

	public void onClick(DialogInterface dialog, int which) {
		CommandSenderThread.instance = null;
	}

}
