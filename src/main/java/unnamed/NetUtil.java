/*
 * Sends HTTP GET requests that carry the device IMEI and a timestamp, and offers a few
 * connectivity checks. requestEpg, requestSearch and requestUrlOrNull all go through
 * requestWithImei, which tries one request and falls back to fetchFirstResponse on any exception.
 * That fallback starts three DelayedFetchThread workers on a shared ResultHolder. It then waits on
 * the mainThread monitor until one worker fills the holder or 10 seconds pass.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galtedex.dms.WifiConnectApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

public class NetUtil {
	private static String imei;
	/**
	 * Captured when the class initializes and used only as the monitor that fetchFirstResponse
	 * waits on and the workers notify. It is not the thread that actually calls.
	 */
	private static Thread mainThread = Thread.currentThread();

	/**
	 * Returns null without any request when no EPG_URL is configured. Otherwise params and
	 * registerCode are appended to it, and spaces become "%20".
	 */
	public static String requestEpg(String params, String registerCode) {
		AddressAgency address = AddressAgency.getInstance(WifiConnectApplication.getInstance());
		String epg = address.getAddress("EPG_URL");
		if (epg == null) {
			return null;
		}
		String url = epg + params + registerCode;
		Log.e("requestUrl-->", url);
		url = url.replace(" ", "%20");
		return requestWithImei(url);
	}

	public static String requestSearch(String params, String registerCode) {
		AddressAgency address = AddressAgency.getInstance(WifiConnectApplication.getInstance());
		String epg = address.getAddress("SEARCH_URL");
		if (epg == null) {
			return null;
		}
		String url = epg + params + registerCode;
		url = url.replace(" ", "%20");
		return requestWithImei(url);
	}

	/**
	 * Turns the "" that requestWithImei returns for a body-less response into null; a null from
	 * the fallback stays null.
	 */
	public static String requestUrlOrNull(String url) {
		String requestWithImei = requestWithImei(url);
		if ("".equals(requestWithImei)) {
			requestWithImei = null;
		}
		return requestWithImei;
	}

	/**
	 * Returns the last non-loopback IPv4 address found on any interface whose display name
	 * contains "wlan", or null if there is none.
	 */
	public static String getWlanAddress() throws SocketException {
		String ipaddress = null;
		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			String displayName = intf.getDisplayName();
			if (displayName.contains("wlan")) {

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						ipaddress = inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		return ipaddress;
	}

	public static String requestWithImei(String url) {
		String content = "";
		// The IMEI is fetched once through TelephonyManager and kept in the static field, where
		// later calls and the fallback workers read it.
		if (imei == null) {
			imei= ((TelephonyManager) WifiConnectApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		String urlBuilderstr;
		long currentTimeMillis = System.currentTimeMillis();
		urlBuilderstr = url +"&imei="+ imei;
		urlBuilderstr = urlBuilderstr.replace(" ", "%20");
		Log.i("NetTransportUtil","phoneImei-->" + imei);
		HttpGet httpGet;
		httpGet = new HttpGet(urlBuilderstr + "&requestTime=" + currentTimeMillis);
		InputStream stream= null;
		try {
			HttpResponse response= HttpClientUtil.httpClient.execute(httpGet);

			// A non-200 status is thrown so that it lands in the Exception catch and triggers the
			// fallback just like a network failure. A 200 with no entity returns "".
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new RuntimeException("request error...");
			} else {
				HttpEntity entity= response.getEntity();
				if (entity != null) {
					stream = entity.getContent();
					content = readStream(stream, "UTF-8");
				}

			}
		} catch (ConnectionPoolTimeoutException e) {
			// Every catch retries through fetchFirstResponse with the URL that already carries
			// imei. Its result, which can be null after a timeout, replaces content.
			content= fetchFirstResponse(urlBuilderstr);
			Log.e("tagdev", "ConnectionPoolTimeoutException e = " + e.getMessage());
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			content= fetchFirstResponse(urlBuilderstr);
			Log.e("tagdev", "ConnectTimeoutException e = " + e.getMessage());
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			content= fetchFirstResponse(urlBuilderstr);
			Log.e("tagdev", "SocketTimeoutException e = " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			content= fetchFirstResponse(urlBuilderstr);
			Log.e("tagdev", "Exception e = " + e.getMessage());
			e.printStackTrace();
		} finally {
			httpGet.abort();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}
	/** 同时发起多次延时请求，取最先返回的结果，最多等待10秒 */
	private static String fetchFirstResponse(String url) {
		NetUtil netUtil = new NetUtil();
		ResultHolder holder = netUtil.new ResultHolder();
		startFetchThreads(url,holder);
		try {
			synchronized (mainThread) {

				Log.e("NetTransportUtil", "-->Thread.currentThread().wait()");
				// The loop waits again with only the time left, so an early wakeup does not
				// stretch the 10 second limit. If a worker fills content at 3 s, the check ends
				// the loop with 7000 ms to spare. A worker that finished before this lock was
				// taken is caught by the first check.
				long deadline = System.currentTimeMillis() + 10000;
				long remaining = 10000;
				while (holder.content == null && remaining > 0) {
					mainThread.wait(remaining);
					remaining = deadline - System.currentTimeMillis();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.e("message-->", "final message--> " + holder.content);
		return holder.content;
	}

	class ResultHolder {
		/** 最终获取到的消息 */
		public String content;
	}

	class DelayedFetchThread extends Thread {
		/** 需要访问的url */
		String url;
		/** 延时发送的时间 */
		long delayMillis;
		/** 消息保存 */
		ResultHolder holder;

		DelayedFetchThread(String url, long delayMillis, ResultHolder holder) {
			this.url = url;
			this.delayMillis = delayMillis;
			this.holder = holder;
		}

		@Override
		public void run() {
			if (delayMillis > 0) {
				try {
					Thread.sleep(delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			long currentTimeMillis = System.currentTimeMillis();
			// Appends imei and a fresh requestTime to the URL it was given, so each worker's
			// request differs at least in its timestamp.
			String urlWithImei = url +"&imei="+ NetUtil.imei + "&requestTime=" + currentTimeMillis;
			HttpGet httpGet= new HttpGet(urlWithImei);
			InputStream stream= null;
			try {
				HttpResponse response= HttpClientUtil.httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new RuntimeException("request error...");
				} else {
					HttpEntity entity= response.getEntity();
					if (entity == null) {

						return;
					}

					stream = entity.getContent();
					// Only a worker that sees content still null reads its body into it and wakes
					// all waiters with notifyAll; later workers drop their bodies. Failed workers
					// notify no one, so if all three fail the caller waits out the full 10 s.
					if (holder.content == null) {
						holder.content= NetUtil.readStream(stream, "UTF-8");
						if (holder.content != null) {
							synchronized(mainThread) {
								mainThread.notifyAll();
								Log.e("NetTransportUtil","-->notify()");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				httpGet.abort();
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	private static void startFetchThreads(String url, ResultHolder holder) {
		NetUtil netUtil = new NetUtil();
		// All three workers start at once but send after 0, 500 and 1000 ms, and all share one
		// holder.
		DelayedFetchThread t1 = netUtil.new DelayedFetchThread(url, 0, holder);
		DelayedFetchThread t2 = Objects.requireNonNull(netUtil).new DelayedFetchThread(url, 500, holder);
		DelayedFetchThread t3 = netUtil.new DelayedFetchThread(url, 1000, holder);
		t1.start();
		Log.e("thread-->1","start");
		t2.start();
		Log.e("thread-->2","start");
		t3.start();
		Log.e("thread-->3","start");
	}
	public static String readStream(InputStream inputStream, String charset) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int count = 0;
		while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
			bos.write(buffer, 0, count);
		}
		return new String(bos.toByteArray(), charset);
	}
	/** 判断是否有网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo anActivityNetInfo = connectivity.getActiveNetworkInfo();
		// False when there is no active network or when that network is reported unavailable.
		return anActivityNetInfo != null && anActivityNetInfo.isAvailable();
	}
	/**
	 * 查看指定地址和手机在是否在一个局域网范围内
	 *
	 * @param wifiAddr
	 *            手机地址
	 * @param u
	 *            网络地址
	 * @return 是否同一局域网
	 */
	public static boolean isSameNetworkPrefix(String wifiAddr, String u) {
		try {
			String[] a1= wifiAddr.split("\\.");
			String[] a2= u.split("\\.");
			for (int i = 0; i < a1.length - 1; i++) {
				if (Integer.parseInt(a2[i]) != Integer.parseInt(a1[i])) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
