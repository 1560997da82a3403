/*
 * Background service that downloads apk files over HTTP with resume, tracks progress in
 * LocalDataService and reports it by broadcast. commandReceiver, registered in onCreate under the
 * app's broadcast permission, queues a start request on the static thread pool, where the storage
 * check runs before downloadGame; a pause request clears the shared downloading flag that every
 * running copy loop reads. downloadGame resumes from the partial file's length through a Range
 * header, writes whole-number progress to the database and broadcasts it, and on completion
 * records the apk path and launches the package installer. Errors and early stream ends set
 * down_state to pause and send a fail broadcast.
 */
package com.galtedex.imoker.game;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.video.data.LocalDataService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.ToastUtil;
import unnamed.UserInfo;

public class GameDownloadService extends Service {
    private static final String TAG = GameDownloadService.class.getName();
    //外部存储出的路径，一般为SDCard路径
    public static final String externalStorageDir = Environment.getExternalStorageDirectory()
        .getAbsolutePath();
    //App下载根目录
    public static final String appDownloadDir = externalStorageDir
            + "/Galtedex_Imoker/app";
    //用于执行下载任务的后台线程池
    private static final ThreadPoolExecutor downloadExecutor = new ThreadPoolExecutor(5, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private LocalDataService dataService;
    /**
     * One flag for the whole service: a pause clears it for every running download, and each call
     * to downloadGame sets it back to true when it begins.
     */
    private boolean downloading = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataService = new LocalDataService(this);
        //注册广播接收处理脚本
        IntentFilter filter = new IntentFilter();
        //开始下载,继续下载
        filter.addAction("com.galtedex.imoker.game.start");
        //暂停下载
        filter.addAction("com.galtedex.imoker.game.pause");
        // Requiring the app's broadcast permission means only senders holding it can trigger start
        // and pause.
        this.registerReceiver(commandReceiver, filter, MyApplication.broadcastPermission, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(commandReceiver);
        // Already queued and running downloads may finish, but the executor accepts no new tasks
        // afterwards.
        downloadExecutor.shutdown();
        Log.i(TAG, "Service Destroy!!!");
    }

    /**
     * 检测存储空间
     */
    public boolean checkStorageSpace(long gameSize) {
        boolean storageAvailable = true;
        // 默认的存储位置，一般为/sdcard
        String async = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(async)) {
            showToast("Main Storage is Useless!!!");
            storageAvailable = false;
        } else {
            File sdcardDir = Environment.getDataDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            //确保大于20M
            long neededSpace = 1024 * 1024 * 20;
            if (neededSpace + gameSize > (availCount * blockSize)) {
                showToast("Storage is not enough!!!");
                storageAvailable = false;
            }
        }
        return storageAvailable;
    }

    /**
     * 下载线程中不能直接弹出Toast，转到主线程显示
     */
    private void showToast(String text) {
        ToastUtil.showOnMainThread(this, text, Toast.LENGTH_SHORT);
    }

    /**
     * 保证下载目录存在
     */
    private void ensureDownloadDir() {
        File dirFile = new File(appDownloadDir);
        if (!dirFile.exists()) {
            // Creates any missing parent directories as well.
            dirFile.mkdirs();
        }
    }

