/*
 * Shared behaviour for the app's activities, all reading state through the AgyliaApplication.
 * Translation looks a text up in the application's map by its lowercased form and falls back to
 * the text itself. The login controller is built lazily, once per activity. updateUserProfile
 * walks nested fragments to reload open profile screens, and setLoading acts only on layouts that
 * have a progress bar.
 */
package com.obvotec.agylia.agylia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
import com.obvotec.agylia.agylia.LoginFlow.LoginController;
import com.obvotec.agylia.agylia.LoginFlow.ProfileFragment;

import java.util.Locale;

/**
 * The base of every activity: the application with its data, the RealmDB, the network state, the
 * translations, the theme's text style and the loading indicator.
 */
public class BaseActivity extends AppCompatActivity {
    private LoginController loginController;
    // Set when the user's profile has been changed here.
    private boolean userUpdated;

    public AgyliaApplication getAgyliaApplication() {
        // The cast throws if the application object is not an AgyliaApplication.
        return (AgyliaApplication) getApplication();
    }

    public RealmDB getRealmDB() {
        return getAgyliaApplication().getRealmDB();
    }

    public boolean isOnline() {
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Goes on from the start to the home screen. */
    public void openNext() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    /** The text's translation, looked up by its lowercased text; the text itself when there is none. */
    public String translate(String text) {
        // text must not be null. Example: "Sign In" is looked up as "sign in"; with no entry for
        // it, "Sign In" comes back unchanged.
        String translation = getAgyliaApplication().getTranslations().get(text.toLowerCase(Locale.ROOT));
        return translation == null ? text : translation;
    }

    public void translateView(TextView view) {
        // The view's current text is the lookup key, so translating twice looks up the translation
        // itself.
        view.setText(translate(view.getText().toString()));
    }

    /** Gives a text or button the theme's font (font-normal), when the theme names one. */
    public void applyTextStyle(TextView view) {
        ApplicationTheme theme = getAgyliaApplication().getApplicationTheme();
        // When there is no theme, or the theme names no font, the view's typeface stays as it is.
        if (theme != null && theme.getFontNormal() != null) {
            view.setTypeface(Typeface.create(theme.getFontNormal(), Typeface.NORMAL));
        }
    }

    /** The sign-in flow's actions, for the screens of this activity. */
    public LoginController getLoginController() {
        // Built on the first call with this activity; later calls return the same controller.
        if (loginController == null) {
            loginController = new LoginController(this);
        }
        return loginController;
    }

    public void setUserUpdated(boolean userUpdated) {
        this.userUpdated = userUpdated;
    }

    /**
     * Shows the user's fresh profile, which the caller has stored, on the profile screens that
     * activity has open (they read the stored profile).
     */
    public void updateUserProfile(UserProfile userProfile, BaseActivity activity) {
        // Searches the child fragments of each fragment the activity holds. Only profile screens
        // nested one level down are reloaded.
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
                // A fragment without a view has nothing on screen to refresh, so it is skipped.
                if (fragment instanceof ProfileFragment && fragment.getView() != null) {
                    ((ProfileFragment) fragment).loadUserProfile();
                }
            }
        }
    }

    /** Shows or hides the loading indicator (the view progressBar) of screens that have one. */
    public void setLoading(boolean loading) {
        // findViewById gives null on a layout without that id, which makes the call do nothing
        // there.
        View progressBar = findViewById(ViewIds.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
