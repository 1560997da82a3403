/*
 * Computes a file's MD5 as lowercase hex by streaming it through MessageDigest and compares it
 * with an expected value; a read failure is logged and yields null.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 计算文件MD5
 * 
 */
public class Md5Util {

    public static String computeMd5(File filepath) {
        FileInputStream in = null;
        try {
            MessageDigest md;

            md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filepath);
            // The file is read in 8 KB chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (IOException ex) {
            Logger.getLogger(Md5Util.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(Md5Util.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Md5Util.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return null;
    }

    public static String toHex(byte[] buf) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};
        char[] chars = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i) {
            // Each byte becomes two digits, high nibble first. Masking removes sign extension, so
            // byte -1 (0xFF) gives "ff" and 0x3A gives "3a".
            chars[2 * i] = hexChars[(buf[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = hexChars[buf[i] & 0x0F];
        }
        return new String(chars);
    }

    public static boolean verifyMd5(File file, String md5) {
        String newMd5 = computeMd5(file);
        // The comparison is case-sensitive against lowercase hex, so an uppercase expected value
        // never matches. A null expected value or a failed read returns false.
        return newMd5 != null && md5 != null && md5.equals(newMd5);
    }
}
