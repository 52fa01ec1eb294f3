package com.obvotec.agylia.agylia.services.PAPIEndpoint;

import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The requests of the platform API ("papi") that ApiClient makes, for Retrofit. */
public interface PapiApi {
    @POST("GetCatalogue")
    Call<UserCatalogue> getCatalogue(@Body GetCatalogueBody body);
}
