// Stand-in for the app's backend server: serves categories, status feeds, popular keywords,
// uploads and hits over HTTP on this machine, on the JDK alone, starting from the seed file beside
// it (stubs/backend/seed.txt, read from the working directory: start it from the project's root).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Under /api/: GET categories?lang=, GET statuses?filter=news|hot|randomic&page=&lang=&category=&query=,
 * GET keywords?limit=, POST upload (text, lang, category), POST or GET bit?id=.
 */
public class BackendServer {

    public static final int PAGE_SIZE = 10;

    static class Category {
        int id, cid;
        String name, lang;
    }

    static class Status {
        int id, cid, hits;
        String lang, date, text;
    }

    private final List<Category> categories = new ArrayList<>();
    private final List<Status> statuses = new ArrayList<>();
    private final Map<String, Integer> keywords = new HashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in on http://localhost:" + s.getPort() + "/api/");
    }

    /**
     * Starts a server with fresh seed data on the port (0 picks a free one).
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.load();
        s.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        s.server.createContext("/api/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void load() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/backend/seed.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", 7);
            if (f[0].equals("category")) {
                Category c = new Category();
                c.id = Integer.parseInt(f[1]);
                c.cid = Integer.parseInt(f[2]);
                c.name = f[3];
                c.lang = f[4];
                categories.add(c);
            } else if (f[0].equals("status")) {
                Status s = new Status();
                s.id = Integer.parseInt(f[1]);
                s.cid = Integer.parseInt(f[2]);
                s.lang = f[3];
                s.hits = Integer.parseInt(f[4]);
                s.date = f[5];
                s.text = f[6];
                statuses.add(s);
            } else if (f[0].equals("keyword")) {
                keywords.put(f[1], Integer.parseInt(f[2]));
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> p = params(ex);
            switch (ex.getRequestURI().getPath()) {
                case "/api/categories": body = categories(p.get("lang")); break;
                case "/api/statuses": body = statuses(p); break;
                case "/api/keywords": body = keywords(p.get("limit")); break;
                case "/api/upload": body = upload(ex.getRequestMethod(), p); break;
                case "/api/bit": body = bit(p.get("id")); break;
                default: throw new IllegalStateException("404");
            }
        } catch (IllegalStateException e) {
            code = Integer.parseInt(e.getMessage());
            body = "{\"error\":" + code + "}";
        } catch (NumberFormatException e) {
            code = 400;
            body = "{\"error\":400}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The query string and, for a POST, the form body.
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String all = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        if (ex.getRequestMethod().equals("POST")) {
            all += "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : all.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private String categories(String lang) {
        StringBuilder sb = new StringBuilder("[");
        for (Category c : categories) {
            if (lang != null && !lang.equals(c.lang)) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(c.id).append(",\"cid\":").append(c.cid)
                    .append(",\"name\":").append(str(c.name)).append(",\"lang\":").append(str(c.lang)).append('}');
        }
        return sb.append(']').toString();
    }

    private String statuses(Map<String, String> p) {
        String filter = p.getOrDefault("filter", "news");
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        String lang = p.get("lang");
        Integer cid = p.get("category") == null ? null : Integer.valueOf(p.get("category"));
        String query = p.get("query") == null ? "" : p.get("query").trim().toLowerCase(Locale.ROOT);
        if (page < 1) throw new IllegalStateException("400");

        List<Status> list = new ArrayList<>();
        for (Status s : statuses) {
            if ((lang == null || lang.equals(s.lang)) && (cid == null || cid == s.cid)
                    && s.text.toLowerCase(Locale.ROOT).contains(query)) {
                list.add(s);
            }
        }
        Comparator<Status> newest = Comparator.comparing((Status s) -> s.date).thenComparingInt(s -> s.id).reversed();
        switch (filter) {
            case "news": list.sort(newest); break;
            case "hot": list.sort(Comparator.comparingInt((Status s) -> -s.hits).thenComparing(newest)); break;
            case "randomic": Collections.shuffle(list); break;
            default: throw new IllegalStateException("400");
        }
        // A search is counted once, on its first page.
        if (!query.isEmpty() && page == 1) {
            keywords.merge(query, 1, Integer::sum);
        }

        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        int to = Math.min(from + PAGE_SIZE, list.size());
        StringBuilder sb = new StringBuilder("{\"last\":").append(to >= list.size()).append(",\"statuses\":[");
        for (int i = from; i < to; i++) {
            Status s = list.get(i);
            if (i > from) sb.append(',');
            sb.append("{\"id\":").append(s.id).append(",\"hits\":").append(s.hits).append(",\"cid\":").append(s.cid)
                    .append(",\"category\":").append(str(categoryName(s.cid, s.lang)))
                    .append(",\"text\":").append(str(s.text)).append(",\"lang\":").append(str(s.lang))
                    .append(",\"date\":").append(str(s.date)).append('}');
        }
        return sb.append("]}").toString();
    }

    private String keywords(String limit) {
        int max = limit == null ? 30 : Integer.parseInt(limit);
        List<Map.Entry<String, Integer>> list = new ArrayList<>(keywords.entrySet());
        list.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size() && i < max; i++) {
            if (i > 0) sb.append(',');
            sb.append("{\"keyword\":").append(str(list.get(i).getKey())).append('}');
        }
        return sb.append(']').toString();
    }

    /**
     * A new status, dated now; blank text, no language or a category unknown in that language is refused.
     */
    private String upload(String method, Map<String, String> p) {
        if (!method.equals("POST")) throw new IllegalStateException("405");
        String text = p.get("text"), lang = p.get("lang");
        if (text == null || text.trim().isEmpty() || lang == null || p.get("category") == null) {
            throw new IllegalStateException("400");
        }
        int cid = Integer.parseInt(p.get("category"));
        if (categoryName(cid, lang) == null) throw new IllegalStateException("400");

        Status s = new Status();
        s.id = 1;
        for (Status other : statuses) s.id = Math.max(s.id, other.id + 1);
        s.cid = cid;
        s.lang = lang;
        s.text = text.trim();
        s.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        statuses.add(s);
        return "{\"id\":" + s.id + "}";
    }

    private String bit(String id) {
        int n = Integer.parseInt(id);
        for (Status s : statuses) {
            if (s.id == n) {
                s.hits++;
                return "{\"id\":" + s.id + ",\"hits\":" + s.hits + "}";
            }
        }
        throw new IllegalStateException("404");
    }

    private String categoryName(int cid, String lang) {
        for (Category c : categories) {
            if (c.cid == cid && c.lang.equals(lang)) return c.name;
        }
        return null;
    }

    private static String str(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
