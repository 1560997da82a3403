/*
 * Static, mutable holders for service addresses that the whole app shares; only CONF_ADDRESS has a
 * starting value.
 */
package com.galtedex.imoker.video.data;

/**
 * The portal's address book. CONF_ADDRESS is where AddressAgency fetches it (the portal replacement's
 * default address on this machine); the others are filled from that reply and stay null until then.
 * Values carry no trailing slash.
 */
public class ServerAddressData {
	public static String CONF_ADDRESS = "http://127.0.0.1:8080";
	/**
	 * Paths appended to these values must start with a slash, as in EPG_URL + "/path".
	 */
	public static String EPG_URL;
	public static String IUC_URL;
	public static String ADS_URL;
	public static String SPECIALACT_URL;
	public static String APP_UPDATE_URL;
	public static String LIVE_SZ_URL;
	public static String LIVE_BJ_URL;
	public static String SEARCH_URL;
}
