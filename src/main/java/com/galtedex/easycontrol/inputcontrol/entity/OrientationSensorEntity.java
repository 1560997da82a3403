/*
 * Builds one orientation reading for SensorCommand; unlike the vector sensors it writes azimuth,
 * pitch and roll keys rather than x, y and z.
 */
package com.galtedex.easycontrol.inputcontrol.entity;

import android.hardware.Sensor;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

/** Azimuth, pitch and roll, under the phone's sensor type. */
public class OrientationSensorEntity extends AbstractEasybusEntity {

	public OrientationSensorEntity(float azimuth, float pitch, float roll) {
		put(EasyEventKey.SENSOR_TYPE, Sensor.TYPE_ORIENTATION);
		put(EasyEventKey.AZIMUTH, azimuth);
		put(EasyEventKey.PITCH, pitch);
		put(EasyEventKey.ROLL, roll);
	}
}
