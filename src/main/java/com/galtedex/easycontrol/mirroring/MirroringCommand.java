/*
 * Builds mirroring requests from an entity's fields and, after dataFromBytes, reads the dongle's
 * answer through a stop-entity view.
 */
package com.galtedex.easycontrol.mirroring;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easycontrol.mirroring.entity.StopMirroringEntity;

/**
 * Phone-to-TV mirroring: "startmirroring" asks the dongle to play the phone's RTSP stream,
 * "stopmirroring" to stop it; the dongle answers with the same action and a result.
 */
public class MirroringCommand extends AbstractEasybusCommand {

	public MirroringCommand() {
	}

	/** needResponse is not carried: the phone reads every answer. */
	public MirroringCommand(String action, boolean needResponse, AbstractEasybusEntity entity) {
		super(action, entity);
	}

	/**
	 * The view shares the current fields, so make it after dataFromBytes or it reads the old
	 * object.
	 */
	public StopMirroringEntity getStopMirroringEntity() {
		return new StopMirroringEntity(fields);
	}
}
