/*
 * Runs a small HTTP server for the course player, one request per connection. start binds the
 * socket and runs an acceptor thread, which hands each accepted connection to a new thread running
 * serve. serve parses the request and answers it in one of three ways: OPTIONS is answered
 * directly, /tincan/ paths go to lrs, and other paths are looked up as files and streamed back.
 * The statement and document maps are shared by every connection thread and are changed only
 * inside the synchronized lrs. stop closes the socket, which ends the acceptor loop.
 */
package com.obvotec.agylia.agylia.tincan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The course player's local web server. It serves the item's content folder at /content/ and the
 * unzipped bridge at /bridge/, and is the content's xAPI (Tin Can) endpoint at /tincan/: a small
 * LRS that keeps, for the life of the server, the statements and the documents (state, profiles)
 * the content sends. Every answer allows any origin, as online content posts here from its site.
 */
public class AppWebServer {
    public enum Status { STOPPED, RUNNING }

    private static final String TAG = "AppWebServer";

    private final String host;
    private final int port;
    private final File contentRoot;
    private final File bridgeRoot;
    /**
     * Maps statement id to the statement's JSON text. Insertion order is kept so that GET-all
     * lists statements in the order they were first received; a repeated id replaces the text but
     * keeps its first position.
     */
    private final Map<String, String> statements = new LinkedHashMap<>();
    /**
     * Each stored document is kept as the Reply that a later GET returns unchanged, with status
     * 200 and the content type it was sent with.
     */
    private final Map<String, Reply> documents = new HashMap<>();
    /**
     * Volatile so that isRunning, called from any thread, sees the socket that start set or stop
     * cleared, without taking the lock.
     */
    private volatile ServerSocket socket;
    private Thread acceptor;

    public AppWebServer(Context context, String host, int port, File contentRoot, File bridgeRoot) {
        this.host = host;
        this.port = port;
        this.contentRoot = contentRoot;
        this.bridgeRoot = bridgeRoot;
    }

    public Status getStatus() {
        return isRunning() ? Status.RUNNING : Status.STOPPED;
    }

    public boolean isRunning() {
        // Read once into a local so that the null check and isClosed test the same object even if
        // stop clears the field in between.
        ServerSocket current = socket;
        return current != null && !current.isClosed();
    }

