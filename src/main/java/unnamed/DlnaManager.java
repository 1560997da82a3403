package unnamed;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.UPnP;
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

	public void init(Context context) {
	}
	
	/**
	 * stop() nulls the controller, so the next call builds a fresh one.
	 */
	public MediaController getController(){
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
			controller = null;
		}
	}

	public DeviceList getRendererDevices() {
		if(controller==null)
		{
			controller=new MediaController();
		}
		// Caches the latest renderer list on each call.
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
            
            if (rootNode == null) {
                dev = null;
            } else {
                Node deviceNode = rootNode.getNode("device");
                if (deviceNode == null) {
                    dev = null;
                } else {
                    dev = new Device(rootNode, deviceNode);
                    dev.setLocation(url);
                    // Location and port are kept so later requests reach the same host and port.
                    dev.setHTTPPort(port);
                }
            }
        } catch (MalformedURLException e) {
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
        // Null on any exception or when the description has no device node.
        return dev;
    }

}
