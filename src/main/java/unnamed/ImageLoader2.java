/*
 * Decodes images from a local path or an http/https URL into bitmaps scaled down toward a
 * requested pixel count. A network image is first downloaded in full into a temp file in the app's
 * files directory, then decoded from there and deleted, so nothing is kept between calls. Decoding
 * reads the bounds first, records the original size, picks a sample size from it, and then decodes
 * the pixels. loadImage is synchronized because calls share the temp file names and the size
 * fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片加载，一次性消费，不做缓存，按需分配内存
 */
public class ImageLoader2
{

    private static String cacheDir;

    static class ImageLoaderHolder
    {
        static ImageLoader2 instance = new ImageLoader2();
    }

    public static ImageLoader2 getInstance()
    {
        return ImageLoaderHolder.instance;
    }

    private int imageWidth;
    private int imageHeight;

    public static void init(Context context)
    {
        // Runs once per process. The first call deletes each plain file in the files directory,
        // leaving subdirectories, and records that directory for temp files. It must run before a
        // network URL is loaded, or the temp path is built from a null directory.
        if (cacheDir == null)
        {
            File fileDir = context.getFilesDir();
            if (fileDir.exists())
            {
                File[] files = fileDir.listFiles();
                if (files != null)
                {
                    for (int i = 0; i < files.length; i++)
                    {
                        if (files[i].isFile())
                        {
                            files[i].delete();
                        }
                    }
                }
            }
            cacheDir = fileDir.getAbsolutePath();
        }
    }

    public class BitmapResult
    {
        /**
         * width and height are the source image's size from the bounds pass, not the size of the
         * decoded bitmap, which is smaller by the sample size.
         */
        public Bitmap bitmap = null;

        public int width;
        public int height;
    }

    /**
     * @param url 可以是远程图片url，也可以是本地图片路径
     * @param w 要加载的图片宽度
     * @param h 要加载的图片高度
     */
    synchronized public BitmapResult loadImage(String url, int w, int h, BitmapFactory.Options options)
    {
        BitmapResult result = new BitmapResult();
        // Anything isNetworkUrl rejects, such as a file path, is decoded directly as a file path.
        if (!URLUtil.isNetworkUrl(url))
        {
            result.bitmap = decodeBitmap(url, w, h, options);
        }
        else
        {
            File localFile = null;
            InputStream input = null;
            FileOutputStream fos = null;
            try
            {
                URL myUrl = new URL(url);

                URLConnection conn = myUrl.openConnection();
                input = conn.getInputStream();
                byte[] bytes = new byte[1024 * 4];

                // Suffix taken from the last dot after the last slash, e.g. ".../a.jpg" gives ".jpg".
                int pos = url.lastIndexOf('.');
                String suffix = ".dat";
                if (pos > 0 && pos > url.lastIndexOf('/'))
                {
                    suffix = url.substring(pos);
                }
                else
                {
                    Log.w("HomePlayer","image url don't end with .*, is it right? " + url);
                }
                // There is one fixed name per suffix. An old file is removed first, so the
                // download starts from an empty file.
                localFile = new File(cacheDir + File.separator + "temp" + suffix);
                if (localFile.exists())
                {
                    localFile.delete();
                }
                localFile.createNewFile();
                fos = new FileOutputStream(localFile);

                int rc = 0;
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                while ((rc = input.read(bytes)) > 0)
                {
                    fos.write(bytes, 0, rc);
                }

                result.bitmap = decodeBitmap(localFile.getAbsolutePath(), w, h, options);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The temp file is deleted whether or not decoding worked.
                if (localFile != null)
                {
                    localFile.delete();
                }

                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }
        // The size fields change only when a bounds pass succeeds, so after a failed decode they
        // still hold the previous image's size.
        result.width = imageWidth;
        result.height = imageHeight;
        return result;
    }

    private Bitmap decodeBitmap(String path, int w, int h, BitmapFactory.Options options)
    {
        // 先得到图片的范围，w表示缩放宽度，h表示，缩放的高度
        Bitmap bitmap = null;
        // A caller's options object is reused and changed: inJustDecodeBounds and inSampleSize are
        // overwritten.
        if (options == null)
        {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        // The bounds pass fills outWidth and outHeight without allocating pixels. -1 in either
        // means the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1)
        {
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            // No minimum side is used, and w*h is the target pixel count.
            options.inSampleSize = calcSampleSize(options, -1, w * h);
            Log.d("HomePlayer", "inSampleSize is " + options.inSampleSize);
            options.inJustDecodeBounds = false;
            try
            {
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            catch (OutOfMemoryError e)
            {
                Log.w("HomePlayer", "out of memory ");
            }
        }

        return bitmap;
    }

    private static int calcSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels)
    {
        // 求出缩放比率
        int ratio = computeSampleRatio(options, minSideLength, maxNumOfPixels);
        // Rounds the ratio up to a power of two while it is at most 8, and above 8 up to a
        // multiple of 8. Ratio 5 gives 8, and ratio 10 gives (10+7)/8*8 = 16.
        int sampleSize = 1;

        // 求出最接近ratio，但是2的指数倍的缩放比例
        if (ratio <= 8)
        {
            while (sampleSize < ratio)
            {
                sampleSize <<= 1;
            }
        }
        else
        {
            sampleSize = (ratio + 7) / 8 * 8;
        }
        return sampleSize;
    }

    private static int computeSampleRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        // 得到原始图片宽度和长度
        final double w = options.outWidth;
        final double h = options.outHeight;
        // 得到待缩放的像素，
        final int pix = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt((w * h) / maxNumOfPixels));
        // 得到缩放的宽度
        final int side = (minSideLength == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (side >= pix)
        {
            if (maxNumOfPixels == -1 && minSideLength == -1)
            {
                return 1;
            }
            else
            {
                if (minSideLength != -1)
                {
                    return side;
                }
            }
        }

        return pix;
    }
}
