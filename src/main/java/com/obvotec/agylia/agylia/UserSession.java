/*
 * Answers who is signed in by reading the application's RealmDB on every call, with nothing cached
 * here, so it reflects the last stored sign-in. The only value kept outside the realm is the
 * single sign-on token, written under token to the private preferences file UserSession.
 * storeToken saves the token first, then hands it to whichever listener was set last.
 */
package com.obvotec.agylia.agylia;

import android.content.Context;

import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;

import java.util.function.Consumer;

/**
 * The signed-in user, as the realm keeps the latest sign-in: signed in while a sign-in response is
 * stored (RealmDB.saveUser), with the user's profile as stored.
 */
public class UserSession {
    private final AgyliaApplication application;
    /**
     * One slot: setTokenListener replaces any earlier listener, and null clears it.
     */
    private Consumer<String> tokenListener;

    /**
     * Package-private, so only code in this package creates a session.
     */
    UserSession(AgyliaApplication application) {
        this.application = application;
    }

    /** The signed-in user, or null when nobody has signed in. */
    public SignInResponse getUserFromRealm() {
        return application.getRealmDB().getSignedInUser();
    }

    public boolean isSignedIn() {
        return getUserFromRealm() != null;
    }

    /** The signed-in user's name, or null when nobody is signed in. */
    public String getUsername() {
        SignInResponse user = getUserFromRealm();
        return user == null ? null : user.getUserName();
    }

    public UserProfile getUserProfileFromRealm() {
        return application.getRealmDB().getSavedUser();
    }

    public void saveUserProfileInfo(UserProfile userProfile) {
        application.getRealmDB().saveUserProfile(userProfile);
    }

    /** Keeps the access token that a single sign-on gave, and hands it to the token listener to sign in with. */
    public void storeToken(String token) {
        application.getSharedPreferences("UserSession", Context.MODE_PRIVATE).edit().putString("token", token).apply();
        // With no listener set, the token is only stored.
        if (tokenListener != null) {
            tokenListener.accept(token);
        }
    }

    /** Who signs in with the token of a single sign-on: the sign-in flow of the screen that shows it. */
    public void setTokenListener(Consumer<String> tokenListener) {
        this.tokenListener = tokenListener;
    }
}
