/*
 * Click handler that opens the PersonDongle activity, using the context
 * UdpReceiverThread.getContext returns for the owning receiver.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.galtedex.imoker.person.PersonDongle;

class UdpReceiverClickListener implements android.view.View.OnClickListener {
	final UdpReceiverThread owner;

	UdpReceiverClickListener(UdpReceiverThread s) {
		owner = s;
	}

	public void onClick(View arg0) {
		Intent intent = new Intent(UdpReceiverThread.getContext(owner),
				PersonDongle.class);
		UdpReceiverThread.getContext(owner).startActivity(intent);
	}
}
