/*
 * Offers two independent ways to make HTTP requests: a shared Apache HttpClient built once in the
 * static block, and HttpURLConnection helpers. The two paths share no state. fetchText opens a GET
 * connection through openConnection2, reads the whole body with readBytes, and returns it only for
 * status 200.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientUtil {
    /**
     * Created once when the class loads. Its thread-safe connection manager lets several threads
     * use this single instance, and only the http and https schemes registered below can be used.
     */
    public static HttpClient httpClient;

    static {
        BasicHttpParams params = new BasicHttpParams();
        // 设置一些基本参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        // With expect-continue on, a request with a body first sends an Expect: 100-continue
        // header and waits for the server to agree before sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        // 超时设置
        /* 连接超时 */
        HttpConnectionParams.setConnectionTimeout(params, 120000);
        /* Socket 超时 */
        HttpConnectionParams.setSoTimeout(params, 120000);
        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        SchemeRegistry schReg = new SchemeRegistry();
        // A URL without an explicit port goes to 443 for https and to 80 for http.
        schReg.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        // 使用线程安全的连接管理来创建HttpClient
        ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(
                params, schReg);
        httpClient = new DefaultHttpClient(conMgr, params);
    }



    /**
     * Returns a GET connection that is not yet connected, with 120-second (120000 ms) connect and
     * read timeouts; the caller connects it and disconnects it.
     */
    public static HttpURLConnection openConnection2(String url) throws MalformedURLException, IOException  {
        URL parsedUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection)parsedUrl.openConnection();
        urlConnection.setConnectTimeout(120000);
        urlConnection.setReadTimeout(120000);
        urlConnection.setRequestMethod("GET");
        return urlConnection;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. A 2500-byte
     * body takes reads of 1024, 1024 and 452 bytes, and an empty stream yields a zero-length
     * array.
     */
    public static byte[] readBytes(final InputStream is) throws IOException {
        byte[] data = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            byte[] bytes = new byte[1024];
            for(int readed = is.read(bytes); readed != -1; readed = is.read(bytes)) {
                buffer.write(bytes, 0, readed);
            }
            is.close();

            data = buffer.toByteArray();


        return data;
    }

    public static String fetchText(String url) throws MalformedURLException, IOException {
        String result = null;
        HttpURLConnection urlConnection = openConnection2(url);
        urlConnection.connect();
        int responseCode = urlConnection.getResponseCode();
        // Any status other than 200 yields null, so callers must handle a null result as well as a
        // thrown IOException.
        if (200 ==responseCode) {
            byte[] data = readBytes(urlConnection.getInputStream());
            if(urlConnection != null){
                urlConnection.disconnect();
            }
            // No charset is given, so the bytes are decoded with the platform default charset.
            result = new String(data);
        }else{
            if(urlConnection != null){
                urlConnection.disconnect();
            }
        }
        return result;
    }
}
