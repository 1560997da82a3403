/*
 * Keeps process-wide settings in mutable static fields and supplies helpers for the app's cache
 * folders. getCacheDirectory resolves an appcache folder under the context's cache directory.
 * initCacheDirs and getLatestSubDir build on it to create or choose numbered session subfolders,
 * and clearDirectory empties a tree. md5 and toHex turn a string into a lowercase hex digest, and
 * getChannelCode derives a code from ApiUrls.userCodeParam and memoizes it in cachedChannelCode.
 * No method synchronizes access to the static fields.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galtedex.imoker.video.data.ServerAddressData;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppConfig2 {

	// /////////// 系统配置 /////////////////////
	public static String md5Cache = "";// 密码的md5
	public static int channelCodeIndex = 0;// 渠道号索引
	public static String cacheDirLabel = "";// 缓存目录标签
	public static int uiVersionCode = 0;// 版本号
	public static String updatePath = "/update/app";// 更新目录
	public static int screenWidth = 1280;// 屏幕宽度
	public static int screenHeight = 752;// 屏幕高度
	public static String deviceModelName = "Acme box";// 机顶盒型号

	public static String drmServerUrl = "udrm://203.0.113.1:443/udrmsysservice/services/UdrmSysWS.UdrmSysWSHttpSoap12Endpoint/";
	public static int retryCount = 6;// 重试次数
	public static int msgCodeSuccess = 1000;// 消息标记：成功
	public static int msgCodeStart = 1001;// 消息标记：开始
	public static int msgCodeError = 1002;// 消息标记：出错
	public static String protocolVersion = "V001";// 协议版本
	public static int connectTimeoutMs = 180000;// 连接超时时间
	public static int maxDownloadTasks = 1;// 支持最多同时下载任务数
	public static boolean enableCache = true;// 是否开启缓存支持
	public static String tmsLoginUrl = "http://tms.test.example:8080/tms/device!deviceLogin.action?";// tms登录地址
	public static int maxPageCount = 5;

	// 缓存
	public static String currentCacheDir = "";// 当前缓存目录
	public static String configPathSuffix = "/iepg/getPram?PramName=serverConfig&version=001";
	/**
	 * Evaluated once at class initialization. Static initializers run in textual order, so
	 * configPathSuffix must stay declared above this line; otherwise buildConfigUrl would read
	 * null and append "null".
	 */
	public static String configUrl = buildConfigUrl();// 配置文件地址
	public static String cacheDirNameA = "10000101000001";// 缓存目录名字A
	public static String cacheDirNameB = "10000101000000";// 缓存目录名字B
	public static String userIdA = "";
	public static String sessionDirPath = "";// 缓存目录A
	public static String sessionDirPathB = "";// 缓存目录B
	public static String catalogDirPath = "";// 分类缓存目录
	/**
	 * Memo for getChannelCode. Null means not computed yet, and the default 80007 is also treated
	 * as not final, so parsing is retried.
	 */
	public static String cachedChannelCode = null;
	public static String fallbackChannelCode = null;

	// ///////////////////////////////////////////////////////////////////

	// / 生成字符的MD5值
	public static String md5(String value) {
		if (value == null) {
			return "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(value.getBytes());
			byte[] digest = md5.digest();
			// A 16-byte MD5 digest becomes 32 lowercase hex characters.
			String md5Str = toHex(digest);
			return md5Str;
		} catch (NoSuchAlgorithmException e) {
			// this should never happen
			return String.valueOf(value.hashCode());
		}
	}

	private static String buildConfigUrl() {
		return ServerAddressData.CONF_ADDRESS + configPathSuffix;
	}

	/*
	 * 将二进制内容转成十六进制字符串
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0..255, so byte -1 becomes 255 and
			// prints "ff" instead of "ffffffff".
			int bt = bytes[i] & 0xff;
			String bitStr = Integer.toHexString(bt);
			// toHexString drops leading zeros, so the value 10 gives "a" and is padded to "0a" to
			// keep exactly two characters per byte.
			if (bitStr.length() == 1) {
				buf.append('0');
			}
			buf.append(bitStr);
		}
		return buf.toString();
	}

	/*
	 * 获取缓存目录
	 */
	public static String getCacheDirectory(Context web) {
		String cacheDir = "";
		// Returns "<context cache dir>/appcache" only when the base cache dir exists and the
		// appcache folder exists or mkdir creates it. Every other path, including a null context,
		// ends in the empty string.
		if (web != null && web.getCacheDir() != null) {
			cacheDir = web.getCacheDir().getPath();
			if (new File(cacheDir).exists()) {
				cacheDir = cacheDir + File.separator + "appcache";
				// 保证目录可写
				File cacheFloder = new File(cacheDir);
				cacheFloder.setWritable(true);
				if (!cacheFloder.exists()) {
					cacheFloder.mkdir();
				}
				if (cacheFloder.exists()) {
					return cacheDir;
				}
			}
		}
		cacheDir = "";
		return cacheDir;

	}

	/*
	 * 初始化缓冲目录
	 */
	public static boolean initCacheDirs(Context web) {
		String baseCachePath = getCacheDirectory(web);
		// An empty path from getCacheDirectory means there is no usable cache folder; this is the
		// only case that returns false.
		if (baseCachePath == "") {
			return false;
		} else {
			File cacheFloder = new File(baseCachePath);// 缓存目录1
			if (!cacheFloder.exists()) {
				cacheFloder.mkdir();
			}

			// 数据当前缓存目录
			if (sessionDirPath.equals("")) {
				// The session paths are assigned only while sessionDirPath is still empty, so
				// later calls reuse the first values even if the base path has changed.
				sessionDirPath = baseCachePath + File.separator
						+ "10000101000001";
				sessionDirPathB = baseCachePath + File.separator
						+ "1000010100002";
			}

			File sessionDir = new File(sessionDirPath);
			currentCacheDir = sessionDirPath;
			if (!sessionDir.exists()) {
				sessionDir.mkdir();
			}
			// 数据缓存目录
			File sessionDirb = new File(sessionDirPathB);
			if (!sessionDirb.exists()) {
				sessionDirb.mkdir();
			}
		}
		return true;
	}

	// ///////////////////////////////////////////////////////////////

	/*
	 * 清除缓存文件和目录
	 */
	public static boolean clearDirectory(String path) {
		// Rejects an empty path or a missing one with false. The directory passed in is emptied
		// but never itself deleted.
		if (path.equals("")) {
			return false;
		}
		File sessionDir = new File(path);
		if (!sessionDir.exists()) {
			return false;
		}
		LogUtil2.logInfo("clearFile", "clearFile: " + path);
		File[] files = sessionDir.listFiles();
		if (files != null) {
			// The first pass deletes plain files and recurses into subfolders, which empties them
			// without removing them.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					clearDirectory(files[i].getPath());
				} else if (files[i].isFile()) {
					files[i].delete();
				}
			}
			// 清掉目录
			files = sessionDir.listFiles();
			// The second pass lists again and removes only subfolders left with no entries, since
			// File.delete does not remove a non-empty directory.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					if ((files[i].listFiles()).length == 0) {
						files[i].delete();
					}
				}
			}

		}
		return true;
	}

	/*
	 * 根据flag获取缓存目录下较新或较旧的子目录
	 */
	public static String getLatestSubDir(Context web, boolean flag) {
		String cacheCurrentDir = "";
		String baseCachePath = getCacheDirectory(web);
		if (baseCachePath == "") {
			return "";
		}
		File cacheFloder = new File(baseCachePath);
		File[] files = cacheFloder.listFiles();
		if (files == null) {
			cacheCurrentDir = baseCachePath + File.separator;
			return cacheCurrentDir;
		}
		File[] dirNeedList = new File[2];
		int j = 0;
		for (int i = 0; i < files.length; i++) {
			// Only the first two subdirectories in listing order are collected. With none the
			// method returns "", and with one it returns that folder whatever flag says.
			if (files[i].isDirectory() && j < 2) {
				dirNeedList[j++] = files[i];
			}
		}
		if (j <= 0) {
			return "";
		} else if (j < 2) {
			return baseCachePath + File.separator + dirNeedList[0].getName();
		}
		// Both folder names must parse as long. For names 10000101000001 and 10000101000000, a >
		// b, so flag true returns the first (larger) and false returns the second. Equal values
		// take the else branch.
		Long a = Long.valueOf(dirNeedList[0].getName());
		Long b = Long.valueOf(dirNeedList[1].getName());
		if (a > b) {
			if (flag) {
				return baseCachePath + File.separator
						+ dirNeedList[0].getName();
			} else {
				return baseCachePath + File.separator
						+ dirNeedList[1].getName();
			}
		} else {
			if (!flag) {
				return baseCachePath + File.separator
						+ dirNeedList[0].getName();
			} else {
				return baseCachePath + File.separator
						+ dirNeedList[1].getName();
			}
		}
	}

	public static File getImageCacheDir(Context context) {
		// Prefers the context's cache directory and falls back to the external storage root when
		// that is not an existing directory. cache/imgCache is then created beneath the chosen
		// root with mkdirs.
		String cacheDir = context.getCacheDir().getPath();
		File file = new File(cacheDir);

		// 如果内置存储路径无法使用，尝试使用扩展存储路径
		if (!file.exists() || !file.isDirectory()) {
			cacheDir = Environment.getExternalStorageDirectory().getPath();
			file = new File(cacheDir);
			if (!file.exists() || !file.isDirectory()) {
				file = null;
			}
		}

		if (file != null) {
			file = new File(file, "/cache/imgCache");
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
		}
		file.setWritable(true);

		return file;
	}

	public static String getChannelCode() {
		// A cached non-default code is returned directly. Null or the default 80007 triggers a
		// fresh parse on every call.
		if (cachedChannelCode != null && !cachedChannelCode.equals("80007")) {
			return cachedChannelCode;
		}
		// Takes the element after the first "=" in ApiUrls.userCodeParam: "code=123" gives "123".
		// "code=" splits to one element because trailing empties are dropped, and "a==b" has an
		// empty second element; both yield 80007.
		if (ApiUrls.userCodeParam.split("=").length > 1
				&& TextUtils.isEmpty(ApiUrls.userCodeParam.split("=")[1])) {
			cachedChannelCode = "80007";
		} else if (ApiUrls.userCodeParam.split("=").length > 1) {
			cachedChannelCode = ApiUrls.userCodeParam.split("=")[1];
		} else {
			cachedChannelCode = "80007";
		}
		return cachedChannelCode;
	}
}
