/*
 * Builds screen-streaming requests from an entity and, after dataFromBytes, reads the answer
 * through handshake or start views, both sharing the command's fields.
 */
package com.galtedex.easycontrol.screenmirror;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easycontrol.screenmirror.entity.HandshakeScreenEntity;
import com.galtedex.easycontrol.screenmirror.entity.StartScreenEntity;

/**
 * TV-to-phone screen streaming: "handshake" agrees on the stream, "start" and "stop" run it; the
 * dongle answers each with the same action and a result.
 */
public class ScreenCommand extends AbstractEasybusCommand {

	public ScreenCommand() {
	}

	/** needResponse is not carried: the dongle answers every screen command. */
	public ScreenCommand(String action, boolean needResponse, AbstractEasybusEntity entity) {
		super(action, entity);
	}

	/**
	 * Views share the fields rather than copy them, and either can be made over any answer, so
	 * pick the one that matches getAction().
	 */
	public HandshakeScreenEntity getHandshakeScreenEntity() {
		return new HandshakeScreenEntity(fields);
	}

	public StartScreenEntity getStartScreenEntity() {
		return new StartScreenEntity(fields);
	}
}
