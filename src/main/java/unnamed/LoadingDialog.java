/*
 * Spinner progress dialog with an empty title and a fixed loading message that outside touches
 * cannot dismiss.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);//有的话，不能省
		setCanceledOnTouchOutside(false);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setTitle("");
		setMessage("正在加载数据...");
	}

}
