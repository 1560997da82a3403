/*
 * Builds one linear acceleration reading for SensorCommand, using the same x, y and z keys as the
 * other vector sensors and only a different sensor type.
 */
package com.galtedex.easycontrol.inputcontrol.entity;

import android.hardware.Sensor;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

/** Acceleration without gravity along x, y, z, under the phone's sensor type. */
public class LinearAccelerationSensorEntity extends AbstractEasybusEntity {

	public LinearAccelerationSensorEntity(float x, float y, float z) {
		put(EasyEventKey.SENSOR_TYPE, Sensor.TYPE_LINEAR_ACCELERATION);
		put(EasyEventKey.X, x);
		put(EasyEventKey.Y, y);
		put(EasyEventKey.Z, z);
	}
}
