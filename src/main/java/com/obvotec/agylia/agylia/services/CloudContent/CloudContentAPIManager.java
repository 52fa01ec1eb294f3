package com.obvotec.agylia.agylia.services.CloudContent;

import android.util.Log;

import com.obvotec.agylia.agylia.Data.Application.ApplicationScope;
import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CloudContentAPIManager {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static Retrofit retrofit;
    private String authToken;

    public CloudContentAPIManager(String hostName, String port, ApplicationScope applicationScope) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
        Intrinsics.checkNotNullParameter(port, "port");
        Intrinsics.checkNotNullParameter(applicationScope, "applicationScope");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new AddAuthHeader());
        OkHttpClient client = builder.build();
        String credentials = applicationScope.getCredentials();
        byte[] bytes = credentials.getBytes(StandardCharsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        this.authToken = "Basic " + com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64.encodeBase64String(bytes);
        Companion companion = Companion;
        Retrofit retrofitInstance = new Retrofit.Builder().baseUrl("https://" + hostName + "/").addConverterFactory(GsonConverterFactory.create()).client(client).build();
        Intrinsics.checkNotNullExpressionValue(retrofitInstance, "Builder()\n              \u2026\n                .build()");
        companion.setRetrofit(retrofitInstance);
    }

    public final String getAuthToken() {
        return this.authToken;
    }

    public final Call<ContentRequestResponse> getDownloadUrl(ContentRequest contentRequest, Callback<ContentRequestResponse> callback) {
        Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        Intrinsics.checkNotNullParameter(callback, "callback");
        CloudContentAPI instance = CloudContentAPIManager.Companion.getRetrofit().create(CloudContentAPI.class);
        String json = new Gson().toJson(new GetDownloadURLBody(contentRequest.getLaunch(), contentRequest.getRef()));
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), json);
        Log.d("API", json);
        Intrinsics.checkNotNullExpressionValue(requestBody, "body");
        Call<ContentRequestResponse> downloadUrl = instance.getDownloadUrl(requestBody);
        downloadUrl.enqueue(callback);
        return downloadUrl;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Retrofit getRetrofit() {
            Retrofit retrofit = CloudContentAPIManager.retrofit;
            if (retrofit != null) {
                return retrofit;
            }
            Intrinsics.throwUninitializedPropertyAccessException("retrofit");
            return null;
        }

        public final void setRetrofit(Retrofit retrofit) {
            Intrinsics.checkNotNullParameter(retrofit, "<set-?>");
            CloudContentAPIManager.retrofit = retrofit;
        }
    }

    private final class AddAuthHeader implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Response response = chain.proceed(chain.request().newBuilder().addHeader("Authorization", getAuthToken()).build());
            Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(request)");
            return response;
        }
    }
}
