/*
 * Runs a manual update check off the main thread: with no network or no APP_UPDATE_URL configured
 * it dismisses the upgrade progress and shows a toast; otherwise it marks the check as manual and
 * has UpgradeUtils compare against the local version code.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

import com.galtedex.imoker.R;

class UpdateCheckRunnable implements Runnable {
	final CommandSenderThread owner;

	UpdateCheckRunnable(CommandSenderThread s) {
		owner = s;
	}

	public void run() {
		if (!NetUtil.isNetworkAvailable(CommandSenderThread.getContext(owner))) {
			UpgradeUtils.dismissProgress();
			// A Toast needs a Looper on the calling thread; loop then blocks, so the return after
			// it runs only once the loop quits.
			Looper.prepare();
			Toast.makeText(
					CommandSenderThread.getContext(owner),
					CommandSenderThread.getContext(owner).getResources().getText(
							R.string.download_exit_tip), Toast.LENGTH_SHORT)
					.show();
			Looper.loop();
			return;
		}
		UpgradeUtils.manualCheck = true;
		if (AppConfig.getInstance(CommandSenderThread.getContext(owner)).getValue("APP_UPDATE_URL") != null) {
			UpgradeUtils.checkVersion(CommandSenderThread.getContext(owner),
					UpgradeUtils.getLocalVersionCode(CommandSenderThread.getContext(owner)), false);
		} else {
			UpgradeUtils.dismissProgress();
			Looper.prepare();
			String download_filesize = CommandSenderThread.getContext(owner)
					.getResources().getString(R.string.download_filesize);
			Toast.makeText(CommandSenderThread.getContext(owner), download_filesize,
					Toast.LENGTH_SHORT).show();
			Looper.loop();
			return;
		}
	}
}
