package com.obvotec.agylia.agylia.services.CloudContent;

import kotlin.Metadata;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Metadata(d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0001\u0010\u0005\u001a\u00020\u0006H'J\u0018\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0001\u0010\b\u001a\u00020\tH'\u00a8\u0006\n"}, d2 = {"Lcom/obvotec/agylia/agylia/services/CloudContent/CloudContentAPI;", "", "getContentRequest", "Lretrofit2/Call;", "Lcom/obvotec/agylia/agylia/services/CloudContent/ContentRequestResponse;", "cloudContentRequest", "Lcom/obvotec/agylia/agylia/services/CloudContent/CloudContentRequest;", "getDownloadUrl", "requestBody", "Lokhttp3/RequestBody;", "app_release"}, mv = {1, 6, 0}, xi = 48)
public interface CloudContentAPI {
    @POST("DownloadRequest")
    Call<ContentRequestResponse> getDownloadUrl(@Body RequestBody requestBody);
}
