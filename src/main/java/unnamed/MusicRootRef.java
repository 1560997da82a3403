package unnamed;

import android.content.Intent;
import android.util.Log;

import com.galtedex.imoker.image.ImageRenderShow;

/**
 * The "remote pictures" tab of the picture host: the media servers found on the network; a tap
 * browses that server's pictures.
 */
public class MusicRootRef extends ServerListFragment {
    private static final String TAG2 = MusicRootRef.class.getName();

    @Override
    protected void onServerClick(int index) {
        Log.d(TAG2, "Enter sub");
        Intent intent = new Intent();
        intent.setClass(getActivity(), ImageRenderShow.class);
        intent.putExtra("dms_index", index);
        getActivity().startActivity(intent);
    }
}
