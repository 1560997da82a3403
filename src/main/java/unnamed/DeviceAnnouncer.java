/*
 * Runs a thread loop that listens on a UDP multicast group and answers each LoginRequest it
 * receives by sending a LoginRequest built from this device's DeviceInfo straight back to the
 * sender's address and port. One multicast socket, opened lazily by openSocket, serves both
 * receiving and sending. resetSocket closes and reopens that socket, and the loop closes it once
 * the thread is interrupted.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class DeviceAnnouncer implements Runnable {

	/** The interface the group is joined on, as CyberLink's HostInterface setting; null is the default one. */
	public static NetworkInterface networkInterface = null;

	private  DeviceInfo deviceInfo = null;

	/**
	 * Null means not open; openSocket creates it on demand, and resetSocket or a failed open sets
	 * it back to null.
	 */
	private MulticastSocket multicastSocket = null;

	private InetAddress group = null;

	private ArrayList<Socket> clients = new ArrayList<Socket>();

	private ServerSocket serverSocket = null;

	public DeviceAnnouncer(DeviceInfo devInfo) {

		deviceInfo = devInfo;

	}
	
	/**
	 * Open multicast socket;
	 * @return true if success
	 */
	private boolean openSocket() {
		if(multicastSocket==null) {
			try { 
				group = InetAddress.getByName("239.255.255.105");
				multicastSocket = new MulticastSocket(9001);
				multicastSocket.joinGroup(new InetSocketAddress(group, 9001), networkInterface);
			} catch(UnknownHostException ex) {
				// On failure any half-opened socket is closed and the field is reset to null, so
				// the next call tries again from scratch.
				if(multicastSocket!=null) {
					multicastSocket.close();
				}
				multicastSocket = null;
				return false;
			} catch(IOException ex) {
				if(multicastSocket!=null) {
					multicastSocket.close();
				}
				multicastSocket = null;
				return false;
			}
		} 

		// Also true when the socket was already open before this call.
		return multicastSocket!=null;
	}

	private boolean sendAnnounce(InetAddress address, int port) {
		if(!openSocket()){
			return false;
		}

		//create a new login request...
		LoginRequest loginRequest = new LoginRequest(deviceInfo.getDeviceId(),deviceInfo.getVersion(),deviceInfo.getDeviceType(),deviceInfo.getExtra());

		byte[] data = loginRequest.toBytes();

		if(data==null) {
			return false;
		}

		try {
			// The reply is sent unicast to the given address through the multicast socket.
			DatagramPacket dataGram = new DatagramPacket(data, data.length, address, port);
			multicastSocket.send(dataGram);
			
			Log.e("DeviceAnnounce", " send announce to "+address.getHostAddress() +":"+port);
		} catch (UnknownHostException e) {
			Log.e("DeviceAnnounce", e.toString());
			return false;
		} catch (IOException e) {
			Log.e("DeviceAnnounce", e.toString());
			return false;
		} catch (NullPointerException e) {
			Log.e("DeviceAnnounce", "Socket has been reseted.");
		}
		return true;
	}

	private void receiveAnnounce(DatagramPacket packet) {

		BaseMessage bm = null;

		if(!openSocket()){
			// Waiting five seconds before returning keeps the listen loop from spinning while the
			// socket cannot be opened.
			SystemClock.sleep(5000); //sleep 5 second
			return;
		}

		try {
			// A timeout throws SocketTimeoutException, an IOException, so receive returns at least
			// once a minute and the loop can check the interrupt flag even when no traffic
			// arrives.
			multicastSocket.setSoTimeout(60000);
			multicastSocket.receive(packet);
		} catch(IOException ex) {
			return;
		} catch (NullPointerException localNullPointException){
			Log.e("DeviceAnnounce", "Socket has been reseted.");
		}

		// Only the received length is parsed; the same packet and 512-byte buffer are reused for
		// every receive.
		bm = BaseMessage.parse(packet.getData(), packet.getLength());
		if(bm == null){
			return;
		}

		if(bm instanceof LoginRequest) {
			LoginRequest loginRequest=(LoginRequest)bm;
			// Each incoming LoginRequest, whatever device sent it, gets one announce back to its
			// source port.
			sendAnnounce(packet.getAddress(), packet.getPort());
			Log.e("DeviceAnnounce", "Receive Announce ip:"+packet.getAddress().getHostAddress()+",port:"+packet.getPort());
		} 
		
	}

	private void listen() {
		Log.e("DeviceAnnounce", "DeviceAnnounce");
		DatagramPacket packet = null;
		byte [] buf = new byte [512];

		packet = new DatagramPacket(buf, buf.length);


		// Thread.interrupted clears the flag as it reads it; the loop stops at the first check
		// after an interrupt.
		while (!Thread.interrupted()) {
			if(packet!=null) {
				receiveAnnounce(packet);
			}
		}
		closeSocket();
	}


	@Override
	public void run() {

		listen();

	}

	private void closeSocket() {
		if(multicastSocket!=null) {
			multicastSocket.close();
		}
	}
	
	public void resetSocket() {
		Log.d("DeviceAnnounce", "resetSocket");
		// Only a socket that is currently open is reopened; when the field is null, this does
		// nothing beyond logging.
		if(multicastSocket!=null) {
			multicastSocket.close();
			multicastSocket=null;
			openSocket();
		}
	}


}
