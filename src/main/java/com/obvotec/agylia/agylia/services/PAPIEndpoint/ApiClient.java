package com.obvotec.agylia.agylia.services.PAPIEndpoint;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;
import com.obvotec.agylia.agylia.z.DiscoverableServiceManager;

import kotlin.Unit;
import retrofit2.Callback;

/**
 * The app's client of its platform API, the service "papi" that Consul names. Each call resolves
 * the service's host (DiscoverableServiceManager) and enqueues the request of PapiApi.
 */
public final class ApiClient extends DiscoverableServiceManager<PapiApi> {

    public ApiClient(AgyliaApplication application) {
        super(application, PapiApi.class);
    }

    @Override
    protected String getServiceName() {
        return "papi";
    }

    /** The catalogue of the user that body names. */
    public void fetchCatalogue(GetCatalogueBody body, Callback<UserCatalogue> callback) {
        resolveApi(api -> {
            api.getCatalogue(body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }
}
