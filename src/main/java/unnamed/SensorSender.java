/*
 * Sends one sensor reading at a time to a host over UDP. The constructor opens an EasybusUdp link
 * to the host. Each sendSensor call wraps the three values in the entity matching the sensor type,
 * wraps that in a SensorCommand kept in a field, and sends it on the calling thread.
 */
package unnamed;

import android.hardware.Sensor;

import com.galtedex.easybus.transport.udp.EasybusUdp;
import com.galtedex.easycontrol.inputcontrol.SensorCommand;
import com.galtedex.easycontrol.inputcontrol.entity.AccelerationSensorEntity;
import com.galtedex.easycontrol.inputcontrol.entity.GravitySensorEntity;
import com.galtedex.easycontrol.inputcontrol.entity.GyroscopeSensorEntity;
import com.galtedex.easycontrol.inputcontrol.entity.LinearAccelerationSensorEntity;
import com.galtedex.easycontrol.inputcontrol.entity.OrientationSensorEntity;
import com.galtedex.easycontrol.inputcontrol.entity.RotationVectorSensorEntity;

import java.net.SocketException;
import java.net.UnknownHostException;

public class SensorSender {
	private EasybusUdp udp = null;
	private SensorCommand command = null;
	private String host = null;

	/**
	 * Sends whatever command the field holds when the thread runs, so a later sendSensor call can
	 * change what goes out.
	 */
	class SensorSenderThread extends Thread {
		public void run() {
			try {
				udp.send(command, host);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public SensorSender(String host) {
		// A connect failure is only printed; udp stays non-null, so the fallback in sendSensor
		// does not run.
		udp = new EasybusUdp(host, 12180); // 协商的端口
		try {
			udp.connect();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		this.host = host;
	}

	/**
	 * Changes only the address passed to each send, not the one the link was built with.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public void sendSensor(int type, float v1, float v2, float v3) {
		switch (type) {
		case Sensor.TYPE_ACCELEROMETER:
			AccelerationSensorEntity a = new AccelerationSensorEntity(v1, v2, v3);
			command = new SensorCommand(a);
			break;
		case Sensor.TYPE_GYROSCOPE:
			GyroscopeSensorEntity g = new GyroscopeSensorEntity(v1, v2, v3);
			command = new SensorCommand(g);
			break;
		case Sensor.TYPE_GRAVITY:
			GravitySensorEntity gr = new GravitySensorEntity(v1, v2, v3);
			command = new SensorCommand(gr);
			break;
		case Sensor.TYPE_LINEAR_ACCELERATION:
			LinearAccelerationSensorEntity linac = new LinearAccelerationSensorEntity(v1, v2, v3);
			command = new SensorCommand(linac);
			break;
		case Sensor.TYPE_ROTATION_VECTOR:
			// The fourth component is always 0 here.
			RotationVectorSensorEntity re = new RotationVectorSensorEntity(v1, v2, v3, 0.0F);
			command = new SensorCommand(re);
			break;
		case Sensor.TYPE_ORIENTATION:
			OrientationSensorEntity o = new OrientationSensorEntity(v1, v2, v3);
			command = new SensorCommand(o);
			break;
		// An unknown type leaves the command from the previous call, so that command is sent
		// again; before any known type, null is sent.
		default:
			break;
		}

		try {
			if (udp == null) {
				// Runs only if udp is null, which the constructor never leaves it; this path uses
				// port 12170.
				udp = new EasybusUdp(host, 12170); // 协商的端口
				udp.connect();
			}
			udp.send(command, host);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
