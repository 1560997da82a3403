/*
 * Resolves image URLs to bitmaps through three tiers: a static URL-keyed map of soft references, a
 * file cache folder on external storage, and an HTTP download on a new thread. Downloads are
 * scaled to 270x170, stored in memory and written to the file cache as PNG. The result reaches the
 * caller's callback through a Handler. The load methods return the bitmap at once on a cache hit
 * and null when a download was started, so callers must rely on the callback for the latter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 异步加载Bitmap
 */
public class AsyncBitmapLoader {

	/*
	 * 图片缓存
	 */
	private static HashMap<String, SoftReference<Bitmap>> bitmapCache = null;
	/*
	 * 图片缓存路径
	 */
	public static File cacheDir = null;

	/*
	 * 单例对象
	 */
	private static AsyncBitmapLoader instance = null;
	/**
	 * Guards bitmapCache, which is written from download threads and read from callers.
	 */
	private static Object lock = new Object();

	private AsyncBitmapLoader() {
		// The map is static but built here, so getCachedReference and putCachedBitmap need
		// getInstance to have run first.
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

		/*
		 * 如果sd卡可用，则将缓存目录置于sd卡上
		 */
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// cacheDir stays null when external storage is not mounted, which turns off both the
			// file lookup and saveBitmapToFile.
			cacheDir = new File("/mnt/sdcard/temple/imgCache");
			if (!cacheDir.exists() || !cacheDir.isDirectory()) {
				cacheDir.mkdirs();
			}
		}
	}

	/**
	 * 得到AsyncBitmapLoader实例
	 * 
	 * @return
	 */
	public static AsyncBitmapLoader getInstance() {
		if (instance == null) {
			instance = new AsyncBitmapLoader();
		}

		return instance;
	}

	private static SoftReference<Bitmap> getCachedReference(String url) {
		synchronized (lock) {
			return bitmapCache.get(url);
		}
	}

	private static void putCachedBitmap(String url, Bitmap bitmap) {
		synchronized (lock) {
			bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	public String getCacheFileName(String url) {
		String fileName = null;
		// Builds a flat name by stripping dots, slashes and colons from everything before the last
		// "/" and appending the last segment. "x.y/c/d.png" becomes "xyc" + "d.png" = "xycd.png".
		// An empty or null URL gives null.
		if (!TextUtils.isEmpty(url)) {
			int index = url.lastIndexOf("/");
			fileName = url.substring(index + 1);
			String path = url.substring(0, index);
			path = path.replace(".", "");
			path = path.replace("/", "");
			path = path.replace(":", "");
			fileName = path + fileName;
		}
		return fileName;
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 *            ImageView对象
	 * @param url
	 *            图片URL
	 * @return Bitmap对象
	 */
	public Bitmap loadIntoImageView(final ImageView imageView, final String url,
			final ImageViewCallback callback) {
		Bitmap bitmap = null;
		// An empty URL still fires the callback, with a null bitmap.
		if (TextUtils.isEmpty(url)) {
			// url为空则不处理
			if ((imageView != null) && (callback != null)) {
				callback.onBitmapLoaded(imageView, bitmap);
			}
			return bitmap;
		}

		// 判断内存中是否存在该图片的缓存
		SoftReference<Bitmap> softReference = getCachedReference(url);
		// The garbage collector may have cleared the soft reference, in which case lookup
		// continues to the file tier.
		if (softReference != null) {
			bitmap = softReference.get();
			if (bitmap != null) {
				if ((imageView != null) && (callback != null)) {
					callback.onBitmapLoaded(imageView, bitmap);
				}
				return bitmap;
			}
		}

		// 判断文件缓存是否存在
		if (cacheDir != null) {
			String fileName = getCacheFileName(url);
			if (fileName == null) {
				return null;
			}
			// Scans the listing for an exact name match; i ends equal to the length when nothing
			// matched.
			File[] cacheFiles = cacheDir.listFiles();
			if (cacheFiles != null) {
				int i = 0;
				for (; i < cacheFiles.length; i++) {
					if (fileName.equals(cacheFiles[i].getName())) {
						break;
					}
				}
				if (i < cacheFiles.length) {
					bitmap = BitmapFactory.decodeFile(cacheDir.getPath() + "/" + fileName);
					// The decoded result is stored even when null. A file that fails to decode
					// falls through to a network download.
					putCachedBitmap(url, bitmap);
					if (bitmap != null) {
						if ((imageView != null) && (callback != null)) {
							callback.onBitmapLoaded(imageView, bitmap);
						}
						return bitmap;
					}
				}
			}
		}

		// 从网络获取图片，并触发回调函数
		final Handler handler = new Handler() {
			// Runs on the Looper of the thread that called loadIntoImageView, because the Handler
			// was created there with the no-argument constructor; that thread needs a Looper, as
			// the main thread has.
			public void handleMessage(Message message) {
				if ((imageView != null) && (callback != null)) {
					callback.onBitmapLoaded(imageView, (Bitmap) message.obj);
				}
			}
		};

		// 开启一个新线程加载网络图片
		new Thread() {
			public void run() {
				// 创建HttpClient对象
				Bitmap bitmap = null;
				// The thread's own bitmap stays null on any failure. This includes decodeStream
				// returning null, which makes scaleBitmap throw into the generic catch.
				AndroidHttpClient httpClient = AndroidHttpClient
						.newInstance("SAITION_USER_AGENT");
				// 使用Get方式下载图片
				HttpGet get = new HttpGet(url);
				InputStream is = null;
				try {
					HttpResponse response = httpClient.execute(get);
					is = new ByteArrayInputStream(EntityUtils
							.toByteArray(response.getEntity()));
					bitmap = BitmapFactory.decodeStream(is);

					bitmap = scaleBitmap(bitmap);
					putCachedBitmap(url, bitmap);
				} catch (org.apache.http.client.ClientProtocolException e) {
					LogUtil2.logDebug("AsyncBitmapLoader",
							"ClientProtocolException");
				} catch (Exception e) {
					LogUtil2.logDebug("AsyncBitmapLoader", "IOException");
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							LogUtil2.logDebug("AsyncBitmapLoader",
									"IOException");
						}
					}
					// Sending from finally means every download reaches the callback, which
					// receives null when the request or decoding failed.
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					// 关闭请求并释放资源
					httpClient.close();
				}

				// 保存图片到缓存文件
				saveBitmapToFile(url, bitmap);
			}
		}.start();
		// The synchronous return is null whenever the download path was taken.
		bitmap = null;

		return bitmap;
	}
	
	/**
	 * 加载图片
	 * 
	 * @param url
	 *            图片URL
	 * @return Bitmap对象
	 */
	public Bitmap loadIntoImageButton(final ImageButton button, final String url,
			final ImageButtonCallback callback) {
		// Same three-tier lookup and Handler delivery as loadIntoImageView, but for an ImageButton
		// and its callback type.
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url)) {
			// url为空则不处理
			if ((button != null) && (callback != null)) {
				callback.onBitmapLoaded(button, bitmap);
			}
			return bitmap;
		}

		// 判断内存中是否存在该图片的缓存
		SoftReference<Bitmap> softReference = getCachedReference(url);
		if (softReference != null) {
			bitmap = softReference.get();
			if (bitmap != null) {
				if ((button != null) && (callback != null)) {
					callback.onBitmapLoaded(button, bitmap);
				}
				return bitmap;
			}
		}

		// 判断文件缓存是否存在
		if (cacheDir != null) {
			String fileName = getCacheFileName(url);
			if (fileName == null) {
				return null;
			}
			File[] cacheFiles = cacheDir.listFiles();
			if (cacheFiles != null) {
				int i = 0;
				for (; i < cacheFiles.length; i++) {
					if (fileName.equals(cacheFiles[i].getName())) {
						break;
					}
				}
				if (i < cacheFiles.length) {
					bitmap = BitmapFactory.decodeFile(cacheDir.getPath() + "/" + fileName);
					putCachedBitmap(url, bitmap);
					if (bitmap != null) {
						if ((button != null) && (callback != null)) {
							callback.onBitmapLoaded(button, bitmap);
						}
						return bitmap;
					}
				}
			}
		}

		// 从网络获取图片，并触发回调函数
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if ((button != null) && (callback != null)) {
					callback.onBitmapLoaded(button, (Bitmap) message.obj);
				}
			}
		};

		// 开启一个新线程加载网络图片
		new Thread() {
			public void run() {
				// 创建HttpClient对象
				Bitmap bitmap = null;
				AndroidHttpClient httpClient = AndroidHttpClient
						.newInstance("SAITION_USER_AGENT");
				// 使用Get方式下载图片
				HttpGet get = new HttpGet(url);
				InputStream is = null;
				try {
					HttpResponse response = httpClient.execute(get);
					is = new ByteArrayInputStream(EntityUtils
							.toByteArray(response.getEntity()));
					bitmap = BitmapFactory.decodeStream(is);

					bitmap = scaleBitmap(bitmap);
					// The JPEG re-encode only measures and prints the size in KB. The bytes are
					// discarded, and the scaled bitmap is what gets cached.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
					System.out.println("==============>>>"+(baos.toByteArray()).length/1024);
					putCachedBitmap(url, bitmap);
				} catch (org.apache.http.client.ClientProtocolException e) {
					LogUtil2.logDebug("AsyncBitmapLoader",
							"ClientProtocolException");
				} catch (Exception e) {
					LogUtil2.logDebug("AsyncBitmapLoader", "IOException");
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							LogUtil2.logDebug("AsyncBitmapLoader",
									"IOException");
						}
					}
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					// 关闭请求并释放资源
					httpClient.close();
				}

				// 保存图片到缓存文件
				saveBitmapToFile(url, bitmap);
			}
		}.start();
		bitmap = null;

		return bitmap;
	}
	public Bitmap scaleBitmap(Bitmap bitmap) {
		// Scales each axis independently to exactly 270x170, ignoring aspect ratio. A 540x340
		// image gets factors 0.5 and 0.5, while 270x340 gets 1.0 and 0.5.
		int imgHeight = bitmap.getHeight();
		int imgWidth = bitmap.getWidth();
		// 缩放比例
		float scaleRateWidth = (float)270/imgWidth;
		float scaleRateHeight = (float)170/imgHeight;
		// 创建操作图片用的matrix对象 
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleRateWidth,scaleRateHeight);
		// 进行新的bitmap的创建
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap,0,0,imgWidth, 
				imgHeight,matrix,true);
		return resizeBitmap;
		
	}

	/*
	 * 保存图片到缓存文件
	 */
	private void saveBitmapToFile(String url, Bitmap bitmap) {
		// Writes nothing without a cache folder or a bitmap.
		if (cacheDir == null || bitmap == null) {
			return;
		}
		String fileName = getCacheFileName(url);
		if (fileName == null) {
			return;
		}
		// Uses the same getCacheFileName mapping as the lookup in the load methods, so the next
		// load finds a saved file by name.
		File imgFile = new File(cacheDir.getPath() + "/" + fileName);
		if (!imgFile.exists()) {
			try {
				imgFile.createNewFile();
			} catch (IOException ex) {
				LogUtil2.logDebug("AsyncBitmapLoader", "writeToFile failed!");
			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgFile);
			// PNG is lossless, so the quality argument 100 has no effect. FileOutputStream
			// replaces any earlier content of the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (java.io.FileNotFoundException e) {
			LogUtil2.logDebug("AsyncBitmapLoader", "ClientProtocolException");
		} catch (java.io.IOException e) {
			LogUtil2.logDebug("AsyncBitmapLoader", "ClientProtocolException");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				LogUtil2.logDebug("AsyncBitmapLoader", "IOException");
			}
		}
	}

	/**
	 * 异步加载图片回调函数
	 */
	public interface ImageViewCallback {
		public void onBitmapLoaded(ImageView imageView, Bitmap bitmap);
	}
	
	/**
	 * 异步加载图片回调函数
	 */
	public interface ImageButtonCallback {
		public void onBitmapLoaded(ImageButton imageButton, Bitmap bitmap);
	}


	// /////////// 加载的请求池 /////////////
	/*
	 * 线程池，负责图片加载
	 */
	public TaskPool threadPool = new TaskPool(10, 3);

	/**
	 * 添加图片加载任务
	 * 
	 * @param url
	 *            图片URL
	 * @param imageButton
	 *            ImageButton
	 * @param callback
	 *            回调函数
	 */
	public void submitLoadTask(String url, ImageButton imageButton,
			ImageButtonCallback callback) {
		ImageButtonLoader loader = new ImageButtonLoader(url, imageButton,
				callback);
		// A false result from submit is only logged; the request is not retried.
		if (threadPool.submit(loader) == false) {
			// 线程池已满
			LogUtil2.logError(AsyncBitmapLoader.class.toString(),
					"线程池中任务已满!");
		}
	}

	
	/**
	 * Field initializers run in the private constructor, so this Handler binds to the Looper of
	 * whichever thread first calls getInstance.
	 */
	public final android.os.Handler mainHandler = new android.os.Handler();
}
