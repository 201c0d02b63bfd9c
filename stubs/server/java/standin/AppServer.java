// Stand-in for the app's own server: the HTTP side (routes under AppConstants.BASE_URL, bearer tokens, multipart, /files/).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmenex.user.Utils.AppConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {
    private static final Gson GSON = new Gson();
    private static final Pattern WITH_ID = Pattern.compile("(vehicles|cards|orders)/([^/]+)(/[a-z]+)?");
    private static final List<String> OPEN = List.of("POST auth/signin", "POST auth/forgot-password");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final String prefix;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private record Part(String filename, String type, byte[] data) {}

    private AppServer() throws IOException {
        URI base = URI.create(AppConstants.BASE_URL);
        prefix = base.getPath();
        store = new Store(base.getScheme() + "://" + base.getHost() + ":" + base.getPort() + "/files/");
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static AppServer start() {
        try {
            AppServer s = new AppServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public void reset() {
        store.reset();
        calls.clear();
    }

    public List<String> calls() {
        return calls;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Server stand-in listening at " + AppConstants.BASE_URL);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            calls.add(method + " " + path);
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/") && method.equals("GET")) {
                String name = path.substring(7);
                byte[] data = store.file(name);
                String type = URLConnection.guessContentTypeFromName(name);
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, type == null ? "application/octet-stream" : type);
                return;
            }
            String rest = path.startsWith(prefix) ? path.substring(prefix.length()) : null, id = null;
            Matcher m = rest == null ? null : WITH_ID.matcher(rest);
            if (m != null && m.matches() && !List.of("default", "cancel", "pay").contains(m.group(2))) {
                id = URLDecoder.decode(m.group(2), StandardCharsets.UTF_8);
                rest = m.group(1) + "/{id}" + (m.group(3) == null ? "" : m.group(3));
            }
            String route = method + " " + rest, auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            if (!OPEN.contains(route) && !store.authorized(token)) {
                JsonObject err = new JsonObject();
                err.addProperty("message", AppConstants.TOKEN_INVALID);
                sendJson(ex, 401, err);
                return;
            }
            Store.Reply reply;
            try {
                reply = route(route, id, token, in, ex);
            } catch (RuntimeException e) {
                sendJson(ex, 400, envelope(new Store.Reply(false, "Invalid request", null)));
                return;
            }
            sendJson(ex, reply == null ? 404 : 200, envelope(reply == null ? new Store.Reply(false, "Not found", null) : reply));
        } finally {
            ex.close();
        }
    }

    private Store.Reply route(String route, String id, String token, byte[] in, HttpExchange ex) {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        return switch (route) {
            case "POST auth/signin" -> store.signIn(json(in));
            case "POST auth/forgot-password" -> store.forgotPassword(form(text(in)).get("email"));
            case "POST auth/logout" -> store.logout(token);
            case "POST auth/change-password" -> store.changePassword(json(in));
            case "POST user/profile" -> updateProfile(ex, in, token);
            case "GET user/firebase-token" -> store.firebaseToken();
            case "GET vehicles" -> store.vehicles();
            case "POST vehicles" -> store.addVehicle(json(in));
            case "PUT vehicles/{id}/primary" -> store.primaryVehicle(id);
            case "DELETE vehicles/{id}" -> store.deleteVehicle(id);
            case "GET cards" -> store.cards();
            case "POST cards" -> store.addCard(json(in));
            case "PUT cards/{id}/default" -> store.makeDefaultCard(id);
            case "DELETE cards/{id}" -> store.deleteCard(id);
            case "GET cards/default" -> store.defaultCard();
            case "GET payments/client-token" -> store.clientToken();
            case "GET notifications" -> store.notifications(number(query, "limit", Integer.MAX_VALUE), number(query, "offset", 0));
            case "GET orders" -> store.orders(number(query, "limit", Integer.MAX_VALUE), number(query, "offset", 0));
            case "POST orders" -> store.placeOrder(json(in));
            case "POST orders/cancel" -> store.cancelOrder(json(in));
            case "PUT orders/{id}/extend" -> store.extendOrder(id);
            case "POST orders/pay" -> store.payOrder(json(in));
            case "POST orders/{id}/rate" -> {
                Map<String, String> f = form(text(in));
                yield store.rateOrder(id, f.get("rating"), f.get("remarks"));
            }
            case "GET prices" -> store.prices();
            case "GET service-charges" -> store.serviceCharges();
            default -> null;
        };
    }

    private Store.Reply updateProfile(HttpExchange ex, byte[] in, String token) {
        Map<String, Part> parts = multipart(in, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        Map<String, String> fields = new HashMap<>();
        parts.forEach((k, p) -> { if (p.filename() == null) fields.put(k, new String(p.data(), StandardCharsets.UTF_8)); });
        Part pic = parts.get("profile_picture");
        if (pic == null || pic.filename() == null || pic.data().length == 0) return store.updateProfile(fields, null, null, token);
        String f = pic.filename().toLowerCase(), type = String.valueOf(pic.type()).toLowerCase();
        String ext = f.matches(".*\\.(png|jpe?g|gif|webp)") ? f.substring(f.lastIndexOf('.'))
                : type.contains("jp") ? ".jpg" : type.contains("webp") ? ".webp" : ".png";
        return store.updateProfile(fields, ext, pic.data(), token);
    }

    private static Map<String, Part> multipart(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";"))
            if (p.trim().startsWith("boundary=")) boundary = p.trim().substring(9).replace("\"", "");
        if (boundary == null) throw new IllegalArgumentException("no multipart boundary");
        byte[] open = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, open, 0);
        while (pos >= 0) {
            int start = pos + open.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start), end = indexOf(body, next, start);
            if (head < 0 || end < 0 || head > end) throw new IllegalArgumentException("malformed multipart body");
            String name = null, filename = null, type = null;
            for (String line : new String(body, start, head - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (name != null) parts.put(name, new Part(filename, type, Arrays.copyOfRange(body, head + 4, end)));
            pos = end + 2;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(byte[] in) {
        return new String(in, StandardCharsets.UTF_8);
    }

    private static JsonObject json(byte[] in) {
        String s = text(in).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static int number(Map<String, String> query, String key, int fallback) {
        try {
            return query.containsKey(key) ? Integer.parseInt(query.get(key)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject envelope(Store.Reply r) {
        JsonObject o = new JsonObject();
        o.addProperty("success", r.ok());
        o.addProperty("message", r.message());
        if (r.body() != null) o.add("body", r.body());
        o.addProperty("expired", false);
        return o;
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }
}
