/*
 * Sends a byte payload over HttpURLConnection to one configured URL and returns the response
 * stream. The URL comes from the constructor or setUrl, and method and timeout come from setters.
 * sendDataToServer uses whatever these hold at call time. A malformed address leaves the previous
 * URL in place.
 */
package com.galtedex.idc.http.uploading;

import com.galtedex.idc.commit.util.LogEx;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 上传数据的类
 */
public class DataUpload {

	private URL mNetworkURL = null;
	private String mMethod = REQUEST_METHOD_POST;
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so 10000 gives ten seconds
	 * each.
	 */
	private int mConnTimeOut = 10000;

	private String TAG="DataUpload";
	public DataUpload() {
	}

	public DataUpload(String netAddress) {
		setUrl(netAddress);
	}

	public void setMethod(String method) {
		mMethod = method;
	}

	public void setTimeout(int timeoutMillis) {
		mConnTimeOut = timeoutMillis;
	}

	public void setUrl(String netAddress) {
		try {
			mNetworkURL = new URL(netAddress);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public static final String REQUEST_METHOD_POST = "POST";

	public static final String REQUEST_METHOD_GET = "GET";

	/**
	 * 发送给服务器的数据
	 *
	 * @return InputStream 服务器返回的InputStream
	 */
	public InputStream sendDataToServer(byte[] data) throws Exception {
		// Thrown before any connection is opened when no URL has ever been parsed successfully.
		if (mNetworkURL == null) {
			throw new Exception("url is null");
		}
		HttpURLConnection connection = (HttpURLConnection) mNetworkURL.openConnection();

		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestMethod(mMethod);
		connection.setConnectTimeout(mConnTimeOut);
		connection.setReadTimeout(mConnTimeOut);

		DataOutputStream out = new DataOutputStream(connection.getOutputStream());


		out.write(data);
		LogEx.e(TAG, "len = "+data.length);

		out.flush();
		out.close();
		LogEx.e(TAG, "send info  finish");

		// Obtaining the input stream waits for the server's response; the caller reads the body
		// from it.
		return connection.getInputStream();

	}

	/**
	 * 发送给服务器的数据
	 */
	public InputStream sendDataToServer(String data) throws Exception {
		// getBytes without a charset encodes with the platform default charset.
		return sendDataToServer(data.getBytes());
	}

}
