/*
 * Holds a tile picture's source address, stored in the realm with the config.
 */
package com.obvotec.agylia.agylia.Data.Application;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/** A home tile's picture: the address it is loaded from. */
public class HomeTileImage extends RealmObject {
    @SerializedName("source")
    private String source;

    public final String getSource() {
        return source;
    }
}
