// Stands in for the content screens' calls of the app's platform API ("papi"): enrolment in an item
// (by the licence key host:itemId:userRef, which must name the scope's host, a catalogue item and the
// user's own ref), interest in an event, enrolment in and withdrawal from an event's sessions, whose
// places run out (a full session answers 409), the attachments of an item
// (server/papi/attachments.json), and tasks (server/papi/tasks.json) with each learner's
// submission and comments (a learner's status starting from the catalogue's). What the calls
// change is kept in the server state and read back: by the catalogue call (an item's enrolment and
// interest, a session's places and the user's last action on it) and by GetTask (a learner's
// completion status, evidence and comments).
package host;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.Instant;

final class ContentEndpoints {
    private ContentEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("/enrolments/enrol", ex -> enrolment(server, ex, "Enrolled"));
        server.handle("/enrolments/unenrol", ex -> enrolment(server, ex, "NotEnrolled"));
        server.handle("/attachments", ex -> {
            JsonElement attachments = data("attachments").get(ex.query("item"));
            if (item(server, ex.query("item")) == null) {
                ex.status(404);
            } else {
                ex.json(200, attachments == null ? new JsonArray() : attachments);
            }
        });
        server.handle("/events/interest", ex -> {
            if (item(server, ex.query("event")) == null) {
                ex.status(404);
                return;
            }
            server.state.put("interest:" + ex.query("user") + ":" + ex.query("event"), "Registered");
            ex.status(200);
        });
        server.handle("/events/sessions", ex -> {
            String session = ex.query("session");
            String action = ex.query("action");
            JsonObject found = session(server, session);
            if (found == null || !("Enrol".equals(action) || "Withdraw".equals(action))) {
                ex.status(404);
                return;
            }
            synchronized (server.state) {
                String key = "session:" + ex.query("user") + ":" + session;
                boolean enrolled = "Enrol".equals(server.state.get(key));
                int places = places(server, found);
                if ("Enrol".equals(action) && !enrolled && places <= 0) {
                    ex.status(409);
                    return;
                }
                if (enrolled != "Enrol".equals(action)) {
                    server.state.put("places:" + session, places + (enrolled ? 1 : -1));
                }
                server.state.put(key, action);
            }
            ex.status(200);
        });
        server.handle("/GetTask", ex -> {
            JsonObject params = ex.json(JsonObject.class).getAsJsonObject("params");
            JsonObject task = task(server, params.get("task_id").getAsString(), params.get("learner_id").getAsString());
            if (task == null) {
                ex.status(404);
            } else {
                ex.json(200, task);
            }
        });
        server.handle("/tasks/submit", ex -> {
            JsonObject task = task(server, ex.query("task"), ex.query("learner"));
            if (task == null) {
                ex.status(404);
                return;
            }
            // As the app's TaskInfo.submit: Manual completes a task not yet completed, ApprovalRequired
            // (also after a rejection) waits for approval; anything else is refused.
            JsonObject info = task.getAsJsonObject("task");
            boolean manual = "Manual".equals(info.get("completion_mode").getAsString());
            String status = info.get("completion_status").getAsString();
            if (!(status.equals("NotAttempted") || status.equals("Attempted") || (!manual && status.equals("Rejected")))) {
                ex.status(409);
                return;
            }
            info.addProperty("completion_status", manual ? "Completed" : "PendingApproval");
            JsonObject evidence = new JsonObject();
            evidence.addProperty("text", ex.query("text"));
            evidence.addProperty("submitted_on", Instant.now().toString());
            task.add("evidence", evidence);
            ex.json(200, task);
        });
        server.handle("/tasks/comment", ex -> {
            JsonObject task = task(server, ex.query("task"), ex.query("learner"));
            if (task == null || ex.query("text") == null || ex.query("text").isBlank()) {
                ex.status(task == null ? 404 : 400);
                return;
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("author", forename(server, ex.query("learner")));
            comment.addProperty("text", ex.query("text"));
            comment.addProperty("date", Instant.now().toString());
            task.getAsJsonArray("comments").add(comment);
            ex.json(200, task);
        });
    }

