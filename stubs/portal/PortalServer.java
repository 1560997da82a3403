package portal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

/**
 * Replacement for the vendor's web servers (config, EPG, user centre, search, ads, update, cloud and store,
 * photo/music, feedback, data upload, game store), which can't be had. One HTTP server on loopback serves
 * every endpoint the app calls, from the data files under {@code dataDir} (stubs/portal/data), doing the
 * real work. Each group of endpoints is one {@link Routes} class in this package, registered below; they
 * share the helpers here (parameters, paging, JSON, data files).
 * Start: {@code PortalServer.main} with the port (and the data folder) as arguments.
 */
public class PortalServer extends NanoHTTPD {

    /** One group of endpoints: answers the requests it knows, returns null for the others. */
    public interface Routes {
        Response serve(IHTTPSession session, String path) throws Exception;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final List<Routes> routes = new ArrayList<>();

    public PortalServer(int port, File dataDir) {
        super("127.0.0.1", port);
        routes.add(new VodRoutes(dataDir));
        routes.add(new MediaLibraryRoutes(dataDir));
        routes.add(new AccountRoutes(dataDir));
        routes.add(new StoreRoutes(dataDir));
        routes.add(new UploadRoutes());
        routes.add(new UpdateRoutes(dataDir));
    }

    @Override
    public Response serve(IHTTPSession session) {
        // A request sent through the proxy setting names the host: http://apps.example/...
        String path = session.getUri().replaceFirst("^https?://[^/]+", "");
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

    /** The first value of a query or form parameter, or the fallback. */
    static String param(Map<String, List<String>> p, String name, String fallback) {
        List<String> values = p.get(name);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    /** The page-th run of size items, counted from 1 (page 0 is the first too); size 0 is all of them. */
    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = size <= 0 ? 0 : Math.max(page - 1, 0) * size;
        for (int i = from; i < all.size() && (size <= 0 || i < from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static Response json(Object body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", body.toString());
    }

    /** A data file, whole or from byte N on ("Range: bytes=N-", answered 206, so a download resumes). */
    static Response file(IHTTPSession session, File f, String mime) throws IOException {
        long length = f.length();
        String range = session.getHeaders().get("range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) {
            Response r = newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(f), length);
            r.addHeader("Accept-Ranges", "bytes");
            return r;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
        if (from >= length || from > to) {
            Response r = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
            r.addHeader("Content-Range", "bytes */" + length);
            return r;
        }
        InputStream in = new FileInputStream(f);
        in.skip(from);
        Response r = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, to - from + 1);
        r.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + length);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }

    static String mimeOf(String name) {
        return name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".wav") ? "audio/wav" : getMimeTypeForFile(name);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/portal/data");
        new PortalServer(port, data).start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("portal replacement on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
