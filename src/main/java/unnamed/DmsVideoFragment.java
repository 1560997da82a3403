/*
 * Server list whose click handler opens the chosen server with the VideoRenderShow screen, passing
 * the clicked index and this class name.
 */
package unnamed;

import com.galtedex.easyshare.video.remote.VideoRenderShow;

/**
 * 视频界面的dms搜索
 */
public class DmsVideoFragment extends ServerListFragment {
    private static final String TAG3 = DmsVideoFragment.class.getName();

    @Override
    protected void onServerClick(int index) {
        openServer(VideoRenderShow.class, index, TAG3);
    }
}
