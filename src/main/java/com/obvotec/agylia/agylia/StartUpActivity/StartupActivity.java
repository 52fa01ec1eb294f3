/*
 * Startup screen that clears cached translations and downloaded resource files whenever the device
 * language differs from the one saved on the previous launch, then hands navigation to
 * StartupController. Each resume shows a loading fragment and, one second later, registers a
 * receiver for connectivity-change broadcasts. Each broadcast routes to the splash screen when
 * online, and otherwise to offline mode if the Realm database is empty or to the start activity if
 * it holds data. onPause cancels a pending registration and unregisters the receiver, so
 * registration and unregistration pair up across each pause and resume.
 */
package com.obvotec.agylia.agylia.StartUpActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;

import com.obvotec.agylia.agylia.BaseActivity;
import com.obvotec.agylia.agylia.LayoutIds;
import com.obvotec.agylia.agylia.RealmDB;
import com.obvotec.agylia.agylia.StringIds;
import com.obvotec.agylia.agylia.download.FileDeleter;

import io.realm.Realm;

import java.io.File;

import kotlin.UninitializedPropertyAccessException;

public class StartupActivity extends BaseActivity {
    public StartupController startupController;

    /**
     * The preferences file holds the last seen language under "LOCALE" and the "my_first_time"
     * flag.
     */
    private final String PREFS_NAME = "MyPrefsFile";
    private final Handler handler = new Handler();
    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(StartupActivity.this.isOnline()) {
                StartupActivity.this.getStartupController().showSplashScreen();
            } else {
                RealmDB realmDB = StartupActivity.this.getRealmDB();
                // An empty Realm means there is no stored content to show offline.
                if(realmDB.getRealm().isEmpty()){
                    StartupActivity.this.getStartupController().goToOffline();
                } else {
                    StartupActivity.this.getStartupController().goToStartActivity();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_startup);

        // Realm must be initialised here, before the receiver can reach the database through
        // getRealmDB.
        Realm.init(StartupActivity.this);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds.startup_title);
        }
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String resourceLanguage = getResources().getConfiguration().locale.getLanguage();
        // On first launch nothing is saved yet, so the caches are cleared as for a language
        // change.
        String savedLanguage = prefs.getString("LOCALE", "");

        if (!resourceLanguage.equals(savedLanguage)) {
            // Clear cached translations and resource files when the language has changed
            this.getAgyliaApplication().getTranslations().clear();
            File resourcesDir = getFilesDir();
            File resourcesFile = new File((resourcesDir == null ? null : resourcesDir.getAbsolutePath()) + "/agylia-app-resources");
            File localesDir = getFilesDir();
            File localizeResourcesFile = new File((localesDir == null ? null : localesDir.getAbsolutePath()) + "/locales.bundle/Localizable.strings");
            FileDeleter.INSTANCE.deleteFile(resourcesFile);
            FileDeleter.INSTANCE.deleteFile(localizeResourcesFile);
        }

        // commit writes synchronously, so the next launch compares against the language in use
        // now.
        prefs.edit().putString("LOCALE", resourceLanguage).commit();

        // The controller must be set here, since onResume and the receiver call
        // getStartupController and onCreate runs before both.
        setStartupController(new StartupController(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A registration still waiting is dropped; onResume posts it again.
        handler.removeCallbacksAndMessages(null);
        try {
            // Unregistering throws if the receiver was never registered, e.g. when the activity
            // pauses within a second of resuming, so that failure is only logged.
            this.unregisterReceiver(this.networkChangeReceiver);
        } catch (Exception e) {
            android.util.Log.e("StartupActivity", "networkChangeReceiver");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds.startup_title);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The loading fragment stays until the receiver's first broadcast picks a destination.
        StartupActivity.this.getStartupController().showLoadingFragment();

        // Register the network receiver after a short delay
        handler.postDelayed( ()-> {
            registerReceiverAfterFirstRun(prefs, StartupActivity.this, intentFilter);
        }, 1000L);

    }


    /**
     * Runs on the main thread from the delayed post; onPause removes it if the activity pauses
     * before it fires.
     */
    private static void registerReceiverAfterFirstRun(SharedPreferences prefs, StartupActivity activity, IntentFilter intentFilter) {
        // mark the first run as done
        prefs.edit().putBoolean("my_first_time", false).commit();

        activity.registerReceiver(activity.networkChangeReceiver, intentFilter);

    }

    /**
     * Mirrors a Kotlin lateinit property: reading it before setStartupController has been called
     * throws instead of returning null.
     */
    public final StartupController getStartupController() {
        StartupController controller = this.startupController;
        if (controller != null) {
            return controller;
        }
        throw new UninitializedPropertyAccessException("lateinit property startupController has not been initialized");
    }

    public final void setStartupController(StartupController controller) {
        this.startupController = controller;
    }


    public StartupActivity() {
    }

}
