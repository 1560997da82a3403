package com.galtedex.easycontrol.setting.entity;

import com.galtedex.easybus.message.AbstractEasybusEntity;

/** Shows the dongle's test screen; it carries no field. */
public class StartTestUIEntity extends AbstractEasybusEntity {
}
