/*
 * Worker-thread body for a manual update, reading the context via ScreenProfile.contextOf. With no
 * network it dismisses progress and toasts a tip. With an APP_UPDATE_URL entry it starts a
 * download from UpgradeHelper's URL; otherwise it dismisses progress and toasts a storage message.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

import com.galtedex.imoker.R;

class ScreenProfile$UpdateRunnable
  implements Runnable
{
  final ScreenProfile profile;

  ScreenProfile$UpdateRunnable(ScreenProfile paramScreenProfile)
  {
    this.profile = paramScreenProfile;
  }

  public void run()
  {
    if (!NetworkChecker.isNetworkAvailable(ScreenProfile.contextOf(this.profile)))
    {
      UpgradeHelper.dismissProgress();
      // Gives this thread a looper so a toast can be made here; the later Looper.loop blocks the
      // thread from then on.
      Looper.prepare();
      CharSequence str = ScreenProfile.contextOf(this.profile).getResources().getText(R.string.game_go_on_download);
      Toast.makeText(ScreenProfile.contextOf(this.profile), str, 0).show();
      Looper.loop();
    }
    else
    {
      // Flag is set before the lookup, so it stays true when no URL is configured.
      UpgradeHelper.manualCheck = true;
      // Only presence is tested; the download address comes from UpgradeHelper.getDownloadUrl, and
      // false is passed as its third argument.
      if (ConfigReader.getInstance(ScreenProfile.contextOf(this.profile)).getValue("APP_UPDATE_URL") != null)
      {
        UpgradeHelper.startDownload(ScreenProfile.contextOf(this.profile), UpgradeHelper.getDownloadUrl(ScreenProfile.contextOf(this.profile)), false);
      }
      else
      {
        UpgradeHelper.dismissProgress();
        Looper.prepare();
        String fileChangeDir = ScreenProfile.contextOf(this.profile).getResources().getString(R.string.storage_not_enough);
        Toast.makeText(ScreenProfile.contextOf(this.profile), fileChangeDir, 0).show();
        Looper.loop();
      }
    }
  }
}
