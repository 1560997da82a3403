/*
 * Runs on a background thread and starts an update from the given URL, but only when no update is
 * already in progress and the URL is not null or blank.
 */
package unnamed;

import android.content.Context;

final class UpgradeCheckThread extends Thread
{
  UpgradeCheckThread(Context context, String url, boolean updateFlag)
  {
    this.context = context;
    this.url = url;
    this.updateFlag = updateFlag;
  }

  public void run()
  {
    // Trimming makes a whitespace-only URL count as blank.
    if ((!BaseApplication.isUpdating(this.context)) && (this.url != null) && (!this.url.trim().equals("")))
    {
    	BaseApplication.startUpdate(this.context, this.url, this.updateFlag);
    }
  }

  private Context context;
  private String url;
  private boolean updateFlag;
}
