/*
 * Requests download or launch URLs for cloud content and hands the results to a
 * CloudContentCallback. The three public methods follow the same sequence. Each builds a
 * ContentRequest from a fixed host literal, a content path, the application scope's host and an
 * id, then reads address and port from the "papi" service and requires the secondary scope. It
 * then sends the request through a new CloudContentAPIManager with an anonymous Retrofit callback.
 * The methods differ only in how the path is chosen and which callback method receives the result,
 * and failures are only logged without notifying the caller.
 */
package com.obvotec.agylia.agylia.services.CloudContent;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope;
import com.obvotec.agylia.agylia.Data.Application.ApplicationService;
import com.obvotec.agylia.agylia.Data.Attachment;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.download.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only the application reference; each fetch builds its own CloudContentAPIManager, so no
 * request state is kept between calls.
 */
public final class CloudContentService {
    private AgyliaApplication application;

    public CloudContentService(AgyliaApplication application) {
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
    }

    /**
     * Requests the URL for an attachment path inside the content identified by id. On success the
     * body's launch URL goes to onFileReady together with the caller's name and the full body; a
     * null callback discards the result.
     */
    public final void fetchAttachmentURL(String name, String attachment, String id, CloudContentCallback callback) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(id, "id");
        // The same fixed host literal is sent as the first request field by every fetch method in
        // this class.
        String host = "::1";

        ApplicationScope scope = application.getApplicationScope();
        // Throws before any request is built when the application has no scope; the service and
        // secondary scope checks below stop the call the same way.
        Intrinsics.checkNotNull(scope);
        String scopeHost = scope.getHost();
        String idString = id.toString();
        ContentRequest request = new ContentRequest(host, attachment, scopeHost, idString);
        // The "papi" service supplies the address and port the manager sends to, so every fetch
        // depends on that service being registered.
        ApplicationService service = application.getService("papi");
        Intrinsics.checkNotNull(service);
        String address = service.getServiceAddress();
        String port = service.getServicePort();
        ApplicationScope secondaryScope = application.getSecondaryScope();
        Intrinsics.checkNotNull(secondaryScope);


        Callback<ContentRequestResponse> retrofitCallback = new Callback<ContentRequestResponse>() {
            public void onResponse(Call<ContentRequestResponse> call, Response<ContentRequestResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    if (callback != null) {
                        // A successful response without a body throws here, so onFileReady is
                        // never called with a null body.
                        Intrinsics.checkNotNull(response.body());
                        callback.onFileReady(name, response.body().getLaunchUrl(), response.body());
                    }
                } else {
                    // Unsuccessful HTTP responses are only logged with their message; the callback
                    // is not invoked, so callers get no signal in this case.
                    Logger.Companion.getInstance().printLog("CloudContentService", "GetDownloadUrl unSuccessful: " + response.message());
                }

            }

