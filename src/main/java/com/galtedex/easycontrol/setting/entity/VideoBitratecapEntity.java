/*
 * Builds a bitrate request, empty for a get or carrying the value for a set, or reads an answer's
 * current value.
 */
package com.galtedex.easycontrol.setting.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

import org.json.JSONObject;

/** Stream bitrate (kbit/s): the value to set, or in an answer the current value. */
public class VideoBitratecapEntity extends AbstractEasybusEntity {

	public VideoBitratecapEntity() {
	}

	public VideoBitratecapEntity(String value) {
		// The value goes out as a JSON string, not a number.
		put(EasyEventKey.VIDEO_BITRATE, value);
	}

	public VideoBitratecapEntity(JSONObject fields) {
		super(fields);
	}

	public String getCurrent() {
		return get(EasyEventKey.VIDEO_CURRENT);
	}
}
