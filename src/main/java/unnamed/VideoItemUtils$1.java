/*
 * Background thread that asks DlnaManager for a device built from the chosen device's type and
 * host address, and stores it in MyApplication.upnpDevice. Success is announced by a broadcast
 * intent. Failure shows a short toast, for which the thread first prepares a Looper and then
 * blocks in Looper.loop.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

final class VideoItemUtils$1 extends Thread {
	final Context val$context;
	final DeviceInfo2 val$deviceInfo;

	VideoItemUtils$1(DeviceInfo2 deviceInfo, Context context) {
		super();
		this.val$deviceInfo = deviceInfo;
		this.val$context = context;
	}

	public void run() {
		MyApplication.upnpDevice = DlnaManager.createDlnaDevice(
				this.val$deviceInfo.getDevType(),
				this.val$deviceInfo.getHostAddress());
		if (MyApplication.upnpDevice != null) {
			Intent intent = new Intent("com.galtedex.easyshare.render");
			this.val$context.sendBroadcast(intent);
		} else {
			Looper.prepare();
			Toast.makeText(this.val$context,
					this.val$context.getString(R.string.selectdevicetype_handselect), 0).show();
			Looper.loop();
		}
	}
}
