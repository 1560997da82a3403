/*
 * Lists media servers through ServerListFragment and, on a tap, hands the row index to openServer
 * with MediaServerShow as the screen to open.
 */
package unnamed;

import com.galtedex.imoker.local.MediaServerShow;

/**
 * The "pc_resource" tab of the local host: the media servers found on the network; a tap browses
 * all of that server's media.
 */
public class PcResourceFragment extends ServerListFragment {
    /**
     * Passed to openServer as the tag; it is this class's fully qualified name.
     */
    private static final String TAG2 = PcResourceFragment.class.getName();

    @Override
    protected void onServerClick(int index) {
        openServer(MediaServerShow.class, index, TAG2);
    }
}
