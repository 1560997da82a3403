/*
 * Builds a frame-rate request, empty for a get or carrying the value for a set, or reads an
 * answer's current value.
 */
package com.galtedex.easycontrol.setting.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

import org.json.JSONObject;

/** Stream frame rate (frames per second): the value to set, or in an answer the current value. */
public class VideoFrameratecapEntity extends AbstractEasybusEntity {

	public VideoFrameratecapEntity() {
	}

	public VideoFrameratecapEntity(String value) {
		put(EasyEventKey.VIDEO_FRAMERATE, value);
	}

	public VideoFrameratecapEntity(JSONObject fields) {
		super(fields);
	}

	public String getCurrent() {
		// Reads VIDEO_CURRENT, not the VIDEO_FRAMERATE key that a set request writes.
		return get(EasyEventKey.VIDEO_CURRENT);
	}
}
