package unnamed;

import android.content.Intent;
import android.util.Log;

import com.galtedex.imoker.local.MediaServerShow;

/**
 * The "pc_resource" tab of the local host: the media servers found on the network; a tap browses
 * all of that server's media.
 */
public class PcResourceFragment extends ServerListFragment {
    private static final String TAG2 = PcResourceFragment.class.getName();

    @Override
    protected void onServerClick(int index) {
        Log.d(TAG2, "Enter sub");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MediaServerShow.class);
        intent.putExtra("dms_index", index);
        getActivity().startActivity(intent);
    }
}
