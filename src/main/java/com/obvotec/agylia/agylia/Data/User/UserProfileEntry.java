/*
 * Both key and value are strings, so a profile value of any other type must be turned into text
 * before setValue stores it.
 */
package com.obvotec.agylia.agylia.Data.User;

import io.realm.RealmObject;

/** One value of the user's profile map as RealmDB stores it. */
public class UserProfileEntry extends RealmObject {
    private String key;
    private String value;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
