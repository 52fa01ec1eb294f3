// Stands in for the app's config service at CONSUL_URL, a Consul agent, through the parts of its
// HTTP API that the app reads: the key/value store (GET /v1/kv/<key>; ?raw gives the bare value)
// from the files under server/consul/kv/, and the service catalogue (GET /v1/catalog/services, the
// names with their tags, and /v1/catalog/service/<name>[?tag=], the entries) from
// server/consul/catalog.json. Every service in the catalogue is served by this stand-in, so each
// entry's address is this server's host:port.
package host;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class ConsulEndpoints {
    private ConsulEndpoints() {
    }

    static void register(StandInServer server) {
        server.handlePrefix("/v1/kv/", ex -> {
            byte[] value = StandInServer.data("consul/kv/" + ex.rest);
            if (value == null) {
                ex.status(404);
            } else if (ex.query("raw") != null) {
                ex.bytes(200, "application/json", value);
            } else {
                // Consul's entries also carry CreateIndex, ModifyIndex, LockIndex and Session;
                // only Key, Flags and Value are given here. There is also no X-Consul-Index
                // header, so a blocking query returns at once.
                ex.json(200, List.of(Map.of("Key", ex.rest, "Flags", 0, "Value", Base64.getEncoder().encodeToString(value))));
            }
        });
        server.handle("/v1/catalog/services", ex -> {
            Map<String, TreeSet<String>> services = new TreeMap<>();
            for (Map<String, Object> entry : catalog()) {
                services.computeIfAbsent((String) entry.get("ServiceName"), name -> new TreeSet<>()).addAll(tags(entry));
            }
            ex.json(200, services);
        });
        server.handlePrefix("/v1/catalog/service/", ex -> {
            String tag = ex.query("tag");
            List<Map<String, Object>> entries = new ArrayList<>();
            for (Map<String, Object> entry : catalog()) {
                if (entry.get("ServiceName").equals(ex.rest) && (tag == null || tags(entry).contains(tag))) {
                    entry.put("ServiceAddress", server.authority());
                    entry.put("ServicePort", Integer.parseInt(server.authority().replaceAll(".*:", "")));
                    entries.add(entry);
                }
            }
            ex.json(200, entries);
        });
    }

    private static List<Map<String, Object>> catalog() throws IOException {
        return new Gson().fromJson(new String(StandInServer.data("consul/catalog.json"), java.nio.charset.StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    @SuppressWarnings("unchecked")
    private static List<String> tags(Map<String, Object> entry) {
        return (List<String>) entry.get("ServiceTags");
    }
}
