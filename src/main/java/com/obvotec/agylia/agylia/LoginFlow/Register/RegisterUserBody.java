/*
 * Holds the request body for creating a user account, marked @Keep so shrinking leaves the class
 * and its members in place. The constructor fills params with a create action plus verify and
 * welcome flags, takes the caller's profile map as is, and wraps the password under a "value" key.
 * Groups stays empty until setGroups replaces it, and the getters return the live maps, so changes
 * made through them alter the body.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@Keep
public final class RegisterUserBody implements Serializable {
    private HashMap<String, Object> params = new HashMap<>();
    private HashMap<String, String> profile = new HashMap<>();
    private HashMap<String, String> password = new HashMap<>();
    private ArrayList<String> groups = new ArrayList<>();

    public RegisterUserBody(HashMap<String, String> profile, String password) {
        this.params.put("action", "create");
        // The flags are Boolean objects, which is why params maps to Object rather than String.
        this.params.put("verify", true);
        this.params.put("send_welcome", true);
        // The empty default map is replaced by the caller's reference, not copied.
        this.profile = profile;
        this.password.put("value", password);
    }

    public final ArrayList<String> getGroups() {
        return this.groups;
    }

    public final void setGroups(@NotNull ArrayList<String> groups) {
        this.groups = groups;
    }

    @NotNull
    public final HashMap<String, Object> getParams() {
        return this.params;
    }

    public final void setParams(@NotNull HashMap<String, Object> params) {
        this.params = params;
    }

    @NotNull
    public final HashMap<String, String> getPassword() {
        return this.password;
    }

    public final void setPassword(@NotNull HashMap<String, String> password) {
        this.password = password;
    }

    @NotNull
    public final HashMap<String, String> getProfile() {
        return this.profile;
    }

    public final void setProfile(@NotNull HashMap<String, String> profile) {
        this.profile = profile;
    }
}
