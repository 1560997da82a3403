/*
 * Builds the fields of a startmirroring request: the play url and mode strings, a null one being
 * left out of the payload.
 */
package com.galtedex.easycontrol.mirroring.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;

/** The stream the dongle is to play, and the mirroring mode (e.g. "wfd_ap"). */
public class StartMirroringEntity extends AbstractEasybusEntity {

	public StartMirroringEntity(String playUrl, String mode) {
		put(EasyEventKey.PLAY_URL, playUrl);
		put(EasyEventKey.MODE, mode);
	}
}
