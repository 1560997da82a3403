/*
 * Reads little-endian ints out of byte arrays.
 */
package com.galtedex.easybus.util;

/** Byte helpers for the little-endian ints of easybus frames and the player's data packets. */
public class EasyUtil {

	/** The int held in the first four bytes, lowest byte first. */
	public static int byteArray2intLow(byte[] b) {
		// Masking with 0xff stops sign extension; e.g. the bytes 5, 1, 0, 0 give 5 + 256 = 261. An
		// array of fewer than four bytes throws.
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}
}
