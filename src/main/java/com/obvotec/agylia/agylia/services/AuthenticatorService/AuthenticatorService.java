/*
 * Sends the authenticator's credential check and sign-in through the base class's resolveApi,
 * which supplies the API for the "papi" service. Each call sends a Basic Authorization header
 * built from the scope's client credentials and the caller's body, and enqueues the call with the
 * caller's callback.
 */
package com.obvotec.agylia.agylia.services.AuthenticatorService;

import android.util.Base64;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.services.DiscoverableServiceManager;

import java.nio.charset.StandardCharsets;

import kotlin.Unit;
import okhttp3.RequestBody;
import retrofit2.Callback;

/**
 * The authenticator's calls (AuthenticatorServiceAPI) on the platform's host ("papi"), made with
 * the app's client credentials from its scope; the body carries the user's credentials.
 */
public final class AuthenticatorService extends DiscoverableServiceManager<AuthenticatorServiceAPI> {

    public AuthenticatorService(AgyliaApplication application) {
        // Hands the base class the Retrofit interface to build for the resolved host.
        super(application, AuthenticatorServiceAPI.class);
    }

    @Override
    protected String getServiceName() {
        // The name the base class looks up to find this service's host.
        return "papi";
    }

    public void validateCredentials(RequestBody body, Callback<AuthResponse> callback) {
        // The lambda returns Unit.INSTANCE because Java is implementing a Kotlin function type
        // that returns Unit.
        resolveApi(api -> {
            api.authUserCall(authorization(), body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    public void signIn(RequestBody body, Callback<SignInResponse> callback) {
        resolveApi(api -> {
            api.SignInCall(authorization(), body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /**
     * Built on every call, so credentials that change in the scope are used at once.
     */
    private String authorization() {
        byte[] credentials = getApplication().getApplicationScope().getCredentials().getBytes(StandardCharsets.UTF_8);
        // NO_WRAP leaves out the line breaks Base64 adds by default, which would break the header;
        // "id:secret" gives "Basic aWQ6c2VjcmV0".
        return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
    }
}
