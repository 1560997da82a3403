/*
 * Starts PortalServer once on a free loopback port and keeps its base URL in a static field, so
 * all later calls share that one server. Each serve() call then points the app's shared Apache
 * client and the JVM-wide http.proxy* properties at that port, so requests to any host name reach
 * the server. start() also sets the config address and clears EPG_URL before asking a new
 * AddressAgency for it, so the address book is read from this server.
 */
package portal;

import android.content.Context;

import com.galtedex.imoker.video.data.ServerAddressData;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;

import fi.iki.elonen.NanoHTTPD;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

import unnamed.AddressAgency;
import unnamed.CloudHttpClient;

/**
 * Test host: runs the portal replacement on a free loopback port (once per class loader), makes it
 * the phone's HTTP proxy, which brings the vendor's host names to it, points the app's address-book
 * setting at it and fetches the book, as the start does.
 */
public final class LoopbackPortal {
    private static String base;

    /** Runs the replacement (once), sets the phone's proxy to it and gives its address. */
    public static synchronized String serve() throws IOException {
        if (base == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            new PortalServer(port, new File("stubs/portal/data")).start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            base = "http://127.0.0.1:" + port;
        }
        // The port is read back from base on every call, not only the first, so a test that
        // changed the proxy or CONF_ADDRESS gets the shared server back by calling serve() or
        // start() again.
        int port = URI.create(base).getPort();
        CloudHttpClient.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", port));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return base;
    }

    public static synchronized String start(Context context) throws IOException {
        ServerAddressData.CONF_ADDRESS = serve();
        // EPG_URL is cleared before the lookup so that a value left in the static field by an
        // earlier test does not answer it.
        ServerAddressData.EPG_URL = null;
        new AddressAgency(context).getAddress("EPG_URL");
        return base;
    }
}
