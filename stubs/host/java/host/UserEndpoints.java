// Stands in for the user calls of the app's platform API ("papi"): the users of
// server/papi/users.json with their passwords and profiles, kept in state "users" once read; and
// the fields a profile has. A user's profile reply takes the user's first name (forname), full name
// and email from the profile's fields forename, surname and mail. An unknown user gets 404.
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Map;

final class UserEndpoints {
    private UserEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("/GetUserInfo", ex -> {
            JsonElement uid = ex.json(JsonObject.class).getAsJsonObject("params").get("uid");
            JsonObject user = uid == null || uid.isJsonNull() ? null : users(server).getAsJsonObject(uid.getAsString());
            if (user == null) {
                ex.status(404);
            } else {
                ex.json(200, profile(uid.getAsString(), user));
            }
        });
        server.handle("/GetUserFields", ex -> ex.json(200, Map.of("fields", data().get("fields"))));
    }

    private static JsonObject profile(String uid, JsonObject user) {
        JsonObject fields = user.getAsJsonObject("profile");
        JsonObject profile = new JsonObject();
        profile.addProperty("username", uid);
        profile.addProperty("forname", text(fields, "forename"));
        profile.addProperty("name", (text(fields, "forename") + " " + text(fields, "surname")).trim());
        profile.addProperty("email", text(fields, "mail"));
        profile.add("ref", user.get("ref"));
        profile.add("profile", fields);
        return profile;
    }

    private static String text(JsonObject fields, String name) {
        return fields.has(name) ? fields.get(name).getAsString() : "";
    }

    /** The users with their passwords and profiles, as the server state holds them. */
    static JsonObject users(StandInServer server) throws IOException {
        JsonObject users = (JsonObject) server.state.get("users");
        if (users == null) {
            users = data().getAsJsonObject("users");
            server.state.put("users", users);
        }
        return users;
    }

    private static JsonObject data() throws IOException {
        return new Gson().fromJson(new String(StandInServer.data("papi/users.json"), UTF_8), JsonObject.class);
    }
}
