/*
 * Builds a UPnP MediaServer LocalDevice with Cling, filling in device, manufacturer and model
 * details and binding a ContentDirectory service whose instances are DmsContentDirectory objects.
 * It also creates an HttpServer on port 8195 over external storage. The constructor does all of
 * this, so getDevice returns a ready device once construction returns, and stopServer shuts the
 * HTTP server down.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Random;

import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.types.DLNADoc;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService;

public class MediaServerDevice
{

	private static final String tag = MediaServerDevice.class.getSimpleName();
	/**
	 * Static, so each new device overwrites the address that the previous one stored.
	 */
	private static InetAddress localAddress;
	private String deviceName = "DigitalMediaServer";
	private String description = "";
	private LocalDevice localDevice;
	HttpServer httpServer;

	public MediaServerDevice(InetAddress addr, String deviceName, Icon[] icons, String description) throws ValidationException
	{
		this.deviceName = deviceName;
		this.description = description;
		createDevice(addr, icons);
	}

	private void createDevice(InetAddress addr, Icon[] iconsList) throws ValidationException
	{
		localAddress = addr;

		// random suffix for the friendly name
		Random r = new Random();
		// Each digit is 0 to 8, because nextInt(9) excludes 9.
		int x = r.nextInt(9);
		int y = r.nextInt(9);
		int z = r.nextInt(9);

		// c is the last hex digit of x*z+y. With x=2, y=4 and z=5, x*z+y is 14, which is hex "e",
		// so c is 'e' and the suffix becomes _M245e.
		int a = Integer.toHexString((x * z + y)).length() - 1;
		char c = Integer.toHexString((x * z + y)).charAt(a);

		String modelName = Build.MODEL + "_M" + x + y + z + c;

		ManufacturerDetails m = new ManufacturerDetails("examplecorp", "http://www.examplecorp.example");
		ModelDetails mDetails = new ModelDetails("Examplecorp Digital Media Server", "Examplecorp Digital Media Server for Android", "1.0");

		// modelName is passed as the friendly name, so devices of the same model usually get
		// different friendly names.
		DeviceDetails details = new DeviceDetails(modelName, m, mDetails, new DLNADoc[] {new DLNADoc("DMS", DLNADoc.Version.V1_5), new DLNADoc("M-DMS", DLNADoc.Version.V1_5) }, null);
		LocalService service;
		// The service metadata comes from the annotations on the abstract class, but the manager
		// below overrides instance creation so Cling instantiates DmsContentDirectory instead.
		service = new AnnotationLocalServiceBinder().read(AbstractContentDirectoryService.class);
		service.setManager(new DefaultServiceManager(service,null){
			@Override
			protected Object createServiceInstance() throws Exception {
				return createContentDirectory();
			}

			protected AbstractContentDirectoryService createContentDirectory() {
				return new DmsContentDirectory();
			}
		});
		
		localDevice = new LocalDevice(new DeviceIdentity(UDN.uniqueSystemIdentifier(deviceName)),new UDADeviceType("MediaServer", 1), details, iconsList, service);

		Log.i(tag, "MediaServer device created: ");
		Log.i(tag, "friendly name: " + details.getFriendlyName());
		Log.i(tag, "manufacturer: " + details.getManufacturerDetails().getManufacturer());
		Log.i(tag, "model: " + details.getModelDetails().getModelName());

		// The items' URLs point at port 8195. If the app's own server holds the port already, it
		// serves them.
		try
		{
			httpServer = new HttpServer(8195, Environment.getExternalStorageDirectory());
		}
		catch (IOException e)
		{
			// The IOException is only logged, not rethrown, so the device is still created and
			// httpServer stays null.
			Log.w(tag, "Http Server not started: " + e);
		}
		Log.v(tag, "Started Http Server on port " + "8195");
	}

	public LocalDevice getDevice()
	{
		return localDevice;
	}

	public void stopServer()
	{
		// httpServer is null when the port was taken; in that case stopping does nothing.
		if (httpServer != null)
		{
			httpServer.stop();
			Log.i(tag, "HttpServer stop");
		}
	}
}
