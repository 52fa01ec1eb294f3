/*
 * Gson fills every field but primaryKey, which has no serialized name and so stays null until
 * setPrimaryKey is called before the row is stored.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A catalogue category; RealmDB gives it its id as primary key and lists those shown, by index. items
 * holds the ids of the catalogue items in it.
 */
public class Category extends RealmObject {
    private String primaryKey;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("show_in_catalogue")
    private boolean showInCatalogue;
    @SerializedName("index")
    private int index;
    /**
     * Starts as an empty list, so a category whose JSON has no items key reads as holding no
     * items.
     */
    @SerializedName("items")
    private RealmList<String> items = new RealmList<>();

    public final void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final RealmList<String> getItems() {
        return items;
    }
}
