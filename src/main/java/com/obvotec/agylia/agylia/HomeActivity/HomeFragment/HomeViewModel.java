package com.obvotec.agylia.agylia.HomeActivity.HomeFragment;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.Data.Application.ApplicationConfig;
import com.obvotec.agylia.agylia.Data.Application.HomeTile;
import com.obvotec.agylia.agylia.Data.Application.HomeTileSet;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItem;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.NoWhenBranchMatchedException;

public final class HomeViewModel extends AndroidViewModel {
    public static final Companion Companion = new Companion();
    private static final String TAG = "HomeViewModel";
    private final MutableLiveData<List<HomeItemRow>> rows;

    public HomeViewModel(Application application) {
        super(application);
        this.rows = new MutableLiveData();
    }

    public final MutableLiveData<List<HomeItemRow>> getRows() {
        return this.rows;
    }

    public final void updateRows() {
        this.rows.setValue(buildRows());
    }

    // Returns the tiles of the tile set that matches the current sign-in state.
    public final List<HomeTile> getTiles() {
        Application application = getApplication();
        AgyliaApplication agyliaApp = (AgyliaApplication) application;
        boolean isSignedIn = agyliaApp.getUserSession().isSignedIn();
        String str;
        if (isSignedIn) {
            str = "authenticated";
        } else if (!isSignedIn) {
            str = "unauthenticated";
        } else {
            throw new NoWhenBranchMatchedException();
        }
        ApplicationConfig applicationConfig = agyliaApp.getApplicationConfig();
        Iterable tiles = applicationConfig.getTiles();
        HomeTileSet homeTileSet = null;
        if (tiles != null) {
            Iterator it = tiles.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (Objects.equals(((HomeTileSet) next).getName(), str)) {
                    homeTileSet = (HomeTileSet) next;
                    break;
                }
            }
        }
        List list = homeTileSet != null ? homeTileSet.getTiles() : null;
        return list == null ? CollectionsKt.emptyList() : list;
    }

    public final List<HomeItemEntry> getItemsForTile(HomeTile homeTile) {
        Uri uri = Uri.parse(homeTile.getAction());
        Application application = getApplication();
        AgyliaApplication agyliaApp = (AgyliaApplication) application;
        String nameParameter = uri.getQueryParameter("name");
        String filterParameter = uri.getQueryParameter("filter");
        String host = uri.getHost();
        if (host != null) {
            switch (host) {
                case "static": {
                    Iterable iterable = agyliaApp.getCatalogue().findItems("static", filterParameter);
                    ArrayList<HomeItemEntry> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (CatalogueItem catalogueItem : (Iterable<CatalogueItem>) iterable) {
                        arrayList.add(catalogueItem.toHomeItemEntry());
                    }
                    return arrayList;
                }
                case "system": {
                    if (nameParameter == null) {
                        break;
                    }
                    HomeItemRow homeItemRow = buildRowForPlaylistName(nameParameter);
                    if (homeItemRow != null) {
                        homeItemRow.doSort();
                        return homeItemRow.getEntries();
                    }
                    return CollectionsKt.emptyList();
                }
                case "catalogue": {
                    Iterable iterable = agyliaApp.getCatalogue().findItems("category", nameParameter);
                    ArrayList<HomeItemEntry> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (CatalogueItem catalogueItem : (Iterable<CatalogueItem>) iterable) {
                        arrayList.add(catalogueItem.toHomeItemEntry());
                    }
                    return arrayList;
                }
                case "dynamic": {
                    Iterable iterable = agyliaApp.getCatalogue().findItems("dynamic", filterParameter);
                    ArrayList<HomeItemEntry> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (CatalogueItem catalogueItem : (Iterable<CatalogueItem>) iterable) {
                        arrayList.add(catalogueItem.toHomeItemEntry());
                    }
                    return arrayList;
                }
                default:
                    break;
            }
        }
        Log.e(HomeViewModel.TAG, "Unable to build items for tile with action " + homeTile.getAction());
        return CollectionsKt.emptyList();
    }

    public final List<HomeItemRow> buildRows() {
        Application application = getApplication();
        ApplicationConfig applicationConfig = ((AgyliaApplication) application).getApplicationConfig();
        Iterable items = applicationConfig.getItems();
        List<HomeItemRow> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (HomeItem homeItem : (Iterable<HomeItem>) items) {
            arrayList.add(buildRow(homeItem));
        }
        return arrayList;
    }

    public final HomeItemRow buildRow(HomeItem homeItem) {
        Application application = getApplication();
        AgyliaApplication agyliaApp = (AgyliaApplication) application;
        HomeItemRow homeItemRow = new HomeItemRow();
        homeItemRow.setTitle(homeItem.getTitle());
        homeItemRow.setSortType(homeItem.getSort());
        switch (homeItem.getSource()) {
            case "static":
                // Static items are only shown to signed-in users.
                if (agyliaApp.getUserSession().isSignedIn()) {
                    RealmList<HomeItemEntry> defaultItems = homeItem.getDefaultItems();
                    for (HomeItemEntry entry : defaultItems) {
                        homeItemRow.getEntries().add(entry);
                    }
                }
                break;
            case "catalogue":
                for (CatalogueItem catalogueItem : agyliaApp.getCatalogue().findItems(homeItem.getFilter(), homeItem.getParams())) {
                    homeItemRow.getEntries().add(catalogueItem.toHomeItemEntry());
                }
                break;
            case "dynamic":
                for (CatalogueItem catalogueItem : agyliaApp.getCatalogue().findItems("dynamic", homeItem.getFilter())) {
                    homeItemRow.getEntries().add(catalogueItem.toHomeItemEntry());
                }
                break;
        }
        return homeItemRow;
    }

    public final HomeItemRow buildRowForPlaylistName(String str) {
        Application application = getApplication();
        AgyliaApplication agyliaApp = (AgyliaApplication) application;
        Log.d("ITEMS", str);
        ApplicationConfig applicationConfig = agyliaApp.getApplicationConfig();

        Iterable items = applicationConfig.getItems();
        HomeItem homeItem = null;
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (Objects.equals(((HomeItem) element).getTitle(), str)) {
                homeItem = (HomeItem) element;
                break;
            }
        }

        HomeItem item = homeItem;
        return item != null ? buildRow(item) : null;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
