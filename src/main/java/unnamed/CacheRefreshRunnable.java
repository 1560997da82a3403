/*
 * Runs the second-level catalog request on whichever thread executes it, using the current user
 * code. Any exception from building or calling the VodAction is printed and swallowed, so the end
 * log line is still written.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.galtedex.imoker.video.data.VodAction;

class CacheRefreshRunnable implements Runnable {
    private final Fragment fragment;

    CacheRefreshRunnable(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        VodAction vodAction = null;
        Log.e("tagckb","---reflashVideoCache start()");
        try {
            vodAction = new VodAction(fragment.getActivity());
            String userid = UserConfig.getInstance().getUserCode();
            //获取2级目录信息
            vodAction.getPreCatalog(ServerUrls.catalogUrl,2,userid,0,5,true);
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("tagckb", "---reflashVideoCache end()");
    }
}
