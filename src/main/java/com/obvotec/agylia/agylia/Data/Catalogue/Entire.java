/*
 * Gson fills key, contentKey, order and prerequisiteIds, and Realm stores the same columns. itemId
 * has no serialized name, so it is null after parsing until setItemId links the entry to its
 * parent item.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * One entry of a catalogue item (a curriculum's part): key is the primary key of the item it holds,
 * contentKey that of its content, order its place, prerequisiteIds the keys of the items that unlock it.
 * RealmDB tags it with the id of the item it belongs to (itemId).
 */
public class Entire extends RealmObject {
    private String itemId;
    @SerializedName("key")
    private String key;
    @SerializedName("content_key")
    private String contentKey;
    /**
     * A primitive int, so an entry without an order key parses as 0.
     */
    @SerializedName("order")
    private int order;
    /**
     * Starts empty, so an entry whose JSON lacks prerequisite_ids reads as having none.
     */
    @SerializedName("prerequisite_ids")
    private RealmList<String> prerequisiteIds = new RealmList<>();

    public final void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public final String getKey() {
        return key;
    }

    public final String getContentKey() {
        return contentKey;
    }

    public final int getOrder() {
        return order;
    }

    public final RealmList<String> getPrerequisiteIds() {
        return prerequisiteIds;
    }
}
