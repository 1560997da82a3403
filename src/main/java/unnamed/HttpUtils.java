/*
 * Blocking HTTP GET helpers plus a sampled bitmap decoder. openStream opens a GET with 30-second
 * timeouts and returns the raw stream, which readUrlText wraps to collect a page's text.
 * downloadFile opens its own connection to cache a URL's content under an MD5-derived file name.
 * decodeSampledBitmap reads the image bounds first so that computeInSampleSize can pick a
 * downscaling factor before the real decode.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {

    /**
     * Blocks on the network, and the caller owns the returned stream and must close it. A non-2xx
     * response makes getInputStream throw IOException.
     */
    public static InputStream openStream(String url) throws MalformedURLException,
            IOException {
        URL murl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) murl.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        InputStream is = conn.getInputStream();
        return is;
    }

    /*
     * 读取网址的文本内容
     */
    public static String readUrlText(String stringUrl, boolean useGBKEncoding) {
        // Lines are joined with no separators, so line breaks are lost. Any failure is only
        // printed, and whatever was read before it is returned, or an empty string if nothing was
        // read.
        StringBuffer readedStr = new StringBuffer();
        BufferedReader br = null;
        try {
            if (useGBKEncoding) {
                br = new BufferedReader(new InputStreamReader(
                        openStream(stringUrl),
                        "GBK"));
            } else {
                // Without the GBK flag the bytes are decoded with the platform default charset.
                br = new BufferedReader(new InputStreamReader(
                        openStream(stringUrl)));
            }
            String line = "";
            while ((line = br.readLine()) != null) {
                readedStr.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (br != null) {
                    br.close();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return readedStr.toString();

    }


    /**
     * 下载文件
     * 根据addr下载指定地址上的文件，本地已存在则不再下载
     *
     * @param addr      需要下载的文件地址
     * @param destDir   保存下载文件的目录
     * @return 下载成功或文件已存在返回true，网络不通返回失败
     */
    public static boolean downloadFile(String addr, String destDir) {
        if (addr == null || addr.equals("")) {
            return false;
        }
        File destFile = null;
        // The file name is the MD5 of the address, so the same URL always maps to the same file,
        // and a non-empty existing file skips the download.
        String fileName = AppConfig2.md5(addr);
        destFile = new File(destDir, fileName);
        long size = destFile.length();
        if (destFile.exists() && size > 0) {
            return true;
        }
        HttpURLConnection httpUrl = null;
        try {
            URL url = new URL(addr);
            httpUrl = (HttpURLConnection) url.openConnection();
            httpUrl.setConnectTimeout(30000);
            httpUrl.setRequestMethod("GET");
            httpUrl.setDoInput(true);
            // Only status 200 writes a file; any other status returns false without creating one.
            if (httpUrl.getResponseCode() == 200) {
                InputStream is = httpUrl.getInputStream();
                FileOutputStream fos = new FileOutputStream(destFile);
                byte[] tmp = new byte[1024];
                int i = 0;
                while ((i = is.read(tmp)) != -1) {
                    fos.write(tmp, 0, i);
                }
                is.close();
                fos.flush();
                fos.close();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.i("can't connect network", "can't connect network to download images, please check network");
            // On an exception the possibly partial file is deleted, so the length check above will
            // not later treat it as complete.
            destFile.delete();
        } finally {
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
        }
        return false;

    }

    public static Bitmap decodeSampledBitmap(String path,
                                             int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // pass decodes at the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = computeInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);

    }

    public static int computeInSampleSize(BitmapFactory.Options options,
                                   int reqWidth, int reqHeight) {
        // Starts from the ratio of the shorter side to its requested size, then raises it until
        // the decoded pixel count is at most twice the requested area. Example: 4000x3000 with
        // 800x600 requested gives round(3000/600)=5, and 12,000,000/25=480,000 is within 960,000,
        // so the result is 5. An image within both limits keeps 1.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

}
