/*
 * Builds a handshake request from six values and reads the dongle's answer from a command's
 * fields, the protocol key serving both directions.
 */
package com.galtedex.easycontrol.screenmirror.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

import org.json.JSONObject;

/**
 * The stream the phone asks for (port, protocol, transfer mode, format, resolution, bitrate in
 * kbit/s); the answer carries the result and the protocol the dongle chose.
 */
public class HandshakeScreenEntity extends AbstractEasybusEntity {

	public HandshakeScreenEntity(int port, String protocol, String transferMode, String streamFormat,
			String resolution, int videoBitrate) {
		// Port and bitrate go out as JSON numbers, the rest as strings; null strings are left out.
		put(EasyEventKey.PORT, port);
		put(EasyEventKey.PROTOCOL, protocol);
		put(EasyEventKey.TRANSFER_MODE, transferMode);
		put(EasyEventKey.STREAM_FORMAT, streamFormat);
		put(EasyEventKey.RESOLUTION, resolution);
		put(EasyEventKey.VIDEO_BITRATE, videoBitrate);
	}

	public HandshakeScreenEntity(JSONObject fields) {
		super(fields);
	}

	public String getResult() {
		return get(EasyEventKey.RESULT);
	}

	public String getProtocol() {
		return get(EasyEventKey.PROTOCOL);
	}
}
