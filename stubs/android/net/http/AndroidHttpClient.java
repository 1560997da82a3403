/*
 * Wraps an Apache client. Unlike the platform's AndroidHttpClient, which sets 60-second timeouts
 * and turns redirects off, this one sets no timeouts and follows redirects.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Replacement for the platform's AndroidHttpClient, which later SDKs no longer hold: the members the
 * image loaders call (newInstance, execute, close), handing the work on to Apache httpclient 4.5.
 */
public final class AndroidHttpClient {

    private final CloseableHttpClient client;

    private AndroidHttpClient(String userAgent) {
        // The platform's HTTP stack goes through the phone's proxy setting (the http.proxy* properties).
        client = HttpClients.custom().useSystemProperties().setUserAgent(userAgent).build();
    }

    /** A client that sends the given User-Agent with each request. */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    /** Releases the client's connections. */
    public void close() {
        try {
            client.close();
        } catch (IOException e) {
            // nothing is left to release
        }
    }
}
