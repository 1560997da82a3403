package portal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The game store of the replacement portal (host apps.example, /appstore_service): the app list of one
 * category from data/store/apps.json, with each APK's size taken from its file, the APK files (honouring
 * "Range: bytes=N-" with 206, so a download resumes) and the icons, from data/store/apk and data/store/icon.
 */
public class StoreRoutes implements PortalServer.Routes {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File storeDir;

    public StoreRoutes(File dataDir) {
        storeDir = new File(dataDir, "store");
    }

    @Override
    public Response serve(IHTTPSession session, String path) throws Exception {
        path = path.replaceFirst("^https?://[^/]+", "");
        if (!path.startsWith("/appstore_service/")) {
            return null;
        }
        String action = path.substring("/appstore_service/".length());
        if (action.equals("appStore!getTypeAppInfoList.action")) {
            return list(session);
        }
        if (action.startsWith("apk/") || action.startsWith("icon/")) {
            return file(session, new File(storeDir, action));
        }
        return null;
    }

    private Response list(IHTTPSession session) throws IOException {
        Map<String, List<String>> p = session.getParameters();
        String typeId = p.containsKey("typeId") ? p.get("typeId").get(0) : "";
        int start = p.containsKey("start") ? Integer.parseInt(p.get("start").get(0)) : 0;
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit").get(0)) : 1000;
        String base = "http://" + session.getHeaders().get("host") + "/appstore_service/";
        JsonArray list = new JsonArray();
        int index = 0;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(storeDir, "apps.json")),
                StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject app = e.getAsJsonObject();
                if (!typeId.equals(app.get("typeId").getAsString()) || index++ < start || list.size() >= limit) {
                    continue;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[] {"appId", "name", "version", "appFilePackage", "description"}) {
                    o.add(k, app.get(k));
                }
                String apk = app.get("apk").getAsString();
                o.addProperty("apkFileUrl", base + "apk/" + apk);
                o.addProperty("size", new File(storeDir, "apk/" + apk).length());
                JsonArray logos = new JsonArray();
                logos.add(base + "icon/" + app.get("icon").getAsString());
                o.add("appLogos", logos);
                list.add(o);
            }
        }
        JsonObject result = new JsonObject();
        result.add("resultList", list);
        result.addProperty("totalCount", list.size());
        JsonObject o = new JsonObject();
        o.addProperty("respseStatus", "0");
        o.add("resultObject", result);
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", o.toString());
    }

    private Response file(IHTTPSession session, File f) throws IOException {
        if (!f.getCanonicalPath().startsWith(storeDir.getCanonicalPath() + File.separator) || !f.isFile()) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such file");
        }
        String mime = f.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
                : NanoHTTPD.getMimeTypeForFile(f.getName());
        long length = f.length();
        String range = session.getHeaders().get("range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) {
            Response r = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(f), length);
            r.addHeader("Accept-Ranges", "bytes");
            return r;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
        if (from >= length || from > to) {
            Response r = NanoHTTPD.newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
            r.addHeader("Content-Range", "bytes */" + length);
            return r;
        }
        InputStream in = new FileInputStream(f);
        in.skip(from);
        Response r = NanoHTTPD.newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, to - from + 1);
        r.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + length);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }
}
