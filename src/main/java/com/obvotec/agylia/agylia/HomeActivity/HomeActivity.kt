/*
 * onCreate inflates the layout, builds the tabs from the application config, and routes a stored
 * sign-on token into the login controller. Tab taps go through openTab, which pops back to home or
 * navigates to the mapped screen. homeReloadNeeded and contentChanged are plain in-memory fields
 * that other screens read and reset; they start false again whenever the activity is created anew.
 */
package com.obvotec.agylia.agylia.HomeActivity

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.google.android.material.tabs.TabLayout
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PreferencesController
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.ViewIds

/**
 * The home screen's activity, which the start opens: the navigation host home_nav_fragment with its
 * graph (xml/home_navigation), the tabs of the config, and the controller that its screens open items
 * and actions through.
 */
class HomeActivity : BaseActivity() {
    /**
     * Built during field initialization, before onCreate, so the layout is not yet set when the
     * controller receives the activity.
     */
    val controller = HomeActivityController(this)
    private var homeReloadNeeded = false
    private val homeNavigator = HomeNavigator(this)
    private var contentChanged = false
    private var preferencesController: PreferencesController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home)
        // Runs after setContentView because showTabs looks up home_tabs in the inflated layout;
        // called earlier, findViewById would return null.
        showTabs()
        // The sign-in flow's single sign-on stores its token; the sign-in goes on with it.
        agyliaApplication.getUserSession().setTokenListener { getLoginController().loginWithToken(it) }
    }

    /**
     * One tab for each name in the config's tabs that has a screen here, in the config's order,
     * labelled with the name's translation; a tap on a tab, the selected one too, opens its screen.
     */
    private fun showTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.home_tabs)
        // Only names found in tabScreens pass, and a missing config or tab list adds nothing. For
        // example, tabs ["home", "news", "likes"] give two tabs, home and likes. Each name is
        // stored as its tab's tag, which openTab reads back.
        agyliaApplication.getApplicationConfig()?.tabs?.filter { it in tabScreens }?.forEach {
            tabLayout.addTab(tabLayout.newTab().setText(translate(it)).setTag(it))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = openTab(tab.tag as String)
            // Reselect also calls openTab, so tapping the active tab again returns to that tab's
            // screen.
            override fun onTabReselected(tab: TabLayout.Tab) = openTab(tab.tag as String)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    /** The tab's screen, in place of whatever shows over the home screen; likes and bookmarks list their pref. */
    private fun openTab(name: String) {
        val navController = Navigation.findNavController(this, ViewIds.home_nav_fragment)
        if (name == "home") {
            // Not inclusive, so home_fragment stays and only what was pushed above it is removed.
            navController.popBackStack(R.id.home_fragment, false)
        } else {
            // Screens above home_fragment are popped before the push, so the stack holds at most
            // home plus one tab screen. likes and bookmarks share prefs_list_fragment and differ
            // only in the pref argument. getValue would throw for a name missing from the map.
            navController.navigate(tabScreens.getValue(name), bundleOf("pref" to name), NavOptions.Builder().setPopUpTo(R.id.home_fragment, false).build())
        }
    }

    /** Opens the sign-in flow's screens (sign-in, account, registration). */
    fun getHomeNavigator(): HomeNavigator {
        return homeNavigator
    }

    /** Whether the home rows are to be built again when the home screen shows next. */
    fun isHomeReloadNeeded(): Boolean {
        return homeReloadNeeded
    }

    fun setHomeReloadNeeded(needed: Boolean) {
        homeReloadNeeded = needed
    }

    /**
     * Flags 0 hides the keyboard however it was shown; the view only supplies the window token.
     */
    fun hideSoftKeyboard(view: View) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Whether an item's landing screen is to bring its item up to date when it shows next. */
    fun isContentChanged(): Boolean {
        return contentChanged
    }

    fun setContentChanged(changed: Boolean) {
        contentChanged = changed
    }

    /** The user's likes and bookmarks. */
    fun getPreferencesController(): PreferencesController? {
        // Created on the first call and then reused, so after this check the returned value is
        // non-null despite the nullable type.
        if (preferencesController == null) {
            preferencesController = PreferencesController(this)
        }
        return preferencesController
    }

    /** Syncs the user's catalogue after a change on the server; the home rows are built again. */
    fun refreshContent() {
        // The flag is set as soon as sync returns, without waiting on any result.
        agyliaApplication.syncService.sync(null)
        homeReloadNeeded = true
    }

    /**
     * tabScreens serves both as the filter in showTabs and as the lookup in openTab, so a new tab
     * needs an entry there and a destination in the graph.
     */
    companion object {
        /** The screen of each tab that the config may name. */
        private val tabScreens = mapOf("home" to R.id.home_fragment, "search" to R.id.search_fragment,
            "downloads" to R.id.manage_storage_fragment, "likes" to R.id.prefs_list_fragment, "bookmarks" to R.id.prefs_list_fragment)
    }
}
