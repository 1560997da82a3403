/*
 * Builds the fields of one accelerometer reading for SensorCommand: the Android sensor type as an
 * int, then x, y and z as floats.
 */
package com.galtedex.easycontrol.inputcontrol.entity;

import android.hardware.Sensor;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

/** Acceleration along x, y, z, under the phone's sensor type. */
public class AccelerationSensorEntity extends AbstractEasybusEntity {

	public AccelerationSensorEntity(float x, float y, float z) {
		put(EasyEventKey.SENSOR_TYPE, Sensor.TYPE_ACCELEROMETER);
		put(EasyEventKey.X, x);
		put(EasyEventKey.Y, y);
		put(EasyEventKey.Z, z);
	}
}
