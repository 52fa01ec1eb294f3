package com.obvotec.agylia.agylia.Data.Catalogue;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.HomeItemRealmProxyInterface;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata(d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000e\n\u0002\b\u000b\n\u0002\u0018\u0002\n\u0002\b\n\b\u0016\u0018\0 \"2\u00020\u00012\u00020\u0002:\u0001\"B\u0005\u00a2\u0006\u0002\u0010\u0003R6\u0010\u0007\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u00052\u000e\u0010\u0004\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u00058\u0006@@X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR\u001e\u0010\f\u001a\u00020\r8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R \u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\t\"\u0004\b\u0014\u0010\u000bR\u001e\u0010\u0015\u001a\u00020\r8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u000f\"\u0004\b\u0017\u0010\u0011R$\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u00190\u00058\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\t\"\u0004\b\u001b\u0010\u000bR\u001e\u0010\u001c\u001a\u00020\r8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\u000f\"\u0004\b\u001e\u0010\u0011R\u001e\u0010\u001f\u001a\u00020\r8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010\u000f\"\u0004\b!\u0010\u0011\u00a8\u0006#", d2 = {"Lcom/obvotec/agylia/agylia/Data/Catalogue/HomeItem;",
        "Lio/realm/RealmObject;", "Ljava/io/Serializable;", "()V", "<set-?>", "Lio/realm/RealmList;",
        "Lcom/obvotec/agylia/agylia/Data/Catalogue/HomeItemEntry;", "defaultItems", "getDefaultItems",
        "()Lio/realm/RealmList;", "setDefaultItems$app_release", "(Lio/realm/RealmList;)V", "filter", "", "getFilter",
        "()Ljava/lang/String;", "setFilter", "(Ljava/lang/String;)V", "items", "getItems", "setItems", "params",
        "getParams", "setParams", "sort", "Lcom/obvotec/agylia/agylia/Data/Catalogue/HomeItemSort;", "getSort",
        "setSort", "source", "getSource", "setSource", "title", "getTitle", "setTitle", "Companion", "app_release"}, mv = {1,
        6, 0}, xi = 48)
public class HomeItem extends RealmObject implements Serializable, HomeItemRealmProxyInterface {
    public static final Companion Companion = new Companion();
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
        realmSet$sort(new RealmList());
        this.defaultItems = new RealmList();
    }

    public final String getTitle() {
        return realmGet$title();
    }

    public void realmSet$title(String str) {
        this.title = str;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    public final String getSource() {
        return realmGet$source();
    }

    public void realmSet$source(String str) {
        this.source = str;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    public final String getFilter() {
        return realmGet$filter();
    }

    public void realmSet$filter(String str) {
        this.filter = str;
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

    public void realmSet$params(String str) {
        this.params = str;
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

    public void realmSet$sort(RealmList realmList) {
        this.sort = realmList;
    }

    @Override
    public String realmGet$filter() {
        return filter;
    }

    @Override
    public RealmList realmGet$sort() {
        return sort;
    }

    @Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"Lcom/obvotec/agylia/agylia/Data/Catalogue/HomeItem$Companion;",
            "", "()V", "CATALOGUE_SOURCE", "", "DYNAMIC_SOURCE", "STATIC_SOURCE", "app_release"}, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }
    }
}
