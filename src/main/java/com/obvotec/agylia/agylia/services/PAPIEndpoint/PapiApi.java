package com.obvotec.agylia.agylia.services.PAPIEndpoint;

import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The requests of the platform API ("papi") that ApiClient makes, for Retrofit. */
public interface PapiApi {
    @POST("GetCatalogue")
    Call<UserCatalogue> getCatalogue(@Body GetCatalogueBody body);

    /** The PDF of one of a user's certificates. */
    @GET("certificates/pdf")
    Call<ResponseBody> fetchPdf(@Query("uid") String uid, @Query("id") String certificateId);
}
