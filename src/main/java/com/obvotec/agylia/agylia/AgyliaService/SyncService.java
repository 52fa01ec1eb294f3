/*
 * Fetches the user's catalogue through ApiClient's Retrofit callback and stores it, then tells an
 * optional listener once, whatever the outcome. On success the listener is called from the
 * completion of RealmDB.saveUserCatalogue, so the new catalogue is stored before onComplete. On an
 * error code or a failed call the outcome is logged and the listener is told at once, while the
 * stored catalogue stays.
 */
package com.obvotec.agylia.agylia.AgyliaService;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;
import com.obvotec.agylia.agylia.UserSession;
import com.obvotec.agylia.agylia.download.Logger;
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient;
import com.obvotec.agylia.agylia.services.PAPIEndpoint.GetCatalogueBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Syncs the user's catalogue: fetches it from the platform API for the signed-in user ("AppUser"
 * when nobody is signed in) and stores it with RealmDB.saveUserCatalogue.
 */
public final class SyncService {
    /** Told when a sync has ended: the catalogue is stored, or the fetch failed and the stored one stays. */
    public abstract static class Listener {
        public abstract void onComplete();
    }

    private final AgyliaApplication application;

    public SyncService(AgyliaApplication application) {
        this.application = application;
    }

    /** listener may be null: nobody waits for the end. */
    public void sync(Listener listener) {
        UserSession session = application.getUserSession();
        // GetCatalogueBody asks for "AppUser" when the uid is empty.
        String uid = session.isSignedIn() ? session.getUsername() : "";
        new ApiClient(application).fetchCatalogue(new GetCatalogueBody(uid), new Callback<UserCatalogue>() {
            @Override
            public void onResponse(Call<UserCatalogue> call, Response<UserCatalogue> response) {
                // A 2xx reply with no body counts as unsuccessful and is logged with its code.
                if (response.isSuccessful() && response.body() != null) {
                    // complete runs as the store's callback, so the listener hears nothing until
                    // the store has finished.
                    application.getRealmDB().saveUserCatalogue(response.body(), () -> complete(listener));
                } else {
                    Logger.Companion.getInstance().printLog("SyncService", "Catalogue sync unsuccessful: " + response.code());
                    complete(listener);
                }
            }

            @Override
            public void onFailure(Call<UserCatalogue> call, Throwable t) {
                Logger.Companion.getInstance().printLog("SyncService", "Catalogue sync failed: " + t.getMessage());
                complete(listener);
            }
        });
    }

    /**
     * Each of the three outcome paths calls this helper, which drops the call when no listener was
     * given.
     */
    private static void complete(Listener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }
}
