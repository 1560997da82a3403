/*
 * Implements the stack over UDP. It listens on port 10052, sends to each device's port 10051, and
 * uses BaseMessage to turn datagrams into messages and back. The device name is resolved as the
 * host to send to, and received packets record the sender's IP address in a new DeviceInfo.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpServerHandler extends StackHandler {
	
	private DatagramSocket socket = null;

	@Override
	public boolean open() {
		try {
			socket = new DatagramSocket(10052);
		} catch (SocketException e) {
			socket = null;
		}catch (IOException sockExcp) {
			socket = null;
		}
		return (socket != null);
	}

	@Override
	public int send(DeviceInfo device, Object object) {
		InetAddress inetAddress;
		Log.e("ServerHandler", "Send:" + object.toString());
		// Returns -1 on any failure: no socket, no device name, an unresolvable host, a
		// non-BaseMessage object, an empty encoding or an I/O error. It returns 0 only after the
		// datagram is handed to the socket.
		if (socket == null || device.getDeviceName() == null)
			return -1;
			

		try {
			inetAddress = InetAddress.getByName(device.getDeviceName());
		} catch (UnknownHostException e) {
			return -1;
		}

		DatagramPacket packet = null;

		if (object instanceof BaseMessage) {
			BaseMessage baseMessage = (BaseMessage) object;
			
			try{
				Log.d("ServerHandler", "ServerHandler send request:" + baseMessage.getCode() + ":" + baseMessage.getId());
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			byte[] buffer = baseMessage.toBytes();
			if (buffer != null && buffer.length > 0) {
				packet = new DatagramPacket(buffer, buffer.length, inetAddress, 10051);
				try {
					Log.v("ServerHandler", "ServerHandler send DatagramPacket:" + packet.getAddress() + "-" + packet.getData().toString());
					socket.send(packet);
				} catch (IOException ioExcp) {
					return -1;
				}
				return 0;
			}
		}
		return -1;
	}

	@Override
	public Object parse(byte[] buffer, int len) {
		return BaseMessage.fromBytes(buffer, len);
	}

	@Override
	public ReceivedPacket receive() {
		if (socket == null)
			return null;

		ReceivedPacket result = new ReceivedPacket();
		// The 2048-byte buffer caps message size; the socket cuts longer datagrams off, and length
		// records how many bytes are valid.
		byte[] receive_data = new byte[2048];
		DatagramPacket packet = new DatagramPacket(receive_data, 2048);

		try {
			socket.receive(packet);
			Log.e("ServerHandler", "receiveRequest");
		} catch(SocketException socketExcp) {
			Log.v("ServerHandler", "socket Exception.....................");
			return null;
		} catch (IOException ioExcp) {
			Log.v("ServerHandler", "IO Exception ..................... ");
			return null;
		} finally {
		}

		result.source = new DeviceInfo(null, packet.getAddress().getHostAddress(), null, 0, null);
		// getData returns the whole buffer, so parse must use length rather than data.length.
		result.data = packet.getData();
		result.length = packet.getLength();
		return result;
	}

	@Override
	public void close() {
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public int toEventCode(Object object) {
		BaseMessage baseMessage = (BaseMessage) object;
		if (baseMessage != null) {
			// Message code to event code: 101 play, 102 end, 103 stop, 104 set channel, 105
			// command, 200 release, 201 keep-alive, 202 text. Code 100 gives 1 and anything else
			// gives 0, and StackHandler dispatches neither.
			switch (baseMessage.getCode()) {
			case 100:
				return 1;
			case 101:
				return 2;
			case 102:
				return 6;
			case 103:
				return 3;
			case 104:
				return 5;
			case 105:
				return 7;
			case 200:
				return 8;
			case 201:
				return 4;
			case 202:
				return 9;
			}
		}
		return 0;
	}
}
