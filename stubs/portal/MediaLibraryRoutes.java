package portal;

import static portal.PortalServer.param;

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
            library = PortalServer.readJson(new File(dir, "library.json")).getAsJsonObject();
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
                reply.add("photos", contents("photoTypes", "typeName", param(p, "photoType", param(p, "type", "")), p));
                break;
            case "getMusicByType.action":
                reply.add("musics", contents("musicTypes", "typeName", param(p, "musicType", param(p, "type", "")), p));
                break;
            default:
                File file = new File(dir, action.substring(action.lastIndexOf('/') + 1));
                if (!action.startsWith("files/") || !file.isFile()) {
                    return null;
                }
                return PortalServer.file(session, file, PortalServer.mimeOf(file.getName()));
        }
        return PortalServer.json(reply);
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
            int size = Integer.parseInt(param(p, "pageSize", "0")), page = Integer.parseInt(param(p, "curPage", "1"));
            for (JsonElement f : PortalServer.page(e.getAsJsonObject().getAsJsonArray("files"), page, size)) {
                JsonObject file = f.getAsJsonObject().deepCopy();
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