    public synchronized void start() throws IOException {
        ServerSocket server = new ServerSocket();
        // Set before bind so that a restart on the same port soon after stop can bind again.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        socket = server;
        acceptor = new Thread(() -> {
            // The closed check, not the exception, ends the loop: once stop closes the socket,
            // accept throws and the condition fails.
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    // Each connection gets its own thread so that a slow client does not hold up
                    // accepting the next one.
                    new Thread(() -> serve(client), TAG).start();
                } catch (IOException closed) {
                    // stop() closed the socket
                }
            }
        }, TAG);
        // A daemon thread does not keep the process's JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes the socket and waits for the accepting thread to let go of it, so the port is free again. */
    public synchronized void stop() {
        try {
            if (socket != null) socket.close();
            if (acceptor != null) acceptor.join();
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, "stop", e);
        }
        // Cleared even when close or join failed, so getStatus reports STOPPED afterwards.
        socket = null;
    }

    /** One request per connection: request line, headers, a Content-Length body. */
    private void serve(Socket client) {
        try (Socket connection = client) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            // For "GET /content/a.html HTTP/1.1", index 0 is the method and index 1 is the request
            // target.
            String[] request = readLine(in).split(" ");
            int length = 0;
            String type = null;
            // readLine drops the CR, so the blank "\r\n" line that ends the headers comes back as
            // "".
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                String name = header.toLowerCase(Locale.ROOT);
                // The name is matched in lower case because header names ignore case, but the
                // value is cut from the original header; 15 is the length of "content-length:".
                // For example, "Content-Length: 42" gives 42.
                if (name.startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
                if (name.startsWith("content-type:")) type = header.substring(13).trim();
            }
            // With no Content-Length the body is empty. readFully waits until all length bytes
            // arrive and throws if the connection ends first.
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            String method = request[0];
            // normalize removes "." and ".." segments before the prefix tests, so
            // "/content/a/../b.html" becomes "/content/b.html".
            URI uri = new URI(request[1]).normalize();
            String path = uri.getPath();
            File file = null;
            // The prefix is removed and the rest resolved under the root, so "/content/img/a.png"
            // becomes img/a.png under contentRoot. A null root leaves file null, which leads to a
            // 404.
            if (contentRoot != null && path.startsWith("/content/")) {
                file = new File(contentRoot, path.substring(9));
            } else if (bridgeRoot != null && path.startsWith("/bridge/")) {
                file = new File(bridgeRoot, path.substring(8));
            }
            // Checked first, for every path, so a CORS preflight always gets a 200 carrying the
            // allow headers that send adds.
            if (method.equals("OPTIONS")) {
                send(out, Reply.empty(200));
            } else if (path.startsWith("/tincan/")) {
                Reply reply;
                try {
                    // "/tincan/statements?statementId=x" gives resource "statements" and query
                    // {statementId=x}. A JSON body that cannot be parsed is answered with 400.
                    reply = lrs(method, path.substring(8), query(uri.getRawQuery()), type, body);
                } catch (JSONException e) {
                    reply = Reply.empty(400);
                }
                send(out, reply);
            } else if (file == null || !file.isFile()) {
                send(out, Reply.empty(404));
            } else if (!method.equals("GET")) {
                send(out, Reply.empty(405));
            } else {
                try (InputStream content = new FileInputStream(file)) {
                    // guessContentTypeFromName can return null; send then sends
                    // application/octet-stream.
                    send(out, 200, URLConnection.guessContentTypeFromName(file.getName()), file.length(), content);
                }
            }
            // The output is buffered and closing the socket does not flush it, so without this
            // line the reply could be lost.
            out.flush();
        } catch (Exception e) {
            // A malformed request line, a bad length, URI syntax or a client that hangs up all end
            // here. The failure is logged and the connection is closed, possibly with no reply.
            Log.w(TAG, "request failed", e);
        }
    }

    /**
     * The xAPI resources: statements (PUT with statementId, POST of one or many, GET by
     * statementId or all), about, and every other resource as a document store keyed by its
     * path and parameters (activities/state, activities/profile, agents/profile).
     */
    private synchronized Reply lrs(String method, String resource, Map<String, String> query, String type,
            byte[] body) throws JSONException {
        String id = query.get("statementId");
        if (resource.equals("about")) {
            // Answered for any method.
            return Reply.json(200, new JSONObject().put("version", new JSONArray().put("1.0.3")));
        } else if (resource.equals("statements") && method.equals("PUT") && id != null) {
            // The body text is stored without parsing; an existing id is overwritten.
            statements.put(id, new String(body, StandardCharsets.UTF_8));
            return Reply.empty(204);
        } else if (resource.equals("statements") && method.equals("POST")) {
            // nextValue accepts either a single object or an array. An element that is not an
            // object throws JSONException, giving 400, but the statements before it are already
            // stored.
            Object sent = new JSONTokener(new String(body, StandardCharsets.UTF_8)).nextValue();
            JSONArray list = sent instanceof JSONArray ? (JSONArray) sent : new JSONArray().put(sent);
            JSONArray ids = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject statement = list.getJSONObject(i);
                // A statement without an id gets a random UUID. The reply lists ids in the order
                // sent, so [{"id":"a"},{}] answers ["a", <new UUID>].
                if (!statement.has("id")) statement.put("id", UUID.randomUUID().toString());
                statements.put(statement.getString("id"), statement.toString());
                ids.put(statement.getString("id"));
            }
            return Reply.json(200, ids);
        } else if (resource.equals("statements") && method.equals("GET")) {
            if (id != null) {
                return statements.containsKey(id) ? Reply.json(200, statements.get(id)) : Reply.empty(404);
            }
            // Joins every stored text in insertion order; an empty store gives
            // {"statements":[],"more":""}. An empty "more" tells the client there is no further
            // page.
            return Reply.json(200, "{\"statements\":[" + TextUtils.join(",", statements.values()) + "],\"more\":\"\"}");
        } else if (resource.equals("statements")) {
            // Other requests on statements, such as DELETE or a PUT without statementId, get 400.
            return Reply.empty(400);
        }
        // A TreeMap prints its keys sorted, so the same parameters in any order give one key, for
        // example "activities/state{activityId=a, stateId=s}". Any parameter that differs gives a
        // separate document.
        String key = resource + query;
        if (method.equals("GET")) {
            Reply document = documents.get(key);
            return document != null ? document : Reply.empty(404);
        } else if (method.equals("DELETE")) {
            // Deleting a key that is not stored still answers 204.
            documents.remove(key);
        } else {
            // Both PUT and POST replace the whole document; POST does not merge.
            documents.put(key, new Reply(200, type, body));
        }
        return Reply.empty(204);
    }

    /**
     * "a=1&b" gives {a=1, b=""}. A repeated name keeps its last value, and a null query gives an
     * empty map.
     */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> parameters = new TreeMap<>();
        if (raw == null) return parameters;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            parameters.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return parameters;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads bytes up to LF and drops CRs. ISO-8859-1 maps each byte to one char. End of stream
        // before LF throws, which ends the request in serve's catch.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new IOException("connection closed");
            if (b != '\r') line.write(b);
        }
        return line.toString("ISO-8859-1");
    }

    private static void send(OutputStream out, Reply reply) throws IOException {
        send(out, reply.status, reply.type, reply.body.length, new ByteArrayInputStream(reply.body));
    }

    private static void send(OutputStream out, int status, String type, long length, InputStream body)
            throws IOException {
        // The reason phrase after the status is left empty. "Connection: close" matches one
        // request per connection, and the Content-Length must equal the bytes that follow.
        String head = "HTTP/1.1 " + status + " \r\n"
                + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "Access-Control-Allow-Origin: *\r\n"
                + "Access-Control-Allow-Methods: GET, PUT, POST, DELETE, OPTIONS\r\n"
                + "Access-Control-Allow-Headers: Content-Type, Authorization, X-Experience-API-Version\r\n"
                + "X-Experience-API-Version: 1.0.3\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read stops returning bytes.
        for (int n = body.read(buffer); n > 0; n = body.read(buffer)) out.write(buffer, 0, n);
    }

    /** An answer, and a stored document (its bytes and the type it was sent with). */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /**
         * Its null type makes send label it application/octet-stream, with length 0.
         */
        static Reply empty(int status) {
            return new Reply(status, null, new byte[0]);
        }

        /**
         * Takes a JSONObject, a JSONArray or an already serialized String, since only toString is
         * used.
         */
        static Reply json(int status, Object json) {
            return new Reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
