package com.obvotec.agylia.agylia.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.HomeItemRealmProxyInterface;

import java.io.Serializable;

public class HomeItem extends RealmObject implements Serializable, HomeItemRealmProxyInterface {
    @SerializedName("title")
    private String title;
    @SerializedName("source")
    private String source;
    @SerializedName("filter")
    private String filter;
    @SerializedName("params")
    private String params;
    @SerializedName("items")
    private RealmList<HomeItemEntry> items;
    @SerializedName("sort")
    private RealmList<HomeItemSort> sort;
    private transient RealmList<HomeItemEntry> defaultItems;

    public HomeItem() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$title("");
        realmSet$source("");
        realmSet$filter("");
        realmSet$params("");
        realmSet$sort(new RealmList<>());
        this.defaultItems = new RealmList<>();
    }

    public final String getTitle() {
        return realmGet$title();
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    public final String getSource() {
        return realmGet$source();
    }

    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    public final String getFilter() {
        return realmGet$filter();
    }

    public void realmSet$filter(String filter) {
        this.filter = filter;
    }

    // Returns the list deserialized from "items".
    public final RealmList<HomeItemEntry> getDefaultItems() {
        return realmGet$items();
    }

    @Override
    public RealmList realmGet$items() {
        return items;
    }

    public final String getParams() {
        return realmGet$params();
    }

    public void realmSet$params(String params) {
        this.params = params;
    }

    @Override
    public String realmGet$params() {
        return params;
    }

    // Returns the transient list that is not persisted or deserialized.
    public final RealmList<HomeItemEntry> getItems() {
        return this.defaultItems;
    }

    public final RealmList<HomeItemSort> getSort() {
        return realmGet$sort();
    }

    public void realmSet$sort(RealmList sort) {
        this.sort = sort;
    }

    @Override
    public String realmGet$filter() {
        return filter;
    }

    @Override
    public RealmList realmGet$sort() {
        return sort;
    }
}
