/*
 * Fixed directory paths under external storage, with the log directory inside the base one.
 */
package unnamed;

import android.os.Environment;

public class StoragePaths2 {

	public static final String BASE_DIR = Environment
			.getExternalStorageDirectory().toString() + "/acme/momokan/";
	public static final String LOG_DIR = BASE_DIR + "Log/";

}
