package com.obvotec.agylia.agylia.services.CloudContent;

import android.util.Log;

import com.obvotec.agylia.agylia.Data.Application.ApplicationScope;
import com.google.gson.Gson;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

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

@Metadata(d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 \u00172\u00020\u0001:\u0002\u0016\u0017B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\"\u0010\r\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e2\u0006\u0010\u0010\u001a\u00020\u00112\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u000f0\u0013J\"\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e2\u0006\u0010\u0010\u001a\u00020\u00112\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u000f0\u0013J\"\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u000f0\u000e2\u0006\u0010\u0010\u001a\u00020\u00112\f\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u000f0\u0013R\u001a\u0010\b\u001a\u00020\u0003X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\f\u00a8\u0006\u0018"}, d2 = {"Lcom/obvotec/agylia/agylia/services/CloudContent/CloudContentAPIManager;", "", "hostName", "", "port", "applicationScope", "Lcom/obvotec/agylia/agylia/Data/Application/ApplicationScope;", "(Ljava/lang/String;Ljava/lang/String;Lcom/obvotec/agylia/agylia/Data/Application/ApplicationScope;)V", "authToken", "getAuthToken$app_release", "()Ljava/lang/String;", "setAuthToken$app_release", "(Ljava/lang/String;)V", "getDownloadUrl", "Lretrofit2/Call;", "Lcom/obvotec/agylia/agylia/services/CloudContent/ContentRequestResponse;", "contentRequest", "Lcom/obvotec/agylia/agylia/services/CloudContent/CloudContentRequest;", "callback", "Lretrofit2/Callback;", "getFileDownloadUrl", "getTaskAttachementUrl", "AddAuthHeader", "Companion", "app_release"}, mv = {1, 6, 0}, xi = 48)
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
        builder.build();
        OkHttpClient client = builder.build();
        String credentials = applicationScope.getCredentials();
        this.authToken = credentials;
        byte[] bytes = credentials.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        this.authToken = Intrinsics.stringPlus("Basic ", com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64.encodeBase64String(bytes));
        Companion companion = Companion;
        Retrofit retrofitInstance = new Retrofit.Builder().baseUrl("https://" + hostName + "/").addConverterFactory(GsonConverterFactory.create()).client(client).build();
        Intrinsics.checkNotNullExpressionValue(retrofitInstance, "Builder()\n              \u2026\n                .build()");
        companion.setRetrofit(retrofitInstance);
    }

    public final String getAuthToken$app_release() {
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

    @Metadata(d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\t"}, d2 = {"Lcom/obvotec/agylia/agylia/services/CloudContent/CloudContentAPIManager$Companion;", "", "()V", "retrofit", "Lretrofit2/Retrofit;", "getRetrofit", "()Lretrofit2/Retrofit;", "setRetrofit", "(Lretrofit2/Retrofit;)V", "app_release"}, mv = {1, 6, 0}, xi = 48)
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

    @Metadata(d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0082\u0004\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007"}, d2 = {"Lcom/obvotec/agylia/agylia/services/CloudContent/CloudContentAPIManager$AddAuthHeader;", "Lokhttp3/Interceptor;", "(Lcom/obvotec/agylia/agylia/services/CloudContent/CloudContentAPIManager;)V", "intercept", "Lokhttp3/Response;", "chain", "Lokhttp3/Interceptor$Chain;", "app_release"}, mv = {1, 6, 0}, xi = 48)
    private final class AddAuthHeader implements Interceptor {
        public AddAuthHeader() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Response response = chain.proceed(chain.request().newBuilder().addHeader("Authorization", CloudContentAPIManager.this.getAuthToken$app_release()).build());
            Intrinsics.checkNotNullExpressionValue(response, "chain.proceed(request)");
            return response;
        }
    }
}
