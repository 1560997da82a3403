/*
 * Reads the dongle's sensor request from a SettingCommand's fields; the caller splits the type
 * list itself.
 */
package com.galtedex.easycontrol.setting.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

import org.json.JSONObject;

/**
 * The dongle's request to open ("on") or close ("off") phone sensors: a comma list of the
 * phone's sensor types, "-1" for all.
 */
public class SensorStatusEntity extends AbstractEasybusEntity {

	public SensorStatusEntity(JSONObject fields) {
		super(fields);
	}

	public String getSensortype() {
		return get(EasyEventKey.SENSOR_TYPE);
	}

	public String getState() {
		// Reads the same state key that DongleCommand's getDonglestate uses.
		return get(EasyEventKey.DONGLE_STATE);
	}
}
