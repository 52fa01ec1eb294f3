/*
 * One Realm object wraps the entry rows; with no setter, the list starts empty and changes in
 * place through getEntries.
 */
package com.obvotec.agylia.agylia.Data.User;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The stored entries of the user's profile map. */
public class UserProfileMap extends RealmObject {
    private RealmList<UserProfileEntry> entries = new RealmList<>();

    public final RealmList<UserProfileEntry> getEntries() {
        return entries;
    }
}
