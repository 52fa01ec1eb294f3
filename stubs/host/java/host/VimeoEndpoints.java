// Stands in for the Vimeo video API (api.vimeo.com), which the app reaches at its string
// VIMEO_API_URL, set to this server. GET /videos/<id> with the app scope's vimeo-token as bearer
// token answers the files the video can be downloaded as (link and size), made from the files of
// the folder server/vimeo/<id>/, in name order; their links are /vimeo/<id>/<name> on this server.
// An unknown video gets 404, another token 401.
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class VimeoEndpoints {
    private VimeoEndpoints() {
    }

    static void register(StandInServer server) {
        server.handlePrefix("/videos/", ex -> {
            String scope = new String(StandInServer.data("consul/kv/com.obvotec.agylia.agylia/scope"), UTF_8);
            String token = new Gson().fromJson(scope, JsonObject.class).get("vimeo-token").getAsString();
            URL folder = VimeoEndpoints.class.getClassLoader().getResource("server/vimeo/" + ex.rest);
            // The header must match exactly with the lowercase scheme "bearer", so "Bearer" gets
            // 401 here, unlike HTTP, where the scheme is case-insensitive.
            if (!("bearer " + token).equals(ex.http.getRequestHeaders().getFirst("Authorization"))) {
                ex.status(401);
            } else if (folder == null || ex.rest.isEmpty()) {
                ex.status(404);
            } else {
                List<Map<String, Object>> files = new ArrayList<>();
                File[] found;
                try {
                    found = new File(folder.toURI()).listFiles();
                } catch (java.net.URISyntaxException e) {
                    throw new IOException(e);
                }
                Arrays.sort(found);
                for (File file : found) {
                    files.add(Map.of("link", "https://" + server.authority() + "/vimeo/" + ex.rest + "/" + file.getName(), "size", file.length()));
                }
                ex.json(200, Map.of("files", files));
            }
        });
        server.handlePrefix("/vimeo/", ex -> {
            byte[] file = StandInServer.data("vimeo/" + ex.rest);
            if (file == null) {
                ex.status(404);
            } else {
                ex.bytes(200, "video/mp4", file);
            }
        });
    }
}
