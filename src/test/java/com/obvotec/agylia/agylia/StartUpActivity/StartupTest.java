/*
 * Drives the app's start through AppHost, which launches the launcher activity and steps the app
 * until a condition holds or the given limit runs out, while host.server answers the app's network
 * requests. Tests check where the start ends (HomeActivity, OfflineActivity, or the splash still
 * showing) and what it left in RealmDB, the application's translations and its licences. Server
 * behaviour is changed per test by registering handlers or state on host.server before launch, and
 * going offline is done by clearing the active network.
 */
package com.obvotec.agylia.agylia.StartUpActivity;

import static java.nio.charset.StandardCharsets.UTF_16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.BaseActivity;
import com.obvotec.agylia.agylia.Data.Application.ApplicationConfig;
import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.OfflineActivity;
import com.obvotec.agylia.agylia.RealmDB;
import com.obvotec.agylia.agylia.services.ecomsService.EcomsService;

import host.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: StartupActivity through StartupController's chain, from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Rule
    public final AppHost host = new AppHost();
    private final AgyliaApplication app = (AgyliaApplication) RuntimeEnvironment.getApplication();

    /**
     * Launches and waits up to 30 for HomeActivity; the result is false if the chain stopped
     * anywhere else.
     */
    private boolean startReachesHome() throws Exception {
        host.launch();
        return host.runUntil(() -> host.current() instanceof HomeActivity, 30);
    }

    private void goOffline() {
        // With no active network info, the app sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void chainStoresTheSettingsAndTranslationsAndOpensHome() throws Exception {
        assertTrue(startReachesHome());
        RealmDB db = app.getRealmDB();
        // The scope's environment decides which service entries are kept, as checked below.
        assertEquals("live", app.loadScope().getEnv());
        assertEquals("#1E5AA8FF", db.getRealm().where(ApplicationTheme.class).findFirst().getPrimaryColor());
        assertEquals("serif", db.getRealm().where(ApplicationTheme.class).findFirst().getFontItalic());
        // Only the service entry tagged with the scope's environment, pointing back at the server.
        assertEquals(1, db.getApplicationService().size());
        assertEquals("localhost:18443", app.getService("papi").getServiceAddress());
        assertEquals(4, db.getApplicationConfig().getItems().size());
        // "Attempted" translating to "In progress" shows that the translation file was downloaded
        // and processed.
        assertEquals("In progress", ((BaseActivity) host.current()).translate("Attempted"));
    }

    @Test
    public void aFailedShaDownloadOpensHomeOnceWithTheDownloadedResources() throws Exception {
        // Only the checksum request fails with 500; the resources themselves are still served.
        host.server.handle("/content/agylia-app-resources/en-main-resources.sha", exchange -> exchange.status(500));
        assertTrue(startReachesHome());
        assertEquals("In progress", ((BaseActivity) host.current()).translate("Attempted"));
        // Home opened once: after the download, Back from it leaves the app.
        host.runUntil(() -> false, 3);
        host.current().onBackPressed();
        // current() becomes null only when no activity is left, which requires a single
        // HomeActivity on the stack.
        assertTrue(host.runUntil(() -> host.current() == null, 5));
    }

    @Test
    public void offlineWithAnEmptyDatabaseOpensOfflineActivity() throws Exception {
        goOffline();
        host.launch();
        // With no network and nothing stored, the chain cannot get its settings and goes to
        // OfflineActivity.
        assertTrue(host.runUntil(() -> host.current() instanceof OfflineActivity, 10));
    }

    @Test
    public void offlineWithAStoredDatabaseOpensHome() throws Exception {
        // What a start stores: the theme and the config.
        RealmDB db = app.getRealmDB();
        db.getRealm().executeTransaction(realm -> realm.insert(new Gson().fromJson("{\"primary-colour\":\"#1E5AA8FF\"}", ApplicationTheme.class)));
        db.storeApplicationConfig(new Gson().fromJson("{\"home\":[],\"tile-home\":[]}", ApplicationConfig.class));
        // The application is refreshed after the writes and before launch, which then reads the
        // stored state.
        app.refresh();
        goOffline();
        host.launch();
        // With a stored theme and config, the offline start goes home instead of to
        // OfflineActivity.
        assertTrue(host.runUntil(() -> host.current() instanceof HomeActivity, 10));
    }

    @Test
    @Config(qualifiers = "fr")
    public void refusedDownloadRequestLeavesTheSplash() throws Exception {
        // The server has resources for English only: the request for fr-main-resources.sha is refused.
        host.launch();
        StartupActivity activity = (StartupActivity) host.current();
        // A stored config shows that the chain got past the settings before the resources request
        // was refused.
        assertTrue(host.runUntil(() -> activity.getRealmDB().getApplicationConfig() != null, 20));
        // Gives the start time to move on, so the next line can check that it did not.
        host.runUntil(() -> false, 2);
        assertTrue(host.current() == activity);
        StartUpFragment splash = (StartUpFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The splash's progress bar stays at 50, where the refused download stopped the chain.
        assertEquals(50, splash.getProgressBar().getProgress());
    }

    @Test
    public void translationFileGivesQuotedPairsByLowercasedKeyAndDefaultsWithoutIt() throws Exception {
        // launch returns the started activity, here the StartupActivity before the chain moves on.
        StartupActivity activity = (StartupActivity) host.launch();
        File file = new File(activity.getFilesDir(), "locales.bundle/Localizable.strings");
        file.getParentFile().mkdirs();
        // Written in UTF-16. The comment line is skipped, and "TITLE" replaces "Title" because
        // keys are lowercased and the later pair wins; spaces around "=" are optional.
        Files.write(file.toPath(), "\"Title\" = \"Titre\";\n/* not a pair */\n\"TITLE\" = \"Intitulé\";\n\"Search\"=\"Chercher\";\n".getBytes(UTF_16));
        activity.getStartupController().processTranslationFile();
        assertEquals(Map.of("title", "Intitulé", "search", "Chercher"), app.getTranslations());
        // translate lowercases the key it looks up too, so "SEARCH" finds "search".
        assertEquals("Chercher", activity.translate("SEARCH"));

        file.delete();
        // With the file gone, the translations fall back to the application's defaults, and
        // translate("Search") then gives "Search".
        activity.getStartupController().processTranslationFile();
        assertEquals(app.defaultTranslations(), app.getTranslations());
        assertEquals("Search", activity.translate("Search"));
    }

    @Test
    public void licencesAreOnlyThoseTheServerGrants() throws Exception {
        assertTrue(startReachesHome());
        // The server's licences are keyed by the username here, and the granted string ends with
        // the profile's ref.
        app.getRealmDB().saveUserProfile(new Gson().fromJson("{\"username\":\"ann\",\"ref\":\"u7\"}", UserProfile.class));
        host.server.state.put("licences:ann", List.of("learn.example.org:c1:u7"));
        // EcomsService is started by hand once home is reached; the licences arrive later, hence
        // the wait.
        new EcomsService(app).start();
        assertTrue(host.runUntil(() -> !app.getLicences().isEmpty(), 10));
        assertEquals(List.of("learn.example.org:c1:u7"), app.getLicences());
    }
}
