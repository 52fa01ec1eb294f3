// Stands in for the app's backend (the config service at CONSUL_URL and the services it names),
// which can't be had here: one small HTTPS server on this machine's loopback, with the localhost
// certificate of stubs/host/resources/server. Endpoints are registered per path by the issues that
// need them; each reply is computed from the data files in stubs/host/resources/server and the
// request. An unregistered path gets 404.
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer implements AutoCloseable {
    private static final Gson GSON = new Gson();
    private static final char[] PASSWORD = "stand-in".toCharArray();

    /** Answers one request to the path it is registered for. */
    public interface Endpoint {
        void handle(Exchange exchange) throws IOException;
    }

    /** What the endpoints keep while this server runs; a new server starts with none. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> exact = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> prefixes = new ConcurrentHashMap<>();
    private final String authority;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final HttpsServer https;

    /** Binds the host and port of address (the app's CONSUL_URL) and starts serving. */
    StandInServer(URI address) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server/localhost.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD);
        // The JDK's own TLS, whatever provider the Robolectric sandbox puts first.
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // The JDK's TLS sets up its curves once per JVM through the first provider of EC
        // parameters; with the sandbox's Conscrypt first that fails (it has no binary curves) and
        // leaves the JDK's TLS broken. Its first engine is made with Conscrypt set aside.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        authority = address.getHost() + ":" + address.getPort();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address.getHost()), address.getPort()), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::dispatch);
        https.setExecutor(threads);
        https.start();
    }

    /** host:port of this server, for the hosts and service addresses that it hands out. */
    public String authority() {
        return authority;
    }

    /** Registers endpoint for requests to exactly this path. */
    public void handle(String path, Endpoint endpoint) {
        exact.put(path, endpoint);
    }

    /** Registers endpoint for every path that starts with prefix (the longest prefix wins). */
    public void handlePrefix(String prefix, Endpoint endpoint) {
        prefixes.put(prefix, endpoint);
    }

    /** The data file stubs/host/resources/server/name, or null when there is none. */
    public static byte[] data(String name) throws IOException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    public void close() {
        https.stop(0);
        threads.shutdownNow();
    }

    private void dispatch(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath();
        Endpoint endpoint = exact.get(path);
        String prefix = "";
        if (endpoint == null) {
            for (Map.Entry<String, Endpoint> entry : prefixes.entrySet()) {
                if (path.startsWith(entry.getKey()) && entry.getKey().length() >= prefix.length()) {
                    prefix = entry.getKey();
                    endpoint = entry.getValue();
                }
            }
        }
        Exchange exchange = new Exchange(http, endpoint == null ? path : path.substring(prefix.length()));
        try {
            if (endpoint == null) {
                exchange.status(404);
            } else {
                endpoint.handle(exchange);
            }
        } catch (Exception e) {
            // The JDK server would drop the connection without a word: show the fault, answer 500.
            e.printStackTrace();
            exchange.status(500);
        } finally {
            http.close();
        }
    }

    /** One request and its reply. */
    public static final class Exchange {
        public final HttpExchange http;
        /** The path after the registered prefix; the whole path for an exact one. */
        public final String rest;

        Exchange(HttpExchange http, String rest) {
            this.http = http;
            this.rest = rest;
        }

        /** The decoded value of the query parameter name: "" when it has none, null when it is absent. */
        public String query(String name) {
            String query = http.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (URLDecoder.decode(parts[0], UTF_8).equals(name)) {
                    return parts.length == 1 ? "" : URLDecoder.decode(parts[1], UTF_8);
                }
            }
            return null;
        }

        /** The request body, read as JSON into type (JsonObject.class, a Map, a data class). */
        public <T> T json(Class<T> type) throws IOException {
            return GSON.fromJson(new String(http.getRequestBody().readAllBytes(), UTF_8), type);
        }

        /** True when the request carries these HTTP Basic credentials; otherwise answers 401. */
        public boolean checkBasic(String user, String password) throws IOException {
            String header = http.getRequestHeaders().getFirst("Authorization");
            String expected = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF_8));
            if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6) && header.substring(6).trim().equals(expected)) {
                return true;
            }
            http.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
            status(401);
            return false;
        }

        /** Answers status with body as JSON. */
        public void json(int status, Object body) throws IOException {
            bytes(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
        }

        /** Answers status with body, its Content-Length set. */
        public void bytes(int status, String contentType, byte[] body) throws IOException {
            http.getResponseHeaders().set("Content-Type", contentType);
            http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = http.getResponseBody()) {
                out.write(body);
            }
        }

        /** Answers status (404 for an unknown file or key, ...) with a short text, as servers do. */
        public void status(int status) throws IOException {
            bytes(status, "text/plain; charset=utf-8", ("HTTP " + status).getBytes(UTF_8));
        }
    }
}
