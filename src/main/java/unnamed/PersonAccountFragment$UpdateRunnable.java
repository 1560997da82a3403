/*
 * Worker-thread body for a manual update that reads the context through
 * PersonAccountFragment.contextOf at each use. With no network it dismisses the progress dialog
 * and toasts a tip. With an APP_UPDATE_URL entry it starts a download from UpgradeHelper's URL;
 * otherwise it dismisses progress and toasts a storage message.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

import com.galtedex.imoker.R;

class PersonAccountFragment$UpdateRunnable
  implements Runnable
{
  final PersonAccountFragment fragment;

  PersonAccountFragment$UpdateRunnable(PersonAccountFragment paramPersonAccountFragment)
  {
    this.fragment = paramPersonAccountFragment;
  }

  public void run()
  {
    if (!NetworkChecker.isNetworkAvailable(PersonAccountFragment.contextOf(this.fragment)))
    {
      UpgradeHelper.dismissProgress();
      // Toast needs a looper on this background thread; Looper.loop then blocks, so run does not
      // return on this path.
      Looper.prepare();
      CharSequence str = PersonAccountFragment.contextOf(this.fragment).getResources().getText(R.string.download_exit_tip);
      Toast.makeText(PersonAccountFragment.contextOf(this.fragment), str, 0).show();
      Looper.loop();
    }
    else
    {
      // Set before the config lookup, so it is true even when no update address is configured.
      UpgradeHelper.manualCheck = true;
      // Only the presence of the entry is tested; the download address itself comes from
      // UpgradeHelper.getDownloadUrl.
      if (ConfigReader.getInstance(PersonAccountFragment.contextOf(this.fragment)).getValue("APP_UPDATE_URL") != null)
      {
        UpgradeHelper.startDownload(PersonAccountFragment.contextOf(this.fragment), UpgradeHelper.getDownloadUrl(PersonAccountFragment.contextOf(this.fragment)), false);
      }
      else
      {
        UpgradeHelper.dismissProgress();
        Looper.prepare();
        String fileChangeDir = PersonAccountFragment.contextOf(this.fragment).getResources().getString(R.string.download_filesize);
        Toast.makeText(PersonAccountFragment.contextOf(this.fragment), fileChangeDir, 0).show();
        Looper.loop();
      }
    }
  }
}
