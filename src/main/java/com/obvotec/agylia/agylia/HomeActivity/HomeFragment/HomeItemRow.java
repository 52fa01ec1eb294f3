package com.obvotec.agylia.agylia.HomeActivity.HomeFragment;

import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemSort;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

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
                    Collections.reverse(entries);
                }
            }
        }
    }

    public final RealmList<HomeItemSort> getSortType() {
        return this.sortType;
    }

    public final void setSortType(RealmList<HomeItemSort> sortType) {
        this.sortType = sortType;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final ArrayList<HomeItemEntry> getEntries() {
        return this.entries;
    }
}
