package com.galtedex.easycontrol.setting.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;

/** Hides the dongle's test screen; it carries no field. */
public class StopTestUIEntity extends AbstractEasybusEntity {
}
