package com.obvotec.agylia.agylia.HomeActivity.HomeFragment;

import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemSort;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;

@Metadata(d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0018\u001a\u00020\u0019R0\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\f\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004@@X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR$\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\f8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R(\u0010\u0013\u001a\u0004\u0018\u00010\u00122\b\u0010\u0003\u001a\u0004\u0018\u00010\u0012@@X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017\u00a8\u0006\u001a", d2 = {"Lcom/obvotec/agylia/agylia/HomeActivity/HomeFragment/HomeItemRow;",
        "", "()V", "<set-?>", "Ljava/util/ArrayList;", "Lcom/obvotec/agylia/agylia/Data/Catalogue/HomeItemEntry;",
        "entries", "getEntries", "()Ljava/util/ArrayList;", "setEntries$app_release", "(Ljava/util/ArrayList;)V",
        "sortType", "Lio/realm/RealmList;", "Lcom/obvotec/agylia/agylia/Data/Catalogue/HomeItemSort;", "getSortType",
        "()Lio/realm/RealmList;", "setSortType", "(Lio/realm/RealmList;)V", "", "title", "getTitle",
        "()Ljava/lang/String;", "setTitle$app_release", "(Ljava/lang/String;)V", "doSort", "", "app_release"}, mv = {1,
        6, 0}, xi = 48)
public final class HomeItemRow {
    private ArrayList<HomeItemEntry> entries;
    @SerializedName("sort")
    private RealmList<HomeItemSort> sortType;
    private String title;

    public HomeItemRow() {
        this.sortType = new RealmList();
        this.entries = new ArrayList();
    }

    // Applies every configured sort in turn to the entries.
    public final void doSort() {
        ArrayList<HomeItemEntry> entries = this.entries;
        if (this.sortType.size() > 0) {
            Comparator<HomeItemEntry> byModified = (first, second) ->
                    Long.compare(first.getModifiedDate().getTime(), second.getModifiedDate().getTime());
            Comparator<HomeItemEntry> byPriority = (first, second) ->
                    Long.compare(first.getModifiedDate().getTime(), second.getModifiedDate().getTime());
            Comparator<HomeItemEntry> byCreated = (first, second) ->
                    Long.compare(first.getCreatedDate().getTime(), second.getCreatedDate().getTime());
            int size = this.sortType.size();
            for (int i = 0; i < size; i++) {
                HomeItemSort homeItemSort = this.sortType.get(i);
                String sortBy = homeItemSort != null ? homeItemSort.getSortBy() : null;
                HomeItemSort orderSort = this.sortType.get(i);
                String ascending = orderSort != null ? orderSort.getAscending() : null;
                Objects.requireNonNull(sortBy);
                if (Objects.equals(sortBy, "modified")) {
                    Collections.sort(entries, byModified);
                } else if (Objects.equals(sortBy, "priority")) {
                    Collections.sort(entries, byPriority);
                } else if (Objects.equals(sortBy, "created")) {
                    Collections.sort(entries, byCreated);
                }
                if (Objects.equals(ascending, "false")) {
                    CollectionsKt.reverse(entries);
                }
                entries = this.entries;
            }
        }
    }

    public final RealmList<HomeItemSort> getSortType() {
        return this.sortType;
    }

    public final void setSortType(RealmList<HomeItemSort> realmList) {
        this.sortType = realmList;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final ArrayList<HomeItemEntry> getEntries() {
        return this.entries;
    }
}
