/*
 * Opens the PersonDongle screen when its view is clicked. The intent is built from, and started
 * through, the host activity that the given NetMusicRootFragment resolves via getHostActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.galtedex.imoker.person.PersonDongle;

class PersonDongleClickListener implements
		View.OnClickListener {
	final NetMusicRootFragment fragment;

	PersonDongleClickListener( NetMusicRootFragment netmusicrootfragment) {
		this.fragment = netmusicrootfragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(NetMusicRootFragment.getHostActivity(fragment), PersonDongle.class);
		NetMusicRootFragment.getHostActivity(fragment).startActivity(intent);
	}

}
