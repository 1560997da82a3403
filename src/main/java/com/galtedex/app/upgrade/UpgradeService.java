/*
 * A started service that replaces any earlier upgrade download with a new one. onStartCommand
 * first removes the previous DownloadManager entry and empties the upgrade directory. It then
 * saves the version metadata held in UpgradeUtils to preferences and enqueues the APK download,
 * storing its id under "downloadId" for UpgradeDownloadReceiver to match. The service stops itself
 * once the request is queued, because DownloadManager carries out the download on its own.
 */
package com.galtedex.app.upgrade;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.galtedex.imoker.R;

import java.io.File;

import unnamed.CommonPrefs;
import unnamed.UpgradeUtils;

public class UpgradeService extends Service {

	private Context context;
	private DownloadManager downloadManager;
	/**
	 * Decided once in onCreate; later mounts or unmounts are not seen by this instance.
	 */
	private Boolean sdCardMounted;
	/**
	 * Set from outside before the service starts; it names the downloaded file inside
	 * UPGRADE_PATH.
	 */
	public static String apkFileName;
	/** 升级包目录：公共下载目录下的 com.galtedex.feikan/upgrade */
	private static final String UPGRADE_PATH = "com.galtedex.feikan/upgrade";
	/**
	 * Passed as the type argument to getExternalStoragePublicDirectory, which resolves to
	 * Download/com.galtedex.feikan/upgrade on external storage.
	 */
	private static final String UPGRADE_DIR = Environment.DIRECTORY_DOWNLOADS + "/" + UPGRADE_PATH;
	private long downloadId = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = getApplicationContext();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdCardMounted = true;
		} else {
			sdCardMounted = false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Must run before enqueueDownload, which saves a new id over the one read here.
		removePreviousDownload(context);
		enqueueDownload();

		return super.onStartCommand(intent, flags, startId);
	}

	private void enqueueDownload() {
		// 保存升级信息到本地
		CommonPrefs
				.saveString(context, "newVersionName", UpgradeUtils.versionName);

		CommonPrefs
				.saveInt(context, "versionCode", UpgradeUtils.versionCode);

		CommonPrefs
				.saveLong(context, "fileSize", UpgradeUtils.fileSize);

		CommonPrefs
				.saveString(context, "md5", UpgradeUtils.md5);

		// The receiver reads this key to choose between the forced dialog and a direct install.
		CommonPrefs.saveString(context, "isForceUpgrade",
				UpgradeUtils.isForceUpgrade);

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(UpgradeUtils.downloadUrl));
		if (sdCardMounted) {
			// If the directory cannot be created, no destination is set and DownloadManager uses
			// its default location.
			if (ensureDirectory(UPGRADE_DIR))
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						UPGRADE_PATH + "/" + apkFileName);
		} else {
			request.setDestinationUri(null);
		}

		request.setTitle(getString(R.string.app_name));
		request.setDescription(getString(R.string.upgrade_description));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setMimeType("application/vnd.android.package-archive");
		request.setVisibleInDownloadsUi(false);
		downloadId = downloadManager.enqueue(request);
		// Saved after enqueue so the receiver can compare completion broadcasts with this id.
		CommonPrefs.saveLong(context, "downloadId", downloadId);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Check for directory in external storage. Create it if not exists.
	 * 
	 * @param dir
	 *            name of directory
	 */
	public static boolean ensureDirectory(String dir) {
		File externalPublicDir = Environment.getExternalStoragePublicDirectory(dir);
		if (null != externalPublicDir && externalPublicDir.exists()
				&& externalPublicDir.isDirectory())
			return true;

		// mkdirs returns false if a non-directory file already occupies the path, and callers then
		// skip their work.
		return externalPublicDir.mkdirs();
	}

	/**
	 * Deletes everything under f but not f itself; a null listing (not a directory, or an I/O
	 * error) leaves everything in place.
	 */
	public static void deleteRecursively(File f) {
		File[] files = f.listFiles();
		if (files != null)
			for (File child : files) {
				if (child.isDirectory()) {
					deleteRecursively(child);
					try {
						child.delete();
					} catch (Exception ex) {
					}
				} else if (child.exists()) {
					try {
						child.delete();
					} catch (Exception ex) {
					}
				}
			}

	}

	/**
	 * 移除以前的下载项
	 * 
	 * @param context
	 */
	private void removePreviousDownload(Context context) {
		long id = CommonPrefs.getLong2(context, "downloadId");
		// A stored value of -1 skips the remove.
		if (id != -1)
			downloadManager.remove(id);
		// ensureDirectory creates the directory if it is absent, so afterwards it exists and is
		// empty.
		if (ensureDirectory(UPGRADE_DIR)) {
			deleteRecursively(Environment.getExternalStoragePublicDirectory(UPGRADE_DIR));
		}
	}

}
