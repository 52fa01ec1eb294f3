package com.obvotec.agylia.agylia.Data.User;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;

/**
 * The user's session, as AgyliaApplication.getUserSession() gives it: signed in while a sign-in
 * response is stored (RealmDB.saveUser), with the user's profile as stored.
 */
public final class UserSession {
    private final AgyliaApplication application;

    public UserSession(AgyliaApplication application) {
        this.application = application;
    }

    public boolean isSignedIn() {
        return application.getRealmDB().getSignedInUser() != null;
    }

    /** The signed-in user's name, or null when nobody is signed in. */
    public String getUsername() {
        SignInResponse user = application.getRealmDB().getSignedInUser();
        return user == null ? null : user.getUserName();
    }

    public UserProfile getUserProfileFromRealm() {
        return application.getRealmDB().getSavedUser();
    }

    public void saveUserProfileInfo(UserProfile userProfile) {
        application.getRealmDB().saveUserProfile(userProfile);
    }
}
