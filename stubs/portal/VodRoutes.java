package portal;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The video portal of the replacement (the vendor's config, EPG, search and user-centre hosts, all
 * served here): the address book, the catalog, asset lists by catalog and page, asset detail, the
 * episodes of a series, related titles, play URLs with their HLS playlists, live channels, the home
 * recommendations and shelves, keyword search, the user's favourites and the posters. It reads
 * data/vod/*.json; "{base}" in them stands for this server's own address as the caller reached it.
 */
public class VodRoutes implements PortalServer.Routes {

    private final File dir;
    private final JsonArray catalogs, assets, channels, videos;
    private final JsonElement servers;
    private final JsonObject favorites;

    public VodRoutes(File dataDir) {
        dir = new File(dataDir, "vod");
        catalogs = read("catalog.json").getAsJsonArray();
        assets = read("assets.json").getAsJsonArray();
        channels = read("channels.json").getAsJsonArray();
        videos = read("videolist.json").getAsJsonArray();
        favorites = read("favorites.json").getAsJsonObject();
        servers = read("servers.json");
    }

    private JsonElement read(String name) {
        try {
            return PortalServer.readJson(new File(dir, name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Response serve(IHTTPSession session, String path) throws Exception {
        Map<String, List<String>> p = session.getParameters();
        JsonElement reply;
        switch (path) {
            case "/iepg/getPram":
                reply = "serverConfig".equals(one(p, "PramName")) ? servers : error("no such parameter");
                break;
            case "/iepg/getCatalog":
                reply = catalog(one(p, "parentId"));
                break;
            case "/iepg/getAssetList":
                reply = page(inCatalog(one(p, "catalogId")), number(p, "curPage", 1), number(p, "pageSize", 50));
                break;
            case "/iepg/getAssetDetail":
                reply = detail(one(p, "resourceCode"));
                break;
            case "/iepg/getAssetListByPackageCode":
                reply = episodes(one(p, "resourceCode"));
                break;
            case "/iepg/getRelateAsset":
                reply = related(one(p, "resourceCode"));
                break;
            case "/iepg/getPlayURL":
                reply = playUrl(one(p, "resourceCode"));
                break;
            case "/iepg/getChannels":
                reply = channels(one(p, "videoType"), number(p, "curPage", 1), number(p, "pageSize", 0));
                break;
            case "/iepg/getVideoList.action":
            case "/iepg/videoInfo!getVideoList.action":
                reply = videoList(one(p, "queryType"), number(p, "start", 1), number(p, "limit", 10));
                break;
            case "/search/search":
                reply = search(one(p, "keyWord"));
                break;
            case "/userCenter/getFavorite":
                reply = favorites(one(p, "userCode"));
                break;
            default:
                return media(session, path);
        }
        return PortalServer.json(reply.toString().replace("{base}", "http://" + session.getHeaders().get("host")));
    }

    private static String one(Map<String, List<String>> p, String name) {
        return PortalServer.param(p, name, "");
    }

    private static int number(Map<String, List<String>> p, String name, int fallback) {
        try {
            return Integer.parseInt(one(p, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        return o;
    }

    private static JsonObject error(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 1);
        o.addProperty("errorMsg", why);
        return o;
    }

    private JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Parent "0" gives the whole two-level tree, another id the children of that catalog. */
    private JsonObject catalog(String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogs) {
            if (parentId.isEmpty() || "0".equals(parentId) || parentId.equals(e.getAsJsonObject().get("parentID").getAsString())) {
                list.add(e);
            }
        }
        JsonObject o = ok();
        o.add("Catalog", list);
        return o;
    }

    /** The titles of a catalog: a root or its "全部" child holds every title of its children. */
    private List<JsonObject> inCatalog(String catalogId) {
        JsonObject c = find(catalogs, "columnID", catalogId);
        if (c != null && "全部".equals(c.get("alias").getAsString())) {
            catalogId = c.get("parentID").getAsString();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : assets) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("catalogs")) {
                JsonObject own = find(catalogs, "columnID", id.getAsString());
                if (id.getAsString().equals(catalogId) || own != null && own.get("parentID").getAsString().equals(catalogId)) {
                    found.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        return found;
    }

    private static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonObject o = ok();
        JsonArray list = new JsonArray();
        all.forEach(list::add);
        o.addProperty("pageCount", size <= 0 ? 1 : (all.size() + size - 1) / size);
        o.add("assetList", PortalServer.page(list, page, size));
        return o;
    }

    private JsonObject detail(String code) {
        JsonObject asset = find(assets, "resourceCode", code);
        if (asset == null) {
            return error("no asset " + code);
        }
        JsonObject o = ok();
        o.add("assetInfo", asset);
        return o;
    }

    private JsonObject episodes(String code) {
        JsonObject series = find(assets, "resourceCode", code);
        if (series == null || !series.has("episodes")) {
            return error("no series " + code);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : series.getAsJsonArray("episodes")) {
            list.add(find(assets, "resourceCode", e.getAsString()));
        }
        return page(list, 1, 0);
    }

    /** Other titles that share a catalog with this one. */
    private JsonObject related(String code) {
        JsonObject asset = find(assets, "resourceCode", code);
        if (asset == null) {
            return error("no asset " + code);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : asset.getAsJsonArray("catalogs")) {
            for (JsonObject other : inCatalog(id.getAsString())) {
                if (other != asset && !list.contains(other)) {
                    list.add(other);
                }
            }
        }
        return page(list, 1, 0);
    }

    /** VOD readers take "palyURL", live ones "playUrl": both name the master playlist. */
    private JsonObject playUrl(String code) {
        String kind = known("vod", code) != null ? "vod" : known("live", code) != null ? "live" : null;
        if (kind == null) {
            return error("nothing to play for " + code);
        }
        JsonObject o = ok();
        String url = "{base}/" + kind + "/" + code + "/index.m3u8?t=1";
        o.addProperty("palyURL", url);
        o.addProperty("playUrl", url);
        return o;
    }

    private JsonObject channels(String videoType, int page, int size) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : channels) {
            JsonElement type = e.getAsJsonObject().get("videoType");
            if (videoType.isEmpty() || type == null || type.getAsString().equals(videoType)) {
                list.add(e.getAsJsonObject());
            }
        }
        JsonObject paged = page(list, page, size);
        JsonObject o = new JsonObject();
        o.add("pageCount", paged.get("pageCount"));
        o.add("channels", paged.get("assetList"));
        return o;
    }

    /** Up to limit items of each asked query type, from the start-th (1-based). */
    private JsonObject videoList(String queryTypes, int start, int limit) {
        JsonArray list = new JsonArray();
        for (String type : queryTypes.split(";")) {
            int seen = 0;
            for (JsonElement e : videos) {
                if (e.getAsJsonObject().get("queryType").getAsString().equals(type) && ++seen >= start && seen < start + limit) {
                    list.add(e);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("respseStatus", "200");
        o.add("respseDesc", JsonNull.INSTANCE);
        o.add("resultObject", list);
        return o;
    }

    /** Listed titles whose name holds the keyword; the poster path is relative to posterServer. */
    private JsonObject search(String keyWord) {
        JsonArray hits = new JsonArray();
        String key = keyWord.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : assets) {
            JsonObject a = e.getAsJsonObject();
            if (!key.isEmpty() && a.getAsJsonArray("catalogs").size() > 0
                    && a.get("assetName").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                JsonObject hit = new JsonObject();
                hit.add("resourceCode", a.get("resourceCode"));
                hit.add("assetName", a.get("assetName"));
                // The app keeps the first 29 characters of posterServer and appends "/" + localPath.
                hit.addProperty("posterServer", "{base}/posters/search");
                String poster = a.getAsJsonArray("posterInfo").get(0).getAsJsonObject().get("localPath").getAsString();
                JsonObject posterList = new JsonObject();
                posterList.addProperty("localPath", poster.substring(poster.lastIndexOf('/') + 1));
                JsonArray posters = new JsonArray();
                posters.add(posterList);
                hit.add("posterList", posters);
                hits.add(hit);
            }
        }
        JsonObject inner = new JsonObject();
        inner.add("result", hits);
        JsonObject o = new JsonObject();
        o.add("result", inner);
        return o;
    }

    private JsonObject favorites(String userCode) {
        JsonArray list = new JsonArray();
        if (favorites.has(userCode)) {
            for (JsonElement code : favorites.getAsJsonArray(userCode)) {
                list.add(find(assets, "resourceCode", code.getAsString()));
            }
        }
        JsonObject o = ok();
        o.add("Favorite", list);
        return o;
    }

    /** The asset ("vod") or the channel ("live") of the code, or null. */
    private JsonObject known(String kind, String code) {
        return "vod".equals(kind) ? find(assets, "resourceCode", code) : find(channels, "udn", code);
    }

    /**
     * HLS: /vod|live/CODE/index.m3u8 is a master playlist of two streams, each a playlist of
     * ten-second segments; posters: /poster.../NAME from data/vod/posters.
     */
    private Response media(IHTTPSession session, String path) throws IOException {
        String[] part = path.split("/");
        if (part.length == 4 && Arrays.asList("vod", "live").contains(part[1]) && "index.m3u8".equals(part[3])) {
            return known(part[1], part[2]) != null ? playlist("#EXTM3U\n#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=1200000\nhigh.m3u8\n"
                    + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=400000\nlow.m3u8\n") : null;
        }
        if (part.length == 4 && Arrays.asList("vod", "live").contains(part[1]) && part[3].endsWith(".m3u8") && known(part[1], part[2]) != null) {
            JsonObject asset = find(assets, "resourceCode", part[2]);
            int length = asset == null ? 60 : asset.get("playTime").getAsInt();
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            for (int t = 0; t < length; t += 10) {
                list.append("#EXTINF:10,\n").append(part[3].replace(".m3u8", "")).append(t / 10).append(".ts\n");
            }
            return playlist("live".equals(part[1]) ? list.toString() : list.append("#EXT-X-ENDLIST\n").toString());
        }
        if (part.length >= 3 && part[1].startsWith("poster")) {
            File image = new File(dir, "posters/" + part[part.length - 1]);
            if (image.isFile()) {
                return PortalServer.file(session, image, "image/png");
            }
        }
        return null;
    }

    private static Response playlist(String text) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", text);
    }
}
