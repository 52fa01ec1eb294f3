/*
 * Answers the home screen's item queries from the catalogue stored in the realm. findItems turns a
 * filter and a parameter into a list of item ids, then loads those items with a single query. The
 * dynamic filters skip the id step and query item fields directly. It reads whatever the realm and
 * the application's config hold at the time of the call.
 */
package com.obvotec.agylia.agylia.AgyliaService;

import android.net.Uri;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.Data.Catalogue.Category;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItem;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The user's catalogue as the last sync stored it. findItems selects items by a home item's or
 * tile's filter and parameter: "category" the items of the category of that name; "dynamic" the
 * items in a state of the user's ("in-progress", "enrolled"); "static" the items that
 * the config's static home items with that filter name in their entries (ce://<id>).
 */
public final class Catalogue {
    private final AgyliaApplication application;

    public Catalogue(AgyliaApplication application) {
        this.application = application;
    }

    /** The selected items, in stored order; none for an unknown filter or parameter. */
    public List<CatalogueItem> findItems(String filter, String params) {
        Realm realm = application.getRealmDB().getRealm();
        List<String> ids = new ArrayList<>();
        if ("category".equals(filter)) {
            // Category names are matched exactly; when several categories share a name, only the
            // first one found counts.
            Category category = realm.where(Category.class).equalTo("name", params).findFirst();
            if (category != null) {
                ids.addAll(category.getItems());
            }
        } else if ("dynamic".equals(filter)) {
            if ("in-progress".equals(params)) {
                // Both dynamic cases return the realm query result directly. An unknown dynamic
                // parameter falls through with no ids and gives the empty list.
                return realm.where(CatalogueItem.class).equalTo("status", "Attempted").findAll();
            } else if ("enrolled".equals(params)) {
                return realm.where(CatalogueItem.class).equalTo("enrolmentStatus", "Enrolled").findAll();
            }
        } else if ("static".equals(filter)) {
            for (HomeItem homeItem : application.getApplicationConfig().getItems()) {
                // Objects.equals lets a null filter match a null parameter.
                if ("static".equals(homeItem.getSource()) && Objects.equals(homeItem.getFilter(), params)) {
                    for (HomeItemEntry entry : homeItem.getDefaultItems()) {
                        Uri action = Uri.parse(entry.getAction());
                        if ("ce".equals(action.getScheme())) {
                            ids.add(action.getHost());
                        }
                    }
                }
            }
        }
        // An empty id list returns an empty list without querying the realm.
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        // Results come in the realm's stored order, not the order of ids. An id listed twice still
        // gives a single item.
        return realm.where(CatalogueItem.class).in("id", ids.toArray(new String[0])).findAll();
    }
}
