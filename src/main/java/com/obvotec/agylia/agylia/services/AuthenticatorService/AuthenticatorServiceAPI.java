package com.obvotec.agylia.agylia.services.AuthenticatorService;

import kotlin.Metadata;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

@Metadata(d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0001\u0010\u0005\u001a\u00020\u00062\b\b\u0001\u0010\u0007\u001a\u00020\bH'J\"\u0010\t\u001a\b\u0012\u0004\u0012\u00020\n0\u00032\b\b\u0001\u0010\u0005\u001a\u00020\u00062\b\b\u0001\u0010\u0007\u001a\u00020\bH'\u00a8\u0006\u000b"}, d2 = {"Lcom/obvotec/agylia/agylia/services/AuthenticatorService/AuthenticatorServiceAPI;", "", "SignInCall", "Lretrofit2/Call;", "Lcom/obvotec/agylia/agylia/services/AuthenticatorService/SignInResponse;", "authorization", "", "body", "Lokhttp3/RequestBody;", "authUserCall", "Lcom/obvotec/agylia/agylia/services/AuthenticatorService/AuthResponse;", "app_release"}, mv = {1, 6, 0}, xi = 48)
public interface AuthenticatorServiceAPI {
    @POST("/SignIn")
    Call<SignInResponse> SignInCall(@Header("Authorization") String authorization, @Body RequestBody body);

    @POST("/ValidateCredentials")
    Call<AuthResponse> authUserCall(@Header("Authorization") String authorization, @Body RequestBody body);
}
