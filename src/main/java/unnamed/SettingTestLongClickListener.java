/*
 * Long-click handler that opens SettingTestActivty through the context
 * CommandSenderThread.getContext returns for the owner.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.galtedex.imoker.person.SettingTestActivty;

class SettingTestLongClickListener implements View.OnLongClickListener {
	final CommandSenderThread owner;

	SettingTestLongClickListener(CommandSenderThread s) {
		owner = s;
	}

	public boolean onLongClick(View v) {
		Intent identity = new Intent(CommandSenderThread.getContext(owner),
				SettingTestActivty.class);
		CommandSenderThread.getContext(owner).startActivity(identity);
		// Returning false leaves the long click unconsumed, so the view may still deliver a normal
		// click on release.
		return false;
	}
}
