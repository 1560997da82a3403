/*
 * Shows short messages as toasts, either through one shared toast or through a fresh toast posted
 * to the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	public static Toast toast = null;

	/**
	 * The first call creates the toast; later calls only change its text, so the first call's
	 * context and duration stay in effect. Rapid calls therefore replace the text shown instead of
	 * queueing more toasts.
	 */
	private static void showToast(Context context, String text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	// 显示短时间的Toast
	public static void show(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	// 可在任意线程调用：Toast转到主线程显示，调用线程不需要Looper
	public static void showOnMainThread(final Context context, final CharSequence text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This path builds a new toast each time and never touches the shared one.
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	/**
	 * NORMAL stops at minutes, DD at the day, SS at seconds.
	 */
	public enum TimePattern {
		NORMAL("yyyy-MM-dd HH:mm"), DD("yyyy-MM-dd"), SS("yyyy-MM-dd HH:mm:ss");

		private String pattern;

		TimePattern(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

}