    /** The user's own fields from the server state on a catalogue item (and its sessions). */
    static void userFields(StandInServer server, String user, JsonObject item) {
        String id = item.get("id").getAsString();
        Object enrolment = server.state.get("enrolment:" + user + ":" + id);
        if (enrolment != null) {
            item.addProperty("enrolment_status", (String) enrolment);
        }
        Object interest = server.state.get("interest:" + user + ":" + id);
        if (interest != null) {
            item.addProperty("interest_status", (String) interest);
        }
        if (item.has("sessions")) {
            for (JsonElement element : item.getAsJsonArray("sessions")) {
                JsonObject session = element.getAsJsonObject();
                session.addProperty("available_places", places(server, session));
                Object action = server.state.get("session:" + user + ":" + session.get("id").getAsString());
                if (action != null) {
                    session.addProperty("enrolment_status", (String) action);
                }
            }
        }
    }

    private static void enrolment(StandInServer server, StandInServer.Exchange ex, String status) throws IOException {
        String user = ex.query("user");
        String[] key = String.valueOf(ex.query("key")).split(":");
        JsonObject account = user == null ? null : UserEndpoints.users(server).getAsJsonObject(user);
        if (key.length != 3 || account == null || item(server, key[1]) == null
                || !key[0].equals(scopeHost()) || !key[2].equals(account.get("ref").getAsString())) {
            ex.status(404);
            return;
        }
        server.state.put("enrolment:" + user + ":" + key[1], status);
        ex.status(200);
    }

    /** A learner's task: the task's data with the learner's status, evidence and comments, kept in state. */
    private static JsonObject task(StandInServer server, String id, String learner) throws IOException {
        synchronized (server.state) {
            String key = "task:" + learner + ":" + id;
            JsonObject task = (JsonObject) server.state.get(key);
            JsonElement info = data("tasks").get(id);
            if (task == null && info != null && learner != null) {
                task = new JsonObject();
                task.add("task", info.deepCopy());
                // The learner's status so far, as the catalogue gives it.
                JsonObject own = own(server, learner, id);
                if (own != null && own.has("status")) {
                    task.getAsJsonObject("task").add("completion_status", own.get("status"));
                }
                JsonElement attachments = data("attachments").get(id);
                task.add("attachments", attachments == null ? new JsonArray() : attachments);
                task.add("comments", new JsonArray());
                server.state.put(key, task);
            }
            return task;
        }
    }

    /** The catalogue's fields of item for the user with this ref, or null. */
    private static JsonObject own(StandInServer server, String ref, String item) throws IOException {
        for (java.util.Map.Entry<String, JsonElement> user : UserEndpoints.users(server).entrySet()) {
            JsonObject fields = PapiEndpoints.catalogue(server).getAsJsonObject("users").getAsJsonObject(user.getKey());
            if (ref.equals(user.getValue().getAsJsonObject().get("ref").getAsString()) && fields != null) {
                return fields.getAsJsonObject(item);
            }
        }
        return null;
    }

    /** The first name of the user with this ref, as the comments show it. */
    private static String forename(StandInServer server, String ref) throws IOException {
        for (java.util.Map.Entry<String, JsonElement> user : UserEndpoints.users(server).entrySet()) {
            if (ref.equals(user.getValue().getAsJsonObject().get("ref").getAsString())) {
                return user.getValue().getAsJsonObject().getAsJsonObject("profile").get("forename").getAsString();
            }
        }
        return ref;
    }

    private static int places(StandInServer server, JsonObject session) {
        Object places = server.state.get("places:" + session.get("id").getAsString());
        return places == null ? session.get("available_places").getAsInt() : (Integer) places;
    }

    private static JsonObject item(StandInServer server, String id) throws IOException {
        for (JsonElement item : PapiEndpoints.catalogue(server).getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject session(StandInServer server, String id) throws IOException {
        for (JsonElement item : PapiEndpoints.catalogue(server).getAsJsonArray("items")) {
            for (JsonElement session : item.getAsJsonObject().has("sessions") ? item.getAsJsonObject().getAsJsonArray("sessions") : new JsonArray()) {
                if (session.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return session.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String scopeHost() throws IOException {
        return new Gson().fromJson(new String(StandInServer.data("consul/kv/com.obvotec.agylia.agylia/scope"), UTF_8), JsonObject.class).get("host").getAsString();
    }

    private static JsonObject data(String name) throws IOException {
        return new Gson().fromJson(new String(StandInServer.data("papi/" + name + ".json"), UTF_8), JsonObject.class);
    }
}
