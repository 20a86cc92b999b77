// Stand-in for the Facebook Graph API v2.11, Facebook's public video pages and the Firebase REST endpoint: serves /graph-data.json over HTTP on 127.0.0.1.
package com.tellarel.hotvideos.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Every answer is computed from the request and the data file; start() says which system properties it sets. */
public final class GraphStandInServer {
    public static final String GRAPH_URL = "hotvideos.graph.url", VIDEO_URL = "hotvideos.video.url",
            FIREBASE_URL = "hotvideos.firebase.url", FACEBOOK_TOKEN = "hotvideos.facebook.token";
    private static final String[] URL_PROPERTIES = {GRAPH_URL, VIDEO_URL, FIREBASE_URL};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl, userToken;
    private final JsonObject firebase;
    private final Map<String, JsonObject> pages = new LinkedHashMap<>(), postsById = new HashMap<>();
    private final Map<String, List<JsonObject>> postsByPage = new HashMap<>();
    private final List<JsonObject> likes = new ArrayList<>();
    private final Set<String> cdnPaths = new HashSet<>();

    /** A Graph error answer, {"error":{"message","type","code","fbtrace_id"}}, with its HTTP status. */
    private static final class GraphError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code; final String type;
        GraphError(int status, int code, String type, String message) { super(message); this.status = status; this.code = code; this.type = type; }
    }

    private GraphStandInServer(JsonObject data) throws IOException {
        for (JsonElement p : data.getAsJsonArray("pages")) pages.put(str(p.getAsJsonObject(), "id"), p.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("posts").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement p : e.getValue().getAsJsonArray()) { list.add(p.getAsJsonObject()); postsById.put(str(p.getAsJsonObject(), "id"), p.getAsJsonObject()); }
            // ISO-8601 times with one offset sort as text: newest first, as Graph returns a feed.
            list.sort(Comparator.comparing((JsonObject p) -> str(p, "created_time")).reversed());
            postsByPage.put(e.getKey(), list);
        }
        JsonObject user = data.getAsJsonObject("user");
        userToken = str(user, "token");
        for (JsonElement l : user.getAsJsonArray("likes")) {
            JsonObject page = pages.get(str(l.getAsJsonObject(), "id")), like = new JsonObject();
            if (page == null) continue;
            like.add("name", page.get("name")); like.add("id", page.get("id"));
            if (l.getAsJsonObject().has("created_time")) like.add("created_time", l.getAsJsonObject().get("created_time"));
            likes.add(like);
        }
        for (Matcher m = Pattern.compile("\\{cdn}([^\"\\\\\\s]+)").matcher(data.toString()); m.find(); ) cdnPaths.add(m.group(1));
        firebase = data.has("firebase") ? data.getAsJsonObject("firebase") : new JsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "graph-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Binds a free port and serves; sets hotvideos.graph.url, .video.url, .firebase.url to baseUrl() and hotvideos.facebook.token to the user's token. */
    public static GraphStandInServer start() {
        try (InputStream in = GraphStandInServer.class.getResourceAsStream("/graph-data.json")) {
            if (in == null) throw new IllegalStateException("classpath resource /graph-data.json not found");
            GraphStandInServer s = new GraphStandInServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            s.server.start();
            for (String p : URL_PROPERTIES) System.setProperty(p, s.baseUrl);
            System.setProperty(FACEBOOK_TOKEN, s.userToken);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops serving and clears the settings that still point at this server. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        for (String p : URL_PROPERTIES) if (baseUrl.equals(System.getProperty(p))) System.clearProperty(p);
        if (userToken.equals(System.getProperty(FACEBOOK_TOKEN))) System.clearProperty(FACEBOOK_TOKEN);
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() { return baseUrl; }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200; String type = "application/json; charset=UTF-8", body, file = null;
        try {
            String path = ex.getRequestURI().getPath();
            List<String> seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
            // Graph itself also accepts POST and DELETE on many nodes. Here any method other than
            // GET gets a 405 Graph error body instead.
            if (!"GET".equals(ex.getRequestMethod())) throw new GraphError(405, 100, "GraphMethodException", "Only GET is served");
            if (path.endsWith(".json")) {
                body = GSON.toJson(firebaseNode(path.substring(0, path.length() - ".json".length())));
            } else if (!seg.isEmpty() && seg.get(0).equals("v2.11")) {
                body = GSON.toJson(graph(seg.subList(1, seg.size()), query(ex.getRequestURI().getRawQuery())));
            } else if (seg.size() == 3 && seg.get(1).equals("videos")) {
                type = "text/html; charset=UTF-8";
                JsonObject post = postsById.get(seg.get(0) + "_" + seg.get(2));
                if (post != null && post.has("source") && (str(post, "source").contains("fbcdn") || str(post, "source").startsWith("{cdn}"))) body = videoPage(seg.get(2), post);
                else { status = 404; body = "<!DOCTYPE html><html><head><title>Video not found</title></head><body>This video isn't available.</body></html>"; }
            } else if (path.startsWith("/fbcdn/") && cdnPaths.contains(path.substring("/fbcdn/".length()))) {
                // the data's pictures and videos, one placeholder file a kind (stubs/fbcdn/): clip.mp4 is ten seconds of a
                // plain 64x36 H.264 picture; the pictures are solid PNGs, whatever the extension the data gives them
                boolean video = path.endsWith(".mp4");
                type = video ? "video/mp4" : "image/png"; body = null;
                file = "/fbcdn/" + (video ? "clip.mp4" : path.contains("_cover") ? "cover.png" : path.contains("/p200x200/") ? "picture.png" : "thumb.png");
            } else throw new GraphError(404, 803, "OAuthException", "Unknown path: " + path);
        } catch (GraphError e) {
            JsonObject err = new JsonObject(), wrap = new JsonObject();
            err.addProperty("message", e.getMessage()); err.addProperty("type", e.type); err.addProperty("code", e.code);
            // Facebook gives each request its own fbtrace_id. Here it is derived from the
            // message's hash, so the same error always carries the same id.
            err.addProperty("fbtrace_id", "StandIn" + Integer.toHexString(e.getMessage().hashCode()));
            wrap.add("error", err);
            status = e.status; body = GSON.toJson(wrap);
        } catch (RuntimeException e) {
            status = 500; type = "text/plain; charset=UTF-8"; body = "stand-in server failure: " + e;
        }
        // pictures and videos of the data live under {cdn}, a path of this server, so nothing reaches another host
        byte[] bytes;
        if (file == null) bytes = body.replace("{cdn}", baseUrl + "fbcdn/").getBytes(StandardCharsets.UTF_8);
        else try (InputStream in = GraphStandInServer.class.getResourceAsStream(file)) { bytes = in.readAllBytes(); }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private JsonElement graph(List<String> seg, Map<String, String> q) {
        String token = q.get("access_token"), fields = q.get("fields"), after = q.get("after");
        // Only the token's presence is checked here, so any non-empty string is accepted. The
        // exception is /me/likes below, which needs the data file's user token. Graph validates
        // every token.
        if (token == null || token.isEmpty()) throw new GraphError(400, 104, "OAuthException", "An access token is required to request this resource.");
        int limit = limit(q.get("limit"));
        Set<String> wanted = fieldNames(fields);
        String tail = "access_token=" + enc(token) + (fields == null ? "" : "&fields=" + enc(fields)) + "&limit=" + limit;
        String first = seg.isEmpty() ? "" : seg.get(0), second = seg.size() > 1 ? seg.get(1) : "";
        if (seg.isEmpty()) return byIds(q, id -> pages.containsKey(id) ? select(pages.get(id), wanted) : null);
        if (seg.size() == 1 && first.equals("posts")) return byIds(q, id -> pages.containsKey(id) ? feed(id, wanted, limit, null, tail) : null);
        if (seg.size() == 2 && first.equals("me") && second.equals("likes")) {
            if (!token.equals(userToken)) throw new GraphError(400, 190, "OAuthException", "Invalid OAuth access token: /me needs a user access token.");
            return paged(likes, limit, after, baseUrl + "v2.11/me/likes?" + tail);
        }
        if (seg.size() == 1 && first.equals("search")) {
            String text = q.get("q");
            // Graph's search endpoint also took other types than page in this version. Only
            // type=page is answered here, by a case-insensitive substring match on page names.
            if (!"page".equals(q.get("type"))) throw new GraphError(400, 100, "OAuthException", "(#100) Unsupported or missing search type; only type=page is served");
            if (text == null || text.isEmpty()) throw new GraphError(400, 100, "OAuthException", "(#100) Missing parameter q");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject page : pages.values()) {
                if (!str(page, "name").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) continue;
                JsonObject hit = new JsonObject(); hit.add("name", page.get("name")); hit.add("id", page.get("id")); found.add(hit);
            }
            return paged(found, limit, after, baseUrl + "v2.11/search?q=" + enc(text) + "&type=page&" + tail);
        }
        // No permission checks are made: any known page id is readable with any accepted token.
        if (seg.size() <= 2 && !pages.containsKey(first)) throw new GraphError(400, 100, "GraphMethodException", "Unsupported get request. Object with ID '" + first
                + "' does not exist, cannot be loaded due to missing permissions, or does not support this operation.");
        if (seg.size() == 2 && second.equals("posts")) return feed(first, wanted, limit, after, tail);
        if (seg.size() == 1) return select(pages.get(first), wanted);
        throw new GraphError(400, 2500, "OAuthException", "Unknown path components: /" + String.join("/", seg));
    }

    private JsonObject feed(String pageId, Set<String> wanted, int limit, String after, String tail) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : postsByPage.getOrDefault(pageId, Collections.emptyList())) posts.add(select(p, wanted));
        return paged(posts, limit, after, baseUrl + "v2.11/" + pageId + "/posts?" + tail);
    }

    /** One answer per known id of the ids parameter, keyed by that id; unknown ids are left out. */
    private static JsonObject byIds(Map<String, String> q, Function<String, JsonElement> lookup) {
        String ids = q.get("ids");
        if (ids == null || ids.trim().isEmpty()) throw new GraphError(400, 100, "OAuthException", "(#100) The parameter ids is required");
        JsonObject out = new JsonObject();
        for (String id : ids.split(",")) {
            JsonElement e = lookup.apply(id.trim());
            if (e != null) out.add(id.trim(), e);
        }
        return out;
    }

    /** data = up to limit items after the "after" cursor (base64url of an item id); paging.next, ending in &after=, only while more remain. */
    private static JsonObject paged(List<JsonObject> items, int limit, String after, String nextPrefix) {
        int start = 0;
        if (after != null && !after.isEmpty()) {
            String id;
            try { id = new String(Base64.getUrlDecoder().decode(after), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { id = null; }
            while (start < items.size() && !str(items.get(start), "id").equals(id)) start++;
            if (start++ == items.size()) throw new GraphError(400, 100, "OAuthException", "(#100) Invalid cursor: " + after);
        }
        int end = Math.min(items.size(), start + limit);
        JsonObject out = new JsonObject(), cursors = new JsonObject(), paging = new JsonObject();
        out.add("data", GSON.toJsonTree(items.subList(start, end)));
        if (end > start) {
            cursors.addProperty("before", cursor(items.get(start)));
            cursors.addProperty("after", cursor(items.get(end - 1)));
            paging.add("cursors", cursors);
            if (end < items.size()) paging.addProperty("next", nextPrefix + "&after=" + cursor(items.get(end - 1)));
            out.add("paging", paging);
        }
        return out;
    }

    private static String cursor(JsonObject item) { return Base64.getUrlEncoder().withoutPadding().encodeToString(str(item, "id").getBytes(StandardCharsets.UTF_8)); }

    /**
     * The public video page with the sources as VideoSourceRepository reads them, from the post's "_video" entry (format
     * "json": {"hd_src":"https:\/\/…","sd_src":"…","hd_tag":…}; "js": hd_src:"https://…",sd_src:"…",hd_tag:…); no HD = null.
     */
    private static String videoPage(String videoId, JsonObject post) {
        JsonObject v = post.has("_video") ? post.getAsJsonObject("_video") : new JsonObject();
        String sd = v.has("sd_src") && !v.get("sd_src").isJsonNull() ? str(v, "sd_src") : str(post, "source");
        String hd = v.has("hd_src") && !v.get("hd_src").isJsonNull() ? str(v, "hd_src") : null, hdTag = hd == null ? "null" : "\"hd_720p\"";
        String title = post.has("name") ? str(post, "name") : "Video", data;
        if (v.has("format") && str(v, "format").equals("js")) {
            data = "var playerConfig = {videoData:[{video_id:\"" + videoId + "\",is_hds:false,hd_src:" + quote(hd) + ",sd_src:" + quote(sd)
                    + ",hd_tag:" + hdTag + ",sd_tag:\"sd_360p\"}]};";
        } else {
            data = "handleVideoData({\"video_id\":\"" + videoId + "\",\"is_hds\":false,\"hd_src\":" + quote(hd).replace("/", "\\/")
                    + ",\"sd_src\":" + quote(sd).replace("/", "\\/") + ",\"hd_tag\":" + hdTag + ",\"sd_tag\":\"sd_360p\"});";
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</title></head>\n<body><div id=\"player_" + videoId + "\"></div>\n<script>" + data + "</script>\n</body></html>\n";
    }

    /** The Firebase node at path ("/a/b"), or JSON null where there is none, as the REST API answers. */
    private JsonElement firebaseNode(String path) {
        JsonElement node = firebase;
        for (String key : path.split("/")) {
            if (key.isEmpty() || node == null) continue;
            node = node.isJsonObject() ? node.getAsJsonObject().get(decode(key)) : null;
        }
        return node == null ? JsonNull.INSTANCE : node;
    }

    /** The data fields named by the fields parameter (all when it is absent), always with id; keys starting with "_" are never sent. */
    private static JsonObject select(JsonObject src, Set<String> wanted) {
        JsonObject out = new JsonObject();
        // Selection goes by top-level name only. Nested parts such as from{name} or
        // likes.summary(true) are dropped by fieldNames, so a chosen field comes back whole, as
        // stored in the data file. Graph would return just the requested subfields and any
        // asked-for summary.
        for (Map.Entry<String, JsonElement> e : src.entrySet())
            if (!e.getKey().startsWith("_") && (wanted == null || wanted.contains(e.getKey()) || e.getKey().equals("id"))) out.add(e.getKey(), e.getValue());
        return out;
    }

    /** Top-level names of a Graph fields list: "likes.summary(true).limit(0),from{name, picture}" gives likes and from. */
    private static Set<String> fieldNames(String fields) {
        if (fields == null || fields.trim().isEmpty()) return null;
        Set<String> names = new HashSet<>();
        String flat = fields, before;
        do { before = flat; flat = flat.replaceAll("[{(][^{}()]*[})]", ""); } while (!flat.equals(before)); // drop nested {…} and (…)
        for (String f : flat.split(",")) if (!f.trim().isEmpty()) names.add(f.trim().split("[.\\s]")[0]);
        return names;
    }

    /** Graph's default page size is 25, its largest 100. */
    private static int limit(String value) {
        try { return value == null ? 25 : Math.max(1, Math.min(100, Integer.parseInt(value.trim()))); } catch (NumberFormatException e) { return 25; }
    }

    /** The query string's parameters, decoded. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String quote(String s) { return s == null ? "null" : GSON.toJson(s); }
    private static String str(JsonObject o, String key) { return o.get(key).getAsString(); }
    private static String enc(String s) { try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new AssertionError(e); } }
    private static String decode(String s) { try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new AssertionError(e); } }
}
