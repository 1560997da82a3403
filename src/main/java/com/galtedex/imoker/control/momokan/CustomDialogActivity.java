/*
 * Shows one exit-confirmation alert and nothing else. onCreate takes the message from the "msg"
 * intent extra, falling back to a string resource. onResume builds and shows the dialog, and any
 * dismissal of that dialog finishes the activity. onPause also finishes it, so the activity does
 * not stay in the background once it loses the foreground.
 */
package com.galtedex.imoker.control.momokan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.galtedex.imoker.R;

public class CustomDialogActivity extends Activity {
	private static final String TAG = "CustomDialogActivity";
	private String message;
	private LinearLayout dialogView;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change);
		readMessageExtra();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "[onResume]");
		showExitDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "[onPause]");
		// Because of this call, the activity does not come back to onResume, so the dialog is not
		// rebuilt.
		finish();
	}

	/**
	 * A null extra, including a missing one, selects the default tip text.
	 */
	private void readMessageExtra() {
		final String extra = getIntent().getStringExtra("msg");
		if (extra != null) {
			message = extra;
		} else {
			message = getString(R.string.chang_tip);
		}
	}

	private void showExitDialog() {
		// Repeated onResume calls while the dialog is up would otherwise stack a second dialog
		// over the first.
		if (dialog != null && dialog.isShowing()) {
			Log.d(TAG, "[showSimDialog] dialog has showing");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		builder.setTitle(R.string.momokan_exit_tips);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.exit_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing here leads into the OnDismissListener below, which is what
						// actually ends the activity.
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							Log.d(TAG, "dismiss()");
							CustomDialogActivity.this.dialog.dismiss();
						}
					}
				});
		dialog = builder.create();
		// Every dismissal path, whether the button or a cancel from the back key, ends in
		// finish().
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
		Log.d(TAG, "[showSimDialog]");
	}
}
