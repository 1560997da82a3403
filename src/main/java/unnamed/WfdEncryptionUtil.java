/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding, using a fixed key and IV, and
 * returns the result as Base64 text.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class WfdEncryptionUtil {
	public static String encrypt(String str) throws Exception
	{
		String key = "REPLACE_WITH_24_BYTE_DESEDE_KEY";
		// The IV must be exactly 8 bytes, the DES block size, or init throws.
		String iv = "7654321-";
		byte[] originalString = str.getBytes("utf-8");
		// DESedeKeySpec needs at least 24 key bytes and uses only the first 24.
		byte[] manipulationKey = key.getBytes();
		byte[] manipulationIV = iv.getBytes();

		DESedeKeySpec keySpec = new DESedeKeySpec(manipulationKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey secretKey = keyFactory.generateSecret(keySpec);

		Cipher cipher = Cipher.getInstance( "desede/CBC/PKCS5Padding" );
		IvParameterSpec ips = new IvParameterSpec(manipulationIV);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
		byte[] encryptedText = cipher.doFinal(originalString);

		// Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline.
		String encryptedText_str = Base64.encodeToString(encryptedText, Base64.DEFAULT);

		return encryptedText_str;
	}
}
