/*
 * Builds dongle requests and reads dongle answers from one JSON payload. Each request constructor
 * stores the action number under DONGLE_ACTION and then its own fields, so the constructor chosen
 * must match the action. The no-argument form is for an answer filled by dataFromBytes and read
 * through the getters, each giving an empty string for a field the answer lacks.
 */
package com.galtedex.dongle;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.util.EasyEventKey;

/**
 * Settings of the dongle itself, by action number: "1" join a router (apname, appassword,
 * security, level), "2" rename (donglename), "3" state, "4" display offset (jointid, disloss,
 * displayoffset), "5" version, "9" factory reset, "10" restart. The dongle answers "3" with
 * donglename, apstate ("0" no router, "1" joined, "2" joining), connectname, appassword and ip;
 * "5" with version, donglename, sn and displayoffset; "2" with state ("1" renamed, "0" not).
 */
public class DongleCommand extends AbstractEasybusCommand {

	public DongleCommand() {
	}

	public DongleCommand(String action) {
		put(EasyEventKey.DONGLE_ACTION, action);
	}

	public DongleCommand(String action, String dongleName) {
		this(action);
		put(EasyEventKey.DONGLE_NAME, dongleName);
	}

	/**
	 * Fits action "4"; every overload takes only Strings, so arguments given in the wrong order
	 * still compile and land under the wrong keys.
	 */
	public DongleCommand(String action, String jointId, String disLoss, String displayOffset) {
		this(action);
		put("jointid", jointId);
		put("disloss", disLoss);
		put(EasyEventKey.DISPLAYOFFSET, displayOffset);
	}

	/**
	 * Fits action "1"; a null password or security is left out of the payload.
	 */
	public DongleCommand(String action, String ssid, String password, String security, String level) {
		this(action);
		put(EasyEventKey.AP_NAME, ssid);
		put(EasyEventKey.AP_PASSWORD, password);
		put("security", security);
		put(EasyEventKey.DONGLE_LEVEL, level);
	}

	public String getDongleaction() {
		return get(EasyEventKey.DONGLE_ACTION);
	}

	public String getApstate() {
		return get(EasyEventKey.DONGLE_APSTATE);
	}

	public String getConnectname() {
		return get(EasyEventKey.DONGLE_CONNECT_APNAME);
	}

	/**
	 * Reads the same key a join request writes its password under.
	 */
	public String getApPassWord() {
		return get(EasyEventKey.AP_PASSWORD);
	}

	public String getIp() {
		return get(EasyEventKey.DONGLE_IP);
	}

	public String getDonglename() {
		return get(EasyEventKey.DONGLE_NAME);
	}

	public String getDonglestate() {
		return get(EasyEventKey.DONGLE_STATE);
	}

	public String getVersion() {
		return get(EasyEventKey.DONGLE_VERSION);
	}

	public String getSn() {
		return get(EasyEventKey.DONGLE_SN);
	}

	public String getDisplayoffset() {
		return get(EasyEventKey.DISPLAYOFFSET);
	}
}
