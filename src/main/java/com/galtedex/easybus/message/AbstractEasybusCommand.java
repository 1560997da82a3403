/*
 * Keeps a command's fields in one JSONObject and turns them into a frame and back. A sender fills
 * the fields through put or an entity and calls toBytes; a receiver strips the length with
 * getMsgDataBytes, passes the payload to dataFromBytes, then reads the fields through get and
 * getInt.
 */
package com.galtedex.easybus.message;

import com.galtedex.easybus.util.EasyEventKey;
import com.galtedex.easybus.util.EasyUtil;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A message between the phone and the dongle. On the wire a frame is the payload's length (a
 * little-endian int) followed by the payload: UTF-8 text holding a JSON object keyed by
 * {@link EasyEventKey}'s names, the action under "action". A heartbeat's payload is its bare text.
 */
public abstract class AbstractEasybusCommand {
	/**
	 * Replaced, not filled, by dataFromBytes, so any view made from it earlier keeps the old
	 * object.
	 */
	protected JSONObject fields = new JSONObject();

	protected AbstractEasybusCommand() {
	}

	/** The entity's fields become the payload, with the action beside them. */
	protected AbstractEasybusCommand(String action, AbstractEasybusEntity entity) {
		if (entity != null) {
			// Shares the entity's object, so the action written next also appears in the entity.
			fields = entity.fields;
		}
		put(EasyEventKey.ACTION, action);
	}

	public String getAction() {
		return get(EasyEventKey.ACTION);
	}

	/** The whole frame: length, then payload. */
	public byte[] toBytes() {
		byte[] data = dataToBytes();
		// Example: a 2-byte payload gives a 6-byte frame, the bytes 2, 0, 0, 0 and then the
		// payload.
		return ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(data.length).put(data).array();
	}

	/** The payload alone. */
	public byte[] dataToBytes() {
		return fields.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The payload of a frame, which may lie at the start of a larger buffer; null when the frame
	 * is shorter than the length it gives.
	 */
	public byte[] getMsgDataBytes(byte[] frame) {
		if (frame == null || frame.length < 4) {
			return null;
		}
		int length = EasyUtil.byteArray2intLow(frame);
		// A length with its top bit set reads negative and is refused, like one longer than the
		// bytes that follow it.
		if (length < 0 || length > frame.length - 4) {
			return null;
		}
		return Arrays.copyOfRange(frame, 4, 4 + length);
	}

	/** Takes the fields of a payload. One that is not a JSON object, or null, leaves none. */
	public void dataFromBytes(byte[] data) {
		try {
			fields = new JSONObject(new String(data, StandardCharsets.UTF_8));
		} catch (Exception e) {
			fields = new JSONObject();
		}
	}

	protected String get(String key) {
		return fields.optString(key);
	}

	protected int getInt(String key) {
		// 0 when the field is missing or not a number.
		return fields.optInt(key);
	}

	protected void put(String key, Object value) {
		AbstractEasybusEntity.put(fields, key, value);
	}
}
