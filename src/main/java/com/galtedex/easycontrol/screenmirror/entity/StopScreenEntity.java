/*
 * Builds the fields of a stop request for ScreenCommand; a null protocol leaves that key out and
 * sends only the url.
 */
package com.galtedex.easycontrol.screenmirror.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

/** The stream to stop: its protocol (may be null) and its url. */
public class StopScreenEntity extends AbstractEasybusEntity {

	public StopScreenEntity(String protocol, String playUrl) {
		put(EasyEventKey.PROTOCOL, protocol);
		put(EasyEventKey.PLAY_URL, playUrl);
	}
}
