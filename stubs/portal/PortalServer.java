package portal;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

/**
 * Replacement for the vendor's web servers (config, EPG, user centre, search, ads, update, cloud and store,
 * photo/music, feedback, data upload, game store), which can't be had. One HTTP server on loopback serves
 * every endpoint the app calls, from the data files under {@code dataDir} (stubs/portal/data), doing the
 * real work. Each group of endpoints is one {@link Routes} class in this package, registered below.
 * Start: {@code PortalServer.main} with the port (and the data folder) as arguments.
 */
public class PortalServer extends NanoHTTPD {

    /** One group of endpoints: answers the requests it knows, returns null for the others. */
    public interface Routes {
        Response serve(IHTTPSession session, String path) throws Exception;
    }

    public final File dataDir;
    private final List<Routes> routes = new ArrayList<>();

    public PortalServer(int port, File dataDir) {
        super("127.0.0.1", port);
        this.dataDir = dataDir;
        routes.add(new VodRoutes(dataDir));
        routes.add(new MediaLibraryRoutes(dataDir));
        routes.add(new AccountRoutes(dataDir));
        routes.add(new StoreRoutes(dataDir));
        routes.add(new UploadRoutes());
        routes.add(new UpdateRoutes(dataDir));
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        try {
            if ("100-continue".equalsIgnoreCase(session.getHeaders().get("expect"))) {
                // A client that waits for leave to send its body (the app's HttpClient does) gets it.
                Field out = session.getClass().getDeclaredField("outputStream");
                out.setAccessible(true);
                ((OutputStream) out.get(session)).write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("US-ASCII"));
            }
            for (Routes r : routes) {
                Response response = r.serve(session, path);
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no route for " + path);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/portal/data");
        new PortalServer(port, data).start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("portal replacement on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
