package com.obvotec.agylia.agylia.services.AuthenticatorService;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthenticatorServiceAPI {
    @POST("/SignIn")
    Call<SignInResponse> SignInCall(@Header("Authorization") String authorization, @Body RequestBody body);

    @POST("/ValidateCredentials")
    Call<AuthResponse> authUserCall(@Header("Authorization") String authorization, @Body RequestBody body);
}
