/*
 * Fetches a JSON list of key/value server addresses over HTTP, copies the recognised keys into
 * static fields of ServerAddressData, and answers lookups by key with fallbacks. startFetch runs
 * fetchAddress on a new thread. When a response is accepted, it is AES-encrypted and cached in a
 * file named by the MD5 of the config URL, under a folder in the app cache dir. If EPG_URL is
 * still null after a fetch and startupPending is false, fetchAddress calls itself again, and after
 * several attempts it decrypts and applies the cached file instead. getAddress clears
 * startupPending, so retries and the cache fallback only start once some caller has asked for an
 * address.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.galtedex.imoker.video.data.FilterDataBean;
import com.galtedex.imoker.video.data.ServerAddressData;
import com.galtedex.imoker.video.data.FilterDatas;
import com.galtedex.imoker.view.RecommandImageView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 负责服务器地址的维护单例
 */
public class AddressAgency {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static AddressAgency instance = null;
    private Context context;
    /**
     * Entry list from the last accepted response; applyConfig replaces it on each call.
     */
    private ArrayList<FilterDatas> urlDatas = null;
    private Gson gson = null;

    // 缓存目录，缓存文件以URL的MD5值命名
    private static String cacheDir = null;

    // 服务器配置地址的请求URL
    private static String confUrl = null;

    // 尝试断网重连次数
    private static int retryCount = 0;
    class AddressViewHolder {
		TextView title;
		RecommandImageView poster;
	};
    // 启动时，和获取前的标记
    public static Boolean startupPending = true;

    /**
     * Monitor held while getInstance constructs the instance.
     */
    private static final Object lock = new Object();

    /**
     * Sets the static cacheDir and confUrl, so every construction overwrites them for all users.
     * mkdir creates only the last path element, inside the existing cache dir.
     */
    public AddressAgency(Context context) {
        this.context = context;
        gson = new Gson();
        cacheDir = this.context.getCacheDir().getPath() + File.separator + "server_url";

        // 创建缓存路径
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }

