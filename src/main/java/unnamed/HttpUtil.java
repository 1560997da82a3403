/*
 * Sends a URL-encoded form as an HTTP POST and returns the response body as text. Each call builds
 * its own DefaultHttpClient with 30-second connect and read timeouts. The result is the UTF-8 body
 * on status 200, null on any other status, and the string "fail" on a connect timeout. Every other
 * exception, including a read timeout, goes to the caller. The call blocks, so callers must not
 * run it on the UI thread.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * 提交表单post请求
	 */
	public static String postForm(List<? extends NameValuePair> params,
			String url) throws Exception {

		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		// Both values are in milliseconds.
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				Log.i("result", result);
			}
		} catch (ConnectTimeoutException e) {
			result = "fail";
		}
		return result;
	}
}
