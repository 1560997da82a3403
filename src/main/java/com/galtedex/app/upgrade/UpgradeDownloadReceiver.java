/*
 * Reacts to DownloadManager broadcasts for the upgrade download that UpgradeService enqueued and
 * saved under the preference key "downloadId". When the download completes, it either installs at
 * once or, if the stored "isForceUpgrade" value is "3", first shows a confirmation dialog that
 * cannot be dismissed. When the download fails, it shows an error toast. Installation runs
 * UpgradeUtils.PatchTask on a new thread, which reports result codes back as messages to the
 * handler field, where they become toasts.
 */
package com.galtedex.app.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.imoker.R;
import com.galtedex.imoker.patch.PatchUtils;

import java.io.File;

import unnamed.CommonPrefs;
import unnamed.DownloadStatusReader;
import unnamed.UpgradeUtils;

public class UpgradeDownloadReceiver extends BroadcastReceiver {
	private Context context;
	private DownloadManager downloadManager;
	private DownloadStatusReader downloadQuery;

	private long downloadId = 0;
	private String forceUpgradeFlag;
	private String srcApk;
	private String desApk;

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadQuery = new DownloadStatusReader(downloadManager);

		downloadId = CommonPrefs.getLong2(context, "downloadId");
		forceUpgradeFlag = CommonPrefs.getString2(context, "isForceUpgrade");
		final String action = intent.getAction();
		// A missing extra yields -1, which does not match an id saved from a real enqueue, so
		// unrelated downloads are ignored.
		final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
				-1);
		if (id == downloadId) {
			final int status = downloadQuery.getStatus(id);
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					if ("3".equals(forceUpgradeFlag)) {//强制更新，弹出对话框
						UpgradeDownloadReceiver
								.showForceUpgradeDialog(this.context, handler,
										null);
					} else {//非强制更新，直接安装
						launchUpgrade(context, handler);
					}
				} else if (status == DownloadManager.STATUS_FAILED) {
					// Other statuses, such as pending or paused, are ignored.
					showUpgradeError(context);
				}
			} else if (action
					.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				// 判断是否有应用安装未执行
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					// Clicks on a download that has not succeeded do nothing.
					launchUpgrade(context, handler);
				}
			}
		}
	}

	/**
	 * Starts the install task on a background thread.
	 * 
	 * @param context
	 */
	private static void launchUpgrade(final Context context, Handler handler) {// 启动安装
		// The thread keeps running after onReceive returns, and its outcome arrives only as a
		// message to handler.
		new Thread(new UpgradeUtils.PatchTask(context, handler)).start();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructed this receiver, and handleMessage runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// result codes sent by the install and patch tasks
			switch (msg.what) {
			// Codes 16 and 18 share the generic error toast; codes not listed here are ignored.
			case 16:
			case 18:
				showUpgradeError(context);
				break;
			case 17:
				Toast.makeText(context, R.string.upgrade_apk_invalidate, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void showUpgradeError(Context context) {
		Toast.makeText(context, R.string.upgrade_error, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示强制更新的确认提示框，确认后执行安装并关闭传入的 Activity
	 * 
	 * @param context
	 */
	public static void showForceUpgradeDialog(final Context context,
			final Handler handler, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.notice_title);
		ScrollView sv = new ScrollView(context);
		sv.setVerticalScrollBarEnabled(true);
		final TextView view = new TextView(context);
		sv.addView(view);
		view.setTextSize(14);
		view.setText(R.string.notice_isForceUpgrade);
		builder.setView(sv);

		// The dialog has no negative button and is not cancelable, so confirming is the only way
		// to close it.
		builder.setPositiveButton(R.string.choice_confirm_install,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						launchUpgrade(context, handler);
						// onReceive passes null here, so only callers that supply an Activity get
						// it finished.
						if (activity != null)
							activity.finish();

					}
				});

		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Copies the installed package's APK out as imok_old.apk and applies patchFile to produce
	 * imok.apk, both in the public "feikan" directory. It then posts the patch result code to the
	 * outer handler. This is a different class from UpgradeUtils.PatchTask, which launchUpgrade
	 * uses.
	 */
	class PatchTask implements Runnable {

		private Context context;
		private String patchFile;

		public PatchTask(Context context, String patchFile) {
			this.context = context;
			this.patchFile = patchFile;
		}

		@Override
		public void run() {
			File dir = Environment.getExternalStoragePublicDirectory("feikan");
			srcApk = dir + File.separator + "imok_old.apk";
			desApk = dir + File.separator + "imok.apk";
			PatchUtils.prepareOldApk(context.getPackageName(), srcApk);
			int errcode = PatchUtils.patch(srcApk, desApk, patchFile);
			// The patch return code becomes msg.what, so the switch in handler decides what the
			// user sees.
			handler.sendEmptyMessage(errcode);
		}

	}
}