        confUrl = ApiUrls.buildParamUrl(ServerAddressData.CONF_ADDRESS, "serverConfig", "001");
        LogUtil2.logVerbose("AddressAgency", "start get address from Service!");
    }

    /**
     * Creates the instance on the first call with the given context. After that the stored
     * instance is returned and the context argument is ignored.
     */
    public static AddressAgency getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                instance = new AddressAgency(context);
            }
        }
        return instance;
    }

    /**
     * Returns at once; the fetch runs on its own thread, and callers get no signal when it
     * completes.
     */
    public void startFetch() {
        new Thread(fetchTask).start();
    }

    Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            fetchAddress(confUrl);
        }
    };

    // 由json字符串返回的数据应用到表中
    private void applyConfig(FilterDataBean serverConfig) {

        // Walks the entries in order. The first entry with an empty key or value stops the loop:
        // later entries are not applied, but fields set by earlier entries keep their new values.
        urlDatas = serverConfig.getDatas();

        String key, value;
        for (int i = 0; i < urlDatas.size(); i++) {
            key = urlDatas.get(i).getPramKey();
            value = urlDatas.get(i).getPramValue();

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                LogUtil2.logError("AddressAgency", "服务器返回地址列表中，地址有非法的null");
                break;
            }

            // Keys are matched exactly and unknown keys are ignored. A repeated key overwrites, so
            // the last one wins: EPG_URL=a then EPG_URL=b leaves EPG_URL as b.
            if (key.equals("EPG_URL")) {
                ServerAddressData.EPG_URL = (String) value;
            } else if (key.equals("IUC_URL")) {
                ServerAddressData.IUC_URL = (String) value;
            } else if (key.equals("ADS_URL")) {
                ServerAddressData.ADS_URL = (String) value;
            } else if (key.equals("SPECIALACT_URL")) {
                ServerAddressData.SPECIALACT_URL = (String) value;
            } else if (key.equals("APP_UPDATE_URL")) {
                ServerAddressData.APP_UPDATE_URL = (String) value;
            } else if (key.equals("SZ")) {
                ServerAddressData.LIVE_SZ_URL = value;
            } else if (key.equals("BJ")) {
                ServerAddressData.LIVE_BJ_URL = value;
            } else if (key.equals("SEARCH_URL")) {
                ServerAddressData.SEARCH_URL = (String) value;
            }
        }
    }

    // 网络获取数据或者本地获取数据
    private void fetchAddress(String url) {
        URL getUrl;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        byte[] data = null;
        String serverAddress = null, urlMd5 = null;
        File urlCacheFile = null;
        final String targetUrl = url;
        // The cache file is named by the MD5 of the request URL, so each distinct config URL has
        // its own cache file in cacheDir.
        urlMd5 = AppConfig2.md5(targetUrl);
        String md5fileName = cacheDir + File.separator + urlMd5;
        Log.d("AddressAgency", "startGetAddress" + retryCount);

        try {
            getUrl = new URL(url);

            urlConnection = (HttpURLConnection) getUrl.openConnection();
            // Times are in milliseconds: 1 s to connect and 3 s per read. A timeout lands in the
            // catch, and the finally block then decides whether to retry.
            urlConnection.setReadTimeout(3000);
            urlConnection.setConnectTimeout(1000);
            urlConnection.setRequestMethod("GET");

            inputStream = urlConnection.getInputStream();

            data = readStream(inputStream);

            if (data != null) {
                // Decoded with the platform default charset.
                serverAddress = new String(data);
            }

            // 网络请求有数据，且解析成功，写入本地缓存文件
            if (serverAddress != null && !TextUtils.isEmpty(serverAddress)) {
                // The cache is rewritten only after parseAndApply accepts the response, so a
                // rejected reply leaves the previous cache file in place.
                if (parseAndApply(serverAddress)) {
                    // 删除旧数据，写入新数据
                    urlCacheFile = new File(md5fileName);
                    if (urlCacheFile != null && urlCacheFile.exists()) {
                        urlCacheFile.delete();
                    }
                    // Encrypted under a fixed key string that the cache fallback below also uses
                    // for decryption, so both must change together.
                    String enString = AesUtil.encrypt("imok_server_urls", serverAddress);
                    FileUtil.writeText(md5fileName, enString);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 启动的时候不执行
            if(!startupPending && ServerAddressData.EPG_URL == null){
                // 断网时重新获取，超过最大次数后读取本地缓存
                if (retryCount <= 3) {
                    // retryCount is shared across calls, and each value from 0 to 3 recurses once.
                    // Starting from 0, the nested calls see 1, 2, 3 and 4; at 4 the check fails
                    // and the cache is read. The recursion runs inside finally, before this call
                    // disconnects its own connection.
                    retryCount++;
                    fetchAddress(confUrl);
                    Log.i("AddressAgency", "loadAddressCount" + retryCount);
                } else {
                    // 读取本地数据
                    String targetString = FileUtil.readText(md5fileName);
                    if (targetString != null && !TextUtils.isEmpty(targetString)) {
                        try {
                            // 将本地缓存数据解析到类表单中
                            String deString = AesUtil.decrypt("imok_server_urls", targetString);
                            parseAndApply(deString);
                            Log.i("AddressAgency", "get local server address");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } 
                }
            }

            // Runs after any retry or cache read, so the nested calls release their connections
            // before this one does.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Accepts the JSON only when it parses to a non-null object whose ret equals "0" and whose
     * datas list is non-null. In that case it applies the config and returns true. Gson parse
     * errors propagate to the caller.
     */
    private Boolean parseAndApply(String serverAddress) {

        FilterDataBean config = gson.fromJson(serverAddress,
                FilterDataBean.class);

        // json地址获取成功，赋值到表类中
        if ((config != null) && config.getRet().equals("0") && (config.getDatas() != null)) {
            applyConfig(config);
            return true;
        }
        return false;
    }

    /*
     * 从流中读出全部数据
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        // Reads 1 KB chunks until end of stream and closes the stream. An empty stream yields an
        // empty array, not null.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inputStream.close();
        return outStream.toByteArray();
    }

    // 获取key对应的地址
    public synchronized String getAddress(String key) {
        // Synchronized, so concurrent callers run one at a time. The fetch here runs on the
        // caller's thread, and it blocks through every retry and the cache fallback before the
        // lookup runs.
        Log.d("AddressAgency", "now getAddress");
        // Once cleared, retries and the cache fallback in fetchAddress apply to this and every
        // later fetch, including ones started by startFetch.
        startupPending = false;

        // 确保重试过程中，地址不是空，长时间断网不处理
        if (ServerAddressData.EPG_URL == null) {
            // Counts this call as the first attempt, so from 0 fetchAddress recurses for 1, 2 and
            // 3 and then reads the cache at 4.
            retryCount++;
            fetchAddress(confUrl);
        }
        // Reset so the next call that finds EPG_URL null starts counting from zero again.
        retryCount = 0;

        return lookupUrl(key);
    }

    // 按key查找地址，部分地址为空时返回默认地址
    private String lookupUrl(String key) {

        // Four keys fall back to a built-in default when their field is unset. SZ, BJ, ADS_URL and
        // SPECIALACT_URL return the stored value, which may be null, and any other key returns
        // null. A null key throws on equals.
        if (key.equals("EPG_URL")) {
            return ServerAddressData.EPG_URL != null ? ServerAddressData.EPG_URL
                    : "http://epg.tv-portal.example";
        } else if (key.equals("SEARCH_URL")) {
            return ServerAddressData.SEARCH_URL != null ? ServerAddressData.SEARCH_URL :
                "http://search.tv-portal.example/search/";
        } else if (key.equals("IUC_URL")) {
            return ServerAddressData.IUC_URL != null ? ServerAddressData.IUC_URL
                    : "http://iuc.tv-portal.example";
        } else if (key.equals("APP_UPDATE_URL")) {
            return ServerAddressData.APP_UPDATE_URL != null ? ServerAddressData.APP_UPDATE_URL
                    : "http://update.tv-portal.example";
        } else if (key.equals("SZ")) {
            return ServerAddressData.LIVE_SZ_URL;
        } else if (key.equals("BJ")) {
            return ServerAddressData.LIVE_BJ_URL;
        } else if (key.equals("ADS_URL")) {
           return ServerAddressData.ADS_URL;
        } else if (key.equals("SPECIALACT_URL")) {
            return ServerAddressData.SPECIALACT_URL;
         } else {
            return null;
        }
    }
}
