/*
 * Server list tab that changes only the tap: it opens the server at the given index in
 * ImageRenderShow, tagged with this class's full name.
 */
package unnamed;

import com.galtedex.imoker.image.ImageRenderShow;

/**
 * The "remote pictures" tab of the picture host: the media servers found on the network; a tap
 * browses that server's pictures.
 */
public class MusicRootRef extends ServerListFragment {
    private static final String TAG2 = MusicRootRef.class.getName();

    @Override
    protected void onServerClick(int index) {
        openServer(ImageRenderShow.class, index, TAG2);
    }
}
