/*
 * Builds a start request's fields, or reads a start answer's result from a command's fields.
 */
package com.galtedex.easycontrol.screenmirror.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

import org.json.JSONObject;

/** Where the stream goes and how it is coded; the answer carries the result. */
public class StartScreenEntity extends AbstractEasybusEntity {

	public StartScreenEntity(String playUrl, String video, String audio, String resolution, int videoBitrate) {
		put(EasyEventKey.PLAY_URL, playUrl);
		put(EasyEventKey.VIDEO, video);
		put(EasyEventKey.AUDIO, audio);
		put(EasyEventKey.RESOLUTION, resolution);
		// The bitrate is a JSON number here, while VideoBitratecapEntity writes its value as a
		// string.
		put(EasyEventKey.VIDEO_BITRATE, videoBitrate);
	}

	public StartScreenEntity(JSONObject fields) {
		super(fields);
	}

	public String getResult() {
		return get(EasyEventKey.RESULT);
	}
}
