/*
 * Stand-in for the app's backend (http://backend.example/public/index.php/api/<name>) and for its file
 * hosts (http://media.example, videos.example, downloads.example: /public/<path>) and for the privacy
 * page (http://apk.example/update/privacy.php, from stubs/server/privacy.html), which cannot be
 * reached here. A plain JDK HttpServer on 127.0.0.1:80 (stubs/hosts maps the names to it) that does the
 * real work over a small data file, stubs/server/data.json, and the files under stubs/server/public:
 * it filters, sorts, pages and searches the videos, counts views, keeps registrations,
 * reports and uploads. Nothing is canned. The folder can be moved with -Dstub.dir=<dir>.
 *
 * Tests call start(), then reset() for the data file's state, and read what reached the server with
 * registrations(), reports(), video(int), videos(), uploadDir() and requests(String); refuse(String)
 * makes an endpoint answer status false.
 */
package com.torvelix.story.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public final class StubServer {

    public static final int PORT = 80;
    public static final int PAGE_SIZE = 10;

    private static final String API = "/public/index.php/api/";
    private static final String FILES = "/public/";
    private static final List<String> ENDPOINTS = Arrays.asList("ids-list", "register-notificaton", "category-lang",
            "video-list", "popular-video", "search-list", "search-video", "related-video", "save-viewlike", "reports",
            "video-upload");
    /** The fields of a video as the app's VideoListResponse.Video reads them. */
    private static final String[] VIDEO_SHAPE = {"id", "title", "thumbnail", "path", "video_of_day", "view",
            "category_name", "language_id", "language_name", "size"};
    /**
     * Robolectric loads this class once per sandbox, but port 80 is bound once per JVM: the state lives
     * in one map of plain java.util types kept in the system properties, so every copy of the class
     * serves and reads the same data. Guarded by synchronizing on the map.
     */
    private static final String STATE = "com.torvelix.story.stubs.StubServer.state";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static boolean started;

    private StubServer() {
    }

    /** Starts the server once; when another copy in this JVM already serves port 80, uses that one. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        Map<String, Object> s = loaded();
        synchronized (s) {
            if (!s.containsKey("server")) {
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")), PORT), 0);
                    server.createContext("/", StubServer::handle);
                    server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    // Started from a daemon thread, so its dispatcher thread is one too and does
                    // not keep the JVM running.
                    Thread starter = new Thread(server::start, "stub-server-start");
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                    s.put("server", server);
                } catch (BindException e) {
                    // Bound by another instance: that one answers.
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        started = true;
    }

    /** Reloads the data file and forgets registrations, reports and uploads. */
    public static synchronized void reset() {
        Map<String, Object> s = state();
        synchronized (s) {
            load(s);
        }
    }

    /** register_id -> device_id, in the order they arrived. */
    public static Map<String, String> registrations() {
        Map<String, Object> s = loaded();
        synchronized (s) {
            return new LinkedHashMap<>((Map<String, String>) s.get("registrations"));
        }
    }

    /** The reports received: report_v_id (int), report_description, report_v_content. */
    public static List<Map<String, Object>> reports() {
        Map<String, Object> s = loaded();
        synchronized (s) {
            return (List<Map<String, Object>>) copy(s.get("reports"));
        }
    }

    /** A copy of the video's record (id, title, view as a string, category_id, date, ...), or null. */
    public static Map<String, Object> video(int id) {
        Map<String, Object> s = loaded();
        synchronized (s) {
            return (Map<String, Object>) copy(find(videos(s), "id", String.valueOf(id)));
        }
    }

    /** Copies of all video records, uploads last. */
    public static List<Map<String, Object>> videos() {
        Map<String, Object> s = loaded();
        synchronized (s) {
            return (List<Map<String, Object>>) copy(videos(s));
        }
    }

    /** The JSON bodies that reached the endpoint since reset(), oldest first. */
    public static List<Map<String, Object>> requests(String endpoint) {
        Map<String, Object> s = loaded();
        synchronized (s) {
            return (List<Map<String, Object>>) copy(((Map<String, Object>) s.get("requests")).getOrDefault(endpoint, new ArrayList<>()));
        }
    }

    /** Makes the endpoint refuse every call (status false) until reset(). */
    public static void refuse(String endpoint) {
        Map<String, Object> s = loaded();
        synchronized (s) {
            ((List<String>) s.get("refused")).add(endpoint);
        }
    }

    /** The folder this run keeps uploads in, served as /public/uploads/. */
    public static File uploadDir() {
        return new File((String) loaded().get("uploads"));
    }

    private static Map<String, Object> state() {
        System.getProperties().putIfAbsent(STATE, new HashMap<String, Object>());
        return (Map<String, Object>) System.getProperties().get(STATE);
    }

    private static Map<String, Object> loaded() {
        Map<String, Object> s = state();
        synchronized (s) {
            if (!s.containsKey("data")) {
                load(s);
            }
        }
        return s;
    }

    private static File dir() {
        return new File(System.getProperty("stub.dir", "stubs/server"));
    }

    private static void load(Map<String, Object> s) {
        try {
            byte[] bytes = Files.readAllBytes(new File(dir(), "data.json").toPath());
            Map<String, Object> data = (Map<String, Object>) copy(GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Object.class));
            s.put("data", data);
            s.put("registrations", new LinkedHashMap<String, String>());
            s.put("reports", new ArrayList<Map<String, Object>>());
            s.put("requests", new HashMap<String, Object>());
            s.put("refused", new ArrayList<String>());
            if (!s.containsKey("uploads")) {
                File uploads = Files.createTempDirectory("stub-uploads").toFile();
                Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(uploads)));
                s.put("uploads", uploads.getPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        f.delete();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith(API)) {
                String name = path.substring(API.length());
                Map<String, Object> answer;
                int code = 200;
                if (!ENDPOINTS.contains(name)) {
                    code = 404;
                    answer = answer(false, "Unknown endpoint " + name);
                } else if (!ex.getRequestMethod().equals("ids-list".equals(name) ? "GET" : "POST")) {
                    code = 405;
                    answer = answer(false, "Method not allowed");
                } else {
                    Map<String, Object> s = loaded();
                    try {
                        synchronized (s) {
                            answer = api(s, name, ex.getRequestHeaders().getFirst("Content-Type"), body);
                        }
                    } catch (JsonSyntaxException | NumberFormatException e) {
                        code = 400;
                        answer = answer(false, "Invalid request");
                    }
                }
                send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(FILES)) {
                String rel = path.substring(FILES.length());
                File root = new File(dir(), "public");
                if (rel.startsWith("uploads/")) {
                    root = uploadDir();
                    rel = rel.substring("uploads/".length());
                }
                File f = new File(root, rel).getCanonicalFile();
                if (f.getPath().startsWith(root.getCanonicalPath() + File.separator) && f.isFile()) {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/update/privacy.php")) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(dir(), "privacy.html").toPath()));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", GSON.toJson(answer(false, "Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One backend call of ENDPOINTS. */
    private static Map<String, Object> api(Map<String, Object> s, String name, String contentType, byte[] body) throws IOException {
        Map<String, Object> data = (Map<String, Object>) s.get("data");
        List<Map<String, Object>> videos = videos(s);
        Map<String, Object> in = "video-upload".equals(name) ? null : json(body);
        ((List<Object>) ((Map<String, Object>) s.get("requests")).computeIfAbsent(name, k -> new ArrayList<Object>())).add(in);
        if (((List<String>) s.get("refused")).contains(name)) {
            return answer(false, "Refused");
        }
        switch (name) {
            case "ids-list": {
                List<Map<String, Object>> ids = new ArrayList<>();
                for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("ids")).entrySet()) {
                    ids.add(answerOf("id_name", e.getKey(), "value", e.getValue()));
                }
                return answer(true, "Ids found", "data", ids);
            }
            case "register-notificaton": {
                String registerId = str(in, "register_id").trim();
                if (registerId.isEmpty()) {
                    return answer(false, "Register id is required");
                }
                ((Map<String, String>) s.get("registrations")).put(registerId, str(in, "device_id"));
                return answer(true, "Registered successfully");
            }
            case "category-lang":
                return answer(true, "Categories and languages found", "category", data.get("categories"), "language", data.get("languages"));
            case "video-list": {
                int categoryId = num(in, "c_id", -1);
                int languageId = num(in, "l_id", -1);
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> v : videos) {
                    if ((categoryId <= 0 || num(v, "category_id", 0) == categoryId) && (languageId <= 0 || num(v, "language_id", 0) == languageId)) {
                        found.add(v);
                    }
                }
                found.sort(order(num(in, "sort", 1)));
                return page(found, num(in, "page", 0));
            }
            case "popular-video": {
                List<Map<String, Object>> found = new ArrayList<>(videos);
                found.sort(order(3));
                return page(found, num(in, "page", 0));
            }
            case "search-list":
                return answer(true, "Suggestions found", "data", data.get("suggestions"));
            case "search-video": {
                String keyword = str(in, "keyword").trim().toLowerCase(Locale.ROOT);
                if (keyword.isEmpty()) {
                    return answer(false, "Keyword is required");
                }
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> v : videos) {
                    if (str(v, "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(v);
                    }
                }
                found.sort(order(1));
                return shown(found, found.size());
            }
            case "related-video": {
                Map<String, Object> video = find(videos, "id", str(in, "v_id"));
                if (video == null) {
                    return answer(false, "Video not found");
                }
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> v : videos) {
                    if (v != video && v.get("category_id").equals(video.get("category_id"))) {
                        found.add(v);
                    }
                }
                found.sort(order(1));
                return shown(found, found.size());
            }
            case "save-viewlike": {
                Map<String, Object> video = find(videos, "id", str(in, "video_id"));
                if (video == null) {
                    return answer(false, "Video not found");
                }
                if ("view".equals(str(in, "type"))) {
                    video.put("view", String.valueOf(Long.parseLong(str(video, "view")) + 1));
                    return answer(true, "View saved");
                }
                return answer(false, "Type must be view");
            }
            case "reports": {
                Map<String, Object> video = find(videos, "id", str(in, "report_v_id"));
                if (video == null) {
                    return answer(false, "Video not found");
                }
                ((List<Map<String, Object>>) s.get("reports")).add(answerOf("report_v_id", video.get("id"),
                        "report_description", str(in, "report_description"), "report_v_content", str(in, "report_v_content")));
                return answer(true, "Report submitted");
            }
            default: // video-upload
                return upload(data, videos, contentType, body);
        }
    }

    private static Map<String, Object> upload(Map<String, Object> data, List<Map<String, Object>> videos,
                                              String contentType, byte[] body) throws IOException {
        Map<String, Part> parts = multipart(contentType, body);
        Part video = parts.get("video_file");
        Part meta = parts.get("upload_data");
        Part image = parts.get("img_file");
        if (video == null || meta == null || image == null || video.filename == null || image.filename == null) {
            return answer(false, "video_file, upload_data and img_file are required");
        }
        Map<String, Object> upload = json(meta.bytes);
        String title = str(upload, "u_video_title").trim();
        Map<String, Object> category = find((List<Map<String, Object>>) data.get("categories"), "id", str(upload, "u_video_category"));
        Map<String, Object> language = find((List<Map<String, Object>>) data.get("languages"), "value", str(upload, "u_video_language"));
        if (title.isEmpty()) {
            return answer(false, "Video title is required");
        } else if (category == null) {
            return answer(false, "Unknown category");
        } else if (language == null) {
            return answer(false, "Unknown language");
        }
        int id = 0;
        String latest = "";
        for (Map<String, Object> v : videos) {
            id = Math.max(id, num(v, "id", 0));
            latest = str(v, "date").compareTo(latest) > 0 ? str(v, "date") : latest;
        }
        id++;
        String date = LocalDate.now().toString();
        if (date.compareTo(latest) <= 0) {
            date = LocalDate.parse(latest).plusDays(1).toString();
        }
        String videoName = "videos/" + id + extension(video.filename, ".mp4");
        String imageName = "images/" + id + extension(image.filename, ".jpg");
        for (Object[] file : new Object[][]{{videoName, video.bytes}, {imageName, image.bytes}}) {
            File f = new File(uploadDir(), (String) file[0]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), (byte[]) file[1]);
        }
        String size = str(upload, "u_video_size");
        Map<String, Object> v = answerOf("id", id, "title", title, "thumbnail", "/uploads/" + imageName, "path", "/uploads/" + videoName,
                "video_of_day", 0, "view", "0", "category_id", category.get("id"), "category_name", category.get("name"),
                "language_id", language.get("id"), "language_name", language.get("value"),
                "size", size.isEmpty() ? String.format(Locale.ROOT, "%.1f KB", video.bytes.length / 1024.0) : size, "date", date);
        videos.add(v);
        return answer(true, "Video uploaded successfully");
    }

    /** 1 new to old, 2 old to new, 3 most viewed, 4 least viewed; ties by id. */
    private static Comparator<Map<String, Object>> order(int sort) {
        Comparator<Map<String, Object>> byDate = Comparator.comparing((Map<String, Object> v) -> str(v, "date"))
                .thenComparingInt(v -> num(v, "id", 0));
        Comparator<Map<String, Object>> byViews = Comparator.comparingLong((Map<String, Object> v) -> Long.parseLong(str(v, "view")))
                .thenComparingInt(v -> num(v, "id", 0));
        switch (sort) {
            case 2:
                return byDate;
            case 3:
                return byViews.reversed();
            case 4:
                return byViews;
            default:
                return byDate.reversed();
        }
    }

    private static Map<String, Object> page(List<Map<String, Object>> found, int page) {
        int from = (int) Math.min(found.size(), Math.max(0, page) * (long) PAGE_SIZE);
        return shown(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)), found.size());
    }

    /** The videos shown, each in the shape the app reads, with the count of all that were found. */
    private static Map<String, Object> shown(List<Map<String, Object>> videos, int count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : videos) {
            out.add(shape(v));
        }
        return answer(true, out.isEmpty() ? "No video found" : "Videos found", "count", count, "data", out);
    }

    private static Map<String, Object> shape(Map<String, Object> video) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : VIDEO_SHAPE) {
            out.put(key, video.get(key));
        }
        return out;
    }

    private static Map<String, Object> answer(boolean status, String message, Object... more) {
        Map<String, Object> out = answerOf("status", status, "message", message);
        out.putAll(answerOf(more));
        return out;
    }

    private static Map<String, Object> answerOf(Object... keysAndValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    private static List<Map<String, Object>> videos(Map<String, Object> s) {
        return (List<Map<String, Object>>) ((Map<String, Object>) s.get("data")).get("videos");
    }

    /** The first entry whose key reads as value (case-insensitive), or null. */
    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (str(m, key).equalsIgnoreCase(value)) {
                return m;
            }
        }
        return null;
    }

    /** A JSON object; an empty body reads as {}. */
    private static Map<String, Object> json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        Object parsed = text.isEmpty() ? new HashMap<String, Object>() : copy(GSON.fromJson(text, Object.class));
        if (!(parsed instanceof Map)) {
            throw new JsonSyntaxException("A JSON object is expected");
        }
        return (Map<String, Object>) parsed;
    }

    /** A deep copy in java.util types, whole numbers as Integer. */
    private static Object copy(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                m.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return m;
        } else if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) {
                l.add(copy(x));
            }
            return l;
        } else if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < Integer.MAX_VALUE) {
            return ((Double) o).intValue();
        }
        return o;
    }

    private static String str(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? "" : o instanceof Double ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    private static int num(Map<String, Object> m, String key, int fallback) {
        Object o = m.get(key);
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? fallback : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        String boundary = param(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || boundary == null) {
            return parts;
        }
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        while (at >= 0) {
            int start = at + next.length - 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String disposition = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    disposition = line;
                }
            }
            String name = param(disposition, "name");
            if (name != null) {
                parts.put(name, new Part(param(disposition, "filename"), Arrays.copyOfRange(body, headEnd + 4, end)));
            }
            at = end + 2;
        }
        return parts;
    }

    /** A header parameter (name=value or name="value"), or null. */
    private static String param(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(name + "=")) {
                String value = p.substring(name.length() + 1).trim();
                return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The file name's extension when it is a plain one, else the fallback. */
    private static String extension(String filename, String fallback) {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase(Locale.ROOT);
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : fallback;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
