/*
 * Holds the profile call's user fields plus a free-form profile map, and checks that map against a
 * list of form fields. The map is a LinkedHashMap, so its keys keep the order they were put in.
 */
package com.obvotec.agylia.agylia.Data.User;

import com.obvotec.agylia.agylia.LoginFlow.Register.FieldEntry;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's profile as the profile call returns it. The realm does not store the profile
 * map: RealmDB keeps its values as UserProfileEntry rows and puts them back on read.
 */
public class UserProfile extends RealmObject implements Serializable {
    private String username;
    private String forname;
    private String name;
    private String email;
    private String ref;
    private Map<String, Object> profile = new LinkedHashMap<>();

    public final String getUsername() {
        return username;
    }

    public final String getForname() {
        return forname;
    }

    /** The user's full name, as the account screen shows it. */
    public final String getName() {
        return name;
    }

    public final String getEmail() {
        return email;
    }

    public final String getRef() {
        return ref;
    }

    public final Map<String, Object> getProfile() {
        return profile;
    }

    /** False when a field the user can see has no value in the profile. */
    public final boolean checkuserIsValid(List<FieldEntry> fields) {
        // Walks the fields in order and returns false at the first visible one whose value is
        // missing or blank after trim. Hidden fields are skipped even when empty. For example, a
        // visible "phone" mapped to "  " gives false, and an empty list gives true. Values go
        // through toString, so a non-string such as 0 counts as filled.
        for (FieldEntry field : fields) {
            Object value = profile.get(field.name());
            if (!field.isHidden() && (value == null || value.toString().trim().isEmpty())) {
                return false;
            }
        }
        return true;
    }
}
