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
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class HomeViewModel extends AndroidViewModel {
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
        AgyliaApplication agyliaApp = getApplication();
        boolean isSignedIn = agyliaApp.getUserSession().isSignedIn();
        String tileSetName;
        if (isSignedIn) {
            tileSetName = "authenticated";
        } else {
            tileSetName = "unauthenticated";
        }
        ApplicationConfig applicationConfig = agyliaApp.getApplicationConfig();
        List<HomeTileSet> tiles = applicationConfig.getTiles();
        HomeTileSet homeTileSet = null;
        if (tiles != null) {
            for (HomeTileSet tileSet : tiles) {
                if (Objects.equals(tileSet.getName(), tileSetName)) {
                    homeTileSet = tileSet;
                    break;
                }
            }
        }
        List<HomeTile> list = homeTileSet != null ? homeTileSet.getTiles() : null;
        return list == null ? Collections.emptyList() : list;
    }

    public final List<HomeItemEntry> getItemsForTile(HomeTile homeTile) {
        Uri uri = Uri.parse(homeTile.getAction());
        AgyliaApplication agyliaApp = getApplication();
        String nameParameter = uri.getQueryParameter("name");
        String filterParameter = uri.getQueryParameter("filter");
        String host = uri.getHost();
        if (host != null) {
            switch (host) {
                case "static": {
                    List<CatalogueItem> catalogueItems = agyliaApp.getCatalogue().findItems("static", filterParameter);
                    ArrayList<HomeItemEntry> arrayList = new ArrayList<>(catalogueItems.size());
                    for (CatalogueItem catalogueItem : catalogueItems) {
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
                    return Collections.emptyList();
                }
                case "catalogue": {
                    List<CatalogueItem> catalogueItems = agyliaApp.getCatalogue().findItems("category", nameParameter);
                    ArrayList<HomeItemEntry> arrayList = new ArrayList<>(catalogueItems.size());
                    for (CatalogueItem catalogueItem : catalogueItems) {
                        arrayList.add(catalogueItem.toHomeItemEntry());
                    }
                    return arrayList;
                }
                case "dynamic": {
                    List<CatalogueItem> catalogueItems = agyliaApp.getCatalogue().findItems("dynamic", filterParameter);
                    ArrayList<HomeItemEntry> arrayList = new ArrayList<>(catalogueItems.size());
                    for (CatalogueItem catalogueItem : catalogueItems) {
                        arrayList.add(catalogueItem.toHomeItemEntry());
                    }
                    return arrayList;
                }
                default:
                    break;
            }
        }
        Log.e(HomeViewModel.TAG, "Unable to build items for tile with action " + homeTile.getAction());
        return Collections.emptyList();
    }

    public final List<HomeItemRow> buildRows() {
        ApplicationConfig applicationConfig = ((AgyliaApplication) getApplication()).getApplicationConfig();
        List<HomeItem> items = applicationConfig.getItems();
        List<HomeItemRow> arrayList = new ArrayList<>(items.size());
        for (HomeItem homeItem : items) {
            arrayList.add(buildRow(homeItem));
        }
        return arrayList;
    }

    public final HomeItemRow buildRow(HomeItem homeItem) {
        AgyliaApplication agyliaApp = getApplication();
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

    public final HomeItemRow buildRowForPlaylistName(String name) {
        AgyliaApplication agyliaApp = getApplication();
        Log.d("ITEMS", name);
        ApplicationConfig applicationConfig = agyliaApp.getApplicationConfig();

        List<HomeItem> items = applicationConfig.getItems();
        HomeItem homeItem = null;

        for (HomeItem item : items) {
            if (Objects.equals(item.getTitle(), name)) {
                homeItem = item;
                break;
            }
        }

        return homeItem != null ? buildRow(homeItem) : null;
    }
}
