/*
 * Loads a bitmap for an ImageButton from a memory cache, then from a per-URL file in the loader's
 * cache directory, then by HTTP GET. produce returns the memory-cached bitmap or calls loadBitmap.
 * loadBitmap decodes a cached file, or downloads the image, scales it to 176x261, saves it as JPEG
 * and returns it. It returns null on any failure. consume caches a bitmap and posts the callback
 * to the main handler; on failure it resubmits the same instance to the shared thread pool. The
 * button is held weakly, and retryCount is instance state kept across those resubmissions.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * AsyncBitmapLoader.task + callback
 *
 */
public class  ImageButtonLoader implements Task{
    /**
     * Counts resubmissions made by consume; it is never reset, so the cap of 3 covers the object's
     * whole life.
     */
    private int retryCount=0;

    public boolean cacheEnabled=true;
    /**
     * Weak so that a pending load does not keep the button alive; once it is cleared, consume
     * skips caching and stops retrying.
     */
    private final WeakReference<ImageButton> buttonRef;
    private String url;
    /**
     * 当图片不在缓存中时需要网络请求，请求完毕后回调此callback
     */
    public AsyncBitmapLoader.ImageButtonCallback callback;

    /**
     * @param url       this button's url
     * @param button    this button
     * @param callback  when image loaded need to execute it's callback
     */
    public ImageButtonLoader(String url,ImageButton button,AsyncBitmapLoader.ImageButtonCallback callback) {
        this.url =url;
        buttonRef =new WeakReference<>(button);
        this.callback=callback;
    }

    @Override
    public Object produce() {
        // A memory hit skips both the disk and the network.
        if (null!=BitmapCache.getInstance().get(url)) {
            return BitmapCache.getInstance().get(url);
        } else {
            return loadBitmap();
        }


    }

    public Bitmap loadBitmap() {
        // The same url always maps to the same file name, so the file acts as a disk cache entry.
        String fileName= UrlKeyHelper.toFileName(url);
        // With no cache directory, nothing is loaded and null goes to consume, which may retry.
        if (null== AsyncBitmapLoader.cacheDir){
            LogUtil2.logError(AsyncBitmapLoader.class.toString(),"缓存文件夹不存在");
            return null;
        }
        File file = new File(AsyncBitmapLoader.cacheDir.getPath() + "/" + fileName);
        // 如果已经存在则读取本地图片
        if (file.exists()) {
            /*--------------------------本地加载--------------------------*/
            return BitmapFactory.decodeFile(file.getPath());
        } else {
            try {
                // A failure here is only printed; the FileOutputStream opened later creates the
                // file anyway if the download succeeds.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos = null;
            InputStream stream = null;

            HttpURLConnection httpsURLConnection = null;
            Bitmap bitmap = null;
            try {
                httpsURLConnection = (HttpURLConnection) new URL(ImageButtonLoader.this.url).openConnection();
                // 设置连接超时为3秒
                httpsURLConnection.setConnectTimeout(3000);
                // 设置请求类型为Get类型
                httpsURLConnection.setRequestMethod("GET");

                // Only a 200 response is decoded; any other status falls through to the file
                // deletion and null return below.
                if (HttpURLConnection.HTTP_OK == (httpsURLConnection.getResponseCode())) {

                    fos = new FileOutputStream(file);
                    stream = (httpsURLConnection.getInputStream());
                    bitmap = BitmapFactory.decodeStream(stream);
                    // Deleting the undecodable download keeps an empty file from being read back
                    // as a cache hit later.
                    if (bitmap == null) {
                        file.delete();
                        return null;
                    } else {
                        // Scaling before writing means the disk copy is already 176x261, so later
                        // disk hits at the file.exists() branch return it unscaled.
                        bitmap = scaleBitmap(bitmap);
                        // 把图片写入到本地
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        stream.close();
                        fos.flush();
                        fos.close();
                        return bitmap;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                LogUtil2.logError((AsyncBitmapLoader.class.toString()) + ".LoadImage", e.getMessage());
            } catch (ProtocolException e) {
                e.printStackTrace();
                LogUtil2.logError((AsyncBitmapLoader.class.toString()) + ".LoadImage", e.getMessage());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LogUtil2.logError((AsyncBitmapLoader.class.toString()) + ".LoadImage", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil2.logError((AsyncBitmapLoader.class.toString()) + ".LoadImage", e.getMessage());
            } finally {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
            // Reached on a non-200 status or any caught exception, so no empty or partial file
            // survives as a cache entry.
            file.delete();
            return null;
        }
    }

    /**
     * Static and synchronized, so scaling calls from all threads run one at a time.
     */
    public static synchronized  Bitmap scaleBitmap(Bitmap bitmap){
        if(null == bitmap){
            return null;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Width and height are scaled independently. For example, 352x522 gives 0.5 and 0.5, so
        // 176x261 with the same shape. A 200x200 source gives 0.88 and 1.305, so it ends 176x261
        // stretched vertically.
        float xScale = (float)176/bitmapWidth;
        float yScale = (float)261/bitmapHeight;
        matrix.postScale(xScale,yScale);
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmapWidth,bitmapHeight,matrix,true);

        return bitmap;
    }

    @Override
    public boolean isReady() {
        return cacheEnabled;
    }

    @Override
    public void consume(final Object result) {
        // null and any non-Bitmap result both take the failure path.
        if (result instanceof Bitmap) {
            //put to cache
            if (null!=buttonRef.get()){
                BitmapCache.getInstance().put(url ,(Bitmap)result);
            }
            //回调
            AsyncBitmapLoader.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageButtonLoader.this.callback.onBitmapLoaded((ImageButton) ImageButtonLoader.this.buttonRef.get(), (Bitmap) result);
                }
            });
        } else if (null!=buttonRef.get()&&retryCount<3){
            retryCount++;
            AsyncBitmapLoader.getInstance().threadPool.submit(this);
        }
    }
}
