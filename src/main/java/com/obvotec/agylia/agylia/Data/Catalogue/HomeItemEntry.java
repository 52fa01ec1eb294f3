/*
 * Unlike the other catalogue models, every field has a setter. An entry can therefore come from
 * Gson parsing or be assembled field by field in code, and Realm persists it the same way.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

/**
 * One entry of a home row or tile: a config item's entry, or a catalogue item's (toHomeItemEntry). ref
 * names it, action is the URI a tap performs, and the dates are what a row sorts by.
 */
public class HomeItemEntry extends RealmObject {
    @SerializedName("ref")
    private String ref;
    @SerializedName("action")
    private String action;
    /**
     * Both dates are parsed as java.util.Date, so their JSON text must fit the Gson instance's
     * date format. Either date is null when its key is absent.
     */
    @SerializedName("created")
    private Date createdDate;
    @SerializedName("modified")
    private Date modifiedDate;

    public final String getRef() {
        return ref;
    }

    public final void setRef(String ref) {
        this.ref = ref;
    }

    public final String getAction() {
        return action;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final Date getCreatedDate() {
        return createdDate;
    }

    public final void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public final Date getModifiedDate() {
        return modifiedDate;
    }

    public final void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
