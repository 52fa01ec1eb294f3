/*
 * Exercises RealmDB's storage calls on a realm opened the way the app opens it, building the
 * stored objects with Gson from JSON shaped like the server's responses. Each test gets a new
 * RealmDB from open(), which runs Realm.init, installs the keystore provider and then constructs
 * the database, in that order. Tests save through RealmDB and read back through its getters or
 * through direct Realm queries on getRealm(). The static helpers openRealmDB and saveCatalogue are
 * package-visible, so other tests in this package can call them.
 */
package com.obvotec.agylia.agylia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.obvotec.agylia.agylia.Data.Application.ApplicationConfig;
import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme;
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem;
import com.obvotec.agylia.agylia.Data.Catalogue.Category;
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItem;
import com.obvotec.agylia.agylia.Data.Catalogue.UserCatalogue;
import com.obvotec.agylia.agylia.Data.Download.ItemDownload;
import com.obvotec.agylia.agylia.Data.NotificationData;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse;

import device.AndroidKeyStoreProvider;

import io.realm.Case;
import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** RealmDB's jobs, on RealmDB as the app makes it: Realm.init, the device keystore, then the constructor. */
@RunWith(RobolectricTestRunner.class)
public class RealmDBTest {
    /**
     * Static because the static saveCatalogue helper uses it as well as the tests.
     */
    static final Gson GSON = new Gson();
    private final Context context = RuntimeEnvironment.getApplication();
    private RealmDB db;

    /**
     * Realm.init has to come first, and the keystore provider has to be installed before the
     * constructor, which opens the encrypted realm with a key that, per the reopening test, is
     * stored and read back.
     */
    static RealmDB openRealmDB(Context context) {
        Realm.init(context);
        AndroidKeyStoreProvider.install();
        return new RealmDB(context);
    }

    /** Stores a catalogue from the catalogue call's JSON and returns how often the callback ran. */
    static int saveCatalogue(RealmDB db, String json) {
        // A one-slot array because a lambda can only capture effectively final locals; the
        // callback increments the slot in place. The count is read right after the call, so it
        // covers only callbacks that ran before saveUserCatalogue returned.
        int[] updates = {0};
        db.saveUserCatalogue(GSON.fromJson(json, UserCatalogue.class), () -> updates[0]++);
        return updates[0];
    }

    @Before
    public void open() {
        // Runs before every test, so each test works on a newly constructed RealmDB.
        db = openRealmDB(context);
    }

    @Test
    public void onlyTheLatestSignedInUserIsKeptAndReadBackAfterReopening() {
        // The second sign-in replaces the first: the count below expects exactly one
        // SignInResponse row.
        db.saveUser(GSON.fromJson("{\"userName\":\"ann\"}", SignInResponse.class));
        db.saveUser(GSON.fromJson("{\"userName\":\"bob\"}", SignInResponse.class));
        // A second RealmDB reads the stored key back, so it opens the same encrypted realm.
        RealmDB reopened = new RealmDB(context);
        assertEquals("bob", reopened.getSignedInUser().getUserName());
        assertEquals(1, reopened.getRealm().where(SignInResponse.class).count());
    }

    @Test
    public void theUserProfileComesBackWithItsEntries() {
        // The profile map holds a string and a list; the read-back shows the list stored as its
        // items joined with a comma and a space, so ["a","b"] becomes "a, b".
        UserProfile profile = GSON.fromJson("{\"username\":\"ann\",\"forname\":\"Ann\",\"email\":\"ann@example.org\","
                + "\"profile\":{\"city\":\"Leeds\",\"tags\":[\"a\",\"b\"]}}", UserProfile.class);
        db.saveUserProfile(profile);
        UserProfile saved = db.getSavedUser();
        assertEquals("ann", saved.getUsername());
        assertEquals("Leeds", saved.getProfile().get("city"));
        assertEquals("a, b", saved.getProfile().get("tags"));
        // Saving the profile also derives the LRS actor, whose mbox is "mailto:" followed by the
        // profile's email.
        assertTrue(db.getLrsConfig().getActor().contains("\"mbox\":\"mailto:ann@example.org\""));

        // The in-memory profile is changed and passed to updateUser; the read-back shows that the
        // stored copy took the new city.
        profile.getProfile().put("city", "York");
        db.updateUser(profile);
        assertEquals("York", db.getSavedUser().getProfile().get("city"));
    }

