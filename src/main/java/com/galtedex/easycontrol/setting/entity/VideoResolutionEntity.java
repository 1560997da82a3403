/*
 * Wraps the resolution fields of a setting message in AbstractEasybusEntity's key-value store: one
 * constructor fills the value to send, another reads an answer's fields, and the getters read the
 * current, requested and result entries back by their EasyEventKey keys.
 */
package com.galtedex.easycontrol.setting.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

import org.json.JSONObject;

/**
 * Stream resolution (720p, 480p, 640*480): the value to set, or in an answer the current value
 * or the result of a change.
 */
public class VideoResolutionEntity extends AbstractEasybusEntity {

	public VideoResolutionEntity() {
	}

	/**
	 * Only the requested resolution is stored, under VIDEO_RESOLUTION.
	 */
	public VideoResolutionEntity(String value) {
		put(EasyEventKey.VIDEO_RESOLUTION, value);
	}

	public VideoResolutionEntity(JSONObject fields) {
		super(fields);
	}

	public String getCurrent() {
		return get(EasyEventKey.VIDEO_CURRENT);
	}

	public String getResolution() {
		return get(EasyEventKey.VIDEO_RESOLUTION);
	}

	/** "success", or why a change failed; the answers to all three set actions carry it. */
	public String getResult() {
		return get(EasyEventKey.RESULT);
	}
}
