/*
 * Builds setting requests from an entity and, after dataFromBytes, reads the answer through one of
 * four views over the command's fields. An answer and an unprompted sensor request both arrive as
 * this class; getSensorStatusEntity tells them apart by the sensor type key.
 */
package com.galtedex.easycontrol.setting;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.message.AbstractEasybusEntity;
import com.galtedex.easybus.util.EasyEventKey;
import com.galtedex.easycontrol.setting.entity.SensorStatusEntity;
import com.galtedex.easycontrol.setting.entity.VideoBitratecapEntity;
import com.galtedex.easycontrol.setting.entity.VideoFrameratecapEntity;
import com.galtedex.easycontrol.setting.entity.VideoResolutionEntity;

/**
 * Stream settings: "get*cap" asks the current value, "set*" changes it, "starttestui" and
 * "stoptestui" show the dongle's test screen. The dongle answers with the same action and the
 * current value or a result. The dongle also sends one on its own, with a sensor type and state,
 * to have the phone's sensors opened or closed.
 */
public class SettingCommand extends AbstractEasybusCommand {

	public SettingCommand() {
	}

	/** needResponse is not carried: the dongle answers every setting. */
	public SettingCommand(String action, boolean needResponse, AbstractEasybusEntity entity) {
		super(action, entity);
	}

	/**
	 * Each view shares the fields, so make it after dataFromBytes for it to see the answer.
	 */
	public VideoResolutionEntity getVideoResolutionEntity() {
		return new VideoResolutionEntity(fields);
	}

	public VideoFrameratecapEntity getVideoFrameratecapEntity() {
		return new VideoFrameratecapEntity(fields);
	}

	public VideoBitratecapEntity getVideoBitratecapEntity() {
		return new VideoBitratecapEntity(fields);
	}

	/** Null unless the message names a sensor type. */
	public SensorStatusEntity getSensorStatusEntity() {
		// Tests only that the key exists: a message whose sensor type is empty still gives a view.
		return fields.has(EasyEventKey.SENSOR_TYPE) ? new SensorStatusEntity(fields) : null;
	}
}
