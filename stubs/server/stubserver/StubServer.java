// Stand-in for the app's own server (not available here): answers admin.php?c=<Controller>&a=<action>
// requests from in-memory data that starts from the seed/*.json files and changes with what the app sends.
// It speaks https with the certificate for 127.0.0.1 in stubserver.p12, which the test JVM trusts (pom.xml).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final String COOKIE = "PHPSESSID";
    final Gson gson = new Gson();
    public final JsonObject data;
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    final File uploads;
    private static final char[] KEY_PASSWORD = "stubserver".toCharArray();
    private final HttpsServer http;

    public StubServer(int port) throws Exception {
        data = new JsonObject();
        for (Api.Area area : Api.AREAS) {
            InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed/" + area.getClass().getSimpleName().toLowerCase() + ".json");
            if (in != null) {
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                        data.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        uploads = Files.createTempDirectory("stubserver").toFile();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(StubServer.class.getResourceAsStream("/stubserver/stubserver.p12"), KEY_PASSWORD);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** One request: its parameters, the caller's session user (null without a live session) and the reply. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject user;
        String setCookie;

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Call call = new Call();
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/uploads/")) {
            File f = new File(uploads, path.substring("/uploads/".length()).replace("/", ""));
            send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], "application/octet-stream");
            return;
        }
        if (path.startsWith("/module/")) {
            byte[] page = path.equals("/module/register/register_agreement_phone.html")
                    ? readAll(StubServer.class.getResourceAsStream("/stubserver/seed/register-agreement.html")) : Workbench.page(path);
            send(ex, page == null ? 404 : 200, page == null ? new byte[0] : page, "text/html; charset=utf-8");
            return;
        }
        parseQuery(ex.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        }
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";\\s*")) {
                if (c.startsWith(COOKIE + "=")) {
                    call.user = sessions.get(c.substring(COOKIE.length() + 1));
                }
            }
        }
        Object answer;
        try {
            answer = Api.answer(this, call.get("c", ""), call.get("a", ""), call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Api.failed(String.valueOf(e));
        }
        if (call.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.setCookie + "; Path=/");
        }
        String json = answer instanceof JsonElement || !(answer instanceof String) ? gson.toJson(answer) : (String) answer;
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** Starts a session for the user and sets its cookie on the reply. */
    void login(Call call, JsonObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user);
        call.setCookie = id;
        call.user = user;
    }

    /** Stores an uploaded file and gives the path it is served back under. */
    String store(String name, byte[] bytes) throws IOException {
        String stored = UUID.randomUUID().toString().substring(0, 8) + "_" + name.replaceAll("[^\\w.]", "");
        Files.write(new File(uploads, stored).toPath(), bytes);
        return "/uploads/" + stored;
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        // No kept-alive connections: a test's fresh server on the same port meets no stale ones.
        ex.getResponseHeaders().add("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on 127.0.0.1:" + server.getPort());
    }
}
