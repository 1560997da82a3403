/*
 * Both methods only delegate: the file name comes from AsyncBitmapLoader's singleton and the key
 * from AppConfig2.md5, so results match those classes exactly.
 */
package unnamed;

/**
 * Keys made from URLs: the name under which an image URL is cached on disk, and the MD5 key that
 * signs a request URL.
 */
public class UrlKeyHelper {

	/** The file name that AsyncBitmapLoader gives url in its cache folder. */
	public static String toFileName(String url) {
		return AsyncBitmapLoader.getInstance().getCacheFileName(url);
	}

	/** The lower-case hex MD5 of value. */
	public static String createKey(String value) {
		return AppConfig2.md5(value);
	}
}
