/*
 * Wraps a JSONObject that a command either adopts as its own fields or hands to a view, through
 * the package-private field and the static put.
 */
package com.galtedex.easybus.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields that one kind of command carries beside its action. An entity given to a command
 * becomes that command's payload; an entity read from a command is a view of its payload, so a
 * field that the payload lacks reads as "".
 */
public abstract class AbstractEasybusEntity {
	final JSONObject fields;

	protected AbstractEasybusEntity() {
		this(new JSONObject());
	}

	protected AbstractEasybusEntity(JSONObject fields) {
		this.fields = fields;
	}

	protected String get(String key) {
		return fields.optString(key);
	}

	/** A null value leaves the field out. */
	protected void put(String key, Object value) {
		put(fields, key, value);
	}

	static void put(JSONObject fields, String key, Object value) {
		try {
			fields.put(key, value);
		} catch (JSONException e) {
			// A value JSONObject refuses, such as a NaN or infinite number, becomes an unchecked
			// IllegalArgumentException naming the key and value.
			throw new IllegalArgumentException(key + "=" + value, e);
		}
	}
}
