/*
 * Sends Easybus commands to a host over UDP on port 12170 and reads raw replies from the same
 * socket. The constructor creates and connects the socket at once. If connecting fails, the error
 * is only printed and the object is kept. Both send and receive build a new socket from the stored
 * host when the field is null.
 */
package unnamed;

import android.util.Log;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.transport.udp.EasybusUdp;

import java.net.SocketException;
import java.net.UnknownHostException;

public class ApUdpClient {
	public EasybusUdp udp = null;
	private String host;

	public ApUdpClient(String host) {
		udp = new EasybusUdp(host, 12170);
		try {
			udp.connect();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		this.host = host;
	}

	public void sendCommand(AbstractEasybusCommand command) {
		if (command != null) {
			try {
				if (udp == null) {
					udp = new EasybusUdp(host, 12170);
					udp.connect();
				}
				udp.send(command, host);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null when the socket cannot be built or receive throws; the failure is only logged.
	 */
	public byte[] receiveCommand() {
		byte[] command = null;
		try {
			if (udp == null) {
				udp = new EasybusUdp(host, 12170);
				udp.connect();
			}
			 command =  udp.receive();
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.e("WfdApUdp", "[reviceCommand] get receive data failed!!!");
		}
		return command;
	}

	/**
	 * 时间类型定义
	 * 
	 */
	public enum ApDatePattern {
		NORMAL("yyyy-MM-dd HH:mm"), DD("yyyy-MM-dd"), SS("yyyy-MM-dd HH:mm:ss");
		// 定义成员
		private String pattern;

		private ApDatePattern(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}
}