    /**
     * 下载文件。文件下载就在本类中，并没有用专门的下载类
     */
    public void downloadGame(UserInfo userInfo) {
        ensureDownloadDir();
        downloading = true;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream out = null;
        // The file name comes from the user id and the URL from the nickname, both carried by the
        // start broadcast's UserInfo.
        String filename = appDownloadDir + "/" + userInfo.getUserId() + ".apk";
        File file = new File(filename);
        long readCount = 0;
        int progress_cache = 0;
        String urlString = userInfo.getNickname();
        Log.i(TAG, "urlString-->" + urlString);
        try {
            // Rejects a user id that would resolve outside the download directory, such as one
            // containing path separators or ..; the IOException is handled below as a failed
            // download.
            if (!isInsideDownloadDir(file)) {
                throw new IOException("Invalid apk file name: " + filename);
            }
            //这里的下载，是根据文件大小进行的断点续传，开始时默认为0
            if (!file.exists()) {
                file.createNewFile();
            }
            // Bytes already on disk become the Range start, so a paused or broken download
            // resumes; a freshly created file starts at 0.
            long downloadSize = file.length();

            //这里使用HttpURLConnection连接下载文件
            conn = createConnection(urlString, downloadSize);
            //服务器忽略Range返回完整内容时，从头重新下载
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                downloadSize = 0;
            }
            //获取文件总大小
            long fileTotalSize = conn.getContentLength() + downloadSize;
            //这里使用login_time这个成员传递文件的总大小，有没有更好的方法呢？
            userInfo.setLoginTime(fileTotalSize);
            is = conn.getInputStream();
            out = new FileOutputStream(file, downloadSize > 0);
            byte[] tmpBuffer = new byte[1024 * 8];
            int num = 0;

            // 读网络数据并写入本地文件
            while (downloading && (num = is.read(tmpBuffer, 0, tmpBuffer.length)) != -1) {
                out.write(tmpBuffer, 0, num);
                readCount += num;
                // Percent of the whole file, counting bytes from earlier sessions; continuing the
                // example, after 1,000,000 new bytes it is 4,000,000 * 100 / 10,000,000 = 40.
                int progress = (int) ((downloadSize + readCount) * 100 / fileTotalSize);
                // Only a rise in the whole-number percent triggers a database write and a
                // broadcast, so a download produces about one hundred updates rather than one per
                // buffer.
                if (progress > progress_cache) {
                    Log.i(TAG, "GameName-->" + userInfo.getUserName() + "--progress_cache-->"
                            + progress);
                    dataService.updateGameInfo("game_download_info",
                        userInfo.getNickname(), "complete_size", String.valueOf(progress));
                    userInfo.setLevel(progress);
                    //发送广播，告诉activity，通知栏和dialog做出相应改变
                    Intent intent = new Intent();
                    intent.setAction("com.galtedex.imoker.game.download_progress_tag");
                    intent.putExtra("game", userInfo);
                    sendBroadcast(intent);
                    progress_cache = progress;
                }
            }
            out.flush();
            // Complete only when the bytes on disk match the expected total; a paused loop or a
            // stream that ended early lands in the else branch.
            if (downloadSize + readCount == fileTotalSize) {//下载完成
                Log.i(TAG, "read_count-->" + readCount + "--APK_Path-->" + file.getPath());
                dataService.updateGameInfo("game_download_info",
                    userInfo.getNickname(), "down_state", "finish");
                // apk_state "no" with down_state "finish" is what makes the detail screen offer
                // Install.
                dataService.updateGameInfo("game_download_info",
                    userInfo.getNickname(), "apk_state", "no");
                dataService.updateGameInfo("game_download_info",
                    userInfo.getNickname(), "apk_path", filename);
                //直接执行安装操作
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Needed because a Service has no task of its own to start an activity into.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + file.getPath()),
                    "application/vnd.android.package-archive");
                startActivity(intent);
                //发送广播，告诉activity，通知栏和dialog做出相应改变
                Intent finishIntent = new Intent();
                finishIntent.setAction("com.galtedex.imoker.game.download_finish_tag");
                userInfo.setHeadPicId("finish");
                finishIntent.putExtra("game", userInfo);
                sendBroadcast(finishIntent);
            } else {//下载失败或暂停
                // A cleared flag means the user paused, so no failure is reported; an early end
                // with the flag still set counts as a failure. Either way the record is left at
                // pause so the partial file can be resumed.
                if (downloading) {
                    this.sendFailBroadcast(userInfo);
                }
                dataService.updateGameInfo("game_download_info", userInfo.getNickname(), "down_state", "pause");
            }
        } catch (IOException e) {//下载失败
            Log.e(TAG, "Error in download - " + e);
            dataService.updateGameInfo("game_download_info", userInfo.getNickname(), "down_state", "pause");
            this.sendFailBroadcast(userInfo);
        } catch (Exception e) {
            this.sendFailBroadcast(userInfo);
            e.printStackTrace();
            dataService.updateGameInfo("game_download_info", userInfo.getNickname(), "down_state", "pause");
        } finally {
            // Releases the connection and both streams on every path, logging close errors instead
            // of rethrowing them.
            if (conn != null) {
                conn.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Error in download - " + ex);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error in download - " + e);
                }
            }
        }
    }

    /**
     * 检查文件是否位于App下载目录内
     */
    private boolean isInsideDownloadDir(File file) throws IOException {
        // The trailing separator stops a sibling such as app2 from matching the app prefix;
        // canonical paths resolve .. and symbolic links first.
        String base = new File(appDownloadDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 发送下载失败的broadcast
     */
    private void sendFailBroadcast(UserInfo userInfo) {
        Log.i(TAG, "send_fail_broadcast");
        //发送广播，告诉activity，通知栏和dialog做出相应改变
        Intent downloadFailIntent = new Intent();
        downloadFailIntent.setAction("com.galtedex.imoker.game.download_fail_tag");
        // Puts getSex() under the packageName extra key; unlike the progress and finish broadcasts
        // it carries no game extra.
        downloadFailIntent.putExtra("com.galtedex.imoker.game.download_file_packageName", userInfo.getSex());
        sendBroadcast(downloadFailIntent);
    }

    /**
     * 创建Http连接
     */
    public HttpURLConnection createConnection(String urlString, long range)
            throws IOException {
        // Percent-encodes characters outside this set, such as spaces or non-ASCII letters, while
        // keeping URL punctuation and any existing % escapes.
        String newUrl = Uri.encode(urlString, "@#&=*+-_.,:!?()/~'%");
        URL url = new URL(newUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Referer", urlString.toString());
        conn.setRequestProperty("Charset", "UTF-8");
        // Open-ended range from the given offset; bytes=0- asks for the whole file.
        conn.setRequestProperty("Range", "bytes=" + range + "-");
        conn.setRequestProperty("Connection", "Keep-Alive");
        // Connect timeout of 5 seconds and read timeout of 20 seconds; a stalled read throws an
        // IOException that downloadGame handles as a failure.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(20000);
        conn.connect();
        return conn;
    }

    //接收broadcast
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galtedex.imoker.game.start".equals(intent.getAction())) {
                // Read on the main thread; the storage check and the download run on a pool thread
                // because both do blocking I/O.
                final UserInfo userInfo = (UserInfo) intent.getSerializableExtra("game");
                downloadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A missing game extra or too little space skips the download, with only
                        // the storage toast to show for it.
                        if (userInfo != null
                                && checkStorageSpace(userInfo.getExpireTime())) {
                            downloadGame(userInfo);
                        }
                    }
                });
            } else if ("com.galtedex.imoker.game.pause".equals(intent.getAction())) {
                // Affects every download currently running, since the flag is shared.
                downloading = false;
            }
        }
    };
}
