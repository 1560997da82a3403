/*
 * Reacts to device events by their code. Codes 3 and 4 refresh the shared device list and pass the
 * event on. Codes 2 and 1 broadcast an add or a remove intent that carries the device name as
 * "dms_uri". Any other code is ignored.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import java.util.List;

import org.cybergarage.upnp.DeviceList;

// Was nested in LocalDatabase; it repeats DlnaDeviceFinder.DlnaEventListener (see README).
class DeviceEventListener implements DlnaDialog.DlnaListener {
	private DeviceEventListener() {

	}

	@Override
	public void onDeviceEvent(int event, String name) {
		// For 3 or 4, the whole list is fetched again from ImageLoader2 and stored in
		// ServerListFragment.loadDevices(). The event is then forwarded to the registered
		// controller if there is one, and the list is passed to every MdnsDeviceFinder.
		if(event == 4||event== 3){
			DeviceList list = ImageLoader2.getInstance().getDevices();
			ServerListFragment.loadDevices().setDevices(list);
			DlnaDialog.DlnaListener controller = ServerListFragment.loadDevices().getController();
			if(controller!=null){
				controller.onDeviceEvent(event, name);
			}
			Log.i("DeviceFindWithDlna", "DlanDeviceList.size:"+list.size());

			// finders may be null; a null or empty list skips the mDNS update.
			if(getFinders()!=null&&getFinders().size()>0){
				for(MdnsDeviceFinder finder:getFinders()){
					finder.setMdnsUtils(list);
				}
			}
		}else if(event== 2){
			final Intent intent = new Intent(
					"com.galtedex.easyshare.render.server.add");
			intent.putExtra("dms_uri", name);
			getContext().sendBroadcast(intent);
			System.out.println("askjdflkajslkdfj-->"+name);
		}else if(event== 1){
			final Intent intent = new Intent(
					"com.galtedex.easyshare.render.server.remove");
			intent.putExtra("dms_uri", name);
			getContext().sendBroadcast(intent);
		}
	}

	// LocalDatabase's finders and getFinders, which only this listener read.
	private List<MdnsDeviceFinder> finders;

	private List<MdnsDeviceFinder> getFinders(){
		return finders;
	}
}
