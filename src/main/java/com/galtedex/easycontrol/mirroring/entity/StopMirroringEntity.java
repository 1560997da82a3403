/*
 * Fills a stopmirroring request through setPlayUrl, or views an answer's fields to read the
 * result.
 */
package com.galtedex.easycontrol.mirroring.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

import org.json.JSONObject;

/** The stream to stop; the dongle's answer carries the result. */
public class StopMirroringEntity extends AbstractEasybusEntity {

	public StopMirroringEntity() {
	}

	public StopMirroringEntity(JSONObject fields) {
		super(fields);
	}

	public void setPlayUrl(String playUrl) {
		put(EasyEventKey.PLAY_URL, playUrl);
	}

	public String getResult() {
		// An empty string when the answer has no result field.
		return get(EasyEventKey.RESULT);
	}
}
