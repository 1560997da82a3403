/*
 * Sends and reads a heartbeat whose payload is plain text, not JSON: the base class still adds the
 * length in toBytes, but the JSON fields go unused.
 */
package com.galtedex.easycontrol.inputcontrol;

import com.galtedex.easybus.message.AbstractEasybusCommand;

import java.nio.charset.StandardCharsets;

/**
 * Keep-alive between phone and dongle. Its payload is the bare heartbeat text: the phone sends
 * "easyheartbeat" and the dongle answers "easyheartbeat", or "force_interrupted" when it ends the
 * session.
 */
public class HeartCommand extends AbstractEasybusCommand {
	/**
	 * Starts as the phone's beat, so a new instance sends it without any set call.
	 */
	private String heartbeat = "easyheartbeat";

	public void setHeartbeat(String heartbeat) {
		this.heartbeat = heartbeat;
	}

	@Override
	public byte[] dataToBytes() {
		return heartbeat.getBytes(StandardCharsets.UTF_8);
	}

	/** Any payload is taken as the heartbeat text. */
	@Override
	public void dataFromBytes(byte[] data) {
		heartbeat = data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}
}
