/*
 * A server-list fragment whose server taps open MusicRenderShow through the inherited openServer,
 * passing the tapped index and a tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.imoker.music.MusicRenderShow;


public class NetMusicRootFragment extends ServerListFragment {
	/**
	 * Holds MusicRootRef's fully qualified class name, not this fragment's.
	 */
	private static final String TAG2 = MusicRootRef.class.getName();

	static class RootViewHolder {
		RelativeLayout layout1;
		RelativeLayout layout2;
		RelativeLayout layout3;
		ImageView icon3;
		ImageView icon4;
		ImageView icon5;
		ImageView icon6;
		ImageView icon7;
		TextView label1;
		TextView label2;
		ProgressBar progressBar;
		ImageView searchIcon;
		ImageView clearIcon;
		
	}

	@Override
	protected void onServerClick(int index) {
		openServer(MusicRenderShow.class, index, TAG2);
	}
}
