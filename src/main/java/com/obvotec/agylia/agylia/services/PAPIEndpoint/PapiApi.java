/*
 * Retrofit interface for the platform API. The paths have no leading slash, so they resolve
 * against the base URL that ApiClient's base class sets. @Body objects are serialised by the
 * Retrofit instance's converter, and @Query and @Path values are URL-encoded. Call<Void> marks
 * replies whose body is ignored.
 */
package com.obvotec.agylia.agylia.services.PAPIEndpoint;

import com.obvotec.agylia.agylia.Data.Catalogue.Attachment;
import com.obvotec.agylia.agylia.Data.Catalogue.TaskItem;
import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;
import com.obvotec.agylia.agylia.Data.Certification.CertificationResult;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.LoginFlow.Register.Field;
import com.obvotec.agylia.agylia.services.PAPIEndpoint.APIBody.Task.GetTaskBody;
import com.obvotec.agylia.agylia.LoginFlow.Register.RegisterUserBody;
import com.obvotec.agylia.agylia.LoginFlow.Register.UpdateUserBody;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The requests of the platform API ("papi") that ApiClient makes, for Retrofit. */
public interface PapiApi {
    /**
     * The catalogue request body is POSTed; the reply is read as a UserCatalogue.
     */
    @POST("GetCatalogue")
    Call<UserCatalogue> getCatalogue(@Body GetCatalogueBody body);

    /** The PDF of one of a user's certificates. */
    @GET("certificates/pdf")
    Call<ResponseBody> fetchPdf(@Query("uid") String uid, @Query("id") String certificateId);

    /** A user's certificates and the certifications they belong to. */
    @GET("certifications")
    Call<CertificationResult> fetchCertifications(@Query("uid") String uid);

    /** The profile of the user that body names. */
    @POST("GetUserInfo")
    Call<UserProfile> getUserInfo(@Body GetUserInfoBody body);

    /** The fields of a user's profile. */
    @GET("GetUserFields")
    Call<Field> getFields();

    /** Enrols the user in the item that the licence key (host:itemId:userRef) names. */
    @POST("enrolments/enrol")
    Call<Void> enrol(@Query("user") String user, @Query("key") String licenceKey);

    /**
     * Takes the same query parameters as enrol.
     */
    @POST("enrolments/unenrol")
    Call<Void> unenrol(@Query("user") String user, @Query("key") String licenceKey);

    /**
     * Sent as attachments?item=…; the reply is a JSON array.
     */
    @GET("attachments")
    Call<List<Attachment>> getAttachments(@Query("item") String itemId);

    /**
     * Sends user and event as query parameters and reads no reply body.
     */
    @POST("events/interest")
    Call<Void> registerInterest(@Query("user") String user, @Query("event") String eventId);

    /** action: CatalogueItem.ENROL or WITHDRAW. */
    @POST("events/sessions")
    Call<Void> performEnrolAction(@Query("user") String user, @Query("session") String sessionId, @Query("action") String action);

    /** A learner's task: its instructions, attachments, the learner's evidence and comments. */
    @POST("GetTask")
    Call<TaskItem> getTask(@Body GetTaskBody body);

    /**
     * The evidence is sent as ?text=, so long evidence makes a long URL.
     */
    @POST("tasks/submit")
    Call<TaskItem> submitTask(@Query("task") String taskId, @Query("learner") String learnerId, @Query("text") String text);

    /**
     * Like submitTask, but the text is added as a comment.
     */
    @POST("tasks/comment")
    Call<TaskItem> addTaskComment(@Query("task") String taskId, @Query("learner") String learnerId, @Query("text") String text);
    /** The fields of the registration form. */
    @GET("GetRegistrationFields")
    Call<Field> getRegistrationFields();

    /** Registers a user; the reply's Location header names the registration's status. */
    @POST("User")
    Call<Void> registerUser(@Body RegisterUserBody body);

    /**
     * Shares the User path with registerUser; the body alone tells them apart.
     */
    @POST("User")
    Call<Void> updateUser(@Body UpdateUserBody body);

    /**
     * The id fills the path segment and is URL-encoded.
     */
    @GET("status/{id}")
    Call<StatusResponse> getRegistrationStatus(@Path("id") String id);

    /** Sends the user that body names a new password. */
    @POST("ResetUserPassword")
    Call<Void> resetUserPassword(@Body ResetUserPasswordBody body);
}
