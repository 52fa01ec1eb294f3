/*
 * Realm persists the key and the direction text, and Gson fills them. The class implements the
 * generated proxy interface itself, so its accessors override interface methods that a managed
 * proxy replaces with stored-column reads.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.HomeItemSortRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * One sort rule of a home item: key names the entry date to sort by ("modified", "priority" or
 * "created"), and ascending says the direction. ascending is kept as text, as the stored column is a
 * string: a configured false reads back as "false", which HomeItemRow checks for.
 */
public class HomeItemSort extends RealmObject implements Serializable, HomeItemSortRealmProxyInterface {
    @SerializedName("key")
    private String key;
    /**
     * A String, not a boolean, so an absent ascending key gives null, which a caller must tell
     * apart from the text "false".
     */
    @SerializedName("ascending")
    private String ascending;

    public HomeItemSort() {
        super();
        // A proxy takes its realm row here, before its own constructor finishes.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // HomeItemRow reads the key as the name of what to sort by.
    public final String getSortBy() {
        // Goes through getKey rather than the field, so on a managed proxy the overridden getter
        // supplies the stored value.
        return getKey();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getAscending() {
        return ascending;
    }

    @Override
    public void setAscending(String ascending) {
        this.ascending = ascending;
    }
}
