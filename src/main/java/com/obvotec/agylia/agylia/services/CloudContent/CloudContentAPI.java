package com.obvotec.agylia.agylia.services.CloudContent;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudContentAPI {
    @POST("DownloadRequest")
    Call<ContentRequestResponse> getDownloadUrl(@Body RequestBody requestBody);
}
