// Stands in for the user calls of the app's platform API ("papi") and its authenticator: the users
// of server/papi/users.json with their passwords and profiles, kept in state "users" once read.
// ValidateCredentials and SignIn (with the app's client credentials, as PapiEndpoints) accept a
// user's own name and password and refuse others (401); in their place they take a single sign-on
// token that a test has set for a user in state "sso:<token>" (the user's name), as the sign-on
// service would have issued it, and refuse any other (401). A user's profile reply takes the user's
// first name (forname), full name and email from the profile's fields forename, surname and mail;
// the profile's fields and the registration form's fields come from the same file. Registration
// (POST /User, action "create") adds the user with its password and profile and answers with the
// Location of the registration's status (state "status:<id>": 3 done, 1 failed for a name that is
// taken); action "update" changes a user's profile fields. A password reset gives a known user a
// new password, "mailed" to state "mail:<user>". An unknown user gets 404.
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

final class UserEndpoints {
    private UserEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("/ValidateCredentials", ex -> {
            if (signedIn(server, ex) != null) {
                ex.json(200, Map.of());
            }
        });
        server.handle("/SignIn", ex -> {
            String name = signedIn(server, ex);
            if (name != null) {
                ex.json(200, Map.of("userName", name));
            }
        });
        server.handle("/GetUserInfo", ex -> {
            String uid = uid(ex.json(JsonObject.class));
            JsonObject user = uid == null ? null : users(server).getAsJsonObject(uid);
            if (user == null) {
                ex.status(404);
            } else {
                ex.json(200, profile(uid, user));
            }
        });
        server.handle("/GetUserFields", ex -> ex.json(200, Map.of("fields", data().get("fields"))));
        server.handle("/GetRegistrationFields", ex -> ex.json(200, Map.of("fields", data().get("registration-fields"))));
        server.handle("/User", ex -> {
            JsonObject body = ex.json(JsonObject.class);
            JsonObject profile = body.getAsJsonObject("profile");
            String action = body.getAsJsonObject("params").get("action").getAsString();
            if (action.equals("create")) {
                String name = profile.get("username").getAsString();
                String id = UUID.randomUUID().toString();
                boolean taken = users(server).has(name);
                if (!taken) {
                    JsonObject user = new JsonObject();
                    user.add("password", body.getAsJsonObject("password").get("value"));
                    user.addProperty("ref", "u-" + id);
                    user.add("profile", profile);
                    users(server).add(name, user);
                }
                server.state.put("status:" + id, taken ? Map.of("status", 1, "message", "The user name " + name + " is taken.")
                        : Map.of("status", 3, "message", "Registered"));
                ex.http.getResponseHeaders().set("Location", "/status/" + id);
                ex.json(201, Map.of());
                return;
            }
            String uid = uid(body);
            JsonObject user = uid == null ? null : users(server).getAsJsonObject(uid);
            if (!action.equals("update") || user == null) {
                ex.status(user == null ? 404 : 400);
                return;
            }
            profile.entrySet().forEach(field -> user.getAsJsonObject("profile").add(field.getKey(), field.getValue()));
            ex.json(200, Map.of());
        });
        server.handlePrefix("/status/", ex -> {
            Object status = server.state.get("status:" + ex.rest);
            if (status == null) {
                ex.status(404);
            } else {
                ex.json(200, status);
            }
        });
        server.handle("/ResetUserPassword", ex -> {
            String uid = uid(ex.json(JsonObject.class));
            JsonObject user = uid == null ? null : users(server).getAsJsonObject(uid);
            if (user == null) {
                ex.status(404);
                return;
            }
            String password = "New-" + UUID.randomUUID().toString().substring(0, 8);
            user.addProperty("password", password);
            server.state.put("mail:" + uid, password);
            ex.json(200, Map.of());
        });
    }

    /**
     * The name of the user whose name and password the request carries (with the client
     * credentials), or whose single sign-on token (state "sso:<token>"); null after answering 401.
     */
    private static String signedIn(StandInServer server, StandInServer.Exchange ex) throws IOException {
        String[] client = PapiEndpoints.credentials();
        if (!ex.checkBasic(client[0], client[1])) {
            return null;
        }
        JsonObject credentials = ex.json(JsonObject.class);
        if (credentials.has("token")) {
            String name = (String) server.state.get("sso:" + credentials.get("token").getAsString());
            if (name == null) {
                ex.status(401);
            }
            return name;
        }
        String name = credentials.get("username").getAsString();
        JsonObject user = users(server).getAsJsonObject(name);
        if (user == null || !user.get("password").getAsString().equals(credentials.get("password").getAsString())) {
            ex.status(401);
            return null;
        }
        return name;
    }

    /** The uid that a request body's params name, or null. */
    private static String uid(JsonObject body) {
        JsonElement uid = body.getAsJsonObject("params").get("uid");
        return uid == null || uid.isJsonNull() ? null : uid.getAsString();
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
