/*
 * Sends a sensor entity's fields as the whole payload; passing null as the action keeps the action
 * key out, and a null entity leaves an empty object.
 */
package com.galtedex.easycontrol.inputcontrol;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.message.AbstractEasybusEntity;

/** One reading of a phone sensor, sent to the dongle's sensor port; it has no action. */
public class SensorCommand extends AbstractEasybusCommand {

	public SensorCommand(AbstractEasybusEntity sensor) {
		super(null, sensor);
	}
}
