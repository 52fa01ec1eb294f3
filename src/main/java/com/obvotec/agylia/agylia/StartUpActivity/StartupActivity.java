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

import kotlin.Metadata;
import kotlin.UninitializedPropertyAccessException;

@Metadata(
        d1 = "\09\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003*\u0001\f\b\u0016\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0014\u001a\u00020\u00152\b\u0010\u0016\u001a\u0004\u0018\u00010\u0017H\u0014J\b\u0010\u0018\u001a\u00020\u0015H\u0014J\b\u0010\u0019\u001a\u00020\u0015H\u0014R\u0014\u0010\u0003\u001a\u00020\u0004X\u0080D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\bX\u0080D\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0010\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\rR\u001a\u0010\u000e\u001a\u00020\u000fX\u0080.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013\u00a8\u0006\u001a",
        d2 = {"Lcom/obvotec/agylia/agylia/StartUpActivity/StartupActivity;", "Lcom/obvotec/agylia/agylia/BaseActivity;", "()V", "PREFS_NAME", "", "getPREFS_NAME$app_release", "()Ljava/lang/String;", "SPLASH_SHOWN", "", "getSPLASH_SHOWN$app_release", "()Z", "networkChangeReceiver", "com/obvotec/agylia/agylia/StartUpActivity/StartupActivity$networkChangeReceiver$1", "Lcom/obvotec/agylia/agylia/StartUpActivity/StartupActivity$networkChangeReceiver$1;", "startupController", "Lcom/obvotec/agylia/agylia/StartUpActivity/StartupController;", "getStartupController$app_release", "()Lcom/obvotec/agylia/agylia/StartUpActivity/StartupController;", "setStartupController$app_release", "(Lcom/obvotec/agylia/agylia/StartUpActivity/StartupController;)V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onPause", "onResume", "app_release"},
        mv = {1, 6, 0},
        xi = 48
)
public class StartupActivity extends BaseActivity {
    public StartupController startupController;

    private final String PREFS_NAME = "MyPrefsFile";
    private final Handler handler = new Handler();
    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(StartupActivity.this.isOnline()) {
                StartupActivity.this.getStartupController().showSplashScreen();
            } else {
                RealmDB realmDB = StartupActivity.this.getRealmDB();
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

        Realm.init(StartupActivity.this);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds.startup_title);
        }
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        String resourceLanguage = getResources().getConfiguration().locale.getLanguage();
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

        prefs.edit().putString("LOCALE", resourceLanguage).commit();

        setStartupController(new StartupController((StartupActivity)this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A registration still waiting is dropped; onResume posts it again.
        handler.removeCallbacksAndMessages(null);
        try {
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

        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);

        StartupActivity.this.getStartupController().showLoadingFragment();

        // Register the network receiver after a short delay
        handler.postDelayed( ()-> {
            registerReceiverAfterFirstRun(prefs, StartupActivity.this, intentFilter);
        }, 1000L);

    }


    private static void registerReceiverAfterFirstRun(SharedPreferences prefs, StartupActivity activity, IntentFilter intentFilter) {
        // mark the first run as done
        prefs.edit().putBoolean("my_first_time", false).commit();

        activity.registerReceiver(activity.networkChangeReceiver, intentFilter);

    }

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
