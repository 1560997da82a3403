package portal;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The update and feedback servers of the replacement portal. The update check
 * (/update/app/imok/index.jsp) answers the release described in data/update/release.json, with the
 * size and md5 of its package file and a download URL on this server; /update/app/imok/{f1|test}/NAME
 * serves the package or patch files of data/update. The feedback form (POST /itmss/userFeedback) is
 * kept in {@link #feedback}.
 */
public class UpdateRoutes implements PortalServer.Routes {

    /** Every feedback form received so far, as its fields. */
    public static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final File dir;

    public UpdateRoutes(File dataDir) {
        dir = new File(dataDir, "update");
    }

    @Override
    public Response serve(IHTTPSession session, String path) throws Exception {
        if (path.equals("/itmss/userFeedback") && session.getMethod() == NanoHTTPD.Method.POST) {
            session.parseBody(new HashMap<String, String>());
            Map<String, String> form = new HashMap<>();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                form.put(e.getKey(), e.getValue().get(0));
            }
            feedback.add(form);
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/plain", "success");
        }
        if (path.equals("/update/app/imok/index.jsp")) {
            JsonObject release = PortalServer.readJson(new File(dir, "release.json")).getAsJsonObject();
            File apk = new File(dir, release.remove("apk").getAsString());
            String channel = "true".equals(PortalServer.param(session.getParameters(), "isDevVersion", "")) ? "test" : "f1";
            release.addProperty("downloadUrl", "http://" + session.getHeaders().get("host") + "/update/app/imok/" + channel + "/" + apk.getName());
            release.addProperty("fileSize", apk.length());
            release.addProperty("md5", md5(apk));
            return PortalServer.json(release);
        }
        if (path.matches("/update/app/imok/(f1|test)/[^/]+")) {
            File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
            if (!file.isFile() || file.getName().endsWith(".json")) {
                return null;
            }
            return PortalServer.file(session, file, PortalServer.mimeOf(file.getName()));
        }
        return null;
    }

    private static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
