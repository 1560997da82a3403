/*
 * Turns a reply string into an instance of the IData class chosen at construction, using one Gson
 * per parser.
 */
package com.galtedex.imoker.video.data;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Parses a JSON string into the data set class given at construction; null for empty or bad input.
 */
public class ModelImpl implements IModel {
	private final Class<? extends IData> dataClass;
	private final Gson gson = new Gson();

	public ModelImpl(Class<? extends IData> dataClass) {
		this.dataClass = dataClass;
	}

	@Override
	public IData doParser(Object source) {
		// A non-String source, null or "" gives null without parsing; a Gson failure also gives
		// null, so callers can't tell bad JSON from no reply.
		if (!(source instanceof String) || TextUtils.isEmpty((String) source)) {
			return null;
		}
		try {
			return gson.fromJson((String) source, dataClass);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
