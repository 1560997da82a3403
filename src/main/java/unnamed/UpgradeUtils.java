/*
 * Checks an update server for a newer build of the app and drives its download and install.
 * checkUpdate builds the query URL on a worker thread, which also sets devVersion. checkForUpdate
 * then fetches the JSON, copies its fields into the public static fields and compares them with
 * the installed package. Depending on the result it shows a dialog, starts UpgradeService, or
 * offers to install a file already downloaded. Installing goes through PatchTask, which applies a
 * patch or hands a full APK to installApk for checksum, size and signature checks. The comparisons
 * read the static fields, so they only hold after checkForUpdate has filled them.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.app.upgrade.UpgradeDownloadReceiver;
import com.galtedex.app.upgrade.UpgradeService;
import com.galtedex.imoker.R;
import com.galtedex.imoker.patch.PatchUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONObject;

public class UpgradeUtils {
    /**
     * These preference keys are read back to verify a download: the saved version name and code,
     * the expected byte size and the MD5.
     */
    private static final String NEW_VERSION_NAME = "newVersionName";

    private static final String VERION_CODE = "versionCode";

    private static final String FILESIZE = "fileSize";

    private static final String MD5 = "md5";

    public static boolean manualCheck = false;//用来判断是否是由用户手动，非用户手动时不显示不升级提示。

    /**
     * Set by showProgressDialog and dismissed by dismissProgress; only the most recent dialog is
     * held.
     */
    private static ProgressDialog progressDialog;

    /**
     * Threshold from the server response; if a later response lacks the key, the previous value
     * stays.
     */
    private static String smartUpgradeVersion;

    /**
     * Raw flag from the server. On automatic checks "2" ends the check silently, and "3" starts
     * the download without asking or offers only installing.
     */
    public static String isForceUpgrade;

    /**
     * This field, together with downloadUrl, md5, fileSize and versionCode, holds the latest
     * server response and is overwritten by each checkForUpdate. downloadUrl is replaced by a
     * patch URL when a patch applies.
     */
    public static String versionName;

    public static String downloadUrl;

    public static String md5;

    public static long fileSize;

    public static int versionCode;

    /**
     * Taken from the response key isServerCheckIMei when present; otherwise the old value remains.
     */
    public static Boolean serverCheckImei = false;

    /**
     * Overwritten by buildUpdateUrl from the installed version code, and isNewerThanLocal relies
     * on it.
     */
    public static Boolean devVersion = true;//测试版

    /**
     * 检查升级
     */
    public static void checkUpdate(final Context context, final Handler handler) {
        // The check runs on its own thread because it does network I/O. Dialogs and toasts from
        // checkForUpdate are posted to the main thread.
        new Thread() {
            @Override
            public void run() {
                String addr = null;
                // Without a configured update address the check does nothing.
                addr = AddressAgency.getInstance(context).getAddress("APP_UPDATE_URL");
                if (addr != null) {
                    // When isDownloadComplete reports true, no server request is made.
                    if (!isDownloadComplete(context)) {
                        String updateUrl = buildUpdateUrl(context, addr);
                        if (updateUrl == null || updateUrl.trim().equals("")) {
                            return;
                        }
                        checkForUpdate(context, updateUrl, handler);
                    }
                }
            }
        }.start();
    }

    /**
     * 检查是否升级
     */
    public static void checkForUpdate(final Context context, final String url, final Handler handler) {
        Log.d("UpgradeUtils", "checkForUpdate: " + url);
        try {
            // A null result means a non-200 reply or an empty body, and it is reported like a
            // server error.
            JSONObject json = fetchUpdateInfo(url);
            if (json == null) {
                showMessage(context, R.string.notice_upgrade_server_exception);
                return;
            }
            try {
                // This key is optional: a missing or non-boolean value leaves serverCheckImei
                // unchanged.
                UpgradeUtils.serverCheckImei = json.getBoolean("isServerCheckIMei");
            } catch (Exception e) {
            }
            // getString throws JSONException if any required key is missing; that lands in the
            // generic catch below and reports a server exception.
            isForceUpgrade = json.getString("isForceUpgrade");
            // Automatic checks stop here for "2", while manual checks continue.
            if (!manualCheck) {
                if ("2".equals(isForceUpgrade)) {
                    return;
                }
            }
            String packageName = json.getString("packageName");
            String upgradeIntroduce = json.getString("upgradeIntroduce");
            versionName = json.getString("versionName");
            downloadUrl = json.getString("downloadUrl");
            md5 = json.getString("md5");
            fileSize = json.getLong("fileSize");
            versionCode = json.getInt("versionCode");
            // If this exact version is already downloaded, installing is offered instead of
            // downloading again. For "3", the forced-upgrade dialog offers only installing.
            if (isDownloadedVersionReady(context)) {
                StringBuilder sb = new StringBuilder();
                // The notice shows the version as name.code, e.g. 1.3.130.
                sb.append(context.getResources().getString(R.string.notice_has_download, versionName + "." + versionCode));
                dismissProgress();
                // Toasts and dialogs are shown on the main thread, so this check thread can end.
                final boolean force = "3".equals(isForceUpgrade);
                final String message = sb.toString() + "\n" + upgradeIntroduce;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (force) {
                            UpgradeDownloadReceiver.showForceUpgradeDialog(context, handler, null);
                        } else {
                            showUpdateDialog(context, message, true, handler);
                        }
                    }
                });
                return;
            }
            try {
                smartUpgradeVersion = json.getString("smartUpgradeVersion");
            } catch (Exception e) {
            }
            // Default name for a full APK: version 1.3 with code 130 gives imok_1.3.130.apk. It is
            // replaced below when a patch is used.
            UpgradeService.apkFileName = buildApkFileName(versionName, versionCode);
            // On the patch path the URL is rebuilt from the base address, a directory chosen by
            // the server version's code, and a file name that holds both the local and the new
            // version.
            if (isPatchAvailable(context)) {
                String address = AddressAgency.getInstance(context).getAddress("APP_UPDATE_URL");
                StringBuilder sb = new StringBuilder(address);
                if (isDevVersion(versionCode)) {
                    sb.append("/update/app/imok/test/");
                } else {
                    sb.append("/update/app/imok/f1/");
                }
                UpgradeService.apkFileName = buildPatchFileName(context, versionName, versionCode);
                sb.append(UpgradeService.apkFileName);
                downloadUrl = sb.toString();
                Log.i("UpgradeUtils", "patch upgrade" + UpgradeService.apkFileName);
            }
            // The update is offered only when the server version is newer and the response names
            // this app's own package.
            if (isNewerThanLocal(context) && context.getPackageName().equals(packageName)) {
                StringBuilder sb = new StringBuilder();
                String noticeStr = context.getResources().getString(R.string.notice_find_new_ver, versionName + "." + versionCode);
                Log.d("UpgradeUtils", "packageName= " + packageName + ",newVersionCode=" + versionName);
                sb.append(noticeStr);
                // Forced upgrades skip the dialog and start the download service right away.
                if (!"3".equals(isForceUpgrade)) {
                    dismissProgress();
                    final String updateMessage = sb.toString() + "\n" + upgradeIntroduce;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(context, updateMessage, false, handler);
                        }
                    });
                } else {
                    startUpgradeService(context);
                    dismissProgress();
                    ToastUtil.showOnMainThread(context, context.getString(R.string.notice_isForceUpgradedownload), Toast.LENGTH_SHORT);
                }
                Log.e("UpgradeUtils", "update finish");
            } else {
                // Not newer, or another package: only manual checks get a toast, and manualCheck
                // is reset so later automatic checks stay quiet.
                dismissProgress();
                Log.e("UpgradeUtils", "allready new version");
                if (manualCheck) {
                    String noticeStr = context.getResources().getString(R.string.notice_allready_new_ver);
                    ToastUtil.showOnMainThread(context, noticeStr, Toast.LENGTH_SHORT);
                    manualCheck = false;
                }
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Log.e("UpgradeUtils", "check update fail " + e.getMessage());
            showMessage(context, R.string.check_upgrade_fail);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpgradeUtils", "check update fail " + e.getMessage());
            showMessage(context, R.string.notice_upgrade_server_exception);
        }
    }

    /**
     * Dismisses the progress dialog. Only for manual checks does it toast the message and clear
     * manualCheck.
     */
    private static void showMessage(Context context, int msg) {
        dismissProgress();
        if (manualCheck) {
            String noticeStr = context.getResources().getString(msg);
            ToastUtil.showOnMainThread(context, noticeStr, Toast.LENGTH_SHORT);
            manualCheck = false;
        }
    }

    public static String buildPatchFileName(Context context, String versionName, int versionCode) {
        // Example: installed 1.2 code 120 upgrading to 1.3 code 130 gives
        // imok_1.2.120_1.3.130.patch. PatchTask recognises patches by "patch" in the file name.
        return "imok_" + formatVersion(getLocalVersionName(context), getLocalVersionCode(context)) + "_" + formatVersion(versionName, versionCode) + ".patch";
    }

    public static String buildApkFileName(String versionName, int versionCode) {
        return "imok_" + formatVersion(versionName, versionCode) + ".apk";
    }

    private static boolean isDownloadedVersionReady(Context context) {
        // True only when a finished download exists, the server version is newer, and the saved
        // version name and code match the server's, so an older download is not offered for a
        // newer release.
        return hasDownloadedFile(context) && isNewerThanLocal(context) &&
                versionName.equals(CommonPrefs.getString2(context, NEW_VERSION_NAME))
                && versionCode == CommonPrefs.getInt2(context, VERION_CODE);
    }

    public static Boolean hasDownloadedFile(Context context) {
        File file = getDownloadedFile(context);
        return (file != null && file.exists());
    }

    public static File getDownloadedFile(Context context) {
        Uri uri = getDownloadUri(context);
        // Null when no successful download is recorded for the saved downloadId.
        return (uri != null) ? new File(uri.getPath()) : null;
    }

    public static String formatVersion(String versionName, int versionCode) {
        return versionName + "." + versionCode;
    }

    /**
     * 获取检查更新信息，返回JSONObject
     */
    public static JSONObject fetchUpdateInfo(String url) throws Exception {
        // The 3-second timeouts keep a stalled server from holding the check thread for long.
        // setFollowRedirects is static and changes the default for every later HttpURLConnection
        // in the process. The body is decoded with the platform default charset, any non-200
        // status returns null, and the connection is disconnected in finally.
        HttpURLConnection conn = null;
        try {
            URL serverURL = new URL(url);
            conn = (HttpURLConnection) serverURL
                    .openConnection();
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
                conn.setRequestProperty("Connection",
                        "close");
            }
            conn.setReadTimeout(3000);
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("GET");
            HttpURLConnection.setFollowRedirects(true);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                byte data[] = AddressAgency.readStream(is);
                if (data == null) {
                    return null;
                }
                String infostr = null;
                infostr = new String(data);
                JSONObject json = new JSONObject(infostr);
                return json;
            }
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 判断所给的版本号newVersionName是否高于localVersionNamed的版本号
     */
    public static Boolean isVersionNewer(String newVersionName, String localVersionName) {
        // Compares dot-separated numeric parts left to right, only as many as the local name has.
        // Example: 1.3.0 against 1.2.9 stops at the second part, where 3 > 2, so true. Equal names
        // return false, and extra parts in the new name are ignored. A new name with fewer parts
        // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        if (newVersionName == null || localVersionName == null) {
            return false;
        }
        String[] newInfo = newVersionName.split("\\.");
        String[] localInfo = localVersionName.split("\\.");
        for (int vI = 0; vI < localInfo.length; vI++) {
            if (Integer.valueOf(newInfo[vI]).intValue() > Integer.valueOf(localInfo[vI]).intValue()) {
                return true;
            } else if (Integer.valueOf(newInfo[vI]).intValue() < Integer.valueOf(localInfo[vI]).intValue()) {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断从后台传来的版本信息是否为新版本
     */
    public static Boolean isNewerThanLocal(Context context) {
        // With devVersion set and equal names, the build code decides: 1.3 code 131 against
        // installed 1.3 code 130 is newer. Otherwise only the names are compared.
        String localVersionName = getLocalVersionName(context);
        Boolean isNew = isVersionNewer(versionName, localVersionName);
        if (devVersion) {//本地为测试版时，版本名相同再比较版本号。
            if (isNew) {
                isNew = true;
            } else {
                if (versionName.equals(getLocalVersionName(context))) {
                    if (versionCode > getLocalVersionCode(context)) {
                        isNew = true;
                    } else {
                        isNew = false;
                    }
                }
            }
        }
        return isNew;
    }

    /**
     * 隐藏进度条
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 弹出升级对话框
     */
    private static void showUpdateDialog(final Context context, String message, final Boolean isInstall, final Handler handler) {
        // The dialog is not cancelable, so a button must be chosen. The message sits in a
        // ScrollView so long release notes can be scrolled.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.Theme_upgrade_dialog));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.notice_title);
        builder.setCancelable(false);
        ScrollView sv = new ScrollView(context);
        sv.setVerticalScrollBarEnabled(true);
        TextView tv = new TextView(context);
        sv.addView(tv);
        tv.setTextSize(14);
        tv.setText(message);
        builder.setView(sv);
        builder.setPositiveButton(isInstall ?
                        R.string.choice_confirm_install : R.string.choice_comfirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // isInstall means the file is already downloaded. PatchTask then runs on a
                        // new thread, keeping patching and checksum work off the UI thread.
                        if (isInstall) {
                            new Thread(new PatchTask(context, handler)).start();
                        } else {
                            startUpgradeService(context);
                        }
                    }
                });
        builder.setNegativeButton(R.string.choice_cancle,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Declining an automatic prompt saves today's date as yyyy-MM-dd under
                        // user_ignore_upgrade_time; declining a manual check saves nothing.
                        if (!manualCheck) {
                            Date date = new Date(System.currentTimeMillis());
                            String now = DateUtil.formatDate(date, "yyyy-MM-dd");
                            CommonPrefs.saveString(context, "user_ignore_upgrade_time", now);
                        }
                    }
                });
        builder.show();
    }

    static void startUpgradeService(Context context) {
        Intent intent = new Intent(context, UpgradeService.class);
        context.startService(intent);
    }

    public static int getLocalVersionCode(Context context) {
        // Returns -1 if the package lookup fails.
        int currentVersionCode = -1;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UpgradeUtils", e.getMessage());
        }
        return currentVersionCode;
    }

    public static String getLocalVersionName(Context context) {
        // Returns an empty string if the package lookup fails.
        String currentVersionName = "";
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UpgradeUtils", e.getMessage());
        }
        Log.e("UpgradeUtils", "local version:" + currentVersionName);
        return currentVersionName;

    }

    /**
     * 创建更新地址
     *
     * @param url     服务器地址
     * @return 返回升级信息的地址
     */
    public static String buildUpdateUrl(Context context, String url) {
        // Also sets devVersion from the installed version code before the server is asked, and
        // sends that flag with the IMEI as query parameters.
        StringBuilder sb = new StringBuilder();
        String imei = getImei(context);
        devVersion = isDevVersion(getLocalVersionCode(context));
        sb.append(url);
        sb.append("/update/app/imok/index.jsp?iMei=" + imei + "&isDevVersion=" + devVersion);
        return sb.toString();
    }

    /**
     * 根据版本号倒数第二位判断是否奇数，奇数为测试版本。
     *
     * @param versionCode 版本号
     * @return true 测试版 false 发布版本
     */
    public static Boolean isDevVersion(int versionCode) {
        // Takes the second-to-last decimal digit. The char widens to its character code, and since
        // '0' is 48 the code's parity equals the digit's. Example: 1234 gives '3', odd, so true;
        // 1224 gives '2', so false. The number needs at least two characters, or charAt throws.
        String s = Integer.toString(versionCode);
        char c = s.charAt(s.length() - 2);
        if (Integer.valueOf(c) % 2 != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示检查更新的进度条
     */
    public static void showProgressDialog(Context context) {
        // Replaces the held reference, so dismissProgress only reaches this latest dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.notice_update));
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public static Boolean isDownloadComplete(Context ctx) {
        DownloadManager downloadManager = (DownloadManager) ctx
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // True only when the status read for the saved downloadId equals 2, and checkUpdate then
        // skips the server check.
        return new DownloadStatusReader(downloadManager).getStatus(CommonPrefs.getLong2(ctx, "downloadId")) == 2;
    }

    public static void installApk(Context ctx, File file, Handler handler) {
        // Checks the file against values saved in prefs: the MD5, the exact byte length, and a
        // signature set identical to the installed app's. Any mismatch sends message 17 and starts
        // nothing. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context open the package installer.
        long fileSize = CommonPrefs.getLong2(ctx, FILESIZE);
        String md5 = CommonPrefs.getString2(ctx, MD5);
        if (!Md5Util.verifyMd5(file, md5) || fileSize != file.length()
                || !isSignedLikeInstalled(ctx, file)) {
            handler.sendEmptyMessage(17);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    private static boolean isSignedLikeInstalled(Context ctx, File file) {
        // The archive must parse, carry signatures and declare this app's package name. Signatures
        // are compared as sets, so order and duplicates do not matter, and a failed lookup counts
        // as a mismatch.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !ctx.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UpgradeUtils", e.getMessage());
            return false;
        }
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static Boolean isPatchAvailable(Context context) {
        // Needs mounted external storage and a smartUpgradeVersion not newer than the installed
        // version. A null smartUpgradeVersion makes isVersionNewer return false, so a patch is
        // then allowed.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !UpgradeUtils.isVersionNewer(UpgradeUtils.smartUpgradeVersion, UpgradeUtils.getLocalVersionName(context));
    }

    public static Uri getDownloadUri(Context context) {
        Uri uri = null;
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The finished download's local file (COLUMN_LOCAL_URI): getUriForDownloadedFile gives a
        // content:// URI, which is no file path.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(CommonPrefs.getLong2(context, "downloadId"))
                .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
        // Only the first matching row is read; if no successful download exists for the id, null
        // is returned.
        if (cursor.moveToFirst()) {
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            uri = (localUri != null) ? Uri.parse(localUri) : null;
        }
        cursor.close();
        return uri;
    }

    public static class PatchTask implements Runnable {

        /**
         * A weak reference lets the queued task avoid holding the context alive; a cleared
         * reference ends the task with message 16.
         */
        private WeakReference<Context> contextRef;

        private Handler handler;

        public PatchTask(Context context, Handler handler) {
            this.contextRef = new WeakReference<>(context);
            this.handler = handler;
        }

        @Override
        public void run() {
            Context context = contextRef.get();
            File file = UpgradeUtils.getDownloadedFile(context);
            // Message 16 is also sent when no downloaded file exists.
            if (context == null || file == null || !file.exists()) {
                handler.sendEmptyMessage(16);
                return;
            }
            String fileName = file.getName();
            // A name without "patch" is a full APK and goes straight to verification.
            if (!fileName.contains("patch")) {
                UpgradeUtils.installApk(context, file, handler);
                return;
            }
            //生成新旧安装包的文件路径
            String newVersionName = CommonPrefs.getString2(context, UpgradeUtils.NEW_VERSION_NAME);
            int newVersionCode = CommonPrefs.getInt2(context, UpgradeUtils.VERION_CODE);
            // Both paths sit beside the patch file: the old one is built from the installed
            // version and the new one from the version saved in prefs, e.g. imok_1.2.120.apk and
            // imok_1.3.130.apk.
            String dir = file.getParent() + File.separator;
            String oldFile = dir + UpgradeUtils.buildApkFileName(UpgradeUtils.getLocalVersionName(context), UpgradeUtils.getLocalVersionCode(context));
            String newFile = dir + UpgradeUtils.buildApkFileName(newVersionName, newVersionCode);
            // The installed package is written to oldFile first, because the patch is applied
            // against it.
            PatchUtils.prepareOldApk(context.getPackageName(), oldFile);
            int status = PatchUtils.patch(oldFile, newFile, file.getPath());
            // Status 0 means the new APK was built; installApk then verifies it against the saved
            // MD5 and size. Any other status sends message 18.
            if (status == 0) {
                UpgradeUtils.installApk(context, new File(newFile), handler);
            } else {
                handler.sendEmptyMessage(18);
            }
        }
    }

}
