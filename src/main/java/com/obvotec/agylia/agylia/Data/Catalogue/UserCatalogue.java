/*
 * Gson fills both lists from the items and categories keys, and Realm stores the catalogue as one
 * object linking them. Each list starts empty, so a missing key reads as empty.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The user's catalogue as the catalogue call returns it: its items and categories. */
public class UserCatalogue extends RealmObject {
    @SerializedName("items")
    private RealmList<CatalogueItem> items = new RealmList<>();
    @SerializedName("categories")
    private RealmList<Category> categories = new RealmList<>();

    public final RealmList<CatalogueItem> getItems() {
        return items;
    }

    public final RealmList<Category> getCategories() {
        return categories;
    }
}
