package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

class BitmapDownloadThread extends Thread {
	final TouchPadListener listener;
	final String url;
	final Handler handler;

	BitmapDownloadThread(TouchPadListener asyncBitmapLoader, String url, Handler handler) {
		this.listener = asyncBitmapLoader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("SAITION_USER_AGENT");
		HttpGet httpGet = new HttpGet(url);
		Bitmap bitmap = null;
		InputStream inputStream = null;

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			// The full response is read into memory first; decodeStream yields null for bytes it
			// cannot decode.
			byte[] img = EntityUtils.toByteArray(httpEntity);
			inputStream = new ByteArrayInputStream(img);
			bitmap = BitmapFactory.decodeStream(inputStream);

			bitmap = listener.processBitmap(bitmap);
			// The cache holds a soft reference, which the garbage collector may clear under memory
			// pressure.
			TouchPadListener.getBitmapCache().put(url, new SoftReference<Bitmap>(bitmap));
		} catch (ClientProtocolException e) {
			LogUtil2.logError("AsyncBitmapLoader", "ClientProtocolException");
		} catch (Exception e) {
			LogUtil2.logError("AsyncBitmapLoader", "IOException");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil2.logError("AsyncBitmapLoader", "IOException");
				}
			}
			// Because this runs in finally, every run that gets past setup posts exactly one
			// message, whose obj is null if decoding never produced a bitmap.
			Message message = handler.obtainMessage(0, bitmap);
			handler.sendMessage(message);
			httpClient.close();
		}
		TouchPadListener.notifyBitmapLoaded(listener, url, bitmap);
	}
}
