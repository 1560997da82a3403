package unnamed;

import android.content.Intent;
import android.util.Log;

import com.galtedex.easyshare.video.remote.VideoRenderShow;

/**
 * 视频界面的dms搜索
 */
public class DmsVideoFragment extends ServerListFragment {
    private static final String TAG3 = DmsVideoFragment.class.getName();

    /**
     * Only the list index reaches VideoRenderShow, under "dms_index", not the server itself.
     */
    @Override
    protected void onServerClick(int index) {
        Log.d(TAG3, "Enter sub");
        Intent intent = new Intent();
        intent.setClass(getActivity(), VideoRenderShow.class);
        intent.putExtra("dms_index", index);
        getActivity().startActivity(intent);
    }
}
