/*
 * Owns the app's UPnP control point and media renderer, and turns device arrivals and departures
 * into numbered events for listeners. start registers a device-change listener on the controller
 * and starts the controller. Each change is sorted by device type and sent first to the listener
 * given to setListener, then to every listener in the list. stop and destroy drop the controller,
 * and getController and getRendererDevices build a fresh one on demand. createDlnaDevice builds a
 * Device directly from a known address by fetching its description XML.
 */
package unnamed;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.ParserException;

public class DlnaManager {
	static class DlnaManagerHolder {
		static DlnaManager instance = new DlnaManager();
	}

	public static DlnaManager getInstance() {
		return DlnaManagerHolder.instance;
	}

	private MediaController controller = new MediaController();

	private MediaRenderer renderer = new MediaRenderer();

	private DeviceList devices;

	private DlanListener listener;

	/**
	 * A copy-on-write list lets listeners add or remove themselves during a callback without
	 * breaking the loop in notifyDevice.
	 */
	private final List<DlanListener> listeners = new CopyOnWriteArrayList<DlanListener>();

	private boolean started;

	/**
	 * A device event: 1 a media server left, 2 one came (with its location), 3 a renderer came,
	 * 4 one left.
	 */
	public interface DlanListener {
		void onDeviceEvent(int msg, String url);
	}

	public void init(Context context) {
	}

	public void setContext(Context context) {
	}

	public void setListener(DlanListener listener) {
		this.listener = listener;
	}

	public void addListener(DlanListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DlanListener listener) {
		listeners.remove(listener);
	}

	private void notifyDevice(Device device, boolean added) {
		String type = device.getDeviceType();
		int msg;
		// A type containing "MediaServer" gives 2 when added and 1 when removed. A type containing
		// "MediaRenderer" gives 3 and 4. Any other device type sends nothing. A server of type
		// ...:MediaServer:1 appearing therefore sends 2 with its location URL.
		if (type.contains("MediaServer"))
			msg = added ? 2 : 1;
		else if (type.contains("MediaRenderer"))
			msg = added ? 3 : 4;
		else
			return;
		if (listener != null)
			listener.onDeviceEvent(msg, device.getLocation());
		for (DlanListener l : listeners)
			l.onDeviceEvent(msg, device.getLocation());
	}

	/**
	 * Starts the control point, whose found and lost servers and renderers go to the listeners.
	 */
	public synchronized void start() {
		if (started)
			return;
		// A control point takes a listener once, so a start that failed and is tried again adds none.
		getController().addDeviceChangeListener(deviceChanges);
		// started holds the result of controller.start, so a start that failed can be tried again.
		started = controller.start();
	}

	private final DeviceChangeListener deviceChanges = new DeviceChangeListener() {
		public void deviceAdded(Device device) {
			notifyDevice(device, true);
		}

		public void deviceRemoved(Device device) {
			notifyDevice(device, false);
		}
	};

	public void search() {
		getController().search();
	}

	/**
	 * Stops the control point and forgets the finder's listener; the next start builds a new one.
	 */
	public synchronized void destroy() {
		stop();
		// Clearing started lets the next start register and start again on the new controller that
		// getController then creates.
		started = false;
		listener = null;
	}
	
	public MediaController getController(){
		// Recreates the controller after stop has cleared it, so callers never get null here.
		if(controller==null)
		{
			controller=new MediaController();
		}
		return controller;
	}
	
	public MediaRenderer getRenderer(){
		return renderer;
	}

	public void stop() {
		if (controller != null) {
			controller.stop();
			// Nulling the field makes the next getController or getRendererDevices create a new
			// controller that has not been started.
			controller = null;
		}
	}

	public DeviceList getRendererDevices() {
		if(controller==null)
		{
			controller=new MediaController();
		}
		devices = controller.getRendererDeviceList();
		return devices;
	}
	
	
    public static Device createDlnaDevice(String flag, String ip) {
        String url = "";
        int port = 0;
        if ("B".equals(flag) || "H".equals(flag)) {
            port = 39520;
            url = "http://" + ip + ":" + port + "/description.xml";
        } else if ("D".equals(flag)) {
            port = 2870;
            url = "http://" + ip + ":" + port + "/dmr.xml";
        }
        DeviceCommon.logConnectDevice("HomePlayer", "createDLNADevice", "location = " + url);
        Device dev = null;
        URL descURL;
        try {
            descURL = new URL(url);
            Node rootNode = UPnP.getXMLParser().parse(descURL);
            
            // Returns null when the parse gives no root or the root has no device element.
            // Otherwise the new device keeps the URL as its location and the port as its HTTP
            // port.
            if (rootNode == null) {
                dev = null;
            } else {
                Node deviceNode = rootNode.getNode("device");
                if (deviceNode == null) {
                    dev = null;
                } else {
                    dev = new Device(rootNode, deviceNode);
                    dev.setLocation(url);
                    dev.setHTTPPort(port);
                }
            }
        } catch (MalformedURLException e) {
            // Each failure is logged and swallowed, so callers get null rather than an exception.
            e.printStackTrace();
            Logger2.log(6, "createDLNADevice", e);
            DeviceCommon.logConnectDevice("HomePlayer", "createDLNADevice", "exception:" + e.getMessage());
        } catch (ParserException e) {
            e.printStackTrace();
            Logger2.log(6, "createDLNADevice", e);
            DeviceCommon.logConnectDevice("HomePlayer", "createDLNADevice", "exception:" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log(6, "createDLNADevice", e);
            DeviceCommon.logConnectDevice("HomePlayer", "createDLNADevice", "exception:" + e.getMessage());
        }
        return dev;
    }

}
