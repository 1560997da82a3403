/*
 * Keeps remote-input fields in the JSON payload: the setters fill a request from the phone, and
 * after dataFromBytes the getters read what the dongle sent.
 */
package com.galtedex.easycontrol.inputcontrol;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.util.EasyEventKey;

/**
 * Remote input. The phone switches it on (inputswitch 1) and sends the text it types
 * ("ime2client"); the dongle sends the state of its focused text field (command, inputcontent,
 * inputtype, imeoptins).
 */
public class ImeCommand extends AbstractEasybusCommand {

	/**
	 * Writes the IMEACTION key, not the ACTION key that the base class's getAction() reads.
	 */
	public void setAction(String action) {
		put(EasyEventKey.IMEACTION, action);
	}

	public void setInputContent(String inputContent) {
		put(EasyEventKey.INPUT_CONTENT, inputContent);
	}

	public void setCommand(String command) {
		put(EasyEventKey.COMMAND, command);
	}

	public void setInputSwitch(int inputSwitch) {
		put(EasyEventKey.INPUT_SWITCH, inputSwitch);
	}

	public String getCommand() {
		return get(EasyEventKey.COMMAND);
	}

	public String getInputContent() {
		return get(EasyEventKey.INPUT_CONTENT);
	}

	public int getInputType() {
		// A missing field gives 0, as getInt does for any absent number.
		return getInt(EasyEventKey.INPUT_TYPE);
	}

	public int getImeoptins() {
		return getInt(EasyEventKey.IMEOPTIONS);
	}
}