            public void onFailure(Call<ContentRequestResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                Logger.Companion.getInstance().printLog("CloudContentService", "GetDownloadUrl unSuccessful: " + t.getMessage());
            }
        };


        // The manager is created per call from the looked-up address, port and secondary scope,
        // and the result reaches retrofitCallback.
        CloudContentAPIManager manager = new CloudContentAPIManager(address, port, secondaryScope);
        manager.getDownloadUrl(request, retrofitCallback);
    }



    /**
     * Picks which path of a catalogue item to request, then sends the whole response body and the
     * item itself to onCourseReady instead of a bare launch URL.
     */
    public final void fetchItemDownloadUrls(CatalogueItem item, CloudContentCallback callback, boolean courseDownload) {
        Intrinsics.checkNotNullParameter(item, "item");
        String type = item.getType();
        CatalogueItem.Companion itemTypes = CatalogueItem.Companion;
        String path;
        // Launchable content types resolve to a zip package, the orbit bridge or the launch path
        if (Objects.equals(type, itemTypes.getPackageType()) || Objects.equals(item.getType(), itemTypes.getOrbitType()) || Objects.equals(item.getType(), itemTypes.getWebContentType())) {
            // The .zip name check runs before the type checks, so an orbit item named "x.zip"
            // still requests "package.zip". For example, an orbit item with a non-zip name and
            // launch path "index.html" requests ".orbit/bridge/index.html?launch_path=index.html".
            if (item.getName().endsWith(".zip")) {
                path = "package.zip";
            } else if (Objects.equals(item.getType(), itemTypes.getOrbitType())) {
                path = ".orbit/bridge/index.html?launch_path=" + item.getLaunchPath();
            } else if (item.getLaunchPath().length() > 0) {
                path = item.getLaunchPath();
            } else {
                path = item.getFilePath();
            }
        } else {
            path = item.getFilePath();
        }

        String host = "::1";

        ApplicationScope scope = application.getApplicationScope();
        Intrinsics.checkNotNull(scope);
        String scopeHost = scope.getHost();
        // The item id is sent in its toString() form, matching the String id taken by the other
        // two methods.
        String idString = item.getId().toString();
        ContentRequest request = new ContentRequest(host, path, scopeHost, idString);
        ApplicationService service = application.getService("papi");
        Intrinsics.checkNotNull(service);
        String address = service.getServiceAddress();
        String port = service.getServicePort();
        ApplicationScope secondaryScope = application.getSecondaryScope();
        Intrinsics.checkNotNull(secondaryScope);

        Callback<ContentRequestResponse> retrofitCallback = new Callback<ContentRequestResponse>() {
            public void onResponse(Call<ContentRequestResponse> call, Response<ContentRequestResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    if (callback != null) {
                        Intrinsics.checkNotNull(response.body());
                        // Only a successful response reaches the callback; the item passed in is
                        // handed back so the receiver can tell which request completed.
                        callback.onCourseReady(item, response.body());
                    }

                } else {
                    Logger.Companion.getInstance().printLog("CloudContentService", "GetDownloadUrl unSuccessful: " + response.message());
                }
            }

            public void onFailure(Call<ContentRequestResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                Logger.Companion.getInstance().printLog("CloudContentService", "GetDownloadUrl unSuccessful: " + t.getMessage());
            }
        };

        CloudContentAPIManager manager = new CloudContentAPIManager(address, port, secondaryScope);
        manager.getDownloadUrl(request, retrofitCallback);
    }

    /**
     * Requests the URL for a task evidence attachment, using the attachment's filename as the
     * requested path and id as the content identifier.
     */
    public final void fetchTaskEvidenceURL(final Attachment attachment, String id, CloudContentCallback callback) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(id, "id");
        ApplicationScope scope = application.getApplicationScope();
        Intrinsics.checkNotNull(scope);

        String host = "::1";
        String filename = attachment.getFilename();
        String scopeHost = scope.getHost();
        String idString = id.toString();
        ContentRequest request = new ContentRequest(host, filename, scopeHost, idString);
        ApplicationService service = application.getService("papi");
        Intrinsics.checkNotNull(service);
        String address = service.getServiceAddress();
        String port = service.getServicePort();
        ApplicationScope secondaryScope = application.getSecondaryScope();
        Intrinsics.checkNotNull(secondaryScope);

        Callback<ContentRequestResponse> retrofitCallback = new Callback<ContentRequestResponse>() {
            public void onResponse(Call<ContentRequestResponse> call, Response<ContentRequestResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    if (callback != null) {
                        Intrinsics.checkNotNull(response.body());
                        // Hands back the filename and scope host captured before the request,
                        // along with the launch URL and full body, so the receiver does not have
                        // to look them up again.
                        callback.onAttachmentReady(attachment, filename, response.body().getLaunchUrl(), scopeHost, response.body());
                    }
                } else {
                    Logger.Companion.getInstance().printLog("CloudContentService", "GetDownloadUrl unSuccessful: " + response.message());
                }

            }

            // Transport failures, such as no connection, are logged with the throwable's message
            // and, as with unsuccessful responses, leave the callback uncalled.
            public void onFailure(Call<ContentRequestResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                Logger.Companion.getInstance().printLog("CloudContentService", "GetDownloadUrl unSuccessful: " + t.getMessage());
            }
        };

        CloudContentAPIManager manager = new CloudContentAPIManager(address, port, secondaryScope);
        manager.getDownloadUrl(request, retrofitCallback);
    }

}
