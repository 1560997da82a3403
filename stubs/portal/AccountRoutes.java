package portal;

import static portal.PortalServer.param;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The cloud account and file store of the replacement portal (hosts cloud.example/fCloud,
 * cloud-server.example/fCloud, album-server.example/fCloud and files.example/store, all served here):
 * SMS codes, registration, login (name and password, or a QQ openid and token), logout, profile changes,
 * and the signed-in user's resources (head images app 4, photos app 2, music and video app 1): upload,
 * list, fetch, delete. Users start from data/account/users.json and live in memory; uploads are kept in
 * a temporary folder. The app's requests carry no user id: the user is the one whose login set the
 * session cookie, else the last one logged in from the caller's address.
 */
public class AccountRoutes implements PortalServer.Routes {

    private final Map<String, JsonObject> usersByName = new LinkedHashMap<>();
    /** The SMS codes sent, by phone: the "SMS" of this replacement (each is also printed). */
    public static final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> sessionsByCookie = new HashMap<>();
    private final Map<String, JsonObject> sessionsByAddress = new HashMap<>();
    private final Map<String, Resource> resources = new LinkedHashMap<>();
    private final File uploadDir;
    private final Random random = new Random();
    private int nextUserId = 1000;
    private int nextResourceId = 1;

    /** One stored file of a user. */
    static class Resource {
        String id, owner, name, groupId;
        int app, type, fileType;
        File file;
    }

