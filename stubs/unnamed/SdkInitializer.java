/*
 * Plain stand-in for the vendor SDK that the TV-side remote-play service (OtOService) starts before
 * it announces itself; its name was lost and nothing in the app tells what it sets up. It does
 * nothing.
 */
package unnamed;

import android.content.Context;

public class SdkInitializer {
	public static void init(Context appContext) {
	}
}
