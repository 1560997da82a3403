/*
 * Counts sizes reported by local UDP packets on port 8888 and posts a scaled total to a Handler
 * every two seconds. The receive thread parses each datagram into a DataPacket and adds its data
 * field to a static counter. The clean thread sleeps two seconds, sends the count divided by 2048,
 * then resets it to zero. Both threads loop only while running is true, and they quit at once
 * unless the app config selects the "net" mode. Call start once per instance and before stop: stop
 * nulls both threads, and a Thread can be started only once.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easybus.util.EasyUtil;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

public class DataReceiver {
	private EasybusUdp udp = null;
	/**
	 * Shared by all instances and both threads; read and written only through the synchronized
	 * static accessors.
	 */
	private static int dataCount = 0;
	private boolean running = true;
	private boolean isNet = false;
	private Handler handler;
	private Thread receiveThread = new Thread() {
		@Override
		public void run() {
			Log.d("ReceiveDateFromMediaPlayer", "ReceiveDateThread begin");
			receiveData();
		}
	};
	private Thread cleanThread = new Thread() {
		@Override
		public void run() {
			Log.d("ReceiveDateFromMediaPlayer", "cleanDataThread begin");
			while (running) {
				if (!isNet) {
					Log.w("ReceiveDateFromMediaPlayer",
							"cleanDataThread isNet=" + isNet
									+ ", does not support sending data to port 8888.");
					break;
				}
				try {
					Thread.sleep(2000);
					Message msg = new Message();
					msg.what = 888801;
					// Integer division: a count of 5000 posts 2, and anything under 2048 posts 0.
					msg.obj = getDataCount() / 2048;
					handler.sendMessage(msg);
					// Reset after each post, so each message covers only the last sleep period.
					setDataCount(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public DataReceiver(Handler handler) {
		this.handler = handler;
		udp = new EasybusUdp("127.0.0.1", 8888, 8888);
		try {
			udp.connect();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// isNet is true only when the config map has key "net" with the value "net". A null or
		// empty map, a missing key or any other value makes both threads exit right after start.
		Map<String, String> values = AppConfig.getValues();
		if (values == null || values.isEmpty()) {
			this.isNet = false;
		} else if ("net".equals(values.get("net"))) {
			this.isNet = true;
		} else {
			this.isNet = false;
		}
	}

	public void start() {
		this.running = true;
		setDataCount(0);
		receiveThread.start();
		cleanThread.start();
		Log.d("ReceiveDateFromMediaPlayer", "start");
	}

	public void stop() {
		try {
			this.running = false;
			if (receiveThread != null) {
				// Interrupting makes the clean thread's sleep throw, which the catch absorbs; the
				// loop then sees running false and ends.
				receiveThread.interrupt();
				receiveThread = null;
			}

			if (cleanThread != null) {
				cleanThread.interrupt();
				cleanThread = null;
			}

			if (udp != null) {
				udp.disconnect();
				udp = null;
			}
			Log.d("ReceiveDateFromMediaPlayer", "stop");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void receiveData() {

		while (running) {
			if (!isNet) {
				Log.w("ReceiveDateFromMediaPlayer",
						"receiveDataThread isNet=" + isNet
								+ ", does not support sending data to port 8888.");
				break;
			}

			if (udp == null) {
				udp = new EasybusUdp("127.0.0.1", 8888, 8888);
				try {
					udp.connect();
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}

			byte[] dataBytes = null;
			try {
				dataBytes = udp.receive();
			} catch (Exception e) {
				Log.e("ReceiveDateFromMediaPlayer",
						"udpReceiveMediaPlayer.receive() " + e.getMessage());
				e.printStackTrace();
				continue;
			}
			if (dataBytes == null) {
				Log.e("ReceiveDateFromMediaPlayer", "dataBytes is null");
				continue;
			}
			DataPacket dataEntity = null;
			if (null == dataEntity) {
				dataEntity = new DataPacket();
			}
			// Datagrams shorter than 32 bytes leave the new packet at its defaults (type 2, data
			// type 2, data 0). They pass the checks below and add nothing to the count.
			try {
				dataEntity.parse(dataBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (2 == dataEntity.getPacketType()) {
				if (2 == dataEntity.getDataType()) {
					// Negative sizes are skipped, so the counter only grows between resets.
					if (dataEntity.getData() < 0) {
						Log.e("ReceiveDateFromMediaPlayer",
								"dataEntity.getData() < 0 :"
										+ dataEntity.getData());
						continue;
					}
					int count = getDataCount();
					count += dataEntity.getData();
					setDataCount(count);
				} else {
					Log.e("ReceiveDateFromMediaPlayer",
							"dataEntity.getPacketType() = "
									+ dataEntity.getPacketType());
				}
			} else {
				Log.e("ReceiveDateFromMediaPlayer",
						"DataEntity.PACKET_TYPE_RECEIVE is null ");
			}
		}
	}

	/**
	 * Parsed view of one datagram: three 4-byte integers read at offsets 0, 4 and 8 with
	 * EasyUtil.byteArray2intLow. The field defaults remain when parsing returns early.
	 */
	class DataPacket {
		private int packetType = 2;
		private int dataType = 2;
		private int data = 0;

		public void parse(byte[] data) throws Exception {
			if (data != null) {
				if (data == null || data.length < 32) {
					return;
				}
				byte[] currentBit = new byte[4];
				System.arraycopy(data, 0 * 4, currentBit, 0, 4);
				setPacketType(EasyUtil.byteArray2intLow(currentBit));
				System.arraycopy(data, 1 * 4, currentBit, 0, 4);
				setDataType(EasyUtil.byteArray2intLow(currentBit));
				System.arraycopy(data, 2 * 4, currentBit, 0, 4);
				setData(EasyUtil.byteArray2intLow(currentBit));
			}
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("packetType=").append(getPacketType())
					.append(" dataType=").append(getDataType())
					.append(" data=").append(getData());
			return buffer.toString();
		}

		public int getPacketType() {
			return packetType;
		}

		public void setPacketType(int packetType) {
			this.packetType = packetType;
		}

		public int getDataType() {
			return dataType;
		}

		public void setDataType(int dataType) {
			this.dataType = dataType;
		}

		public int getData() {
			return data;
		}

		public void setData(int data) {
			this.data = data;
		}
	}

	public synchronized static int getDataCount() {
		return dataCount;
	}

	public synchronized static void setDataCount(int dataCount) {
		DataReceiver.dataCount = dataCount;
	}
}
