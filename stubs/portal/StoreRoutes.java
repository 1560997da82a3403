package portal;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The game store of the replacement portal (host apps.example, /appstore_service): the app list of one
 * category from data/store/apps.json, with each APK's size taken from its file, the APK files (honouring
 * "Range: bytes=N-" with 206, so a download resumes) and the icons, from data/store/apk and data/store/icon.
 */
public class StoreRoutes implements PortalServer.Routes {
    private final File storeDir;
    private final JsonArray apps;

    public StoreRoutes(File dataDir) {
        storeDir = new File(dataDir, "store");
        try {
            apps = PortalServer.readJson(new File(storeDir, "apps.json")).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Response serve(IHTTPSession session, String path) throws Exception {
        if (!path.startsWith("/appstore_service/")) {
            return null;
        }
        String action = path.substring("/appstore_service/".length());
        if (action.equals("appStore!getTypeAppInfoList.action")) {
            return list(session);
        }
        File file = new File(storeDir, action);
        return action.matches("(apk|icon)/[^/]+") && file.isFile()
                ? PortalServer.file(session, file, PortalServer.mimeOf(action)) : null;
    }

    private Response list(IHTTPSession session) {
        Map<String, List<String>> p = session.getParameters();
        String typeId = PortalServer.param(p, "typeId", "");
        int start = Integer.parseInt(PortalServer.param(p, "start", "0"));
        int limit = Integer.parseInt(PortalServer.param(p, "limit", "1000"));
        String base = "http://" + session.getHeaders().get("host") + "/appstore_service/";
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement e : apps) {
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
        JsonObject result = new JsonObject();
        result.add("resultList", list);
        result.addProperty("totalCount", list.size());
        JsonObject o = new JsonObject();
        o.addProperty("respseStatus", "0");
        o.add("resultObject", result);
        return PortalServer.json(o);
    }
}
