/*
 * Realm keeps one itemId with a version; version is a primitive int, so a record made without
 * setVersion reads as 0.
 */
package com.obvotec.agylia.agylia.Data.Download;

import io.realm.RealmObject;

/** Which version of an item was downloaded, so a newer version can replace it. */
public class ItemDownload extends RealmObject {
    private String itemId;
    private int version;

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }
}
