/*
 * Each construction builds a padded TextView as the whole content and publishes it in a static
 * field.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The one-time hint shown when a title is first sent to the TV: a line of text that a touch
 * closes. Screens set the text through titleText.
 */
public class DlnaDialog extends Dialog {
	/**
	 * Static, so it always points at the text view of the most recently built dialog.
	 */
	public static TextView titleText;

	public DlnaDialog(Context context, int theme) {
		super(context, theme);
		titleText = new TextView(context);
		titleText.setPadding(32, 32, 32, 32);
		setContentView(titleText);
		setCanceledOnTouchOutside(true);
	}
}