    @Test
    public void theCatalogueIsStoredWithCategoriesEntriesAndSearchText() {
        // Two items and three categories: k2 has no show_in_catalogue flag, while k1 and k3 have
        // it set, with index 2 and 1.
        int updates = saveCatalogue(db, "{\"items\":[{\"id\":\"c1\",\"name\":\"Safety\",\"description\":\"Working in LEEDS\","
                + "\"type\":\"tincan\",\"entries\":[{\"key\":\"c2\",\"order\":1}]},{\"id\":\"c2\",\"name\":\"Fire\",\"type\":\"file\",\"entries\":null}],"
                + "\"categories\":[{\"id\":\"k1\",\"name\":\"Second\",\"index\":2,\"show_in_catalogue\":true},"
                + "{\"id\":\"k2\",\"name\":\"Hidden\",\"index\":0},{\"id\":\"k3\",\"name\":\"First\",\"index\":1,\"show_in_catalogue\":true}]}");
        // saveUserCatalogue ran its callback exactly once before returning.
        assertEquals(1, updates);
        List<String> shown = new ArrayList<>();
        for (Category category : db.getCategories()) {
            shown.add(category.getName());
        }
        // Categories without show_in_catalogue are dropped and the rest come back ordered by
        // index, so k3 (index 1) precedes k1 (index 2).
        assertEquals(List.of("First", "Second"), shown);
        // fetchEntries gives c1's single entry (key c2), and null for c2, whose entries were null
        // in the JSON.
        assertEquals("c2", db.fetchEntries("c1").getKey());
        assertNull(db.fetchEntries("c2"));
        // xAll holds searchable text built from the item; a case-insensitive match on "leeds"
        // finds c1 through its description "Working in LEEDS".
        CatalogueItem found = db.getRealm().where(CatalogueItem.class).contains("xAll", "leeds", Case.INSENSITIVE).findFirst();
        assertEquals("c1", found.getId());
        assertEquals("c1", db.getBaseCatalogueItemViaContentKey("c1").getItemKey());

        // markComplete on the queried item changes the stored status, which getCatalogueItem then
        // reports as "Completed".
        found.markComplete(context);
        assertEquals("Completed", db.getCatalogueItem("c1").getStatusText());
    }

    @Test
    public void theLatestConfigAndThemeAreReadBack() {
        // A config template whose %s is filled with "old" and then with "new", so two otherwise
        // equal configs are stored in turn.
        String config = "{\"empty\":\"%s\",\"home\":[{\"title\":\"New\",\"source\":\"static\",\"sort\":[{\"key\":\"modified\",\"ascending\":\"false\"}],"
                + "\"items\":[{\"ref\":\"focus\"}]}],\"tile-home\":[{\"name\":\"authenticated\",\"tiles\":[{\"title\":\"Learn\"}]}]}";
        db.storeApplicationConfig(GSON.fromJson(String.format(config, "old"), ApplicationConfig.class));
        db.storeApplicationConfig(GSON.fromJson(String.format(config, "new"), ApplicationConfig.class));
        // Only the config stored last is read back.
        ApplicationConfig stored = db.getApplicationConfig();
        assertEquals("new", stored.getEmpty());
        HomeItem home = stored.getItems().get(0);
        // The sort entry keeps its JSON strings: "key" is read through getSortBy, and "ascending"
        // stays the string "false", not a boolean.
        assertEquals("modified", home.getSort().get(0).getSortBy());
        assertEquals("false", home.getSort().get(0).getAscending());
        assertEquals("focus", home.getDefaultItems().get(0).getRef());
        assertEquals("Learn", stored.getTiles().get(0).getTiles().get(0).getTitle());

        ApplicationTheme theme = GSON.fromJson("{\"primary-colour\":\"#11223380\"}", ApplicationTheme.class);
        // The theme is written straight through Realm in one transaction, with any earlier theme
        // deleted first, so findFirst returns this one.
        db.getRealm().executeTransaction(realm -> {
            realm.delete(ApplicationTheme.class);
            realm.insert(theme);
        });
        // getPrimaryColorInt reads the hex as RRGGBBAA and returns an ARGB int: "#11223380" moves
        // alpha 0x80 to the top byte, giving 0x80112233.
        assertEquals(0x80112233, db.getRealm().where(ApplicationTheme.class).findFirst().getPrimaryColorInt());
    }

    @Test
    public void anItemDownloadIsFoundByItsItemId() {
        ItemDownload download = new ItemDownload();
        download.setItemId("c1");
        download.setVersion(3);
        db.storeItemDownload(download);
        // The lookup is by item id; an id with no stored download gives null instead of throwing.
        assertEquals(3, db.getItemDownViaIdOrNull("c1").getVersion());
        assertNull(db.getItemDownViaIdOrNull("c9"));
    }

    @Test
    public void notificationsAreStoredAndCountedUnread() {
        NotificationData first = new NotificationData();
        first.setMessage("Hello");
        // Storing a notification gives it a key, read through getPrimeKey; the second notification
        // has no message at all.
        db.storeNotification(first);
        db.storeNotification(new NotificationData());
        assertEquals(first.getPrimeKey(), db.fetchNotificationViaKey(first.getPrimeKey()).getPrimaryKey());
        // Both notifications are stored, and since neither was read, both count as unread.
        assertEquals(2, db.fetchNotifications().size());
        assertEquals(2, db.getUnreadCount());
    }
}
