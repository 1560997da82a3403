/*
 * Click handler that opens FeedbackActivity, building and starting the Intent with the context
 * CommandSenderThread.getContext returns for the owner.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.galtedex.imoker.FeedbackActivity;

class FeedbackClickListener implements android.view.View.OnClickListener {
	final CommandSenderThread owner;

	FeedbackClickListener(CommandSenderThread s) {
		owner = s;
	}

	public void onClick(View v) {
		Intent identity = new Intent(CommandSenderThread.getContext(owner),
				FeedbackActivity.class);
		CommandSenderThread.getContext(owner).startActivity(identity);
	}
}