    public AccountRoutes(File dataDir) {
        try {
            for (JsonElement e : PortalServer.readJson(new File(dataDir, "account/users.json")).getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                addUser(u.get("name").getAsString(), u.get("password").getAsString(), u.get("phone").getAsString());
            }
            uploadDir = Files.createTempDirectory("portal-uploads").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        uploadDir.deleteOnExit();
    }

    @Override
    public synchronized Response serve(IHTTPSession session, String path) throws Exception {
        if (!path.startsWith("/fCloud/") && !path.startsWith("/store/")) {
            return null;
        }
        String action = path.substring(path.indexOf('/', 1) + 1);
        if (action.startsWith("file/")) {
            return file(session, action.substring(5));
        }
        Map<String, String> files = new HashMap<>();
        if (session.getMethod() == NanoHTTPD.Method.POST) {
            session.parseBody(files);
        }
        Map<String, List<String>> p = session.getParameters();
        JsonObject user = currentUser(session);
        switch (action) {
            case "user_getSMSActCode":
                return smsCode(p);
            case "user_register":
                return register(p);
            case "user_login":
                return login(session, p);
            case "user_logout":
                sessionsByCookie.remove(session.getCookies().read("FCSESSION"));
                sessionsByAddress.remove(session.getRemoteIpAddress());
                return reply("0", "成功", null);
            case "user_modify":
                return modify(user, p);
            case "resource_list":
                return list(session, user, p);
            case "resource_get":
                Resource r = resources.get(param(p, "id", null));
                return r == null || user == null || !r.owner.equals(id(user))
                        ? reply("-1", "no such resource", null) : reply("0", "成功", item(session, r));
            case "resource_upload":
                return upload(session, user, p, files);
            case "resource_delete":
                return delete(user, p);
            default:
                return null;
        }
    }

    private Response smsCode(Map<String, List<String>> p) {
        String phone = param(p, "phone", null);
        if (phone == null || phone.isEmpty()) {
            return reply("-1", "phone missing", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("portal: SMS to " + phone + ": " + code);
        return reply("0", "成功", null);
    }

    private Response register(Map<String, List<String>> p) {
        String name = param(p, "name", null), password = param(p, "password", null), phone = param(p, "phone", null);
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return reply("-1", "name and password required", null);
        }
        if (phone == null || !param(p, "smsActCode", "").equals(smsCodes.get(phone))) {
            return reply("-1", "wrong SMS code", null);
        }
        if (usersByName.containsKey(name)) {
            return reply("-1", "name taken", null);
        }
        smsCodes.remove(phone);
        JsonObject u = addUser(name, password, phone);
        JsonObject result = new JsonObject();
        for (String k : new String[] {"id", "spaceSize", "useSize", "name", "phone"}) {
            result.add(k, u.get(k));
        }
        return reply("0", "成功", result);
    }

    private Response login(IHTTPSession session, Map<String, List<String>> p) {
        String name = param(p, "name", null), password = param(p, "password", null);
        JsonObject u = usersByName.get(name);
        if ("qq".equals(param(p, "userType", null)) && name != null && !name.isEmpty() && password != null) {
            // A QQ user signs in with the openid and access token QQ gave the phone; only a user that a
            // QQ login created signs in so.
            if (u == null) {
                u = addUser(name, password, "");
                u.addProperty("qq", true);
            } else if (u.has("qq")) {
                u.addProperty("password", password);
            }
        }
        if (u == null || !u.get("password").getAsString().equals(password)) {
            return reply("-1", "wrong name or password", null);
        }
        String cookie = UUID.randomUUID().toString();
        sessionsByCookie.put(cookie, u);
        sessionsByAddress.put(session.getRemoteIpAddress(), u);
        Response r = reply("0", "成功", profile(u));
        // 30 days by Max-Age: HttpClient refuses NanoHTTPD's expires date, which is not the Netscape form.
        r.addHeader("Set-Cookie", "FCSESSION=" + cookie + "; Max-Age=2592000");
        return r;
    }

    private Response modify(JsonObject user, Map<String, List<String>> p) {
        if (user == null) {
            return reply("-1", "not logged in", null);
        }
        for (String k : new String[] {"nickname", "sign", "email", "sex", "birthday", "defHeadPicID"}) {
            String v = param(p, k, null);
            if (v != null) {
                user.addProperty(k, v);
            }
        }
        return reply("0", "成功", profile(user));
    }

    private Response upload(IHTTPSession session, JsonObject user, Map<String, List<String>> p, Map<String, String> files)
            throws IOException {
        String tmp = files.get("file");
        if (user == null || tmp == null) {
            return reply("-1", user == null ? "not logged in" : "no file", null);
        }
        Resource r = new Resource();
        r.id = String.valueOf(nextResourceId++);
        r.owner = id(user);
        r.name = param(p, "name", r.id);
        r.app = Integer.parseInt(param(p, "app", "0"));
        r.type = Integer.parseInt(param(p, "type", "0"));
        r.groupId = param(p, "groupId", "0");
        String lower = r.name.toLowerCase();
        r.fileType = lower.matches(".*\\.(mp3|wav|aac|m4a|ogg|flac|wma|amr)$") ? 2
                : lower.matches(".*\\.(mp4|3gp|avi|mkv|mov|wmv|flv|ts|rmvb)$") ? 1 : 0;
        r.file = new File(uploadDir, r.id);
        Files.copy(new File(tmp).toPath(), r.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        resources.put(r.id, r);
        JsonObject result = new JsonObject();
        result.addProperty("id", r.id);
        return reply("0", "成功", result);
    }

    private Response delete(JsonObject user, Map<String, List<String>> p) {
        if (user == null) {
            return reply("-1", "not logged in", null);
        }
        List<String> ids = p.get("ids");
        if (ids != null) {
            for (String id : ids) {
                Resource r = resources.get(id);
                if (r != null && r.owner.equals(id(user))) {
                    resources.remove(id);
                    r.file.delete();
                }
            }
        }
        return reply("0", "成功", null);
    }

    private Response list(IHTTPSession session, JsonObject user, Map<String, List<String>> p) {
        if (user == null) {
            return reply("-1", "not logged in", null);
        }
        int app = Integer.parseInt(param(p, "app", "0")), type = Integer.parseInt(param(p, "type", "0"));
        String fileType = param(p, "fileType", null), groupId = param(p, "groupId", null);
        List<Resource> mine = new ArrayList<>();
        for (Resource r : resources.values()) {
            if (r.owner.equals(id(user)) && r.app == app) {
                mine.add(r);
            }
        }
        JsonObject o = body("0", "成功", null);
        JsonArray items = new JsonArray();
        if (app == 2 && type == 1) {
            // Albums: the default album "0" and each group that holds photos.
            Map<String, List<Resource>> groups = new LinkedHashMap<>();
            groups.put("0", new ArrayList<Resource>());
            for (Resource r : mine) {
                groups.computeIfAbsent(r.groupId, g -> new ArrayList<Resource>()).add(r);
            }
            for (Map.Entry<String, List<Resource>> g : groups.entrySet()) {
                JsonObject album = new JsonObject();
                album.addProperty("id", g.getKey());
                album.addProperty("name", "0".equals(g.getKey()) ? "默认相册" : "相册" + g.getKey());
                album.addProperty("dirName", g.getValue().isEmpty() ? "" : url(session, g.getValue().get(0)));
                album.addProperty("count", String.valueOf(g.getValue().size()));
                items.add(album);
            }
        } else {
            for (Resource r : mine) {
                if ((fileType == null || String.valueOf(r.fileType).equals(fileType))
                        && (groupId == null || groupId.equals(r.groupId))) {
                    items.add(item(session, r));
                }
            }
        }
        int page = Integer.parseInt(param(p, "page", "1")), pageSize = Integer.parseInt(param(p, "pageSize", "100"));
        // The app reads the list under either name.
        JsonArray paged = PortalServer.page(items, page, pageSize);
        o.add("items", paged);
        o.add("result", paged);
        o.addProperty("page", String.valueOf(page));
        o.addProperty("pageSize", String.valueOf(pageSize));
        return PortalServer.json(o);
    }

    /** One resource under both names the app reads: memberId/headUrl/remark/nickName and id/url/name. */
    private JsonObject item(IHTTPSession session, Resource r) {
        String url = url(session, r);
        JsonObject o = new JsonObject();
        o.addProperty("memberId", r.id);
        o.addProperty("headUrl", url);
        o.addProperty("remark", url);
        // Music plays the address in nickName; the other kinds show their name there.
        o.addProperty("nickName", r.fileType == 2 ? url : r.name);
        o.addProperty("id", r.id);
        o.addProperty("groupId", r.groupId);
        for (String k : new String[] {"url", "url1", "url2", "url3"}) {
            o.addProperty(k, url);
        }
        o.addProperty("name", r.name);
        o.addProperty("width", "0");
        o.addProperty("height", "0");
        o.addProperty("sizeText", r.file.length() / 1024 + "KB");
        o.addProperty("timeText", String.valueOf(r.file.lastModified()));
        return o;
    }

    private static String url(IHTTPSession session, Resource r) {
        String host = session.getHeaders().get("host");
        return "http://" + (host == null ? "files.example" : host) + "/store/file/" + r.id;
    }

    private Response file(IHTTPSession session, String id) throws IOException {
        Resource r = resources.get(id);
        if (r == null) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such file");
        }
        return PortalServer.file(session, r.file, PortalServer.mimeOf(r.name));
    }

    private JsonObject currentUser(IHTTPSession session) {
        JsonObject u = sessionsByCookie.get(session.getCookies().read("FCSESSION"));
        return u != null ? u : sessionsByAddress.get(session.getRemoteIpAddress());
    }

    private JsonObject addUser(String name, String password, String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextUserId++));
        u.addProperty("name", name);
        u.addProperty("password", password);
        u.addProperty("phone", phone);
        u.addProperty("spaceSize", "1073741824");
        u.addProperty("useSize", "0");
        u.addProperty("nickname", name);
        u.addProperty("sex", "1");
        u.addProperty("birthday", "1984-1-1");
        u.addProperty("email", "");
        u.addProperty("sign", "");
        u.addProperty("defHeadPicID", "");
        usersByName.put(name, u);
        return u;
    }

    private JsonObject profile(JsonObject u) {
        JsonObject result = new JsonObject();
        for (String k : new String[] {"id", "name", "birthday", "nickname", "sex", "email", "defHeadPicID", "sign"}) {
            result.add(k, u.get(k));
        }
        long used = 0;
        for (Resource r : resources.values()) {
            used += r.owner.equals(id(u)) ? r.file.length() : 0;
        }
        result.addProperty("useSize", String.valueOf(used));
        return result;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static Response reply(String ret, String retInfo, JsonObject result) {
        return PortalServer.json(body(ret, retInfo, result));
    }

    private static JsonObject body(String ret, String retInfo, JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("retInfo", retInfo);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

}
