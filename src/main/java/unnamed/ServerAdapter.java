/*
 * Bridges the network stack and the app's playback code in both directions. Incoming stack events
 * arrive through the StackListener methods, are cast to their message types and handed to the
 * registered ServerCallback; each is dropped when no callback is set or the device or its name is
 * null. Outgoing results arrive through the PlayerListener methods or the send helpers, are
 * wrapped with a Result in a message object and sent to the device through the inherited listener.
 * Construction also starts a DeviceAnnouncer on its own thread.
 */
package unnamed;

import android.util.Log;

import com.galtedex.imoker.MyApplication;

public class ServerAdapter extends DeviceHolder implements PlayerListener, StackListener{
	private ServerCallback listener2 = null;
	private Thread thread = null;
	private DeviceAnnouncer announcer;

	/**
	 * Registers itself with the stack, which only takes effect if the stack already has a handler
	 * set.
	 */
	public ServerAdapter(DeviceInfo device, StackManager stack) {
		super(device, stack);
		stack.addListener(this);
		listener2 = null;
		announcer = new DeviceAnnouncer(device);
		thread = new Thread(announcer);
		if (thread != null)
			thread.start();
	}
	/**
	 * Asks the announcer started by the constructor to reset its socket.
	 */
	public void resetDeviceAnnounce(){
		if(announcer != null){
			announcer.resetSocket();
			Log.d("ServerAdapter", "resetDeviceAnnounce");
		}
	}
	public void setListener(ServerCallback listener) {
		listener2 = listener;
	}

	/**
	 * Reads the current Wi-Fi connection's IP as an int and formats it with WifiUtil.
	 */
	public static String getLocalIpAddress() {  
		WifiUtil wifiUtil = new WifiUtil(MyApplication.appContext);
		return wifiUtil.longToIpAddress(wifiUtil.getConnectionInfo().getIpAddress());
	}

	@Override
	public void onPlay(DeviceInfo device, Object object) {
		
		Log.e("ServerAdapter","onPlay ---------");
		if (listener2 == null || device == null || device.getDeviceName() == null)
			return;
		Log.e("ServerAdapter","onPlay =========");
		// The UDP handler maps incoming message code 101 to this event, so the object is expected
		// to be a PlayEvent2.
		PlayEvent2 play = (PlayEvent2) object;
		ResourceInfo resourceInfo = play.getResourceInfo();
		this.listener2.onPlay(this, device, resourceInfo);
	}

	@Override
	public void onStop(DeviceInfo device, Object object) {
		if (listener2 == null || device == null || device.getDeviceName() == null)
			return;
		this.listener2.onStop(this, device);
	}

	@Override
	public void onKeepAlive(DeviceInfo device, Object object) {
		
	}

	@Override
	public void onSetChannel(DeviceInfo device, Object object) {
		if (listener2 == null || device == null || device.getDeviceName() == null)
			return;
		// The volume field of the message is forwarded as the channel number.
		VolumeMessage setChannel = (VolumeMessage) object;
		this.listener2.onChannel(this, device, setChannel.getVolume());
	}

	@Override
	public void onEnd(DeviceInfo device, Object object) {
		if (listener2 == null || device == null || device.getDeviceName() == null)
			return;
		this.listener2.onEnd(this, device);
	}

	@Override
	public void onCommand(DeviceInfo device, Object message) {
		if (listener2 == null || device == null || device.getDeviceName() == null)
			return;
		ControlRequest request = (ControlRequest) message;
		// Control codes: 1 pause, 2 standby, 3 resume, 4 set mode and 5 volume, the last two
		// taking the progress field as their value; other codes are ignored.
		switch (request.getControl()) {
		case 4:
			this.listener2.onSetMode(this, device, request.getProgress());	
			break;
		case 5:
			this.listener2.onVolume(this, device, request.getProgress());
			break;
		case 1:
			this.listener2.onPause(this, device);
			break;
		case 3:
			this.listener2.onResume(this, device);
			break;
		case 2:
			this.listener2.onStandby(this, device);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRelease(DeviceInfo device, Object message) {
		if (listener2 == null || device == null || device.getDeviceName() == null)
			return;
		this.listener2.onRelease(this, device);
	}

	@Override
	public void onResourceLoaded(DeviceInfo device, int i, String s, ResourceInfo resourceinfo) {
		// The first int and the string become the Result code and description of the reply.
		Result r = new Result(i, s);
		PlayEvent2 playResult = new PlayEvent2(r, resourceinfo);
		
		Log.e("ServerAdapter","play");
		listener.send(device, playResult);
	}
	@Override
	public void onResourceLoadedWithStatus(DeviceInfo device, int i, String s, ResourceInfo resourceinfo, int status, int volume) {
		Result r = new Result(i, s);
		PlaybackStatusMessage status2 = new PlaybackStatusMessage(r, resourceinfo, status, volume);

		Log.e("ServerAdapter","ServerAdapter:" + volume);
		listener.send(device, status2);

	}
	@Override
	public void onResourceError(DeviceInfo device, int i, String s, ResourceInfo resourceinfo) {
		Result r = new Result(i, s);
		ResourceStatusResponse resourceResult = new ResourceStatusResponse(r, resourceinfo);
		listener.send(device, resourceResult);
	}

	@Override
	public void onStateChanged(DeviceInfo device, int i, String s, int volume) {
		Result r = new Result(i, s);
		VolumeMessage volumeStatus = new VolumeMessage(r, volume);

		listener.send(device, volumeStatus);
	}

	@Override
	public void onProgress(DeviceInfo device, int i, int j, String s) {
		// Here the second int is the Result code and the first becomes the progress value of the
		// ControlRequest.
		Result r = new Result(j, s);
		ControlRequest progress = new ControlRequest(r, i);

		listener.send(device, progress);
	}

	@Override
	public void onResourceLoadedWithVolume(DeviceInfo device, int i, String s, ResourceInfo resourceinfo, int serverAddr) {
		Result r = new Result(i, s);
		PlaybackResponse playResult = new PlaybackResponse(r, resourceinfo, serverAddr);
		Log.d("ServerAdapter", "Server addr: " + playResult.getServerAddr());
		listener.send(device, playResult);
		
	}
	
	public void sendContentChanged(DeviceInfo device, int serverAddr, ResourceInfo resourceinfo){
		// Uses the four-argument PlaybackResponse with a fixed -1 ahead of serverAddr and the
		// fixed result code 100.
		Result r = new Result(100, "TVContentChanged");
		PlaybackResponse playResult = new PlaybackResponse(r, resourceinfo, -1, serverAddr);
		Log.d("ServerAdapter", "Server addr: " + playResult.getServerAddr());
		listener.send(device, playResult);
	}
	
	public void sendText(DeviceInfo device, String text){
		// Outgoing text is sent as an InputRequest with code 0; onText below handles the incoming
		// form.
		InputRequest request = new InputRequest(0, text);
		listener.send(device, request);
	}
	
	@Override
	public void onText(DeviceInfo device, Object message) {
		if (listener2 == null || device == null || device.getDeviceName() == null)
			return;
		InputRequest request = (InputRequest) message;
		this.listener2.onText(this, device, request.getText());
		
	}
}
