/*
 * Click handler holding a type, a context and a dialog. The type is written to the static
 * MyApplication.erweimaType before the capture activity starts, so the value is already set when
 * that screen launches. The dialog is dismissed last.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galtedex.imoker.MyApplication;
import com.google.zxing.client.android.CaptureActivity;

final class VideoItemUtils$3 implements View.OnClickListener {
	final Context val$context;
	final Dialog val$dia;
	final int val$type;

	VideoItemUtils$3(int type, Context context, Dialog dialog) {
		this.val$type = type;
		this.val$context = context;
		this.val$dia = dialog;
	}

	/**
	 * Stores the type in MyApplication.erweimaType before starting the scan screen, then dismisses the
	 * dialog.
	 */
	public void onClick(View view) {
		MyApplication.erweimaType = this.val$type;
		this.val$context.startActivity(new Intent(this.val$context,
				CaptureActivity.class));
		this.val$dia.dismiss();
	}
}
