/*
 * Builds one rotation vector reading for SensorCommand: x, y and z under the shared keys, and the
 * fourth component under the literal key w.
 */
package com.galtedex.easycontrol.inputcontrol.entity;

import android.hardware.Sensor;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

/** The rotation vector's x, y, z and its scalar part w, under the phone's sensor type. */
public class RotationVectorSensorEntity extends AbstractEasybusEntity {

	public RotationVectorSensorEntity(float x, float y, float z, float w) {
		put(EasyEventKey.SENSOR_TYPE, Sensor.TYPE_ROTATION_VECTOR);
		put(EasyEventKey.X, x);
		put(EasyEventKey.Y, y);
		put(EasyEventKey.Z, z);
		put("w", w);
	}
}
