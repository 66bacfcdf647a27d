/*
 * Stand-in for the app's PHP web API and its SMS/OTP gateway, which can't be had here: an HTTPS
 * server on 127.0.0.1:443 that routes by the script's name (the host and the folder before it
 * are ignored; the "umkm/" and "otp/api/" parts are kept), takes the parameters from the
 * form body and the query string, and answers from an in-memory H2 database built from
 * schema.sql and seed.sql. Uploaded pictures are stored and served back under /files/.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** One endpoint: the request's parameters in, the reply body out. */
    public interface Endpoint {
        String handle(Map<String, String> p) throws Exception;
    }

    static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static Connection db;
    private static HttpsServer server;

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null || Boolean.getBoolean("stub.server.running")) return;
        db = DriverManager.getConnection("jdbc:h2:mem:gbigama;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
        for (String file : new String[]{"schema.sql", "seed.sql"}) {
            String sql = new String(Files.readAllBytes(Paths.get("stubs/server", file)), StandardCharsets.UTF_8);
            for (String statement : sql.split(";\\s*\n")) {
                if (!statement.replaceAll("(?m)^--.*$", "").trim().isEmpty()) update(statement);
            }
        }
        AccountApi.register(ROUTES);

        // further areas register their endpoints here, one line each
        AbsensiApi.register(ROUTES);
        KomselApi.register(ROUTES);
        ManifestApi.register(ROUTES);
        AdminApi.register(ROUTES);
        UmkmApi.register(ROUTES);
        PresensiApi.register(ROUTES);
        AdminPresensiApi.register(ROUTES);
        AdminEventsApi.register(ROUTES);
        AdminDivisiApi.register(ROUTES);
        BookingApi.register(ROUTES);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub.jks"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::serve);
        server.start();
        System.setProperty("stub.server.running", "true");
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] reply;
            String type = "text/html; charset=UTF-8";
            int status = 200;
            if (path.startsWith("/files/")) {
                List<Map<String, String>> rows = rows("SELECT data FROM upload WHERE name = ?", path.substring(7));
                reply = rows.isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(rows.get(0).get("data"));
                type = "image/jpeg";
                status = rows.isEmpty() ? 404 : 200;
            } else {
                Map<String, String> p = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), p);
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                Endpoint endpoint = ROUTES.get(route(path));
                if (endpoint == null) {
                    System.err.println("stub server: no endpoint " + path);
                    status = 404;
                    reply = "no endpoint".getBytes(StandardCharsets.UTF_8);
                } else {
                    String body;
                    synchronized (StubServer.class) {
                        body = endpoint.handle(p);
                    }
                    reply = body.getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] error = ("error: " + e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, error.length);
                ex.getResponseBody().write(error);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** "/x/umkm/list_produk.php" → "umkm/list_produk"; "/otp/api/regis" → "otp/api/regis"; "/api/x.php" → "x". */
    static String route(String path) {
        String[] parts = path.replaceAll("\\.php$", "").split("/");
        String name = parts[parts.length - 1];
        String before = parts.length > 1 ? parts[parts.length - 2] : "";
        if (before.equals("umkm")) return "umkm/" + name;
        if (before.equals("api") && parts.length > 2 && parts[parts.length - 3].equals("otp")) return "otp/api/" + name;
        return name;
    }

    private static void parse(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ---- helpers for the endpoints ----

    /** Runs an INSERT, UPDATE or DELETE with parameters; the number of rows changed. */
    public static synchronized int update(String sql, Object... args) throws Exception {
        try (PreparedStatement st = prepare(sql, args)) {
            return st.executeUpdate();
        }
    }

    /** The rows of a query, each a column → text map (SQL NULL stays null). */
    public static synchronized List<Map<String, String>> rows(String sql, Object... args) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i), rs.getString(i));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first column of the first row, or null. */
    public static String value(String sql, Object... args) throws Exception {
        List<Map<String, String>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }

    /** A bare JSON array of the rows (JsonConverter lists). */
    public static String array(String sql, Object... args) throws Exception {
        return toJson(rows(sql, args));
    }

    /** The rows as a JSON array, or the text "null" when there are none. */
    public static String arrayOrNull(String sql, Object... args) throws Exception {
        List<Map<String, String>> rows = rows(sql, args);
        return rows.isEmpty() ? "null" : toJson(rows);
    }

    /** {"result":[…]} (read with getJSONArray("result")); one row of nulls when nothing matched. */
    public static synchronized String result(String sql, Object... args) throws Exception {
        List<Map<String, String>> rows = rows(sql, args);
        if (rows.isEmpty()) {
            Map<String, String> empty = new LinkedHashMap<>();
            try (PreparedStatement st = prepare(sql, args)) {
                ResultSetMetaData md = st.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) empty.put(md.getColumnLabel(i), null);
            }
            rows.add(empty);
        }
        return "{\"result\":" + toJson(rows) + "}";
    }

    /** Stores a Base64 picture and gives the URL it is served back at. */
    public static String saveImage(String base64) throws Exception {
        String name = UUID.randomUUID() + ".jpg";
        update("INSERT INTO upload (name, data) VALUES (?, ?)", name, base64);
        return "https://app.example/files/" + name;
    }

    private static PreparedStatement prepare(String sql, Object... args) throws Exception {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
        return st;
    }

    static String toJson(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (sb.length() > 1) sb.append(',');
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, String> e : row.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(quote(e.getKey())).append(':').append(e.getValue() == null ? "null" : quote(e.getValue()));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    public static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
