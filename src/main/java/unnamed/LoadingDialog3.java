/*
 * Adds only a static factory to LoadingDialog; create(context) is the same as calling new
 * LoadingDialog3(context).
 */
package unnamed;

import android.content.Context;

/**
 * The loading spinner that screens create through {@link #create(Context)}.
 */
public class LoadingDialog3 extends LoadingDialog {

	public LoadingDialog3(Context context) {
		super(context);
	}

	public static LoadingDialog3 create(Context context) {
		return new LoadingDialog3(context);
	}
}
