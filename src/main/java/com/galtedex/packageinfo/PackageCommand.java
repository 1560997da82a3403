/*
 * Builds a bus command that carries only the action it was given, stored with the inherited put
 * under EasyEventKey.ACTION. The three getters read the answer's fields back with the inherited
 * get, each under its own key.
 */
package com.galtedex.packageinfo;

import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easybus.util.EasyEventKey;

/**
 * The app in front on the TV: "topapp" and "easypackage" ask for it, and the dongle answers with
 * package, toppackage and topactivity ("" when the answer lacks one).
 */
public class PackageCommand extends AbstractEasybusCommand {

	public PackageCommand(String action) {
		put(EasyEventKey.ACTION, action);
	}

	public String getPackageName() {
		return get(EasyEventKey.PACKAGENAME);
	}

	public String getTopactivity() {
		return get(EasyEventKey.TOPACTIVITY);
	}

	public String getToppackage() {
		return get(EasyEventKey.TOPPACKAGE);
	}
}
