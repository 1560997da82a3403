package portal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The photo and music server of the replacement (the address the app keeps in the prefs
 * "server_config"/"addr", below /photomusicserver): photo and music folders, their contents page by
 * page (page size 0 is all), and the files. Folders come from data/media/library.json, files from
 * data/media.
 */
public class MediaLibraryRoutes implements PortalServer.Routes {

    private static final String ROOT = "/photomusicserver/";
    private final File dir;
    private final JsonObject library;

    public MediaLibraryRoutes(File dataDir) {
        dir = new File(dataDir, "media");
        try {
            library = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "library.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Response serve(IHTTPSession session, String path) throws Exception {
        if (!path.startsWith(ROOT)) {
            return null;
        }
        Map<String, List<String>> p = session.getParameters();
        String action = path.substring(ROOT.length());
        JsonObject reply = new JsonObject();
        switch (action) {
            case "getPhotoTypes.action":
                reply.add("PhotoType", folders("photoTypes", "photoCount"));
                break;
            case "getMusicTypes.action":
                reply.add("musicTypes", folders("musicTypes", "musicCount"));
                break;
            case "getPhotoByType.action":
                reply.add("photos", contents("photoTypes", "typeName", one(p, "photoType", one(p, "type", "")), p));
                break;
            case "getMusicByType.action":
                reply.add("musics", contents("musicTypes", "typeId", one(p, "musicType", one(p, "type", "")), p));
                break;
            default:
                File file = new File(dir, action.substring(action.lastIndexOf('/') + 1));
                if (!action.startsWith("files/") || !file.isFile()) {
                    return null;
                }
                String type = file.getName().endsWith(".png") ? "image/png" : "audio/wav";
                return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, type, new FileInputStream(file), file.length());
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", reply.toString());
    }

    private static String one(Map<String, List<String>> p, String name, String fallback) {
        List<String> values = p.get(name);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    private JsonArray folders(String kind, String countKey) {
        JsonArray list = new JsonArray();
        for (JsonElement e : library.getAsJsonArray(kind)) {
            JsonObject folder = e.getAsJsonObject(), entry = new JsonObject();
            entry.add("typeId", folder.get("typeId"));
            entry.add("typeName", folder.get("typeName"));
            entry.addProperty("coverUrl", "/files/" + folder.get("cover").getAsString());
            entry.addProperty(countKey, folder.getAsJsonArray("files").size());
            list.add(entry);
        }
        return list;
    }

    /** Photos become {photoName, photoUrl}, tracks keep their fields with musicUrl added. */
    private JsonArray contents(String kind, String key, String value, Map<String, List<String>> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : library.getAsJsonArray(kind)) {
            if (!e.getAsJsonObject().get(key).getAsString().equals(value)) {
                continue;
            }
            JsonArray files = e.getAsJsonObject().getAsJsonArray("files");
            int size = Integer.parseInt(one(p, "pageSize", "0")), page = Integer.parseInt(one(p, "curPage", "1"));
            int from = size <= 0 ? 0 : (page - 1) * size, to = size <= 0 ? files.size() : Math.min(from + size, files.size());
            for (int i = from; i < to; i++) {
                JsonObject file = files.get(i).getAsJsonObject().deepCopy();
                String url = "/files/" + file.remove("file").getAsString();
                if ("photoTypes".equals(kind)) {
                    file.add("photoName", file.remove("name"));
                    file.addProperty("photoUrl", url);
                } else {
                    file.addProperty("musicUrl", url);
                }
                list.add(file);
            }
        }
        return list;
    }
}
