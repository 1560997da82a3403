package portal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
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
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("idc") || session.getMethod() != NanoHTTPD.Method.POST) {
            return null;
        }
        String length = session.getHeaders().get("content-length");
        byte[] body = session.getInputStream().readNBytes(length == null ? 0 : Integer.parseInt(length));
        String text;
        try {
            text = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return PortalServer.json("{\"r\":\"1\"}");
        }
        for (String line : text.split("\r\n")) {
            if (!line.isEmpty()) {
                received.add(parts[2] + "/" + parts[3] + " " + line);
            }
        }
        return PortalServer.json("{\"r\":\"0\"}");
    }
}
