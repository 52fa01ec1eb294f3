/*
 * Holds the app-wide state that activities and services reach through the application object.
 * onCreate starts Realm and reads the scope from preferences. The RealmDB opens lazily on the
 * first getRealmDB call and then loads the stored config and theme through refresh. The
 * service-host map fills from the stored services on its first read after initServices empties it,
 * and storeTranslations replaces the translation map whole. SyncService, UserSession, Catalogue
 * and DownloadManager are built once with the application and share this state.
 */
package com.obvotec.agylia.agylia;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvotec.agylia.agylia.AgyliaService.Catalogue;
import com.obvotec.agylia.agylia.AgyliaService.SyncService;
import com.obvotec.agylia.agylia.Data.Application.ApplicationConfig;
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope;
import com.obvotec.agylia.agylia.Data.Application.ApplicationService;
import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme;
import com.obvotec.agylia.agylia.LoginFlow.Register.Field;
import com.obvotec.agylia.agylia.download.DownloadManager;

import io.realm.Realm;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: the RealmDB, the config, scope and theme that the start fetches, the hosts of the
 * environment's services, the translations, the user's session, the user's catalogue with its sync, the
 * download queue. The scope is kept in preferences (it is no realm model); config, theme and services
 * in the realm.
 */
public class AgyliaApplication extends Application {
    /**
     * Name of the private preferences file that keeps the scope as JSON under the key SCOPE.
     */
    private static final String PREFS = "AgyliaApplication";
    private static final String SCOPE = "scope";

    private RealmDB realmDB;
    private ApplicationConfig applicationConfig;
    private ApplicationScope applicationScope;
    private ApplicationTheme applicationTheme;
    /**
     * Cache that getServiceHosts fills; an empty map means it has not been read yet.
     */
    private final HashMap<String, String> serviceHosts = new HashMap<>();
    // Keys are the lowercased texts; see StartupController.processTranslationFile.
    private final HashMap<String, String> translations = new HashMap<>();
    // The licence keys of the signed-in user, as EcomsService last fetched them.
    private List<String> licences = Collections.emptyList();
    /**
     * These are built in field initialisers, before onCreate, so anything their constructors do
     * runs before Realm.init.
     */
    private final SyncService syncService = new SyncService(this);
    private final UserSession userSession = new UserSession(this);
    private final Catalogue catalogue = new Catalogue(this);
    // The fields of a user's profile, as the fields call last gave them.
    private Field fieldInfo;
    private final DownloadManager downloadManager = new DownloadManager(this);
    // The fields of the registration form, as the registration fields call last gave them.
    private Field registrationField;

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm.init has to run before getRealmDB opens a RealmDB.
        Realm.init(this);
        // The scope lives in preferences rather than the realm, so it is there at once without
        // opening the RealmDB.
        loadScope();
    }

    /**
     * Opened on first use, not in onCreate: its key store needs the device's keystore. The stored
     * config and theme are loaded with it.
     */
    public RealmDB getRealmDB() {
        // The field is null until the first call; every later call returns the same instance.
        if (realmDB == null) {
            realmDB = new RealmDB(this);
            // realmDB is assigned before refresh runs, so the getRealmDB calls inside refresh
            // return it instead of opening it again.
            refresh();
        }
        return realmDB;
    }

    /** The signed-in user's session. */
    public UserSession getUserSession() {
        return userSession;
    }

    public Field getFieldInfo() {
        return fieldInfo;
    }

    public void saveFieldInfo(Field fieldInfo) {
        this.fieldInfo = fieldInfo;
    }

    public Field registrationField() {
        return registrationField;
    }

    public void saveRegistrationField(Field registrationField) {
        this.registrationField = registrationField;
    }

    public ApplicationConfig getApplicationConfig() {
        return applicationConfig;
    }

    public ApplicationScope getApplicationScope() {
        return applicationScope;
    }

    public ApplicationTheme getApplicationTheme() {
        return applicationTheme;
    }

    public SyncService getSyncService() {
        return syncService;
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    /** The one download queue of the app. */
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /** The scope whose client credentials the content service takes: the app's one scope. */
    public ApplicationScope getSecondaryScope() {
        return applicationScope;
    }

    /**
     * Callers get the live map, so any change they make to it shows in every later translate call.
     */
    public HashMap<String, String> getTranslations() {
        return translations;
    }

    public List<String> getLicences() {
        return licences;
    }

    public void setLicences(List<String> licences) {
        // The list is kept as given. CatalogueItem.hasLicence checks membership in it.
        this.licences = licences;
    }

    public void setConfig(ApplicationConfig config) {
        // Only memory is set here; the next refresh overwrites it with whatever the realm holds.
        applicationConfig = config;
    }

    public void setScope(ApplicationScope scope) {
        applicationScope = scope;
        // Only the scope is written through to storage. Gson writes it with its SerializedName
        // keys, and loadScope reads it back with the same mapping. A null scope is written as the
        // JSON literal null, which reads back as null.
        preferences().edit().putString(SCOPE, new Gson().toJson(scope)).apply();
    }

    public void setTheme(ApplicationTheme theme) {
        // Like setConfig, this is held in memory only until the next refresh.
        applicationTheme = theme;
    }

    /** Reloads the stored config and theme. */
    public void refresh() {
        // Both reads go through getRealmDB, so a refresh called before any other access opens the
        // RealmDB. findFirst gives null when no theme is stored; applyTextStyle in BaseActivity
        // allows for that.
        applicationConfig = getRealmDB().getApplicationConfig();
        applicationTheme = getRealmDB().getRealm().where(ApplicationTheme.class).findFirst();
    }

    /** The stored scope, or null before a start has fetched one. */
    public ApplicationScope loadScope() {
        String json = preferences().getString(SCOPE, null);
        // When the key is missing, the scope stays null.
        applicationScope = json == null ? null : new Gson().fromJson(json, ApplicationScope.class);
        return applicationScope;
    }

    /** Forgets the service hosts, which are read again from the stored services. */
    public void initServices() {
        // Only the cache is cleared; the next getServiceHosts reads the realm again.
        serviceHosts.clear();
    }

    /** Service name to host (address with port), from the stored services. */
    public HashMap<String, String> getServiceHosts() {
        // An empty map triggers a reload, so with no stored services the realm is read on every
        // call.
        if (serviceHosts.isEmpty()) {
            for (ApplicationService service : getRealmDB().getApplicationService()) {
                // Keys are service names. A second service with the same name overwrites the
                // first, so the last one in the realm's order is kept. servicePort is not read
                // here.
                serviceHosts.put(service.getServiceName(), service.getServiceAddress());
            }
        }
        return serviceHosts;
    }

    public ApplicationService getService(String name) {
        // Reads the realm directly rather than the host cache; gives null when no service has that
        // name.
        return getRealmDB().getRealm().where(ApplicationService.class).equalTo("serviceName", name).findFirst();
    }

    public void storeTranslations(Map<String, String> translations) {
        // Clearing first keeps keys from an earlier set from surviving when the new map lacks
        // them.
        this.translations.clear();
        this.translations.putAll(translations);
    }

    /** The texts as the app has them: no translation pairs. */
    public HashMap<String, String> defaultTranslations() {
        // Gives a new empty map on each call, so a caller can fill it without touching the stored
        // translations.
        return new HashMap<>();
    }

    private SharedPreferences preferences() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }
}
