/*
 * Encrypts and decrypts strings with AES under a key derived from a seed string, and carries the
 * ciphertext as uppercase hex text. encrypt passes the seed and text bytes through deriveKey and
 * aesEncrypt and then hex-encodes the result; decrypt reverses this with hexToBytes, deriveKey and
 * aesDecrypt. Both directions convert strings with the platform default charset, so they must run
 * under the same one.
 */
package unnamed;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	/**
	 * Output is twice the ciphertext length in hex characters.
	 */
	public static String encrypt(String seed, String cleartext)
			throws Exception {

		byte[] rawKey = deriveKey(seed.getBytes());
		byte[] result = aesEncrypt(rawKey, cleartext.getBytes());
		return bytesToHex(result);

	}

	/**
	 * Non-hex characters in encrypted make hexToBytes throw NumberFormatException before any
	 * decryption starts.
	 */
	public static String decrypt(String seed, String encrypted) throws Exception{

		byte[] rawKey = deriveKey(seed.getBytes());
		byte[] enc = hexToBytes(encrypted);
		byte[] result = aesDecrypt(rawKey, enc);

		return new String(result);

	}

	/**
	 * The same seed bytes always give the same key, so decrypt succeeds only with the seed used to
	 * encrypt.
	 */
	private static byte[] deriveKey(byte[] seedData) throws Exception {
		// 128 位密钥取种子 SHA-256 摘要的前 16 字节
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seedData), 16);
	}

	private static byte[] aesEncrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// Plain "AES" leaves mode and padding to the provider default; aesDecrypt asks for the
		// same string, so both sides match.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] aesDecrypt(byte[] raw, byte[] encrypted)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	/**
	 * NORMAL stops at minutes, DD at the day, SS at seconds.
	 */
	public enum DateFormatKind {

		NORMAL("yyyy-MM-dd HH:mm"), 
		DD("yyyy-MM-dd"), 
		SS("yyyy-MM-dd HH:mm:ss");

		private String pattern;

		DateFormatKind(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	/**
	 * Reads two characters per byte; a trailing odd character is dropped and both letter cases
	 * parse.
	 */
	public static byte[] hexToBytes(String hex) {
		int byteLen = hex.length() / 2; // 每两个字符描述一个字节
		byte[] ret = new byte[byteLen];
		for (int i = 0; i < byteLen; i++) {
			int m = i * 2; // 计算每个字节的起始位置
			int n = m + 2; // 计算每个字节的结束位置
			int intVal = Integer.valueOf(hex.substring(m, n), 16);
			// Values above 127 wrap to negative bytes: "FF" parses to 255 and is stored as -1.
			ret[i] = Integer.valueOf(intVal).byteValue();
		}
		return ret;
	}

	/**
	 * Returns "" for null input.
	 */
	public static String bytesToHex(byte[] b) {
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		if (b == null)
			return "";
		StringBuffer buf = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// The mask removes sign extension: for byte -1, b >> 4 is -1, and & 0x0f gives 15, so
			// 'F'.
			buf.append(hexDigit[(b[i] >> 4) & 0x0f]);
			buf.append(hexDigit[b[i] & 0x0f]);
		}

		return buf.toString();
	}

}
