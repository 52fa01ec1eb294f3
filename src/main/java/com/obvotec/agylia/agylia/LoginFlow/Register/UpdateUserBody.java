/*
 * Holds the request body for updating an existing user: params carries an update action and the
 * user's uid, and profile carries the fields to change.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class UpdateUserBody implements Serializable {
    private HashMap<String, Object> params = new HashMap<>();
    private HashMap<String, Object> profile = new HashMap<>();

    public UpdateUserBody(HashMap<String, Object> profile, String username) {
        this.params.put("action", "update");
        // The username argument is sent under the "uid" key.
        params.put("uid",username);
        // The caller's map is stored itself, so later edits to it show up in this body.
        this.profile = profile;
    }

    @NonNull
    public final HashMap<String, Object> getParams() {
        return this.params;
    }

    public final void setParams(@NonNull HashMap<String, Object> params) {
        this.params = params;
    }

    @NonNull
    public final HashMap<String, Object> getProfile() {
        return this.profile;
    }

    public final void setProfile(@NonNull HashMap<String, Object> profile) {
        this.profile = profile;
    }
}
