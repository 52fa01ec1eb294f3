package com.obvotec.agylia.agylia;

import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;

/** The signed-in user, as the realm keeps the latest sign-in. */
public class UserSession {
    private final AgyliaApplication application;

    UserSession(AgyliaApplication application) {
        this.application = application;
    }

    /** The signed-in user, or null when nobody has signed in. */
    public SignInResponse getUserFromRealm() {
        return application.getRealmDB().getSignedInUser();
    }
}
