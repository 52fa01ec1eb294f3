/*
 * Groups the config's tiles under one sign-in state name. When the tiles key is absent, the list
 * stays empty rather than null.
 */
package com.obvotec.agylia.agylia.Data.Application;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The home tiles of one sign-in state ("authenticated" or "unauthenticated"), from the config. */
public class HomeTileSet extends RealmObject {
    @SerializedName("name")
    private String name;
    @SerializedName("tiles")
    private RealmList<HomeTile> tiles = new RealmList<>();

    public final String getName() {
        return name;
    }

    public final RealmList<HomeTile> getTiles() {
        return tiles;
    }
}
