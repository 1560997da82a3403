/*
 * Sends HTTP POST requests to a file and account server through one pooled HttpClient that the
 * static initializer builds once. postForStream turns a map into a UTF-8 form body with
 * buildPostRequest and returns the reply stream only on status 200. postForString then turns that
 * stream into text with readResponse. uploadFile and deleteFiles put their arguments in the query
 * string of fixed URLs and read the reply the same way. The useCompression flag drives both sides:
 * it adds a zip=1 form field to requests and makes readResponse gunzip the reply, so the two must
 * stay in step.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class CloudHttpClient {
	/**
	 * Shared by every caller; its thread-safe connection manager lets requests from several
	 * threads run at the same time.
	 */
	public static HttpClient httpClient;
	// when set, requests ask for gzip responses and responses are decompressed
	private static boolean useCompression = false;

	static {
		// These parameters apply to every request: HTTP/1.1, ISO-8859-1 as the charset for bodies
		// that set none, and Expect: 100-continue, so a body waits for the server's go-ahead.
		BasicHttpParams connectionParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(connectionParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(connectionParams,
				"ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(connectionParams, true);
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 1000 * 120;
		HttpConnectionParams.setConnectionTimeout(connectionParams,
				timeoutConnection);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 1000 * 120;
		HttpConnectionParams.setSoTimeout(connectionParams, timeoutSocket); // 该值就是处理请求的超时响应值

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				connectionParams, schemeRegistry);
		httpClient = new DefaultHttpClient(cm, connectionParams);
	}

	public static String postForString(String url, HashMap<String, String> params)
			throws Exception {
		return CloudHttpClient.readResponse(CloudHttpClient.postForStream(url,
				params));
	}

	public static InputStream postForStream(String urlPath,
			HashMap<String, String> params) throws Exception {
		// Only spaces are escaped, so "a b?c=d e" becomes "a%20b?c=d%20e"; every other character
		// is passed through unchanged.
		urlPath = urlPath.replaceAll(" ", "%20");
		// A null map becomes an empty one, so an empty form body is still sent.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// This writes into the caller's map, so a reused map keeps the zip entry after the call.
		if (useCompression) {
			params.put("zip", "1");
		}
		HttpUriRequest request = CloudHttpClient.buildPostRequest(urlPath, params);
		Log.d("DataService", "sendData urlPath = " + urlPath);
		HttpResponse httpResp = httpClient.execute(request);

		InputStream is = null;
		// Only status 200 yields a stream, which the caller must read and close. Any other status
		// consumes the body so its pooled connection is released, and null is returned.
		if (httpResp.getStatusLine().getStatusCode() == 200) {
			is = httpResp.getEntity().getContent();
		} else if (httpResp.getEntity() != null) {
			httpResp.getEntity().consumeContent();
		}

		return is;
	}

	/**
	 * Each entry becomes one name=value pair, percent-encoded as UTF-8, in HashMap iteration order
	 * rather than insertion order; {name=a b} gives the body name=a+b.
	 */
	private static HttpUriRequest buildPostRequest(String urlPath,
			Map<String, String> params) throws Exception {

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		if (params != null) {
			for (String name : params.keySet()) {
				formparams.add(new BasicNameValuePair(name, params.get(name)));
			}
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
				"utf-8");
		HttpPost request = new HttpPost(urlPath);
		request.setEntity(entity);
		return request;
	}

	/**
	 * 上传文件
	 * 
	 * @param groupId
	 *            分组ID
	 * @param filePath
	 *            文件完整路径
	 * @param app
	 *            应用类型
	 * @param isOri
	 *            文件类型
	 * @return 服务器返回内容，请求失败时为null
	 * @throws Exception
	 */
	public static String uploadFile(Integer groupId, String filePath, int app, int isOri)throws Exception {
		Log.d("DataService", "[fileUpload] start upload...");
		/**
		 * application/octet-stream : 二进制流数据（如常见的文件下载）
		 */
		File file = new File(filePath);
		MultipartEntity mutiEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		
		ContentBody cbc = new FileBody(file);
		/* 向服务器发送文件，装入MutilPart中 */
		mutiEntity.addPart("file", cbc);
		String urlpath = "http://files.example:80/store/resource_upload";
		StringBuffer sb = new StringBuffer();
		// For app 1, isOri 0, groupId 5 and a 2048-byte file "a b.jpg", this builds
		// ?app=1&type=0&groupId=5&name=a+b.jpg&fileSize=2048. Only the name is URL-encoded, and a
		// null groupId is written as the text null.
		sb.append("?").append("app=" + app + "&").append("type=" + isOri + "&").append("groupId=" + groupId + "&")
				.append("name=" + URLEncoder.encode(file.getName(), "UTF-8") + "&").append("fileSize=" + cbc.getContentLength());
		urlpath += sb.toString();
		HttpPost httppost = new HttpPost(urlpath);
		httppost.setEntity(mutiEntity);
		// 通过HTTP请求上传到服务器上
		String strResult = null;
		Log.d("fileupload", "executing request " + httppost.getRequestLine());
		Log.d("fileupload", "localFilePath " + filePath);

		HttpResponse response;
		// A failure while sending is logged and returns null; errors while reading the reply still
		// propagate to the caller.
		try {
			response = httpClient.execute(httppost);
		} catch (Exception e) {
			Log.e("DataService", "file upload fails " + e);
			return strResult;
		}

		// The body is read whatever the status code, so a server error page comes back as the
		// result text.
		strResult = CloudHttpClient.readResponse(response.getEntity()
				.getContent());
		return strResult;
	}
	
	public static String deleteFiles(ArrayList<String> resIds) throws Exception {
		Log.d("DataService","[deleteFile] ---> ");

		// Each id becomes its own ids parameter, unencoded, before a fixed status=0. ["a","b"]
		// gives ?ids=a&ids=b&status=0, and an empty list gives ?status=0.
		StringBuffer sb = new StringBuffer();
		sb.append("?");
		for (String id : resIds) {
			sb.append("ids=" + id + "&");
		}
		sb.append("status=" + 0);

		String urlpath = "http://files.example:80/store/resource_delete";
		urlpath += sb.toString();
		// The request has no body; all data travels in the query string.
		HttpPost httppost = new HttpPost(urlpath);

		String strResult = null;
		Log.d("[deleteFile]", "executing request " + httppost.getRequestLine());

		HttpResponse response;
		try {
			response = httpClient.execute(httppost);
		} catch (Exception e) {
			Log.e("DataService", "file upload fails " + e);
			return strResult;
		}

		strResult = CloudHttpClient.readResponse(response.getEntity().getContent());
		Log.d("DataService","[deleteFile] ret ---> "+strResult);
		return strResult;
	}

	private static String readResponse(InputStream is) throws Exception {
		String content = null;
		if(useCompression){
			StringWriter writer = new StringWriter();
			IOUtils.copy(is, writer);
			Log.d("InputStream2String", writer.toString());
			content = decompressGzip(writer.toString());
		}else{
			StringBuffer strBuf = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
			String line = reader.readLine();
			
            // readLine strips line endings and each line is re-terminated with \r\n, so "a\nb"
            // comes back as "a\r\nb\r\n", with a trailing break even if the body had none.
            while (line != null) {
                strBuf.append(line).append("\r\n");
                line = reader.readLine();
            }
		    reader.close();
		    content = new String(strBuf.toString().getBytes());
		}
		return content;
	}
	
	/**
	 * 解压服务器返回的gzip数据
	 * @param input
	 * @return
	 * @throws IOException
	 */
	  public static String decompressGzip(String input) throws IOException {
	   // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the string's characters
	   // become bytes one for one before gunzipping. The unpacked bytes are then decoded as UTF-8.
	   // Input that is not gzip data makes GZIPInputStream throw IOException.
	   StringWriter sw =new StringWriter();
	   ByteArrayInputStream bis = new ByteArrayInputStream(input
	  .getBytes("ISO-8859-1"));
	   GZIPInputStream gunzip = new GZIPInputStream(bis);
	   InputStreamReader reader = new InputStreamReader(gunzip, "UTF-8");
	   IOUtils.copy(reader, sw);
	   return sw.toString();
	  }
}
