/*
 * Holds the signed-in user's name; as a RealmObject it can be stored by Realm.
 */
package com.obvotec.agylia.agylia.services.AuthenticatorService;

import io.realm.RealmObject;

/**
 * The reply of the authenticator's SignIn call; RealmDB.saveUser keeps the latest one as the signed-in
 * user.
 */
public class SignInResponse extends RealmObject {
    /**
     * The name of the signed-in user.
     */
    private String userName;

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }
}
