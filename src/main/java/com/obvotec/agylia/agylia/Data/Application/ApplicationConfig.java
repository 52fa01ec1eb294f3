/*
 * Holds the app's configuration as a Realm object that Gson can also fill from JSON, with
 * @SerializedName mapping hyphenated keys to fields. Each public getter and setter delegates to a
 * matching realmGet$ or realmSet$ accessor, and only those accessors touch the fields. So a
 * subclass that overrides them, as Realm's generated proxy does for managed objects, changes where
 * values are read from and written to. clearHomeItems is the only method with logic: it empties
 * the entry list of each configured home item.
 */
package com.obvotec.agylia.agylia.Data.Application;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.Data.Catalogue.HomeItem;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.ApplicationConfigRealmProxyInterface;

import java.io.Serializable;

@Keep
public class ApplicationConfig extends RealmObject implements RealmModel, Serializable, ApplicationConfigRealmProxyInterface {
    private String id;
    /**
     * This stays null until it is set or deserialized, and clearHomeItems needs it to be non-null.
     */
    @SerializedName("home")
    private RealmList<HomeItem> items;
    /**
     * Like items, this has no initializer and starts as null.
     */
    @SerializedName("tile-home")
    private RealmList<HomeTileSet> tiles;
    @SerializedName("empty")
    private String empty;
    @SerializedName("search-no-results")
    private String searchResultText;
    @SerializedName("env")
    private String environment;
    /**
     * This flag and the three true flags below keep their default when the JSON omits their key,
     * because Gson builds instances through the implicit no-arg constructor; showApprovals alone
     * defaults to false.
     */
    @SerializedName("show-certificates")
    private boolean showCerts = true;
    @SerializedName("show-empty-tiles")
    private boolean showEmptyTiles = true;
    /**
     * This starts as an empty list rather than null, unlike items and tiles.
     */
    @SerializedName("tabs")
    private RealmList<String> tabs = new RealmList<>();
    @SerializedName("show-shadow-cards")
    private boolean shadowCards = true;
    @SerializedName("show-edit-profile")
    private boolean editProfile = true;
    @SerializedName("show-approvals")
    private boolean showApprovals;

    /**
     * For example, three home items where one is null: the two non-null items have their entry
     * lists emptied, and items still holds three elements.
     */
    public final void clearHomeItems() {
        // The enhanced for loop dereferences the list, so this throws NullPointerException when
        // items was never set.
        for(HomeItem homeItem : getItems()) {
            if(homeItem != null) {
                RealmList<HomeItemEntry> items = homeItem.getItems();

                // Only the entries inside each HomeItem are cleared; the HomeItem objects stay in
                // items, and a null entry list is left as it is.
                if(items != null)
                    items.clear();
            }
        }

    }

    /**
     * This reads through realmGet$ rather than the field, so an overriding proxy supplies the
     * value.
     */
    public final boolean getEditProfile() {
        return this.realmGet$editProfile();
    }

    public final String getEmpty() {
        return this.realmGet$empty();
    }

    public final String getEnvironment() {
        return this.realmGet$environment();
    }

    public final String getId() {
        return this.realmGet$id();
    }

    public final RealmList<HomeItem> getItems() {
        return this.realmGet$items();
    }

    public final String getSearchResultText() {
        return this.realmGet$searchResultText();
    }

    public final boolean getShadowCards() {
        return this.realmGet$shadowCards();
    }

    public final boolean getShowApprovals() {
        return this.realmGet$showApprovals();
    }

    public final boolean getShowCerts() {
        return this.realmGet$showCerts();
    }

    public final boolean getShowEmptyTiles() {
        return this.realmGet$showEmptyTiles();
    }

    public final RealmList<String> getTabs() {
        return this.realmGet$tabs();
    }

    public final RealmList<HomeTileSet> getTiles() {
        return this.realmGet$tiles();
    }

    /**
     * These realmGet$ and realmSet$ methods are the only code that reads or writes the fields
     * directly.
     */
    public boolean realmGet$editProfile() {
        return this.editProfile;
    }

    public String realmGet$empty() {
        return this.empty;
    }

    public String realmGet$environment() {
        return this.environment;
    }

    public String realmGet$id() {
        return this.id;
    }

    /**
     * This returns a raw RealmList; getItems, getTabs and getTiles hand it back as a typed list
     * through unchecked conversion.
     */
    public RealmList realmGet$items() {
        return this.items;
    }

    public String realmGet$searchResultText() {
        return this.searchResultText;
    }

    public boolean realmGet$shadowCards() {
        return this.shadowCards;
    }

    public boolean realmGet$showApprovals() {
        return this.showApprovals;
    }

    public boolean realmGet$showCerts() {
        return this.showCerts;
    }

    public boolean realmGet$showEmptyTiles() {
        return this.showEmptyTiles;
    }

    public RealmList realmGet$tabs() {
        return this.tabs;
    }

    public RealmList realmGet$tiles() {
        return this.tiles;
    }

    public void realmSet$editProfile(boolean editProfile) {
        this.editProfile = editProfile;
    }

    public void realmSet$empty(String empty) {
        this.empty = empty;
    }

    public void realmSet$environment(String environment) {
        this.environment = environment;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    /**
     * The raw list is stored as given, without copying or a check of its element type.
     */
    public void realmSet$items(RealmList items) {
        this.items = items;
    }

    public void realmSet$searchResultText(String searchResultText) {
        this.searchResultText = searchResultText;
    }

    public void realmSet$shadowCards(boolean shadowCards) {
        this.shadowCards = shadowCards;
    }

    public void realmSet$showApprovals(boolean showApprovals) {
        this.showApprovals = showApprovals;
    }

    public void realmSet$showCerts(boolean showCerts) {
        this.showCerts = showCerts;
    }

    public void realmSet$showEmptyTiles(boolean showEmptyTiles) {
        this.showEmptyTiles = showEmptyTiles;
    }

    public void realmSet$tabs(RealmList tabs) {
        this.tabs = tabs;
    }

    public void realmSet$tiles(RealmList tiles) {
        this.tiles = tiles;
    }

    /**
     * Typed setters pass straight to realmSet$, so a write reaches the field or an overriding
     * proxy in the same way, with no validation.
     */
    public final void setEditProfile(boolean editProfile) {
        this.realmSet$editProfile(editProfile);
    }

    public final void setEmpty(String empty) {
        this.realmSet$empty(empty);
    }

    public final void setEnvironment(String environment) {
        this.realmSet$environment(environment);
    }

    public final void setId(String id) {
        this.realmSet$id(id);
    }

    public final void setItems(RealmList<HomeItem> items) {
        this.realmSet$items(items);
    }

    public final void setSearchResultText(String searchResultText) {
        this.realmSet$searchResultText(searchResultText);
    }

    public final void setShadowCards(boolean shadowCards) {
        this.realmSet$shadowCards(shadowCards);
    }

    public final void setShowApprovals(boolean showApprovals) {
        this.realmSet$showApprovals(showApprovals);
    }

    public final void setShowCerts(boolean showCerts) {
        this.realmSet$showCerts(showCerts);
    }

    public final void setShowEmptyTiles(boolean showEmptyTiles) {
        this.realmSet$showEmptyTiles(showEmptyTiles);
    }

    public final void setTabs(RealmList<String> tabs) {
        this.realmSet$tabs(tabs);
    }

    public final void setTiles(RealmList<HomeTileSet> tiles) {
        this.realmSet$tiles(tiles);
    }
}
