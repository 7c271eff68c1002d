// Stand-in for the app's backend server (no part of the app); the class comment below says what it serves.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server (catalogue, accounts, user playlists, likes, download
 * stats, notifications, push tokens and the WordPress-style "social buzz" posts). It is no part of
 * the app: tests and the start command run it on 127.0.0.1 and point the app at it with the
 * system property muzee.server. The host of a request is ignored; requests are routed by path.
 * State lives in memory and is seeded on every start from stubs/server/data/seed.json (property
 * muzee.server.data names another folder); media/ there is served under /media/.
 *
 * Requests: GET query, form-encoded or JSON bodies; change_profile_image takes the picture as
 * Base64 PNG in the form field "image". Replies (HTTP 200): {"ResultType":"1"|"0","Message":..,"Data":..}.
 * JSON shapes (media names become http://host/media/name):
 *   user  {id, first_name, last_name, email, password, gender, image_url, account_type,
 *          login_identifier, dob, address, city, role}
 *   track {id, name, artist, source_url, image_url, total_likes, total_played, total_downloads,
 *          is_liked "1"|"0" for the user_id of the request}
 *   album {id, title, image_url, added_by (user album: owner's "first_name last_name"),
 *          track_ids [..], is_top_album, is_new_release, is_hot_album, is_user_album, sponsored
 *          ("1"|"0"), sponsor_image, index_top_album, index_new_album, index_hot_album,
 *          index_user_album, index_sponsor_album (ints)}
 *   notification {id, type, title, body, date, track_id, muzeealbum: album + "tracks" [track] | null}
 *   video {id, title, body, link}
 * gettrackall adds min_supported_version, min_supported_version_message, has_critical_update.
 */
public class BackendServer {

    private static final Gson GSON = new Gson();
    private static final String[] FLAGS = {"is_top_album", "is_new_release", "is_hot_album", "is_user_album", "sponsored"};
    private static final String[] INDEXES = {"index_top_album", "index_new_album", "index_hot_album", "index_user_album", "index_sponsor_album"};
    private static final String[] PROFILE = {"first_name", "last_name", "email", "password", "dob", "gender", "address", "city"};
    private static final String[] IMAGE_SIZES = {"full", "thumbnail", "medium", "medium_large", "large", "shop_thumbnail",
            "shop_catalog", "shop_single", "tumb", "medium_post", "cover", "player_cover", "masonry", "free_width",
            "custom_carousel", "podcast_rss"};
    private static final int POSTS_PER_PAGE = 10;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File media;
    private final JsonObject seed;
    private final List<JsonObject> users, tracks, albums, videos, notifications, posts;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final List<String> refused = new ArrayList<>();
    private int refusals;

    private BackendServer(int port) throws IOException {
        File data = new File(System.getProperty("muzee.server.data", "stubs/server/data"));
        media = new File(data, "media");
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(data, "seed.json").toPath()), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, JsonObject.class);
        }
        users = list("users");
        tracks = list("tracks");
        albums = list("albums");
        videos = list("videos");
        notifications = list("notifications");
        posts = list("posts");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server with fresh seed data; port 0 picks any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The push token registered for the user, or null. */
    public synchronized String pushToken(String userId) {
        return pushTokens.get(userId);
    }

    /** Changes a value the server sends with gettrackall (e.g. min_supported_version). */
    public synchronized void setAppSetting(String name, int value) {
        seed.getAsJsonObject("app").addProperty(name, value);
    }

    /** Answers these paths with 404 from now on, as a failing server does; with none, all answer again. */
    public synchronized void refuse(String... paths) {
        refused.clear();
        refused.addAll(Arrays.asList(paths));
    }

    /** How many requests were refused so far. */
    public synchronized int refusals() {
        return refusals;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.url());
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
                return;
            }
            Map<String, String> p = params(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : url().substring(7));
            JsonObject reply;
            synchronized (this) {
                reply = route(path, p, base);
            }
            byte[] body = (reply != null ? reply : reply("0", "Unknown endpoint " + path, JsonNull.INSTANCE))
                    .toString().getBytes(StandardCharsets.UTF_8);
            send(ex, reply != null ? 200 : 404, "application/json; charset=utf-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Map<String, String> p, String base) {
        String userId = p.getOrDefault("user_id", "");
        if (refused.contains(path)) {
            refusals++;
            return null;
        }
        switch (path) {
            case "/": // WordPress-style feed: /?json=get_posts&page=N
                return "get_posts".equals(p.get("json")) ? posts(p.get("page"), base) : null;
            case "/api/gettrackall": {
                JsonArray data = new JsonArray();
                for (JsonObject t : tracks) data.add(trackJson(t, userId, base));
                JsonObject r = reply("1", "Tracks", data);
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("app").entrySet()) r.add(e.getKey(), e.getValue());
                return r;
            }
            case "/api/albums":
            case "/api/useralbums": {
                JsonArray data = new JsonArray();
                for (JsonObject a : albums) {
                    if (path.equals("/api/albums") || (!userId.isEmpty() && userId.equals(str(a, "owner"))))
                        data.add(albumJson(a, base));
                }
                return reply("1", "Albums", data);
            }
            case "/api/videotracks": {
                JsonArray data = new JsonArray();
                for (JsonObject v : videos) data.add(v);
                return reply("1", "Videos", data);
            }
            case "/api/gcm_registration":
                if (find(users, "id", userId) == null) return fail("Unknown user");
                pushTokens.put(userId, p.getOrDefault("gcm_registration_id", ""));
                return reply("1", "Token registered", JsonNull.INSTANCE);
            case "/api/login": {
                String email = p.getOrDefault("email", "").trim();
                JsonObject u = null;
                for (JsonObject c : users) {
                    if (str(c, "email").equalsIgnoreCase(email) && str(c, "account_type").equals("email")) u = c;
                }
                if (u == null) return fail("No account with this e-mail");
                if (!str(u, "password").equals(p.getOrDefault("password", ""))) return fail("Wrong password");
                return reply("1", "Logged in", userJson(u, base));
            }
            case "/api/signup": {
                String email = p.getOrDefault("email", "").trim();
                if (email.isEmpty() || p.getOrDefault("password", "").isEmpty()) return fail("E-mail and password are required");
                if (emailTaken(email, null)) return fail("This e-mail is already taken");
                JsonObject u = newUser(p, "email", email);
                return reply("1", "Account created", userJson(u, base));
            }
            case "/api/social_login": {
                String type = p.getOrDefault("account_type", ""), id = p.getOrDefault("login_identifier", "");
                if (type.isEmpty() || id.isEmpty()) return fail("Account type and identifier are required");
                JsonObject u = account(type, id);
                if (u == null) {
                    u = newUser(p, type, id);
                    return reply("1", "Account created", userJson(u, base));
                }
                return reply("1", "Logged in", userJson(u, base));
            }
            case "/api/update_user": {
                JsonObject u = account(p.getOrDefault("account_type", ""), p.getOrDefault("login_identifier", ""));
                if (u == null) return fail("Unknown user");
                String email = p.getOrDefault("email", "").trim();
                if (!email.isEmpty() && emailTaken(email, u)) return fail("This e-mail is already taken");
                for (String key : PROFILE) {
                    String v = p.get(key);
                    if (v != null && !v.isEmpty()) u.addProperty(key, key.equals("email") ? email : v);
                }
                return reply("1", "Profile updated", userJson(u, base));
            }
            case "/api/change_profile_image": {
                JsonObject u = find(users, "id", userId);
                if (u == null) return fail("Unknown user");
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(p.getOrDefault("image", ""));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length == 0) return fail("No image was sent");
                String name = "upload_" + userId + "_" + (uploads.size() + 1) + ".png";
                uploads.put(name, image);
                u.addProperty("image_url", name);
                return reply("1", "Profile picture updated", userJson(u, base));
            }
            case "/api/get_notification_list": {
                String id = userId.isEmpty() ? p.getOrDefault("userid", "") : userId;
                JsonArray data = new JsonArray();
                for (JsonObject n : notifications) data.add(notificationJson(n, id, base));
                return reply("1", "Notifications", data);
            }
            case "/api/adduseralbum": {
                String name = p.getOrDefault("user_album_name", "").trim();
                String owner = p.getOrDefault("added_by", "");
                if (name.isEmpty()) return fail("Playlist name is required");
                if (find(users, "id", owner) == null) return fail("Unknown user");
                JsonObject a = new JsonObject();
                a.addProperty("id", nextId(albums));
                a.addProperty("title", name);
                a.addProperty("image_url", "");
                a.addProperty("owner", owner);
                a.add("track_ids", new JsonArray());
                a.addProperty("is_user_album", "1");
                a.addProperty("index_user_album", albums.size() + 1);
                albums.add(a);
                JsonObject data = albumJson(a, base);
                data.addProperty("user_album_name", name);
                return reply("1", "Playlist created", data);
            }
            case "/api/addtracktouseralbum": {
                JsonObject a = find(albums, "id", p.getOrDefault("user_album_id", ""));
                if (a == null) return fail("Playlist not found");
                if (!str(a, "is_user_album").equals("1")) return fail("Only user playlists can be changed");
                String trackId = p.getOrDefault("track_id", "");
                if (find(tracks, "id", trackId) == null) return fail("Track not found");
                JsonArray ids = a.getAsJsonArray("track_ids");
                if (ids.contains(new JsonPrimitive(trackId))) return fail("The song is already in this playlist");
                ids.add(trackId);
                return reply("1", "Song added to " + str(a, "title"), albumJson(a, base));
            }
            case "/api/deleteuseralbum": {
                JsonObject a = find(albums, "id", p.getOrDefault("id", ""));
                if (a == null) return fail("Playlist not found");
                if (!str(a, "is_user_album").equals("1")) return fail("Only user playlists can be deleted");
                albums.remove(a);
                return reply("1", "Playlist deleted", albumJson(a, base));
            }
            case "/api/delete_track_in_album_status": {
                JsonObject a = find(albums, "id", p.getOrDefault("album_id", ""));
                if (a == null) return fail("Playlist not found");
                if (!str(a, "is_user_album").equals("1")) return fail("Only user playlists can be changed");
                if (!a.getAsJsonArray("track_ids").remove(new JsonPrimitive(p.getOrDefault("track_id", ""))))
                    return fail("The song is not in this playlist");
                return reply("1", "Song removed from " + str(a, "title"), albumJson(a, base));
            }
            case "/api/updateStatTrackDownloaded": {
                JsonObject t = find(tracks, "id", p.getOrDefault("track_id", ""));
                if (t == null) return fail("Track not found");
                t.addProperty("total_downloads", t.get("total_downloads").getAsInt() + 1);
                return reply("1", "Download counted", trackJson(t, userId, base));
            }
            case "/api/like_track": {
                JsonObject u = find(users, "id", userId);
                JsonObject t = find(tracks, "id", p.getOrDefault("track_id", ""));
                if (u == null) return fail("Unknown user");
                if (t == null) return fail("Track not found");
                JsonArray liked = u.getAsJsonArray("liked");
                JsonPrimitive id = new JsonPrimitive(str(t, "id"));
                boolean like = "1".equals(p.get("is_liked"));
                if (like && !liked.contains(id)) {
                    liked.add(id);
                    t.addProperty("total_likes", t.get("total_likes").getAsInt() + 1);
                } else if (!like && liked.remove(id)) {
                    t.addProperty("total_likes", Math.max(0, t.get("total_likes").getAsInt() - 1));
                }
                return reply("1", like ? "Song liked" : "Song unliked", trackJson(t, userId, base));
            }
            default:
                return null;
        }
    }

    private JsonObject posts(String pageParam, String base) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageParam));
        } catch (NumberFormatException ignored) {
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * POSTS_PER_PAGE; i < Math.min(posts.size(), page * POSTS_PER_PAGE); i++) {
            JsonObject s = posts.get(i);
            JsonObject post = new JsonObject();
            String image = media(base, str(s, "image"));
            post.add("id", s.get("id"));
            post.addProperty("url", base + "/post-" + str(s, "id"));
            post.add("title", s.get("title"));
            post.add("date", s.get("date"));
            post.add("excerpt", s.get("excerpt"));
            post.addProperty("thumbnail", image);
            JsonObject sizes = new JsonObject();
            // Each size entry here gets the same image URL and a fixed width of 96 and height of
            // 64, whereas a WordPress JSON feed gives each registered image size its own rendered
            // file and its real pixel dimensions.
            for (String size : IMAGE_SIZES) {
                JsonObject img = new JsonObject();
                img.addProperty("url", image);
                img.addProperty("width", 96);
                img.addProperty("height", 64);
                sizes.add(size, img);
            }
            post.add("thumbnail_images", sizes);
            JsonObject fields = new JsonObject();
            JsonArray likes = new JsonArray();
            likes.add(str(s, "likes"));
            fields.add("cd_likes", likes);
            post.add("custom_fields", fields);
            list.add(post);
        }
        JsonObject query = new JsonObject();
        query.addProperty("ignore_sticky_posts", true);
        query.addProperty("page", String.valueOf(page));
        JsonObject r = new JsonObject();
        r.addProperty("status", "ok");
        r.addProperty("count", list.size());
        r.addProperty("count_total", posts.size());
        r.addProperty("pages", (posts.size() + POSTS_PER_PAGE - 1) / POSTS_PER_PAGE);
        r.add("query", query);
        r.add("posts", list);
        return r;
    }

    private JsonObject newUser(Map<String, String> p, String type, String identifier) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId(users));
        for (String key : PROFILE) u.addProperty(key, p.getOrDefault(key, ""));
        u.addProperty("image_url", p.getOrDefault("image_url", ""));
        u.addProperty("account_type", type);
        u.addProperty("login_identifier", identifier);
        u.addProperty("role", "user");
        u.add("liked", new JsonArray());
        users.add(u);
        return u;
    }

    private JsonObject account(String type, String identifier) {
        for (JsonObject u : users) {
            if (str(u, "account_type").equals(type) && str(u, "login_identifier").equals(identifier)) return u;
        }
        return null;
    }

    private boolean emailTaken(String email, JsonObject except) {
        for (JsonObject u : users) {
            if (u != except && str(u, "email").equalsIgnoreCase(email)) return true;
        }
        return false;
    }

    private JsonObject userJson(JsonObject u, String base) {
        JsonObject o = u.deepCopy();
        o.remove("liked");
        o.addProperty("image_url", media(base, str(u, "image_url")));
        return o;
    }

    private JsonObject trackJson(JsonObject t, String userId, String base) {
        JsonObject o = t.deepCopy();
        o.addProperty("source_url", media(base, str(t, "source_url")));
        o.addProperty("image_url", media(base, str(t, "image_url")));
        JsonObject u = find(users, "id", userId);
        boolean liked = u != null && u.getAsJsonArray("liked").contains(new JsonPrimitive(str(t, "id")));
        o.addProperty("is_liked", liked ? "1" : "0");
        return o;
    }

    private JsonObject albumJson(JsonObject a, String base) {
        JsonObject o = a.deepCopy();
        o.remove("owner");
        JsonObject owner = find(users, "id", str(a, "owner"));
        if (owner != null) o.addProperty("added_by", str(owner, "first_name") + " " + str(owner, "last_name"));
        for (String key : FLAGS) if (!o.has(key)) o.addProperty(key, "0");
        for (String key : INDEXES) if (!o.has(key)) o.addProperty(key, 0);
        o.addProperty("image_url", media(base, str(a, "image_url")));
        o.addProperty("sponsor_image", media(base, str(a, "sponsor_image")));
        if (!o.has("added_by")) o.addProperty("added_by", "");
        return o;
    }

    private JsonElement notificationJson(JsonObject n, String userId, String base) {
        JsonObject o = n.deepCopy();
        o.remove("album_id");
        JsonObject a = find(albums, "id", str(n, "album_id"));
        if (a == null) {
            o.add("muzeealbum", JsonNull.INSTANCE);
            return o;
        }
        JsonObject album = albumJson(a, base);
        JsonArray full = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("track_ids")) {
            JsonObject t = find(tracks, "id", id.getAsString());
            if (t != null) full.add(trackJson(t, userId, base));
        }
        album.add("tracks", full);
        o.add("muzeealbum", album);
        return o;
    }

    private static String media(String base, String name) {
        return name.isEmpty() || name.contains("://") ? name : base + "/media/" + name;
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        byte[] body;
        synchronized (this) {
            body = uploads.get(name);
        }
        File file = new File(media, name);
        if (body == null && !name.contains("/") && !name.contains("..") && file.isFile()) body = Files.readAllBytes(file.toPath());
        if (body == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(ex, 200, type, body);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.trim().isEmpty()) {
            for (Map.Entry<String, JsonElement> e : GSON.fromJson(body, JsonObject.class).entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(body, p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JsonObject reply(String resultType, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("ResultType", resultType);
        r.addProperty("Message", message);
        r.add("Data", data);
        return r;
    }

    private static JsonObject fail(String message) {
        return reply("0", message, JsonNull.INSTANCE);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nextId(List<JsonObject> list) {
        int max = 0;
        for (JsonObject o : list) max = Math.max(max, Integer.parseInt(str(o, "id")));
        return String.valueOf(max + 1);
    }
}
