package portal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The data-collection server of the replacement portal: the app's log uploader posts a gzip of log lines
 * joined by CR LF to {reportUrl}/{deviceType}/{mac}; with the report URL set to http://127.0.0.1:PORT/idc
 * the batches come here. Each batch is unpacked and its lines kept ("deviceType/mac line"), answered
 * {"r":"0"}; a body that is not gzip is answered {"r":"1"}, so the app sends it again.
 */
public class UploadRoutes implements PortalServer.Routes {

    /** Every line received so far, each as "deviceType/mac line". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public Response serve(IHTTPSession session, String path) throws Exception {
        path = path.replaceFirst("^https?://[^/]+", "");
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("idc") || session.getMethod() != NanoHTTPD.Method.POST) {
            return null;
        }
        String length = session.getHeaders().get("content-length");
        byte[] body = read(session.getInputStream(), length == null ? 0 : Integer.parseInt(length));
        String text;
        try {
            text = new String(read(new GZIPInputStream(new ByteArrayInputStream(body)), -1), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", "{\"r\":\"1\"}");
        }
        for (String line : text.split("\r\n")) {
            if (!line.isEmpty()) {
                received.add(parts[2] + "/" + parts[3] + " " + line);
            }
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", "{\"r\":\"0\"}");
    }

    /** Reads count bytes, or all when count is negative. */
    private static byte[] read(InputStream in, int count) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((count < 0 || out.size() < count)
                && (n = in.read(buf, 0, count < 0 ? buf.length : Math.min(buf.length, count - out.size()))) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
