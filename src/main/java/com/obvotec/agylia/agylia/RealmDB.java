/*
 * Wraps one encrypted Realm database, opened in the constructor, that stores and reads the
 * signed-in user, the user profile, the catalogue, downloads, notifications and the application
 * config. Most writes run through executeTransaction with static helpers. For the sign-in
 * response, profile and config, these helpers delete the type's earlier rows first, so only the
 * latest copy is kept. The encryption key is generated once, kept hex-encoded in encrypted shared
 * preferences and reused on later opens. Reads return live Realm results, single objects, or plain
 * lists built from results. Catalogue saves report completion through a callback fired by a
 * one-shot change listener.
 */
package com.obvotec.agylia.agylia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.obvotec.agylia.agylia.Data.Application.ApplicationConfig;
import com.obvotec.agylia.agylia.Data.Application.ApplicationService;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.Data.Catalogue.Category;
import com.obvotec.agylia.agylia.Data.Catalogue.Entire;
import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;
import com.obvotec.agylia.agylia.Data.Download.ItemDownload;
import com.obvotec.agylia.agylia.Data.StoredNotification;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.Data.User.UserProfileEntry;
import com.obvotec.agylia.agylia.Data.User.UserProfileMap;
import com.obvotec.agylia.agylia.download.DownloadState;
import com.obvotec.agylia.agylia.download.HexUtils;
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import org.json.JSONObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class RealmDB {
    private Context context;
    private final String tag;
    /**
     * The single Realm instance every method here uses; Realm instances are confined to the thread
     * that opened them.
     */
    private Realm realm;

    public RealmDB(Context context) {
        this.context = context;
        tag = "Realm DB";
        // context must be assigned first, because getRealmConfig reads or creates the key through
        // it.
        realm = Realm.getInstance(getRealmConfig());
    }

    private static void writeSignInResponse(SignInResponse signInResponse, Realm transactionRealm) {
        transactionRealm.delete(SignInResponse.class);
        transactionRealm.copyToRealm(signInResponse);
    }

    private static void writeUserProfile(UserProfile userProfile, Realm transactionRealm) {
        // Profile, map and entry rows are all cleared so that the stored profile and its flattened
        // entries describe only this profile.
        transactionRealm.delete(UserProfile.class);
        transactionRealm.delete(UserProfileMap.class);
        transactionRealm.delete(UserProfileEntry.class);
        transactionRealm.copyToRealm(userProfile);
        UserProfileMap profileMap = new UserProfileMap();
        Set<String> keys = userProfile.getProfile().keySet();
        for (String key : keys) {
            UserProfileEntry entry = new UserProfileEntry();
            entry.setKey(key);
            // String.valueOf gives "null" for a null value and "[a, b]" for a list, which the trim
            // below turns into "a, b".
            String value = String.valueOf(userProfile.getProfile().get(key));
            // list values are stored without the surrounding brackets of their string form
            if (userProfile.getProfile().get(key) instanceof ArrayList) {
                value = value.substring(1, value.length() - 1);
            }
            entry.setValue(value);
            profileMap.getEntries().add(entry);
        }
        transactionRealm.copyToRealm(profileMap);
    }

    /**
     * Prepares every catalogue item and category in place before one insertOrUpdate, so the
     * derived keys and texts are stored with them.
     */
    private static void writeUserCatalogue(UserCatalogue userCatalogue, RealmDB realmDB, RealmCallback callBack, Realm transactionRealm) {
        // Entry rows are replaced wholesale, so entries of items no longer in the catalogue do not
        // linger.
        transactionRealm.delete(Entire.class);
        for (CatalogueItem item : userCatalogue.getItems()) {
            // The id doubles as primary key, so insertOrUpdate replaces an item already stored
            // under that id instead of adding a second row.
            item.setPrimaryKey(item.getId());
            try {
                if (item.getEntries() != null && item.getEntries().size() > 0) {
                    for (Entire entry : item.getEntries()) {
                        // Tagging each entry with its item's id is what lets fetchEntries find it
                        // by itemId.
                        entry.setItemId(item.getId());
                    }
                }
                // If reading the content text throws IOException, this item keeps whatever search
                // text it came with but is still stored.
                item.setSearchText(item.getId() + " " + item.getName() + "  " + item.getDescription() + " "
                        + ContentReader.Companion.readText(realmDB.context, item.getContentPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only downloaded items get the downloaded state here; any other item is stored as
            // the catalogue gives it, in its default state, in place of the one it had.
            if (item.isDownloaded(realmDB.context)) {
                item.setDownloadState(DownloadState.DOWNLOADED.toString());
            }
        }
        for (Category category : userCatalogue.getCategories()) {
            category.setPrimaryKey(category.getId());
        }
        transactionRealm.insertOrUpdate(userCatalogue);
        // The listener fires after the transaction commits and the Realm reports the change, so
        // the callback sees the new catalogue.
        transactionRealm.addChangeListener(updatedRealm -> notifyRealmUpdate(callBack, transactionRealm, updatedRealm));
    }

    private static void notifyRealmUpdate(RealmCallback callBack, Realm transactionRealm, Realm updatedRealm) {
        callBack.realmUpdate();
        // Removes every change listener on this Realm, not only the one added by
        // writeUserCatalogue, so the callback runs once per save.
        transactionRealm.removeAllChangeListeners();
    }

    /**
     * Unlike writeUserProfile, only the map is deleted and rebuilt; the stored UserProfile row
     * keeps its fields.
     */
    private static void writeUserProfileEntries(UserProfile userProfile, Realm transactionRealm) {
        transactionRealm.delete(UserProfileMap.class);
        UserProfileMap profileMap = new UserProfileMap();
        Set<String> keys = userProfile.getProfile().keySet();
        for (String key : keys) {
            UserProfileEntry entry = new UserProfileEntry();
            entry.setKey(key);
            String value = String.valueOf(userProfile.getProfile().get(key));
            // list values are stored without the surrounding brackets of their string form
            if (userProfile.getProfile().get(key) instanceof ArrayList) {
                value = value.substring(1, value.length() - 1);
            }
            entry.setValue(value);
            profileMap.getEntries().add(entry);
        }
        transactionRealm.copyToRealm(profileMap);
    }

    private static void writeApplicationConfig(ApplicationConfig applicationConfig, Realm transactionRealm) {
        // The config has no primary key, so the one stored before is deleted: getApplicationConfig
        // reads the first stored row.
        transactionRealm.delete(ApplicationConfig.class);
        transactionRealm.insertOrUpdate(applicationConfig);
    }

    private static void clearRealm(Realm transactionRealm) {
        transactionRealm.deleteAll();
    }

    public final RealmResults<StoredNotification> notificationsRealmResult() {
        return realm.where(StoredNotification.class).findAll();
    }

    /**
     * The status is set before copying, so the copy written to Realm carries "Completed".
     */
    public final void saveItemComplete(CatalogueItem item) {
        realm.beginTransaction();
        item.setStatus("Completed");
        realm.copyToRealm(item);
        realm.commitTransaction();
    }

    public final void saveUserProfile(UserProfile userProfile) {
        realm.executeTransaction(transactionRealm -> writeUserProfile(userProfile, transactionRealm));
        Log.i(tag, "saveUserProfile: saved user profile for: " + userProfile.getUsername());
    }

    public final void saveUser(SignInResponse signInResponse) {
        Log.i(tag, "saveUser: saving user with name: " + signInResponse.getUserName());
        realm.executeTransaction(transactionRealm -> writeSignInResponse(signInResponse, transactionRealm));
    }

    /**
     * callBack is invoked later, from the change listener, not when this method returns.
     */
    public final void saveUserCatalogue(UserCatalogue userCatalogue, RealmCallback callBack) {
        realm.executeTransaction(transactionRealm -> writeUserCatalogue(userCatalogue, this, callBack, transactionRealm));
    }

    public final void updateUser(UserProfile userProfile) {
        realm.executeTransaction(transactionRealm -> writeUserProfileEntries(userProfile, transactionRealm));
    }

    public final void storeApplicationConfig(ApplicationConfig applicationConfig) {
        realm.executeTransaction(transactionRealm -> writeApplicationConfig(applicationConfig, transactionRealm));
    }

    public final void storeItemDownload(ItemDownload download) {
        realm.beginTransaction();
        realm.copyToRealm(download);
        realm.commitTransaction();
    }

    public final void storeNotification(StoredNotification note) {
        realm.beginTransaction();
        realm.copyToRealm(note);
        realm.commitTransaction();
    }

    /**
     * deleteAll removes every object of every class, the sign-in response and config included; the
     * encryption key in preferences is left in place.
     */
    public final void clearRealmData() {
        realm.executeTransaction(transactionRealm -> clearRealm(transactionRealm));
        Log.i(tag, "clearRealmData: clearing all data");
    }

    // The Realm encryption key is kept hex-encoded in encrypted preferences and created on first use.
    public final byte[] createAndStoreKey() {
        SharedPreferences preferences;
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            // Any failure to build the encrypted preferences is rethrown unchecked, so opening the
            // database in the constructor fails with it.
            preferences = EncryptedSharedPreferences.create("as", masterKeyAlias, context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
        String value = preferences.getString("KEY", "");
        // Realm takes a 64-byte encryption key; an empty stored string means no key has been made
        // yet.
        byte[] key = new byte[64];
        if (value.length() > 0) {
            // A stored key is decoded and reused, so the same database file can be opened again.
            return HexUtils.hexStringToByteArray(value);
        }
        new SecureRandom().nextBytes(key);
        String hexKey = HexUtils.byteArrayToHexString(key);
        // apply writes in the background; the key is returned right away and used for this open.
        preferences.edit().putString("KEY", hexKey).apply();
        return key;
    }

    public final Entire fetchEntries(String id) {
        return realm.where(Entire.class).equalTo("itemId", id).findFirst();
    }

    public final StoredNotification fetchNotificationViaKey(String primaryKey) {
        // RealmResults.first throws when no notification has this key, so callers get an exception
        // rather than null.
        return realm.where(StoredNotification.class).equalTo("primaryKey", primaryKey).findAll().first();
    }

    public final List<StoredNotification> fetchNotifications() {
        RealmResults<StoredNotification> notifications = realm.where(StoredNotification.class).findAll();
        return new ArrayList<>(notifications);
    }

    public final ApplicationConfig getApplicationConfig() {
        return realm.where(ApplicationConfig.class).findFirst();
    }

    public final RealmResults<ApplicationService> getApplicationService() {
        return realm.where(ApplicationService.class).findAll();
    }

    public final CatalogueItem getBaseCatalogueItemViaKey(String primaryKey) {
        getCatalogueItemQuery(primaryKey);
        // The lookup runs synchronously, so the result is loaded when first is called; it throws
        // if no item matches.
        return realm.where(CatalogueItem.class).equalTo("primaryKey", primaryKey).findAll().first();
    }

    // The content key, as the "ce" action and the video player pass it, is the item's primary key.
    public final CatalogueItem getBaseCatalogueItemViaContentKey(String contentKey) {
        return getBaseCatalogueItemViaKey(contentKey);
    }

    public final CatalogueItem getCatalogueItem(String primaryKey) {
        return getBaseCatalogueItemViaKey(primaryKey);
    }

    public final RealmResults<CatalogueItem> catalogueItemsById(String primaryKey) {
        return getCatalogueItemQuery(primaryKey);
    }

    public final CatalogueItem getCatalogItemViaActivityId(String id) {
        return realm.where(CatalogueItem.class).equalTo("activityId", id).findFirst();
    }

    /**
     * Returns null when no item has this id; if several match, the first in result order is
     * returned.
     */
    public final CatalogueItem getCatalogItemViaIdOrNull(String id) {
        RealmResults<CatalogueItem> items = realm.where(CatalogueItem.class).equalTo("id", id).findAll();
        return items.size() > 0 ? items.first() : null;
    }

    public final RealmResults<CatalogueItem> getCatalogueItemQuery(String primaryKey) {
        // findAllAsync returns at once, and the results stay empty until Realm finishes the query
        // in the background and marks them loaded.
        return realm.where(CatalogueItem.class).equalTo("primaryKey", primaryKey).findAllAsync();
    }

    public final List<Category> getCategories() {
        // Only categories flagged for the catalogue are returned, in ascending index order, as a
        // plain list rather than live results.
        RealmResults<Category> categories = realm.where(Category.class).equalTo("showInCatalogue", Boolean.TRUE).sort("index").findAll();
        return new ArrayList<>(categories);
    }

    public final ItemDownload getItemDownViaIdOrNull(String itemId) {
        RealmResults<ItemDownload> downloads = realm.where(ItemDownload.class).equalTo("itemId", itemId).findAll();
        return downloads.size() > 0 ? downloads.first() : null;
    }

    // The course player's learning record store settings: the saved user as the xAPI actor.
    public final LrsConfig getLrsConfig() {
        UserProfile user = getSavedUser();
        // JSONObject.quote escapes and quotes each value, so a forename containing quotes still
        // yields valid JSON; mbox is "mailto:" followed by the email. With no saved user the actor
        // is null.
        return new LrsConfig(user == null ? null : "{\"objectType\":\"Agent\",\"name\":" + JSONObject.quote(user.getForname())
                + ",\"mbox\":" + JSONObject.quote("mailto:" + user.getEmail()) + "}");
    }

    public final Realm getRealm() {
        return realm;
    }

    public final RealmConfiguration getRealmConfig() {
        // The schema version is 9, and deleteRealmIfMigrationNeeded discards the whole stored file
        // when the schema changes instead of migrating it.
        return new RealmConfiguration.Builder().name("V9").schemaVersion(9L).encryptionKey(createAndStoreKey()).deleteRealmIfMigrationNeeded().build();
    }

    public final UserProfile getSavedUser() {
        // Rebuilds the profile map from the stored entry rows, so every value comes back as a
        // string, with list values as comma-joined text such as "a, b".
        UserProfile profile = realm.where(UserProfile.class).findFirst();
        RealmResults<UserProfileEntry> entries = realm.where(UserProfileEntry.class).findAll();
        for (UserProfileEntry entry : new ArrayList<>(entries)) {
            if (profile != null) {
                profile.getProfile().put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        if (profile == null) {
            Log.w(tag, "getSavedUser: returning null");
        }
        return profile;
    }

    public final SignInResponse getSignedInUser() {
        SignInResponse response = realm.where(SignInResponse.class).findFirst();
        if (response == null) {
            Log.w(tag, "getSignedInUser: returning null");
        }
        return response;
    }

    public final int getUnreadCount() {
        // Counts notifications whose read flag is false; the long count is narrowed to int.
        return (int) realm.where(StoredNotification.class).findAll().where().equalTo("read", Boolean.FALSE).count();
    }

    /**
     * Holds the xAPI actor as a JSON string, or null when no user is saved.
     */
    public static final class LrsConfig {
        private final String actor;

        LrsConfig(String actor) {
            this.actor = actor;
        }

        public final String getActor() {
            return actor;
        }
    }

    /**
     * Implemented by callers of saveUserCatalogue; realmUpdate runs once, after the catalogue
     * write is committed.
     */
    public interface RealmCallback {
        void realmUpdate();
    }
}
