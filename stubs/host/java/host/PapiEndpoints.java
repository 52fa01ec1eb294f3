// Stands in for the app's platform API service ("papi" in the catalogue) for the start: the cloud
// content DownloadRequest, which names the hosts, launch path and a token for the content (ref) of a
// file that exists; the content files it points to; and the e-commerce licences of a user. The
// app's client credentials are those the config service hands out in the app's scope. Content
// files are made from the folders under server/content/: <ref>/<name>.zip is the folder
// <ref>/<name> zipped, <ref>/<name>.sha the SHA-1 (hex) of that zip. Licences are granted only by a test's own call,
// through state "licences:<user>" (a list of licence keys): the stand-in grants none by itself.
// The catalogue call (GetCatalogue) answers the catalogue of server/papi/catalogue.json, kept in
// state "catalogue" once read (a test may change it there), for the user the request names: its
// categories, and its items with that user's own fields (status, enrolment) from "users" (none for
// a user of UserEndpoints without any), an item with an enrolment mode and no enrolment of the
// user's being "NotRequired" where the mode is, else "NotEnrolled"; an unknown user gets 404.
// A user's certificate PDFs are the files server/certificates/<uid>/<id>.pdf.
// A user's certificates and their certifications come from server/papi/certifications.json (none
// for a user of UserEndpoints without any; an unknown user gets 404).
// Item files (an item's file, its attachments) are the files server/content/<item>/<name>, served
// as they are. A course downloads its package.zip in place of its launch file: the folder
// <item>/package zipped (the course fire-drill has none). A SCORM course launches through its bridge
// page, <item>/.orbit/bridge/index.html?launch_path=<launch path>, the page being served data.
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PapiEndpoints {
    private static final String APP = "com.obvotec.agylia.agylia";

    private PapiEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("/DownloadRequest", ex -> {
            if (!ex.checkBasic(credentials()[0], credentials()[1])) {
                return;
            }
            JsonObject params = ex.json(JsonObject.class).getAsJsonObject("params");
            String ref = params.get("ref").getAsString();
            String path = ref + "/" + params.get("launch").getAsString();
            // A SCORM course's launch is its bridge page, with the launch path as its query.
            if (content(path.replaceFirst("\\?.*", "")) == null) {
                ex.status(404);
                return;
            }
            String token = UUID.randomUUID().toString();
            server.state.put("token:" + token, ref + "/");
            ex.json(200, Map.of("hosts", List.of(server.authority()), "ref", ref, "region", "local", "launch", "/content/" + path, "token", token));
        });
        server.handlePrefix("/content/", ex -> {
            byte[] file = content(ex.rest);
            Object granted = server.state.get("token:" + ex.query("access_token"));
            if (granted == null || !ex.rest.startsWith((String) granted)) {
                ex.status(401);
            } else if (file == null) {
                ex.status(404);
            } else {
                ex.bytes(200, "application/octet-stream", file);
            }
        });
        server.handle("/GetCatalogue", ex -> {
            String uid = ex.json(JsonObject.class).getAsJsonObject("params").get("uid").getAsString();
            JsonObject catalogue = catalogue(server);
            JsonObject user = catalogue.getAsJsonObject("users").getAsJsonObject(uid);
            if (user == null && UserEndpoints.users(server).has(uid)) {
                user = new JsonObject();
            }
            if (user == null) {
                ex.status(404);
                return;
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : catalogue.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                JsonObject own = user.getAsJsonObject(item.get("id").getAsString());
                if (own != null) {
                    own.entrySet().forEach(field -> item.add(field.getKey(), field.getValue()));
                }
                ContentEndpoints.userFields(server, uid, item);
                // Unless the user's enrolment says otherwise, the one that the enrolment mode implies.
                if (!item.has("enrolment_status") && item.has("enrolment_mode")) {
                    item.addProperty("enrolment_status", item.get("enrolment_mode").getAsString().equals("NotRequired") ? "NotRequired" : "NotEnrolled");
                }
                items.add(item);
            }
            ex.json(200, Map.of("categories", catalogue.get("categories"), "items", items));
        });
        server.handle("/certificates/pdf", ex -> {
            byte[] pdf = StandInServer.data("certificates/" + ex.query("uid") + "/" + ex.query("id") + ".pdf");
            if (pdf == null) {
                ex.status(404);
            } else {
                ex.bytes(200, "application/pdf", pdf);
            }
        });
        server.handle("/certifications", ex -> {
            String uid = ex.query("uid");
            JsonObject own = new Gson().fromJson(new String(StandInServer.data("papi/certifications.json"), UTF_8), JsonObject.class).getAsJsonObject(uid);
            if (own != null) {
                ex.json(200, own);
            } else if (uid != null && UserEndpoints.users(server).has(uid)) {
                ex.json(200, Map.of("certificates", List.of(), "certifications", List.of()));
            } else {
                ex.status(404);
            }
        });
        server.handle("/ecommerce/licences", ex -> {
            if (ex.checkBasic(credentials()[0], credentials()[1])) {
                ex.json(200, server.state.getOrDefault("licences:" + ex.query("user"), List.of()));
            }
        });
    }

    /** The catalogue with every user's fields, as the server state holds it. */
    static JsonObject catalogue(StandInServer server) throws IOException {
        JsonObject catalogue = (JsonObject) server.state.get("catalogue");
        if (catalogue == null) {
            catalogue = new Gson().fromJson(new String(StandInServer.data("papi/catalogue.json"), UTF_8), JsonObject.class);
            server.state.put("catalogue", catalogue);
        }
        return catalogue;
    }

    /** User and password of the app's client credentials, as its scope gives them. */
    static String[] credentials() throws IOException {
        String scope = new String(StandInServer.data("consul/kv/" + APP + "/scope"), UTF_8);
        return new Gson().fromJson(scope, JsonObject.class).get("credentials").getAsString().split(":", 2);
    }

    /**
     * The content file at path: a file of server/content/ as it is, or ref/name.zip or ref/name.sha
     * made from the folder ref/name; null when neither is there.
     */
    private static byte[] content(String path) throws IOException {
        URL plain = PapiEndpoints.class.getClassLoader().getResource("server/content/" + path);
        try {
            if (plain != null && Files.isRegularFile(Paths.get(plain.toURI()))) {
                return Files.readAllBytes(Paths.get(plain.toURI()));
            }
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        boolean sha = path.endsWith(".sha");
        URL folder = PapiEndpoints.class.getClassLoader().getResource("server/content/" + path.replaceAll("\\.(zip|sha)$", ""));
        if (!(sha || path.endsWith(".zip")) || folder == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(Paths.get(folder.toURI()))) {
            Path root = Paths.get(folder.toURI());
            for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                ZipEntry entry = new ZipEntry(root.relativize(file).toString().replace('\\', '/'));
                // A fixed time: the same files give the same zip, and so the same SHA.
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file));
            }
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        if (!sha) {
            return bytes.toByteArray();
        }
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes.toByteArray())).getBytes(UTF_8);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
