/*
 * Each platform call passes its request to resolveApi as a lambda. When that lambda runs with the
 * built PapiApi, it builds the request and enqueues it with the caller's callback, or, for the PDF
 * and certification calls, stores it for the caller to run. Retrofit delivers the reply to the
 * callback. Nothing here keeps state between calls; every call goes through resolveApi again.
 */
package com.obvotec.agylia.agylia.services.PAPIEndpoint;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Catalogue.Attachment;
import com.obvotec.agylia.agylia.Data.Catalogue.TaskItem;
import com.obvotec.agylia.agylia.Data.Certification.CertificationResult;
import com.obvotec.agylia.agylia.LoginFlow.Register.RegisterUserBody;
import com.obvotec.agylia.agylia.LoginFlow.Register.UpdateUserBody;
import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.LoginFlow.Register.Field;
import com.obvotec.agylia.agylia.services.PAPIEndpoint.APIBody.Task.GetTaskBody;
import com.obvotec.agylia.agylia.services.DiscoverableServiceManager;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import okhttp3.ResponseBody;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.List;

/**
 * The app's client of its platform API, the service "papi" that Consul names. Each call resolves
 * the service's host (DiscoverableServiceManager) and enqueues the request of PapiApi.
 */
public final class ApiClient extends DiscoverableServiceManager<PapiApi> {

    public ApiClient(AgyliaApplication application) {
        // Gives the base class PapiApi to build for the resolved host.
        super(application, PapiApi.class);
    }

    /**
     * The certificate's PDF, as a call for the caller to run; null while the service's host is
     * not known yet (it is looked up meanwhile). Kotlin callers see Call<ResponseBody>?, for await().
     */
    public @Nullable Call<@NonNull ResponseBody> fetchPdf(String uid, String certificateId) {
        // The Ref box lets the lambda set a value that the method reads after resolveApi returns.
        Ref.ObjectRef<Call<ResponseBody>> call = new Ref.ObjectRef<>();
        // If resolveApi runs the lambda before it returns, element holds the call; otherwise
        // element is still null when the method returns.
        resolveApi(api -> {
            call.element = api.fetchPdf(uid, certificateId);
            return Unit.INSTANCE;
        });
        // The call is returned without being run, so the caller chooses when, and whether, to
        // execute it.
        return call.element;
    }

    /** The user's certificates and their certifications: a call to run, or null, as fetchPdf. */
    public @Nullable Call<@NonNull CertificationResult> fetchCertifications(String uid) {
        // Same box as fetchPdf, for the certifications call.
        Ref.ObjectRef<Call<CertificationResult>> call = new Ref.ObjectRef<>();
        resolveApi(api -> {
            call.element = api.fetchCertifications(uid);
            return Unit.INSTANCE;
        });
        // Null on the same condition as fetchPdf.
        return call.element;
    }

    @Override
    protected String getServiceName() {
        // The Consul name the base class resolves, the same one AuthenticatorService uses.
        return "papi";
    }

    /** The catalogue of the user that body names. */
    public void fetchCatalogue(GetCatalogueBody body, Callback<UserCatalogue> callback) {
        resolveApi(api -> {
            // body is sent as the request body; the reply goes to the callback as a UserCatalogue.
            api.getCatalogue(body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** The profile of the user named username. */
    public void fetchUserProfile(String username, Callback<UserProfile> callback) {
        resolveApi(api -> {
            // The username is wrapped in a body, because GetUserInfo is a POST.
            api.getUserInfo(new GetUserInfoBody(username)).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** The fields of a user's profile, which a complete profile fills. */
    public void fetchFields(Callback<Field> callback) {
        resolveApi(api -> {
            // The reply is read into a single Field object.
            api.getFields().enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** The fields of the registration form. */
    public void fetchRegistrationFields(Callback<Field> callback) {
        resolveApi(api -> {
            // Also read into a Field object, from GetRegistrationFields.
            api.getRegistrationFields().enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /**
     * Registers a new user from body; the reply has no body (Void), so the callback reads the
     * status and headers.
     */
    public void registerUser(RegisterUserBody body, Callback<Void> callback) {
        resolveApi(api -> {
            api.registerUser(body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** The status of the registration with this id (from registerUser's Location header). */
    public void getRegistrationStatus(String id, Callback<StatusResponse> callback) {
        resolveApi(api -> {
            // id is sent as the status path segment.
            api.getRegistrationStatus(id).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** Changes the profile fields that body holds. */
    public void updateUser(UpdateUserBody body, Callback<Void> callback) {
        resolveApi(api -> {
            // Posts to the same path as registerUser; only the body type differs.
            api.updateUser(body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** Has a new password sent to the user named username. */
    public void resetUserPassword(String username, Callback<Void> callback) {
        resolveApi(api -> {
            // The username travels in a ResetUserPasswordBody.
            api.resetUserPassword(new ResetUserPasswordBody(username)).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** Enrols the user in the item that licenceKey (host:itemId:userRef) names. */
    public void enrol(String user, String licenceKey, Callback<Void> callback) {
        resolveApi(api -> {
            // user and licenceKey go as query parameters.
            api.enrol(user, licenceKey).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /**
     * Undoes enrol for the same user and licence key.
     */
    public void unenrol(String user, String licenceKey, Callback<Void> callback) {
        resolveApi(api -> {
            api.unenrol(user, licenceKey).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** The files attached to an item. */
    public void getAttachments(String itemId, Callback<List<Attachment>> callback) {
        resolveApi(api -> {
            api.getAttachments(itemId).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /**
     * Registers the user's interest in an event without enrolling in a session.
     */
    public void registerInterest(String user, String eventId, Callback<Void> callback) {
        resolveApi(api -> {
            api.registerInterest(user, eventId).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** Enrols the user in an event's session, or withdraws: action is CatalogueItem.ENROL or WITHDRAW. */
    public void performEnrolAction(String user, String sessionId, String action, Callback<Void> callback) {
        resolveApi(api -> {
            // action is passed through as given; nothing here checks it.
            api.performEnrolAction(user, sessionId, action).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /**
     * Fetches the task that body describes; the reply is the full TaskItem.
     */
    public void getTask(GetTaskBody body, Callback<TaskItem> callback) {
        resolveApi(api -> {
            api.getTask(body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** Submits the learner's evidence (text) for a task; the reply is the task as it now stands. */
    public void submitTask(String taskId, String learnerId, String text, Callback<TaskItem> callback) {
        resolveApi(api -> {
            // The evidence text goes as a query parameter, which Retrofit URL-encodes.
            api.submitTask(taskId, learnerId, text).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /** Adds the learner's comment to a task; the reply is the task with its comments. */
    public void addTaskComment(String taskId, String learnerId, String text, Callback<TaskItem> callback) {
        resolveApi(api -> {
            // The comment text also goes in the query, not in a body.
            api.addTaskComment(taskId, learnerId, text).enqueue(callback);
            return Unit.INSTANCE;
        });
    }
}
